package com.sollavex.utils;

/**
 * 请求体变换（@SecureApi(encryptedBody = true) 的接口）。安全层当前不生效（UrlWhitelist 不含任何接口的域名），
 * 这里是能编译的最简形式：原样返回请求体。
 */
public class varth {
    public static String a(String body, int... digits) {
        return body;
    }
}
