package com.fendatro;

/**
 * Base of every plugin type. Each sub-interface declares its own PLUGIN_TYPE.
 */
public interface Plugin {
    /**
     * 判断是否支持某个方法
     * @param methodName
     * @return 返回true 表示支持，否则表示不支持
     */
    public boolean isSupportMethod(String methodName);
}
