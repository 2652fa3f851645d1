package com.sollavex.net.entity.location;

/**
 * Description: 定位城市
 */
public class LocatingCity {
}
