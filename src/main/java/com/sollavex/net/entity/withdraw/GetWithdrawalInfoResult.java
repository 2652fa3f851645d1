/*
 * Holds a user's current withdrawal state: bound Alipay, WeChat and bank accounts, ID card
 * verification, cashable balance, threshold tips and a nested city commission block. Binding
 * statuses are ints compared against BOUND by the isXxxBound checks. The bind, unbind and
 * notifyWithdrawSuccess methods change fields in place, so a caller can keep one instance in step
 * with local actions without fetching it again. WithdrawalRequest reads the promoter id, phone,
 * real name, version and cashable balance from it to build a withdrawal of the whole balance.
 */
package com.sollavex.net.entity.withdraw;

/**
 * 用户当前提现信息。
 */
public class GetWithdrawalInfoResult {
    private String alipayAccount;
    private String telephone;
    private String rejectReason; // 拒绝原因（包括认证不通过的原因）
    private int isNeedAttest;
    private int idCardStatus; // 身份证认证状态：0，未认证，1待审核，2审核通过，3审核不通过
    private String nickName;
    private String bankName; // 对公账户开户银行名称
    private String bankAccount; // 对公银行账号
    private String bankCardNumber; // 提现账号
    private String wxQrCode;
    private int paymentStatus;
    private String idCardName;
    private String realName;
    /**
     * Read only through isWechatWithdrawEnabled, which treats exactly 1 as enabled and every other
     * value, 0 included, as disabled.
     */
    private int weChatWithdraw;
    private float cashableEarnings;// 可提现余额
    private int promoterId;// 推广者ID
    /**
     * Set to BOUND by bindAlipayAccount and to NOT_BOUND by unbindAlipayAccount; isAlipayBound
     * compares it against BOUND, so any other number counts as unbound.
     */
    private int alipayBindingStatus;
    private int wechatBindingStatus;
    /**
     * Both bank bind methods set it to BOUND and unbindBankAccount sets it to NOT_BOUND;
     * isBankCardBound checks it.
     */
    private int bankBindingStatus;
    private int type; // 账户类型， 1 公司  3 个人
    private int alipayAccountIsError;// 支付宝账号是否出错（如果为1则告警并引导重新绑定）。
    private String userPic;

    private String withdrawThresholdTips;//提现提示
    private int withDrawNum;//倒计时
    private int withdrawThresholdStatus;

    /**
     * Values of the three binding status fields; the isXxxBound checks test for BOUND only, so an
     * unexpected status such as 2 reads as not bound.
     */
    public static final int BOUND = 1;
    public static final int NOT_BOUND = 0;

    /**
     * Named forms of the idCardStatus codes listed beside that field.
     */
    public static final int AUTHENTICATION_STATUS_NONE = 0;
    public static final int AUTHENTICATION_STATUS_PENDING = 1;
    public static final int AUTHENTICATION_STATUS_PASSED = 2;
    public static final int AUTHENTICATION_STATUS_FAILED = 3;

    public static final int AUTHENTICATION_NOT_REQUESTED = 0;
    public static final int AUTHENTICATION_REQUESTED = 1;
    public static final int AUTHENTICATION_PENDING = 2;

    public int getBankState() {
        return bankState;
    }

    public void setBankState(int bankState) {
        this.bankState = bankState;
    }

    //对公账户提现的状态
    private int bankState;

    public String getAlipayAccount() {
        return alipayAccount;
    }

