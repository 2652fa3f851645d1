/*
 * Mutable holder for one poster URL string, stored as given without validation.
 */
package com.sollavex.net.entity.bridge;

public class PrefetchPoster {
    private String posterURL;

    public String getPosterURL() {
        return posterURL;
    }

    public void setPosterURL(String posterURL) {
        this.posterURL = posterURL;
    }
}
