package com.sollavex.net.entity.location;

/**
 * A section title row of the city picker, e.g. ("hot", "热门"). key tells the sections apart,
 * name is the shown text.
 */
public class CityGroup {
    private final String key;
    private final String name;

    public CityGroup(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
