/*
 * Callbacks a withdrawal presenter uses to drive its screen: receiving the presenter, drawing
 * loaded info, the chosen payout way and agreement state, and showing dialogs or results for phone
 * binding, confirmation, authentication and success.
 */
package com.mivinor.pmt.verify;

import com.sollavex.net.entity.withdraw.GetWithdrawalInfoResult;

public interface WithdrawView {
    void setPresenter(WithdrawPresenter presenter);

    void showWithdrawalInfo(GetWithdrawalInfoResult info);

    void showWithdrawalWay(int way, GetWithdrawalInfoResult info);

    void showAgreementStatus(boolean agreed);

    void showAgreement();

    void showVerificationCodeGot();

    void closeBindPhoneDialog();

    void showCheckBindPhoneResult(boolean result);

    void showWithdrawConfirmation();

    void showQrcodeDialog(String qrcodeUrl);

    void showWechatWithdrawNotice();

    void showWithdrawSuccess();

    void showNotAuthenticated();

    void showAuthenticating();
}
