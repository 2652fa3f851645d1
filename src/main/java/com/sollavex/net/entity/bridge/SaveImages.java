package com.sollavex.net.entity.bridge;

import java.util.List;

/**
 * getImgUrls returns the stored list itself and may be null when no URLs were supplied.
 */
public class SaveImages {
    private List<String> imgUrls;

    public List<String> getImgUrls() {
        return imgUrls;
    }
}
