/*
 * A plain mutable holder describing one reflected type: its raw class, whether it is generic, its
 * type argument classes, and a nested description in extra.
 */
package com.fendatro.sdk.net.utilss.reflection;

import java.util.List;

public class TypeDiscoverInfo {
    /**
     * 参数的名称
     */
    public String parameterName;
    /**
     * 参数的类型
     */
    public Class<?> parameterType;

    /**
     * 是否是一个泛型
     */
    public boolean isGeneric;

    /**
     * 泛型的信息
     */
    public TypeDiscoverInfo extra;

    /**
     * 泛型参数类型
     */
    public List<Class<?>> typeArgumentList;
}
