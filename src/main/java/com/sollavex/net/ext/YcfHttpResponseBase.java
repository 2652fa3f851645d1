package com.sollavex.net.ext;

/**
 * Envelope fields shared by every response; YcfHttpResponse adds the typed content. ResponseMap
 * and SimpleResponseMap read only success, code and message from it.
 */
public class YcfHttpResponseBase {

    /**
     * Values for peerType. A new instance starts at PEER_TYPE_NONE.
     */
    public static final int PEER_TYPE_NONE = 0;
    public static final int PEER_TYPE_JAVA = 1;
    public static final int PEER_TYPE_NET = 2;
    public static final int PEER_TYPE_PHP = 3;

    /**
     * Peer type. Defined in PEER_TYPE_*
     */
    private int peerType = PEER_TYPE_NONE;

    /**
     * identity
     */
    private String identity;

    /**
     * Separate from code. The mappers never read bcode.
     */
    private int bcode;

    private String serverDateTime;

    /**
     * HTTP status code of this HTTP transaction
     */
    private int httpStatusCode;

    /**
     * statusCode, code and httpStatusCode are independent. Only code takes part in the mappers'
     * success check.
     */
    private int statusCode;
    private int code;

    private String message;
    private long timeStamp;

    /**
     * raw respounse string
     */
    private String rawResponseString;

    /**
     * String extracted from HTTP response by alien rule
     */
    private String contentString;

    /**
     * Status of transaction.<br/>
     * <p/>
     * TRUE - HTTP transaction successful. <br/>
     * FALSE - HTTP transaction failed or inner server error.
     */
    private boolean success;

    /**
     * Getter of property Identity
     *
     * @return Value of property Identity
     */
    public final String getIdentity() {
        return identity;
    }

    /**
     * Setter of property Identity
     *
     * @param identity New value of property Identity.
     */
    public final void setIdentity(String identity) {
        this.identity = identity;
    }

    /**
     * Getter of property TimeStamp
     *
     * @return Value of property TimeStamp
     */
    public final long getTimeStamp() {
        return timeStamp;
    }

    /**
     * Setter of property TimeStamp
     *
     * @param timeStamp New value of property TimeStamp.
     */
    public final void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Getter of property RawResponseString
     *
     * @return Value of property RawResponseString
     */
    public final String getRawResponseString() {
        return rawResponseString;
    }

    /**
     * Setter of property RawResponseString
     *
     * @param rawResponseString New value of property RawResponseString.
     */
    public final void setRawResponseString(String rawResponseString) {
        this.rawResponseString = rawResponseString;
    }

    /**
     * Getter of property Success
     *
     * @return Value of property Success
     */
    public final boolean isSuccess() {
        // A false value alone does not make the mappers throw, because code 1000 still lets the
        // content through.
        return success;
    }

    /**
     * Setter of property Success
     *
     * @param success New value of property Success.
     */
    public final void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Getter of property Bcode
     *
     * @return Value of property Bcode
     */
    public final int getBcode() {
        return bcode;
    }

    /**
     * Setter of property Bcode
     *
     * @param bcode New value of property Bcode.
     */
    public final void setBcode(int bcode) {
        this.bcode = bcode;
    }

    /**
     * Getter of property Code
     *
     * @return Value of property Code
     */
    public final int getCode() {
        // A code of 1000 makes the mappers accept a response even when success is false. On
        // failure, this value is also what YcfBusinessError carries.
        return code;
    }

    /**
     * Setter of property Code
     *
     * @param code New value of property Code.
     */
    public final void setCode(int code) {
        this.code = code;
    }

    /**
     * Getter of property StatusCode
     *
     * @return Value of property StatusCode
     */
    public final int getStatusCode() {
        return statusCode;
    }

    /**
     * Setter of property StatusCode
     *
     * @param statusCode New value of property StatusCode.
     */
    public final void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Getter of property Message
     *
     * @return Value of property Message
     */
    public final String getMessage() {
        // The mappers show this as the error text and replace a null or empty value with a fixed
        // fallback.
        return message;
    }

    /**
     * Setter of property Message
     *
     * @param message New value of property Message.
     */
    public final void setMessage(String message) {
        this.message = message;
    }

    /**
     * Getter of property ContentString
     *
     * @return Value of property ContentString
     */
    public final String getContentString() {
        return contentString;
    }

    /**
     * Setter of property ContentString
     *
     * @param contentString New value of property ContentString.
     */
    public final void setContentString(String contentString) {
        this.contentString = contentString;
    }

    /**
     * Getter of property PeerType
     *
     * @return Value of property PeerType
     */
    public int getPeerType() {
        // Unlike most accessors here, the peer type and server time accessors are not final, so
        // subclasses can override them.
        return peerType;
    }

    /**
     * Setter of property PeerType
     *
     * @param peerType New value of property PeerType.
     */
    public void setPeerType(int peerType) {
        this.peerType = peerType;
    }

    /**
     * Getter of property HttpStatusCode
     *
     * @return Value of property HttpStatusCode
     */
    public final int getHttpStatusCode() {
        return httpStatusCode;
    }

    /**
     * Setter of property HttpStatusCode
     *
     * @param httpStatusCode New value of property HttpStatusCode.
     */
    public final void setHttpStatusCode(int httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }

    /**
     * Kept as the raw string; this class does not parse it.
     */
    public String getServerDateTime() {
        return serverDateTime;
    }

    public void setServerDateTime(String serverDateTime) {
        this.serverDateTime = serverDateTime;
    }
}
