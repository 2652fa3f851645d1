/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.sollavex.net.entity.productdetail.result;

public class PromoterCollectResult {
}