    /**
     * No method in this class assigns the payee field declared further down, and it has no setter.
     */
    public String getAlipayAccountPayee() {
        return alipayAccountPayee;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public int getBankBindingStatus() {
        return bankBindingStatus;
    }

    public String getBankCardNumber() {
        return bankCardNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public float getCashableEarnings() {
        return cashableEarnings;
    }

    /**
     * Returns null until a city commission block has been set.
     */
    public CityCommissionBean getCityCommission() {
        return cityCommission;
    }

    public String getIdCardName() {
        return idCardName;
    }

    public int getIdCardStatus() {
        return idCardStatus;
    }

    public int getIsNeedAttest() {
        return isNeedAttest;
    }

    public String getNickName() {
        return nickName;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public int getPromoterId() {
        return promoterId;
    }

    public String getRealName() {
        return realName;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public String getTelephone() {
        return telephone;
    }

    public int getType() {
        return type;
    }

    public String getUserPic() {
        return userPic;
    }

    public int getWithDrawNum() {
        return withDrawNum;
    }

    public int getWithdrawThresholdStatus() {
        return withdrawThresholdStatus;
    }

    public String getWithdrawThresholdTips() {
        return withdrawThresholdTips;
    }

    public String getWxQrCode() {
        return wxQrCode;
    }


    /**
     * Records a new Alipay binding locally: stores the account, marks it BOUND and clears the
     * error flag, so isAlipayAccountError returns false afterwards.
     */
    public void bindAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
        this.alipayBindingStatus = BOUND;
        this.alipayAccountIsError = 0;
    }

    /**
     * Nulls the account and marks it NOT_BOUND; the error flag is also reset to 0, so an earlier
     * error warning does not outlast the unbind.
     */
    public void unbindAlipayAccount() {
        this.alipayAccount = null;
        this.alipayBindingStatus = NOT_BOUND;
        this.alipayAccountIsError = 0;
    }

    /**
     * Sets the corporate bank name, account and card number together and marks the bank binding
     * BOUND.
     */
    public void bindEnterpriseBankAccount(String bankName, String bankAccount, String bankCardNumber) {
        this.bankName = bankName;
        this.bankAccount = bankAccount;
        this.bankCardNumber = bankCardNumber;
        this.bankBindingStatus = BOUND;
    }

    /**
     * Only the card number changes here; bankName and bankAccount keep their earlier values,
     * unlike in bindEnterpriseBankAccount.
     */
    public void bindBankAccount(String bankCardNumber) {
        this.bankCardNumber = bankCardNumber;
        this.bankBindingStatus = BOUND;
    }

    /**
     * Clears only the card number and status; bankName and bankAccount stay as they were and
     * remain readable after unbinding.
     */
    public void unbindBankAccount() {
        this.bankCardNumber = null;
        this.bankBindingStatus = NOT_BOUND;
    }

    /**
     * Zeroes the cashable balance, matching the second WithdrawalRequest constructor, which
     * withdraws the whole balance; for example 128.5 before a successful withdrawal becomes 0
     * after it.
     */
    public void notifyWithdrawSuccess() {
        this.cashableEarnings = 0f;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setBankBindingStatus(int bankBindingStatus) {
        this.bankBindingStatus = bankBindingStatus;
    }

    public void setBankCardNumber(String bankCardNumber) {
        this.bankCardNumber = bankCardNumber;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public boolean isBankCardBound() {
        return bankBindingStatus == BOUND;
    }

    public boolean isWechatBound() {
        return wechatBindingStatus == BOUND;
    }

    public boolean isAlipayBound() {
        return alipayBindingStatus == BOUND;
    }

    public boolean isWechatWithdrawEnabled() {
        return weChatWithdraw == 1;
    }

    public boolean isAlipayAccountError() {
        return alipayAccountIsError == 1;
    }

    private String alipayAccountPayee;

    /**
     * Has no setter; WithdrawalRequest copies this value into wVersion.
     */
    public int getVersion() {
        return version;
    }

    private int version;

    private CityCommissionBean cityCommission;
    private int isCanWithdraw;//是否提现中

    public void setCityCommission(CityCommissionBean cityCommission) {
        this.cityCommission = cityCommission;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * City commission block; compared with GetThresholdResult it adds an open-city flag and keeps
     * the withdrawal threshold as an int, so it cannot hold a fractional threshold.
     */
    public static class CityCommissionBean {
        private Boolean isCityCommissionPromoter;
        private int growthThreshold;
        private Boolean isOpenCity;
        private String openDate;
        private Boolean isTotalCommissionOverThreshold;
        private int withdrawThreshold;

        /**
         * These Boolean getters return null for fields never set; unboxing that into a boolean
         * throws a NullPointerException.
         */
        public Boolean getCityCommissionPromoter() {
            return isCityCommissionPromoter;
        }

        public int getGrowthThreshold() {
            return growthThreshold;
        }

        public Boolean getIsTotalCommissionOverThreshold() {
            return isTotalCommissionOverThreshold;
        }

        public Boolean getOpenCity() {
            return isOpenCity;
        }

        public String getOpenDate() {
            return openDate;
        }

        public int getWithdrawThreshold() {
            return withdrawThreshold;
        }

        public void setCityCommissionPromoter(Boolean cityCommissionPromoter) {
            isCityCommissionPromoter = cityCommissionPromoter;
        }

        public void setGrowthThreshold(int growthThreshold) {
            this.growthThreshold = growthThreshold;
        }

        public void setIsTotalCommissionOverThreshold(Boolean totalCommissionOverThreshold) {
            isTotalCommissionOverThreshold = totalCommissionOverThreshold;
        }

        public void setOpenCity(Boolean openCity) {
            isOpenCity = openCity;
        }

        public void setOpenDate(String openDate) {
            this.openDate = openDate;
        }

        public void setWithdrawThreshold(int withdrawThreshold) {
            this.withdrawThreshold = withdrawThreshold;
        }
    }

}
