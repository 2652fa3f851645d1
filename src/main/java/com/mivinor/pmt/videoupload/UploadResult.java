package com.mivinor.pmt.videoupload;

/**
 * code 0 = success; otherwise the server's code, the HTTP status, or -1 (network / bad answer).
 */
public class UploadResult {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERROR = -1;

    public int code = CODE_ERROR;
    public String videoUrl;
    public String coverUrl;
    public String videoKey;
}
