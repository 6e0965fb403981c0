package com.fendatro;

import android.app.Activity;

import com.fendatro.sdk.log.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件工厂：插件类型 → 配置的实现类，用其 (Activity) 构造方法创建；未配置的类型返回 null
 */
public class PluginFactory {

    private static PluginFactory instance;

    // 插件类型 → 实现类名（如 Constants.PLUGIN_TYPE_USER → com.fendatro.third.TUser），本工程未配置渠道插件
    private Map<Integer, String> supportedPlugins = new HashMap<>();

    private PluginFactory() {

    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    public Object initPlugin(int pluginType) {
        String pluginName = supportedPlugins.get(pluginType);
        if (pluginName == null) {
            Log.i("plugin type " + pluginType + " is not configured");
            return null;
        }
        try {
            Class<?> localClass = Class.forName(pluginName);
            return localClass.getDeclaredConstructor(Activity.class).newInstance(SDK.getInstance().getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
