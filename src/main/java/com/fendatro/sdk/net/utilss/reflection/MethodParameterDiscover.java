/*
 * Turns a reflected method's generic parameter types and generic return type into TypeDiscoverInfo
 * descriptions, handing each Type to ReflectionUtils.discoverType one at a time.
 */
package com.fendatro.sdk.net.utilss.reflection;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MethodParameterDiscover {
    /**
     * 获取参数的泛型信息
     *
     * @param method restFull 接口方法
     * @return 解析出来的集合
     */
    static public List<TypeDiscoverInfo> discoverParameter(Method method) {
        Type[] genericParametertypes = method.getGenericParameterTypes();

        List<TypeDiscoverInfo> infoList = new ArrayList<>();
        // The list holds one entry per declared parameter, in declaration order, so a method with
        // no parameters yields an empty list.
        for (Type type : genericParametertypes) {
            infoList.add(ReflectionUtils.discoverType(type));
        }
        return infoList;
    }

    /**
     * 获取返回值的泛型 类型信息
     *
     * @param method 获取方法的返回值泛型信息
     * @return 方法返回对象的描述类
     */
    static public TypeDiscoverInfo discoverReturnType(Method method) {
        Type resultType = method.getGenericReturnType();
        return ReflectionUtils.discoverType(resultType);
    }
}
