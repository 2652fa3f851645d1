package com.mivinor.pmt.agreement;

import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.R;

/**
 * 提现承诺协议的正文，显示在提现页的协议对话框里。
 */
public class AgreementBuilder {

    public static CharSequence buildAgreement() {
        return AppContext.getAppContext().getText(R.string.withdraw_agreement);
    }
}
