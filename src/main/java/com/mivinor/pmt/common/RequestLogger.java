package com.mivinor.pmt.common;

/**
 * 记录 RN 发出的网络请求（页面类名、RN 组件名、路径和参数）
 */
public interface RequestLogger {
    void logRequest(String clsName, String rnComponentName, String pathAndParams);
}
