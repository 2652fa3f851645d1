package com.mivinor.pmt.common.config;

import com.sollavex.net.entity.ConfigInfo;
import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.common.store.GsonStore;

/**
 * 应用配置（发现页奖励规则、发布教程等）。init() 读入本地保存的配置，没有时为 null。
 */
public class ConfigManager {

    private static ConfigManager instance;

    private ConfigInfo configInfo;

    private ConfigManager() {
    }

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public static void init() {
        getInstance().configInfo = new GsonStore<ConfigInfo>(AppContext.getAppContext(), "ConfigInfo", ConfigInfo.class).get();
    }

    /**
     * 可能为 null
     */
    public ConfigInfo getConfigInfo() {
        return configInfo;
    }
}
