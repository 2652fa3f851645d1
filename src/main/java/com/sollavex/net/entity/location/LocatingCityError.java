package com.sollavex.net.entity.location;

/**
 * Description: 定位城市错误
 */
public class LocatingCityError {
}
