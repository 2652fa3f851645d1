/*
 * Parses a JSON response body in one of two shapes, chosen by a top-level code or statusCode
 * field, and copies the result into a YcfHttpResponseBase. The finally block writes every field on
 * each path, including early returns and parse failures, so the caller always gets a filled
 * object. The return value is non-null only for codes -99 or -98, and only when patchCode405 is
 * set.
 */
package app.network;

import android.text.TextUtils;

import com.sollavex.net.ext.YcfHttpResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    public static class TimedCode {
        public final int code;
        public final long timeStamp;

        TimedCode(int code, long timeStamp) {
            this.code = code;
            this.timeStamp = timeStamp;
        }
    }

    /**
     * Fills rawResponse from the json body. Returns the code and timeStamp of a blocked
     * request (-99 / -98) when patchCode405 is set, otherwise null.
     */
    public static TimedCode parse(String bodyString, YcfHttpResponseBase rawResponse, boolean patchCode405) {
        // These defaults are kept on failure: zeros, empty strings, null content, success false
        // and peerType 0, which also marks a body in neither shape.
        int code = 0, statusCode = 0, bcode = 0;
        String identity = "";
        String serverDateTime = "";
        String message = "";
        Object content = null;
        boolean success = false;
        int peerType = 0;
        long timeStamp = 0;

        try {
            JSONObject json = new JSONObject(bodyString);
            if (json.has("code")) {
                code = readInt(json, "code");

                if (json.has("bcode")) {
                    bcode = readInt(json, "bcode");
                }

                message = readString(json, "message");
                content = readObject(json, "content");
                // peerType 3 marks the code shape and 2 marks the statusCode shape; a body with
                // both fields is read as the code shape.
                peerType = 3;

                // blocked request: hand back the code with the server's timeStamp
                if (patchCode405 && (code == -99 || code == -98)) {
                    // The finally block still runs on this return, so rawResponse is filled, but
                    // its timeStamp stays 0 because the outer read below is skipped.
                    return new TimedCode(code, readLong(json, "timeStamp"));
                }

            } else if (json.has("statusCode")) {
                statusCode = readInt(json , "statusCode");
                success = readBoolean(json, "success");
                message = readString(json, "message");
                identity = readString(json, "identity");
                content = readObject(json, "data");
                serverDateTime = readString(json, "serverDateTime");
                peerType = 2;

                if (patchCode405) {
                    if (statusCode == -99 || statusCode == -98) {
                        return new TimedCode(statusCode, readLong(json, "timeStamp"));
                    }

                    // 405: the real code, message and timeStamp are inside "data"
                    if (statusCode == 405 && json.has("data")) {
                        JSONObject dataJson = json.getJSONObject("data");
                        code = readInt(dataJson, "code");
                        message = readString(dataJson, "message");

                        if ((code == -98) || (code == -99)) {
                            return new TimedCode(code, readLong(dataJson, "timeStamp"));
                        }
                    }
                }

            } else {
                message = "响应内容不符合ACME业务规范";
            }

            timeStamp = readLong(json, "timeStamp");
        } catch (Exception e) {
            // Any JSON error, such as a body that is not JSON or a field that cannot be converted,
            // lands here with its message kept; fields read before the error stay set.
            message = e.getMessage();
        } finally {
            rawResponse.setRawResponseString(bodyString);
            rawResponse.setCode(code);
            rawResponse.setBcode(bcode);
            rawResponse.setStatusCode(statusCode);
            rawResponse.setSuccess(success);
            rawResponse.setMessage(message);
            rawResponse.setTimeStamp(timeStamp);
            // Content is turned into JSON text. A missing key, read as an empty string, gives
            // "null"; a non-empty string is quoted and escaped; objects, arrays, numbers and JSON
            // null use toString.
            String contentString = "null";
            if (content != null) {
                if (content.getClass() == String.class) {
                    if (!TextUtils.isEmpty(content.toString())) {
                        contentString = JSONObject.quote(content.toString());
                    }
                } else {
                    contentString = content.toString();
                }
            }
            rawResponse.setContentString(contentString);
            rawResponse.setIdentity(identity);
            rawResponse.setServerDateTime(serverDateTime);
            rawResponse.setPeerType(peerType);
        }
        return null;
    }

    /**
     * These readers return a default for a missing key instead of throwing, but a present value
     * the getter cannot convert still throws JSONException.
     */
    private static Object readObject(JSONObject json, String key) throws JSONException {
        if (!json.has(key))
            return "";
        return json.get(key);
    }

    public static int readInt(JSONObject json, String key) throws JSONException {
        if (!json.has(key))
            return 0;
        return json.getInt(key);
    }

    private static long readLong(JSONObject json, String key) throws JSONException {
        if (!json.has(key))
            return 0;
        return json.getLong(key);
    }

    public static String readString(JSONObject json, String key) throws JSONException {
        if (!json.has(key))
            return "";
        return json.getString(key);
    }

    private static boolean readBoolean(JSONObject json, String key) throws JSONException {
        if (!json.has(key))
            return false;
        return json.getBoolean(key);
    }

}
