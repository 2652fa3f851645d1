/*
 * Wraps the list of PatchVersion entries; the getter returns the same list the setter stored.
 */
package com.sollavex.net.entity.checkupdate;

import java.util.List;

public class PatchList {

    private List<PatchVersion> hotFixList;


    public List<PatchVersion> getHotFixList() {
        return hotFixList;
    }

    public void setHotFixList(List<PatchVersion> hotFixList) {
        this.hotFixList = hotFixList;
    }


}
