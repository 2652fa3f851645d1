/*
 * An activity built on the base permission activity that declares only its page identifier
 * constant.
 */
package com.mivinor.pmt.business.address;

import com.mivinor.pmt.base.BasePermissionActivity;

/**
 * 地址详情页面
 *
 */
public class AddressDetailActivity extends BasePermissionActivity {

    public static final String PAGE_ID = "address";

}
