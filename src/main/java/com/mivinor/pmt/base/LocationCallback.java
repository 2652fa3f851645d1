/*
 * Callback that receives a located position and its address text.
 */
package com.mivinor.pmt.base;

import com.sollavex.net.entity.bridge.SimpleBdLocation;

public interface LocationCallback {
    void onLocated(SimpleBdLocation location, String address);

}
