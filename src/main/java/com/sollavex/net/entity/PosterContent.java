/*
 * Read-only holder of a list of poster image strings; the getter returns the stored list itself.
 */
package com.sollavex.net.entity;

import java.util.List;

public class PosterContent {
    private List<String> posterImg;

    public List<String> getPosterImg() {
        return posterImg;
    }
}
