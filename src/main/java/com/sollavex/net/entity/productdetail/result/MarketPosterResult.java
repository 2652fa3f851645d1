/*
 * Declares a type with no fields or methods, so its instances carry no data.
 */
package com.sollavex.net.entity.productdetail.result;

public class MarketPosterResult {}
