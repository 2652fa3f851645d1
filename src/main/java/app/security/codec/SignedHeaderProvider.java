/*
 * Builds the APIGEEHEADER2 signature header for signed paths, optionally preceded by the
 * CommonParams headers. The timestamp and salt come from the session's AsltFetcher, using the
 * cached token or fetching a new one. When there is no fetcher or no token, only the common
 * headers are returned. The signed names and values come first from the common headers and then
 * from the ParamSource; they are hashed with MD5 together with two random strings. The result is
 * also stored in CommonParams.fallback.
 */
package app.security.codec;

import android.util.Base64;
import android.util.Pair;

import app.network.AsltFetcher;
import app.network.CommonParams;

import com.sollavex.utils.StringUtil;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <pre>
 * 线程共享
 * </pre>
 */
public final class SignedHeaderProvider implements HeaderProvider {

    private final String sessionKey;
    private final boolean addCommonParams;

    public SignedHeaderProvider(String sessionKey, boolean addCommonParams) {
        this.sessionKey = sessionKey;
        this.addCommonParams = addCommonParams;
    }

    /**
     * @see CommonParams
     */
    @Override
    public List<Pair<String, String>> provideHeaders(ParamSource paramSource) {
        List<Pair<String, String>> headers = new ArrayList<Pair<String, String>>(2);
        // #公共头
        if (addCommonParams) {
            headers.add(CommonParams.getApigeeHeader());
            headers.add(CommonParams.getHandshake());
        }
        // #计算签名
        AsltFetcher fetcher = AsltFetcher.peek(sessionKey);
        // With no fetcher for this session no signature is added, but the caller still gets the
        // common headers.
        if (fetcher == null) {
            // 未初始化
            return headers;
        }
        final AsltFetcher.Result cached = fetcher.getCached();
        AsltFetcher.Result token = cached;
        // fetch runs only when no token is cached; the flag is read as soon as fetch returns, and
        // the token is then read again from the cache.
        if (cached == null) {
            // 未缓存
            final AtomicBoolean loaded = new AtomicBoolean(false);
            final AsltFetcher.Callback2 callback = new AsltFetcher.Callback2() {
                @Override
                public void onResult(AsltFetcher.Result token) {
                    loaded.set(true);
                }

                @Override
                public void onError(String message) {
                    loaded.set(false);
                }
            };
            fetcher.fetch(callback);
            if (loaded.get()) {
                token = fetcher.getCached();
            }
            if (token == null) {
                // 获取失败
                return headers;
            }
        }

        final long ts = token.timestamp;
        final String salt = token.salt;
        // ################## 处理签名
        final StringBuilder signatureParameters = new StringBuilder(1000);
        final StringBuilder signatureValues = new StringBuilder(1000);
        // Common headers go first, so their names and values come before the query parameters in
        // both strings.
        if (this.addCommonParams) {
            appendParams(CommonParams.getCommonHeaders(), signatureParameters, signatureValues);
        }
        // ## 参数放在尾部
        HeaderMapSink sigParams = new HeaderMapSink();
        paramSource.collect(sigParams);
        // Names and values are appended in the same loop, so the n-th name lines up with the n-th
        // value.
        appendParams(sigParams.params, signatureParameters, signatureValues);
        // ## 计算签名
        final String appendTs = String.valueOf(ts);
        final String parameterNames = signatureParameters.toString();
        // Only the values are hashed; the parameter names appear in clear inside the header.
        final String parameterValues = md5Hex(signatureValues.toString());
        final String arg0 = randomAlphanumeric(2);
        final String arg2 = randomAlphanumeric(6);
        // Example: timestamp 1000, salt s, values hash V and random strings x1 and y23456 give
        // 1000#s#V#x1#y23456.
        final String arg1 = appendTs + "#" + salt + "#" + parameterValues + "#" + arg0 + "#"
                + arg2;
        final String arg1md5 = md5Hex(arg1);
        // Continuing the example with names a,b, the text is 1000#a,b,#x1, then the 32-character
        // hash of arg1, then y23456, with no separators around the hash.
        final String signatureVaule0 = appendTs + "#" + parameterNames + "#" + arg0 + arg1md5
                + arg2;
        // NO_WRAP keeps the Base64 text on a single line, as a header value requires.
        final String signatureVaule1 = Base64.encodeToString((signatureVaule0).getBytes(), Base64.NO_WRAP);
        headers.add(new Pair<String, String>("APIGEEHEADER2", signatureVaule1));
        // Each new signature overwrites this shared static.
        CommonParams.fallback = signatureVaule1;
        return headers;
    }

    /**
     * Each non-empty name adds name and a comma, and its value, or nothing if it is empty, adds
     * value and a comma. A map visited as a→1 then b→empty appends a,b, and 1,, so both strings
     * have equal comma counts. HashMap iteration decides the order.
     */
    private static void appendParams(HashMap<String, String> paramSource,
                                     StringBuilder signatureParameters, StringBuilder signatureValues) {
        for (String string : paramSource.keySet()) {
            if (!StringUtil.isEmpty(string)) {
                signatureParameters.append(string).append(",");
                final String value = paramSource.get(string);
                if (!StringUtil.isEmpty(value)) {
                    signatureValues.append(value);
                }
                signatureValues.append(",");
            }
        }
    }

    /**
     * Returns 32 lowercase hex characters, two per digest byte, or null if MD5 is unavailable; the
     * input bytes use the platform default charset.
     */
    private static String md5Hex(String source) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String result = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(source.getBytes());
            byte[] tmp = md.digest();
            char[] str = new char[32]; // 每个字节用 16 进制表示的话，使用两个字符， 所以表示成 16 进制需要 32 个字符
            int k = 0; // 表示转换结果中对应的字符位置
            for (int i = 0; i < 16; i++) { // 从第一个字节开始，对 MD5 的每一个字节 // 转换成 16 进制字符的转换
                byte byte0 = tmp[i]; // 取第 i 个字节
                // The byte is sign-extended to int, and & 0xf keeps only the high nibble: byte
                // 0xAB gives 'a' here and 'b' on the next line.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf]; // 取字节中高 4 位的数字转换
                str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换
            }
            result = new String(str); // 换后的结果转换为字符串
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Picks count characters from 26 lowercase letters and 10 digits, using a new Random on each
     * call.
     */
    private static String randomAlphanumeric(int count) {
        Random rnd = new Random();
        String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < count; i++)
            sb.append(CHARS.charAt(rnd.nextInt(CHARS.length())));
        return sb.toString();
    }

    /**
     * Gathers the ParamSource's pairs into a map for appendParams; a repeated key keeps the last
     * value, and a null value is stored as the text null.
     */
    final private static class HeaderMapSink implements ParamSink {

        HashMap<String, String> params;

        HeaderMapSink() {
            params = new HashMap<String, String>();
        }

        @Override
        public void put(String key, String value) {
            params.put(key, String.valueOf(value));
        }

    }

}
