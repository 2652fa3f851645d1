/*
 * Pay fragment base that adds nothing to PayFragment.
 */
package com.mivinor.pmt.base;

public class PayFragmentBase extends PayFragment {

}
