/*
 * Authentication result holding success as a string, plus a message, a union id, a nickname and a
 * header image URL.
 */
package com.sollavex.net.entity.bridge;

public class SetAuthResult {
    private String success;
    private String msg;
    private String unionid;
    private String nickName;
    private String headerImgUrl;

    public String getMsg() {
        return msg;
    }

    public String getSuccess() {
        return success;
    }

    public String getUnionid() {
        return unionid;
    }

    /**
     * The setter name differs from its field: setHeadImgUrl writes headerImgUrl. Neither nickName
     * nor headerImgUrl has a getter.
     */
    public void setHeadImgUrl(String headImgUrl) {
        this.headerImgUrl = headImgUrl;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
