/*
 * Carries the fields of a withdrawal call, either passed one by one or copied from a
 * GetWithdrawalInfoResult.
 */
package com.sollavex.net.entity.withdraw;

public class WithdrawalRequest {
    public WithdrawalRequest(String securityKey, int promoterId, String telephone, String userName, int wVersion, float withdrawAmount, int financePaymentMethod) {
        this.securityKey = securityKey;
        this.promoterId = promoterId;
        this.telephone = telephone;
        this.userName = userName;
        this.wVersion = wVersion;
        this.withdrawAmount = withdrawAmount;
        this.financePaymentMethod = financePaymentMethod;
    }

    /**
     * Builds a request for the whole cashable balance: promoter id, phone, real name as userName,
     * version as wVersion and cashableEarnings as withdrawAmount are copied from result, which
     * must not be null.
     */
    public WithdrawalRequest(String securityKey, int financePaymentMethod, GetWithdrawalInfoResult result) {
        this.securityKey = securityKey;
        this.promoterId = result.getPromoterId();
        this.telephone = result.getTelephone();
        this.userName = result.getRealName();
        this.wVersion = result.getVersion();
        this.withdrawAmount = result.getCashableEarnings();
        this.financePaymentMethod = financePaymentMethod;
    }

    private String securityKey;
    private int promoterId;
    private String telephone;
    private String userName;
    private int wVersion;
    private float withdrawAmount;
    private int financePaymentMethod;
}
