/*
 * Mutable public fields for a city and district choice, where curPos starts at -1.
 */
package com.sollavex.net.entity.location;

import java.util.List;

public class CitySelectionState {
    public int curPos = -1;
    public List<District> districtList;
    public City city;
    public String districtDisplayName;
}
