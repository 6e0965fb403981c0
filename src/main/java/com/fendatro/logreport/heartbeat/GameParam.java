/*
 * Builds, on first request, the string map of app identifiers, fixed SDK version values, channel
 * data and device details that is handed to the reporter, then caches it. Later calls return the
 * same map instance without reading any source again.
 */
package com.fendatro.logreport.heartbeat;

import com.fendatro.reporter.DeviceUtil;
import com.fendatro.reporter.IGameParam;
import com.fendatro.reporter.TaskMaker;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.CommonUtils;

import java.util.HashMap;

/**
 * 游戏初使化需要设置的信息
 */
public class GameParam implements IGameParam {

    /**
     * Null until the first getGameParams call, then holds the map for the life of this object.
     */
    private HashMap<String, String> gameParams;

    @Override
    public HashMap<String, String> getGameParams() {
        // Because the map is cached, later changes to BaseInfo fields or device state are not
        // reflected in what is returned.
        if (gameParams != null) {
            return gameParams;
        }
        gameParams = new HashMap<>();

        //appID
        gameParams.put("appid", BaseInfo.gAppId);

        //appKey
        gameParams.put("app_key", BaseInfo.gAppKey);
        //sdk版本号
        gameParams.put("kdVersion", "1.2.1");
        // The same SDK version string is stored under three keys, so a version change must update
        // all of them and the code on the next line.
        gameParams.put("sdkversion", "1.2.1");
        // The version code is stored as the string "121" because the map holds only strings.
        gameParams.put("sdkVersionCode", String.valueOf(121));


        //渠道  MType
        gameParams.put("mtype", BaseInfo.gChannelId);

        // Agent and site ids are both looked up from the Application held by the TaskMaker
        // singleton.
        gameParams.put("agent_id", CommonUtils.getAgentId(TaskMaker.getInstance().getApplication()));
        gameParams.put("placeid", CommonUtils.getSiteId(TaskMaker.getInstance().getApplication()));

        {
            //操作系统标记
            gameParams.put("os", DeviceUtil.getOs());


            // The version name is read once and stored under both "version" and "appVersion".
            String versionName = DeviceUtil.getAppVersionName();
            //游戏版本名 VersionName
            gameParams.put("version", versionName);
            //app版本名 appVersion
            gameParams.put("appVersion", versionName);
            //app版本code appVersionCode
            gameParams.put("appVersionCode", DeviceUtil.getAppVersionCode());
            //设备品牌
            gameParams.put("devicebrand", DeviceUtil.getDeviceBrand());
            //设备型号
            gameParams.put("model", DeviceUtil.getDeviceModel());
            //系统版本
            gameParams.put("systemversion", DeviceUtil.getSystemVersion());
            //网络环境
            gameParams.put("mnos", DeviceUtil.getNetWordType());
            //uuid
            gameParams.put("uuid", DeviceUtil.getUUID());
            // 内存
            gameParams.put("memory", DeviceUtil.getMemoy());
            // CPU信息
            gameParams.put("cpu_name", DeviceUtil.getCpuHardWare());
            // The CPU count is converted to text, like every other value in the map.
            gameParams.put("cpu_count", String.valueOf(DeviceUtil.getCpuCount()));
            gameParams.put("cpu_max_frequency", DeviceUtil.getCpuMaxFrequency());
            // SD卡容量
            gameParams.put("disk_size", DeviceUtil.getDiskSize());
            gameParams.put("remain_disk_size", DeviceUtil.getRemainDiskSize());
            // 分辨率
            gameParams.put("resolution", DeviceUtil.getResolution());
        }

        return gameParams;
    }

}
