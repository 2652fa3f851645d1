/*
 * Holds the promoter id, Alipay account, payee name and security key for an Alipay binding call,
 * set once by the constructor with no getters.
 */
package com.sollavex.net.entity.withdraw;

public class AlipayBindRequest {
    private String securityKey;
    private int promoterId;
    private String alipayAccount;
    private String alipayAccountPayee;

    public AlipayBindRequest(int promoterId, String alipayAccount, String alipayAccountPayee, String securityKey) {
        this.promoterId = promoterId;
        this.alipayAccount = alipayAccount;
        this.alipayAccountPayee = alipayAccountPayee;
        this.securityKey = securityKey;
    }
}
