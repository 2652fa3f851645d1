/*
 * Builds H5 URLs by merging each URL's own query with client parameters. buildSignedUrl gathers
 * page-specific flags, a security key for BASE_URI's host only, ClientInfo values, login state and
 * city. appendQuery then rewrites the query string with all of them. If parsing or rebuilding
 * throws, the input URL is returned unchanged.
 */
package com.mivinor.pmt.webview;

import android.net.Uri;

import com.sollavex.net.entity.location.City;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.common.CityInfoOperation;
import com.mivinor.pmt.common.UserSession;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网址拼接工具，为H5页面附加客户端参数
 */
public class WebUrlBuilder {

    public static final Uri BASE_URI = Uri.parse("https://www.webhost.example");



    /**
     * The argument is treated as a complete URL and signed with an empty parameter map; nothing is
     * prefixed.
     */
    static String buildUrl(String extraPart) {
        return buildSignedUrl(extraPart, new HashMap<String, String>());
    }

    /**
     * Host comparison ignores case. A URL with no host, or one whose parsing throws, returns
     * false.
     */
    static boolean isAppHost(String url) {
        try {
            String host = Uri.parse(url).getHost();
            return host != null && host.equalsIgnoreCase(BASE_URI.getHost());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the decoded path from Uri.getPath(); "" is returned only when parsing throws.
     */
    public static String getUrlPath(String url) {
        try {
            return Uri.parse(url).getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 向URL附加参数
     *
     * @param url 原始URL
     * @param pars 待加入的参数
     * @return 合入后的URL
     */
    static String appendQuery(String url, HashMap<String, String> pars) {
        // Existing pairs keep their encoded form, and split("=", 2) keeps any '=' inside a value.
        // Pairs with an empty value or no '=' are dropped. New non-empty values override
        // same-named keys. Example: "?a=1&b=&c" with {a:2, d:""} yields the query "a=2". Order
        // follows HashMap iteration, not the original order.
        try {
            Uri rawUri = Uri.parse(url);
            Uri.Builder builder = rawUri.buildUpon();
            // 加入原始参数
            String query = rawUri.getEncodedQuery();

            HashMap<String, String> fullPars = new HashMap<String, String>();

            if(!StringUtil.isEmpty(query)){
                String[] sub = query.split("&");
                for (int i = 0; i < sub.length; i++) {
                    if(!StringUtil.isEmpty(sub[i])){
                        String[] pair = sub[i].split("=", 2);
                        if(pair.length > 1 && !StringUtil.isEmpty(pair[1])) {
                            fullPars.put(pair[0], pair[1]);
                        }
                    }
                }
            }

            for (Map.Entry<String, String> entry : pars.entrySet()) {
                if(!StringUtil.isEmpty(entry.getValue())){
                    fullPars.put(entry.getKey(), entry.getValue());
                }
            }

            // Values are written raw as an encoded query, which is why buildSignedUrl encodes
            // securityKey and city before adding them.
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : fullPars.entrySet()) {
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
                sb.append("&");
            }
            // Removes the trailing '&' left by the loop.
            if(sb.length() > 1) {
                sb.deleteCharAt(sb.length()-1);
            }
            builder.encodedQuery(sb.toString());

            Uri newUri = builder.build();
            return newUri.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    static String buildSignedUrl(String url, HashMap<String, String> params) {
        // A non-null map passed by the caller is filled in place.
        if (params == null) {
            params = new HashMap<String, String>();
        }

        // 只针对特殊页面设置
        String path = WebUrlBuilder.getUrlPath(url);
        // contains() matches the fragment anywhere in the path, not only as a whole segment.
        if(path.contains("/front/promoter/appIndex")){
            // 首页  需要添加 weChatId=1,fromWeChatId=用户编号(选填)

            params.put("weChatId", "1");
            if(UserSession.getInstance().isLoggedIn()){
                params.put("fromWeChatId", String.valueOf(UserSession.getInstance().getUserId()));
            }
        } else if(path.contains("/front/promoter/withdrawRecord")){
            // 提现  需要添加 weChatId=1
            params.put("weChatId", "1");
        }


        if (isAppHost(url)) {
            // Encoded here because appendQuery writes values without encoding them.
            String securityKey = URLEncoder.encode(UserSession.getInstance().getSecurityKey());
            params.put("securityKey", securityKey);
        }

        ClientInfo clientInfo = ClientInfo.getInstance();
        // ClientInfo fills these fields only after consent, so before that they are null.
        if(!StringUtil.isEmpty(clientInfo.getOsVersion())){
            params.put("system_version", clientInfo.getOsVersion());
        }
        if(!StringUtil.isEmpty(clientInfo.getAppVersion())){
            params.put("version", clientInfo.getAppVersion());
        }
        if(!StringUtil.isEmpty(clientInfo.getVisitIp())){
            params.put("visit_ip", clientInfo.getVisitIp());
        }


        if(!StringUtil.isEmpty(clientInfo.getWxInstalled())){
            params.put("wxInstalled", clientInfo.getWxInstalled());
        }
        
        // user_type is always sent, as "1" when logged in and "0" otherwise.
        String isLoggedIn = UserSession.getInstance().isLoggedIn() ? "1" : "0";
        params.put("user_type", isLoggedIn);

        // 城市
        City city = CityInfoOperation.getInstance().getCity();
        if(city != null){
            // Uri.encode keeps city names with spaces or non-ASCII characters valid when written
            // into the raw query.
            params.put("city", Uri.encode(city.getName()));
        }


        return appendQuery(url, params);
    }
}
