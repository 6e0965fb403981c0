package com.fendatro.gson.internal.reflect;

import java.lang.reflect.AccessibleObject;

/** Uses conventional reflection to access fields and invoke constructors. */
final class PreJava9ReflectionAccessor extends ReflectionAccessor {
    @Override
    public void makeAccessible(AccessibleObject ao) {
        // Turns off Java language access checks so private members can be read or invoked.
        ao.setAccessible(true);
    }
}
