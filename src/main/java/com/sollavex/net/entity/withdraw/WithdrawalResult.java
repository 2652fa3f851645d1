/*
 * Holds a withdrawal outcome: a pay number and whether identification is needed.
 */
package com.sollavex.net.entity.withdraw;

import android.text.TextUtils;

public class WithdrawalResult {

    public WithdrawalResult(boolean needIdentification, String payNo) {
        this.needIdentification = needIdentification;
        this.payNo = payNo;
    }

    private boolean needIdentification;
    private String payNo;

    public String getPayNo() {
        return payNo;
    }

    public boolean isNeedIdentification() {
        return needIdentification;
    }

    /**
     * True only when payNo is neither null nor empty, so a null payNo reads as failure.
     */
    public boolean isSuccess() {
        return !TextUtils.isEmpty(payNo);
    }


}
