/*
 * Write-only holder for one raw response string, with no getter.
 */
package com.sollavex.net.entity.bridge;

public class MiniPrgResponse {
    private String rawResponseStr;

    public void setRawResponseStr(String rawResponseStr) {
        this.rawResponseStr = rawResponseStr;
    }
}
