/*
 * Write-only holder for one page URL string, with no getter.
 */
package com.sollavex.net.entity.bridge;

public class OnViewShow {
    private String pageUrl;

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
