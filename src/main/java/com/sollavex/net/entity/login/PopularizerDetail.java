/*
 * Mutable bean of promoter account details: earnings amounts, counts, flags, codes and profile
 * text. Every field has a getter and a setter that store or return the value as given. There are
 * no checks, conversions or links between fields, so a negative count or a cashable amount larger
 * than the total is accepted. Unset fields read as 0, 0.0f, false or null.
 */
package com.sollavex.net.entity.login;

public class PopularizerDetail {
    /**
     * The money amounts (allEarnings, cashableEarnings, freezeEarnings, saleCommission,
     * withdrawTotal) are stored as float. A value such as 0.1 is held only approximately, so
     * format it with fixed decimals when showing it.
     */
    private float allEarnings;
    private float cashableEarnings;
    private int currentLevelNo;
    private int collectCount;
    private int fans;
    private float freezeEarnings;
    /**
     * These flag-like fields are ints rather than booleans, and nothing here limits them to 0 and
     * 1.
     */
    private int hasEmployeeQrCodePromoter;
    private int hasTeamPrivilege;
    private int headCommissionConfig;
    private int headPrivilege;
    private int headSubCount;
    private int idCardStatus;
    /**
     * inviteCode, promQrCode and teamQrCode are plain strings, stored and returned exactly as set.
     */
    private String inviteCode;
    /**
     * Read with isExcellence() and written with setExcellence(), whose name drops the "is" prefix
     * of the field.
     */
    private boolean isExcellence;
    private String nickName;
    private int popularizeRecordCount;
    private String promQrCode;
    /**
     * Held as a long, so identifiers beyond the int range fit without truncation.
     */
    private long promoterId;
    private int promoterType;
    private String realName;
    private int remindType;
    private float saleCommission;
    private int teamCount;
    private String teamQrCode;
    private String telephone;
    /**
     * type and promoterType are separate fields, and setting one leaves the other unchanged.
     */
    private int type;
    private String userPic;
    private float withdrawTotal;

    public float getAllEarnings() {
        return allEarnings;
    }

    public float getCashableEarnings() {
        return cashableEarnings;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public int getCurrentLevelNo() {
        return currentLevelNo;
    }

    public int getFans() {
        return fans;
    }

    public float getFreezeEarnings() {
        return freezeEarnings;
    }

    public int getHasEmployeeQrCodePromoter() {
        return hasEmployeeQrCodePromoter;
    }

    public int getHasTeamPrivilege() {
        return hasTeamPrivilege;
    }

    public int getHeadCommissionConfig() {
        return headCommissionConfig;
    }

    public int getHeadPrivilege() {
        return headPrivilege;
    }

    public int getHeadSubCount() {
        return headSubCount;
    }

    public int getIdCardStatus() {
        return idCardStatus;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getNickName() {
        return nickName;
    }

    public int getPopularizeRecordCount() {
        return popularizeRecordCount;
    }

    public String getPromQrCode() {
        return promQrCode;
    }

    public long getPromoterId() {
        return promoterId;
    }

    public int getPromoterType() {
        return promoterType;
    }

    public String getRealName() {
        return realName;
    }

    public int getRemindType() {
        return remindType;
    }

    public float getSaleCommission() {
        return saleCommission;
    }

    public int getTeamCount() {
        return teamCount;
    }

    public String getTeamQrCode() {
        return teamQrCode;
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

    public float getWithdrawTotal() {
        return withdrawTotal;
    }

    public boolean isExcellence() {
        return isExcellence;
    }

    /**
     * Replaces the stored value outright. Nothing here adds it to a running total or recomputes
     * the other earnings fields.
     */
    public void setAllEarnings(float allEarnings) {
        this.allEarnings = allEarnings;
    }

    public void setCashableEarnings(float cashableEarnings) {
        this.cashableEarnings = cashableEarnings;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public void setCurrentLevelNo(int currentLevelNo) {
        this.currentLevelNo = currentLevelNo;
    }

    public void setExcellence(boolean excellence) {
        isExcellence = excellence;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public void setFreezeEarnings(float freezeEarnings) {
        this.freezeEarnings = freezeEarnings;
    }

    public void setHasEmployeeQrCodePromoter(int hasEmployeeQrCodePromoter) {
        this.hasEmployeeQrCodePromoter = hasEmployeeQrCodePromoter;
    }

    public void setHasTeamPrivilege(int hasTeamPrivilege) {
        this.hasTeamPrivilege = hasTeamPrivilege;
    }

    public void setHeadCommissionConfig(int headCommissionConfig) {
        this.headCommissionConfig = headCommissionConfig;
    }

    public void setHeadPrivilege(int headPrivilege) {
        this.headPrivilege = headPrivilege;
    }

    public void setHeadSubCount(int headSubCount) {
        this.headSubCount = headSubCount;
    }

    public void setIdCardStatus(int idCardStatus) {
        this.idCardStatus = idCardStatus;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPopularizeRecordCount(int popularizeRecordCount) {
        this.popularizeRecordCount = popularizeRecordCount;
    }

    public void setPromQrCode(String promQrCode) {
        this.promQrCode = promQrCode;
    }

    /**
     * Takes a long to match the field, so an int argument widens without loss.
     */
    public void setPromoterId(long promoterId) {
        this.promoterId = promoterId;
    }

    public void setPromoterType(int promoterType) {
        this.promoterType = promoterType;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public void setSaleCommission(float saleCommission) {
        this.saleCommission = saleCommission;
    }

    public void setTeamCount(int teamCount) {
        this.teamCount = teamCount;
    }

    public void setTeamQrCode(String teamQrCode) {
        this.teamQrCode = teamQrCode;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public void setWithdrawTotal(float withdrawTotal) {
        this.withdrawTotal = withdrawTotal;
    }

}
