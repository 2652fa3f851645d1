/*
 * Business-screen base that adds nothing to BasePayActivity's pay, share, image-save and
 * permission helpers.
 */
package com.mivinor.pmt.base;

public class BaseBusinessActivity extends BasePayActivity {

}
