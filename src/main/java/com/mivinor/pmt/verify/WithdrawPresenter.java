/*
 * Declares the operations a withdrawal screen calls on its presenter: loading withdrawal and
 * WeChat status, choosing a payout way, agreement consent, phone and account binding, checks
 * before confirming, submitting, and releasing pending work on destroy.
 */
package com.mivinor.pmt.verify;

public interface WithdrawPresenter  {
    void loadWithdrawalInfo();

    void selectWithdrawalWay(int way);

    int getWithdrawalWay();

    boolean isAgreed();

    void checkBindPhone();

    void setAgreed(boolean agreed);

    void handleWechatNotice(boolean remember);

    void confirmWithdraw();

    void sendVerificationCode(String phoneNumber);

    void bindPhone(String phoneNumber, String code);

    void bindAlipay(String alipay);

    void bindBankAccount(String bankAccount);

    void bindEnterpriseBankAccount(String accountName, String bankAccount, String bankName);

    void unbindAlipay();

    void unbindBankAccount();

    void submitWithdraw();

    void loadWechatStatus();

    void destroy();
}
