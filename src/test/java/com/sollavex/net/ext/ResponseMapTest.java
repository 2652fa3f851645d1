/*
 * Tests the two mappers that unwrap a YcfHttpResponse envelope. Both return the content when the
 * code is 1000 or success is set, whichever holds, and otherwise throw YcfBusinessError carrying
 * the server message, or a default text when that message is empty. They part on a success without
 * content: SimpleResponseMap returns null while ResponseMap throws NullPointerException, and a
 * null envelope makes ResponseMap throw NetworkException.
 */
package com.sollavex.net.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ResponseMapTest {
    /**
     * Sets every field through setters, so each case spells out code, success flag, message and
     * content.
     */
    private static YcfHttpResponse<String> envelope(int code, boolean success, String message, String content) {
        YcfHttpResponse<String> response = new YcfHttpResponse<>();
        response.setCode(code);
        response.setSuccess(success);
        response.setMessage(message);
        response.setContent(content);
        return response;
    }

    @Test
    public void code1000OrSuccessGivesTheContent() {
        assertEquals("c", new ResponseMap<String>().call(envelope(1000, false, null, "c")));
        assertEquals("c", new ResponseMap<String>().call(envelope(0, true, null, "c")));
        assertEquals("c", new SimpleResponseMap<String>().call(envelope(1000, false, null, "c")));
    }

    @Test
    public void otherCodesGiveTheMessageOrADefault() {
        try {
            new ResponseMap<String>().call(envelope(1005, false, "not registered", "c"));
            fail();
        } catch (YcfBusinessError e) {
            assertEquals("not registered", e.getMessage());
        }
        try {
            // An empty message counts as missing here, so the default text is expected instead of
            // "".
            new SimpleResponseMap<String>().call(envelope(2000, false, "", null));
            fail();
        } catch (YcfBusinessError e) {
            assertEquals("服务器繁忙", e.getMessage());
        }
    }

    @Test
    public void nullContentAndNullResponse() {
        assertNull(new SimpleResponseMap<String>().call(envelope(1000, true, null, null)));
        try {
            new ResponseMap<String>().call(envelope(1000, true, null, null));
            fail();
        } catch (NullPointerException e) {
            assertEquals("服务器错误", e.getMessage());
        }
        try {
            new ResponseMap<String>().call(null);
            fail();
        } catch (NetworkException e) {
            assertEquals("网络好像有问题", e.getMessage());
        }
    }
}
