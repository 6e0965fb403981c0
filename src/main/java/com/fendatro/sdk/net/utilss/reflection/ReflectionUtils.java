/*
 * Breaks a reflected Type into its raw class and the raw classes of its generic arguments. It also
 * builds a description of its first argument, recursively, which forms a chain of TypeDiscoverInfo
 * objects.
 */
package com.fendatro.sdk.net.utilss.reflection;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;

/**
 * 解析类型（含泛型参数）的信息
 */
public class ReflectionUtils {

    /**
     * 解析一个类型：原始类型、是否泛型、泛型参数的原始类型列表，第一个泛型参数的信息放在 extra
     */
    public static TypeDiscoverInfo discoverType(Type type) {
        TypeDiscoverInfo info = new TypeDiscoverInfo();
        info.parameterName = type.toString();
        info.parameterType = getRawClass(type);
        if (type instanceof ParameterizedType) {
            Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
            info.isGeneric = true;
            info.typeArgumentList = new ArrayList<>();
            for (Type argument : arguments) {
                info.typeArgumentList.add(getRawClass(argument));
            }
            // Only the first argument is explored further. List<Map<String,Integer>> yields List
            // with arguments [Map]; its extra is Map with [String, Integer], and that extra is
            // String, while the Integer branch is never expanded.
            if (arguments.length > 0) {
                info.extra = discoverType(arguments[0]);
            }
        }
        return info;
    }

    private static Class<?> getRawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        } else if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        } else if (type instanceof GenericArrayType) {
            Class<?> component = getRawClass(((GenericArrayType) type).getGenericComponentType());
            // Builds a zero-length array only to obtain its class, so a generic component such as
            // List<String> becomes List[].class.
            return java.lang.reflect.Array.newInstance(component, 0).getClass();
        } else if (type instanceof WildcardType) {
            // A wildcard maps to its first upper bound, which is Object for ? and for ? super X.
            return getRawClass(((WildcardType) type).getUpperBounds()[0]);
        } else if (type instanceof TypeVariable) {
            Type[] bounds = ((TypeVariable<?>) type).getBounds();
            return bounds.length > 0 ? getRawClass(bounds[0]) : Object.class;
        }
        return Object.class;
    }
}
