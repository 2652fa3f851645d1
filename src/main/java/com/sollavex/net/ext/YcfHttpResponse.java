/*
 * Adds a typed content payload to the base HTTP response fields.
 */
package com.sollavex.net.ext;

public class YcfHttpResponse<OBJ_TYPE> extends YcfHttpResponseBase {
    private OBJ_TYPE content;

    public OBJ_TYPE getContent() {
        return content;
    }

    public void setContent(OBJ_TYPE content) {
        this.content = content;
    }
}
