package com.sollavex.net.entity;

/**
 * 上送异常日志响应数据
 */
public class ExceptionReportResult {
}
