/*
 * Aggregated configuration split into three nested read-only groups: common string settings, a
 * mini-program live path, and integer switches. The outer getters return the nested objects, which
 * stay null when their group was never assigned. None of the nested classes has a setter or
 * constructor arguments.
 */
package com.sollavex.net.entity;

/**
 * 聚合配置
 */
public class MergeConfig {
    private CommonConfig commonConfig;
    private MiniLivePathConfig miniLivePathConfig;
    private SwitchConfig switchConfig;

    public CommonConfig getCommonConfig() {
        return commonConfig;
    }

    public MiniLivePathConfig getMiniLivePathConfig() {
        return miniLivePathConfig;
    }

    public SwitchConfig getSwitchConfig() {
        return switchConfig;
    }

    public static final class CommonConfig {
        private String smallCustomerService;
        private String wxCodeUrl;

        public String getSmallCustomerService() {
            return smallCustomerService;
        }

        public String getWxCodeUrl() {
            return wxCodeUrl;
        }
    }

    /**
     * Holds a flag and a path, but only the path has a getter.
     */
    public static final class MiniLivePathConfig {
        private boolean isOpen;
        private String miniPath;

        public String getMiniPath() {
            return miniPath;
        }
    }

    /**
     * Switches are plain ints with no field defaults, so a switch that was never assigned reads 0.
     */
    public static final class SwitchConfig {
        private int goodLachine;
        private int showCrazyBargain;

        public int getGoodLachine() {
            return goodLachine;
        }

        public int getShowCrazyBargain() {
            return showCrazyBargain;
        }

        public int getShowMiniProgramShare() {
            return showMiniProgramShare;
        }

        private int showMiniProgramShare;

        public int getShowMyYkzTab() {
            return showMyYkzTab;
        }

        private int showMyYkzTab;
    }
}
