/*
 * Carries one check-update result: either the version fields copied from the server entity by
 * populate, or an error message set by setErrorMessage, which flips isError.
 * AppLatestVersionMapper decides which of the two fills it.
 */
package com.mivinor.pmt.business.settings.presenter;

import com.sollavex.net.entity.checkupdate.AppLatestVersion;

import java.io.Serializable;
import java.util.List;

public class AppLatestVersionD implements Serializable {
    private String version;
    private String link;
    private String description;
    private String minAvailableVersion;
    private List<String> forceVersions;
    private String forceMsg;
    private String errorMessage;
    /**
     * Stays false unless setErrorMessage is called; populate never changes it.
     */
    private boolean hasError = false;

    public String getDescription() {
        return this.description;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public String getForceMsg() {
        return this.forceMsg;
    }

    public List<String> getForceVersions() {
        return this.forceVersions;
    }

    public String getLink() {
        return this.link;
    }

    public String getMinAvailableVersion() {
        return this.minAvailableVersion;
    }

    public String getVersion() {
        return this.version;
    }

    public boolean isError() {
        return this.hasError;
    }

    /**
     * Flags the object as an error even when the message is null.
     */
    public void setErrorMessage(String e) {
        this.hasError = true;
        this.errorMessage = e;
    }

    public void populate(AppLatestVersion e) {
        this.version = e.getVersion();
        this.link = e.getLink();
        this.description = e.getDescription();
        this.minAvailableVersion = e.getMinAvailableVersion();
        // Stores whatever list getForceVersions returns, which may be null.
        this.forceVersions = e.getForceVersions();
        this.forceMsg = e.getForceMsg();
    }
}
