/*
 * Singleton whose ConfigInfo field init() fills twice. It is set first synchronously from the Gson
 * store, then asynchronously when the config request returns. That request runs on an IO thread
 * with the current security key, and only code 1000 with content replaces the value, which is then
 * also saved.
 */
package com.mivinor.pmt.common.config;

import com.sollavex.net.entity.ConfigInfo;
import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.common.store.GsonStore;

import app.api.ConfigApi;
import app.rest.RestApiService;
import rx.schedulers.Schedulers;

/**
 * 应用配置（发现页奖励规则、发布教程等）。init() 读入本地保存的配置（没有时为 null），
 * 再向服务端拉取最新配置并保存；拉取失败时保留上次的配置。
 */
public class ConfigManager {

    private static ConfigManager instance;

    /**
     * Volatile because the IO-thread callback replaces it while other threads read it through
     * getConfigInfo.
     */
    private volatile ConfigInfo configInfo;

    private ConfigManager() {
    }

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public static void init() {
        final GsonStore<ConfigInfo> store = new GsonStore<ConfigInfo>(AppContext.getAppContext(), "ConfigInfo", ConfigInfo.class);
        getInstance().configInfo = store.get();
        RestApiService.requireInstance().createService(ConfigApi.class).getConfigInfo(UserSession.getInstance().getSecurityKey())
                .subscribeOn(Schedulers.io()).subscribe(response -> {
                    // A 1000 code with null content also counts as no update.
                    if (response != null && response.getCode() == 1000 && response.getContent() != null) {
                        getInstance().configInfo = response.getContent();
                        store.put(response.getContent());
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * 可能为 null
     */
    public ConfigInfo getConfigInfo() {
        return configInfo;
    }
}
