/*
 * Holds the newest app release details for an update check: description, download link and version
 * string, plus force-update data. forceMsg, forceVersions and minAvailableVersion can only be
 * read, as they have no setters. Versions are plain strings, and this class does no comparison
 * between them.
 */
package com.sollavex.net.entity.checkupdate;

import java.io.Serializable;
import java.util.List;

public class AppLatestVersion implements Serializable {

    private String description;
    private String link;
    private String version;

    private String forceMsg;
    /**
     * Returned as the stored list itself, null if never filled.
     */
    private List<String> forceVersions;
    private String minAvailableVersion;

    public String getForceMsg() {
        return forceMsg;
    }

    public List<String> getForceVersions() {
        return forceVersions;
    }

    public String getMinAvailableVersion() {
        return minAvailableVersion;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getVersion() {
        return version;
    }
}
