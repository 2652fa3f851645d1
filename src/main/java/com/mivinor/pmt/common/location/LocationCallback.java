/*
 * Gives a provider's result back as a string plus a location; LocationManager2 treats a null
 * location as failure.
 */
package com.mivinor.pmt.common.location;

import com.sollavex.net.entity.bridge.SimpleBdLocation;

public interface LocationCallback {
    void onLocation(String str, SimpleBdLocation simpleBdLocation);
}
