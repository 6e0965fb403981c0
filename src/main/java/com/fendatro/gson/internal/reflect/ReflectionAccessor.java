package com.fendatro.gson.internal.reflect;

import java.lang.reflect.AccessibleObject;

/** Makes a field, method or constructor accessible for reflection. */
public abstract class ReflectionAccessor {

    public abstract void makeAccessible(AccessibleObject ao);
}
