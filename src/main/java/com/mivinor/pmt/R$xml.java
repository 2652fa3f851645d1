/*
 * Maps five XML resource names to int IDs under the 0x7f12 prefix, numbered 0 to 4 in name order.
 */
package com.mivinor.pmt;

public final class R$xml {
  public static final int file_paths=0x7f120000;

  public static final int file_provider_paths=0x7f120001;

  public static final int network_security_config=0x7f120002;

  public static final int rn_dev_preferences=0x7f120003;

  public static final int util_code_provider_paths=0x7f120004;
}
