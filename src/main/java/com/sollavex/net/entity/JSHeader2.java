/*
 * A read-only set of header values (version, system type, language and APIGEEHEADER2), with a
 * static helper that copies them.
 */
package com.sollavex.net.entity;

public class JSHeader2 {
    // 版本
    private String version;
    // 系统类型
    private String system;
    // 语言类型
    private String lang;
    private String APIGEEHEADER2;

    /**
     * Copies all four fields into a new instance, sharing the immutable String values. A null
     * argument throws NullPointerException.
     */
    public static JSHeader2 clone(JSHeader2 header) {
        JSHeader2 aem = new JSHeader2();
        aem.version = header.version;
        aem.system = header.system;
        aem.lang = header.lang;
        aem.APIGEEHEADER2 = header.APIGEEHEADER2;
        return aem;
    }

    public String getAPIGEEHEADER2() {
        return APIGEEHEADER2;
    }

    public String getLang() {
        return lang;
    }

    public String getSystem() {
        return system;
    }

    public String getVersion() {
        return version;
    }
}
