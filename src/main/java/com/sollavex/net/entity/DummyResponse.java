/*
 * Empty type with no fields or methods, for use where a type is required but no data is read.
 */
package com.sollavex.net.entity;

public class DummyResponse {
}
