/*
 * Configuration payload that holds one nested DiscoveryConfig of four string settings, each
 * readable only through a getter.
 */
package com.sollavex.net.entity;

/**
 * 配置类
 */
public class ConfigInfo {

    private DiscoveryConfig discoveryConfig;

    public DiscoveryConfig getDiscoveryConfig() {
        return discoveryConfig;
    }

    /**
     * Has no setters or constructor arguments, so each value stays null unless assigned
     * reflectively or by deserialization.
     */
    public static class DiscoveryConfig {
        private String publishCourse;
        private String rewardRule;
        private String showContent;
        private String showContentApp;

        public String getPublishCourse() {
            return publishCourse;
        }

        public String getRewardRule() {
            return rewardRule;
        }

        public String getShowContent() {
            return showContent;
        }

        public String getShowContentApp() {
            return showContentApp;
        }
    }
}
