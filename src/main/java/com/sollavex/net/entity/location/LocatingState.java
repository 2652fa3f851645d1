/*
 * Plain mutable location lookup state, where unset fields default to false, 0 or null.
 */
package com.sollavex.net.entity.location;

public class LocatingState {
    public boolean isLocating;
    public boolean isSuc;
    public int locatingType;
    public String errMsg;
}
