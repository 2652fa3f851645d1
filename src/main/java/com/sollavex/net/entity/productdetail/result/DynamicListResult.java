/*
 * Pairs two strings. The only constructor requires both, and each can be replaced later through
 * its setter.
 */
package com.sollavex.net.entity.productdetail.result;

public class DynamicListResult {

    private String usePic;
    private String message;


    /**
     * Both parameters are String, so swapping them still compiles. Pass usePic first, then
     * message. With no no-argument constructor, code that uses new must supply both values.
     */
    public DynamicListResult(String usePic, String message) {
        this.usePic = usePic;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public String getUsePic() {
        return usePic;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUsePic(String usePic) {
        this.usePic = usePic;
    }
}
