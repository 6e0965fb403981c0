/*
 * Lazily created singleton that turns a plugin type number into an object. It reads a class name
 * from the manifest meta-data of the SDK's current Activity, loads that class by name and calls
 * its one-argument Activity constructor with that same Activity.
 */
package com.fendatro;

import android.app.Activity;

import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.utils.CommonUtils;

/**
 * 插件工厂：插件类型 → meta-data FENDATRO_PLUGIN_类型 配置的实现类（如 FENDATRO_PLUGIN_1 → com.fendatro.third.TUser），
 * 用其 (Activity) 构造方法创建；未配置的类型返回 null
 */
public class PluginFactory {

    private static PluginFactory instance;

    private PluginFactory() {

    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    public Object initPlugin(int pluginType) {
        // SDK.setActivity must have run first, because both the meta-data lookup and the
        // constructor argument use that Activity.
        String pluginName = CommonUtils.getStringFromMateData(SDK.getInstance().getActivity(), "FENDATRO_PLUGIN_" + pluginType);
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
