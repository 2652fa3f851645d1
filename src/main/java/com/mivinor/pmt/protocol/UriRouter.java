/*
 * Routes URIs of the "yunkezan" scheme. The "miniprg" authority hands its uid and path query
 * values to WxMiniProgramLauncher. Any other authority packs the target page, url, login flag,
 * source and page labels into a Bundle for LoginInToPageActivity or WelcomeActivity. The boolean
 * result only says whether the scheme matched.
 */
package com.mivinor.pmt.protocol;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.business.login.view.LoginInToPageActivity;
import com.mivinor.pmt.business.welcome.view.WelcomeActivity;
import com.mivinor.pmt.wxapi.WxMiniProgramLauncher;

import java.util.Map;
import java.util.Set;

/**
 * URI 路由器
 *
 */
public class UriRouter {

    /**
     * 处理URI
     */
    public static boolean handleUri(Context context, Uri uri, String source) {
        // Passing null params means nothing is appended to the url.
        return handleUri(context, uri, source, null);
    }

    /**
     * 处理URI
     */
    public static boolean handleUri(Context context, Uri uri, String source, Map<String, String> params) {
        // A null URI or another scheme returns false without side effects.
        if (uri != null && "yunkezan".equals(uri.getScheme())) {
            try {
                String login = StringUtil.nullToEmpty(uri.getAuthority());
                Set<String> parmNames = uri.getQueryParameterNames();

                boolean needLogin = false;
                String pageFrom = "";
                String pageName = "";
                // The match is case-sensitive; a missing authority becomes empty and takes the
                // else branch.
                if ("miniprg".equals(login)) {
                    if (parmNames != null) {
                        for (String parmName : parmNames) {
                            // Parameter names match ignoring case, but the value is read under the
                            // name exactly as it appears in the URI.
                            if (parmName.equalsIgnoreCase("uid")) {
                                pageFrom = StringUtil.nullToEmpty(uri.getQueryParameter(parmName));

                            } else if (parmName.equalsIgnoreCase("path")) {
                                pageName = StringUtil.nullToEmpty(uri.getQueryParameter(parmName));
                            }
                        }
                    }

                    WxMiniProgramLauncher.launchMiniProgram(context, pageFrom, pageName);

                } else {
                    if (parmNames != null) {
                        for (String parmName : parmNames) {
                            // Presence alone sets the flag, so needlogin=false still sets it true.
                            if (parmName.equalsIgnoreCase("needlogin")) {
                                needLogin = true;

                            } else if (parmName.equalsIgnoreCase("pageFrom")) {
                                pageFrom = StringUtil.nullToEmpty(uri.getQueryParameter(parmName));

                            } else if (parmName.equalsIgnoreCase("pageName")) {
                                pageName = StringUtil.nullToEmpty(uri.getQueryParameter(parmName));
                            }
                        }
                    }

                    // Unlike the other parameters, "url" is looked up case-sensitively; if it is
                    // absent the url is empty.
                    String url = StringUtil.nullToEmpty(uri.getQueryParameter("url"));
                    if (params != null) {
                        StringBuilder logBuilder = new StringBuilder();
                        // The separator follows whether url already has a query: "p?x=1" with
                        // {k=v} becomes "p?x=1&k=v&", keeping a trailing "&"; an empty map still
                        // appends the separator.
                        if (!url.contains("?")) {
                            logBuilder.append("?");
                        } else {
                            logBuilder.append("&");
                        }

                        for (String key : params.keySet()) {
                            String value = params.get(key);

                            // Entries that StringUtil.isEmpty treats as empty are skipped.
                            if (StringUtil.isEmpty(value)) {
                                continue;
                            }
                            logBuilder.append(key).append("=").append(value).append("&");
                        }

                        url += logBuilder.toString();
                    }

                    Bundle bundle = new Bundle();
                    // The authority itself becomes the target page name.
                    bundle.putString("EXTRA_TARGET_PAGE", login);
                    bundle.putString("EXTRA_URL", url);
                    bundle.putBoolean("EXTRA_NEED_LOGIN", needLogin);
                    bundle.putString("ST_EXTRA_SOURCE", source);
                    bundle.putString("ST_EXTRA_PAGE_FROM", pageFrom);
                    bundle.putString("ST_EXTRA_PAGE_NAME", pageName);


                    // Once the welcome flow is done the target opens directly; otherwise
                    // WelcomeActivity receives the same bundle.
                    if (WelcomeActivity.isDone()) {
                        LoginInToPageActivity.start(context, bundle);

                    } else {
                        WelcomeActivity.start(context, bundle);
                    }
                }
            } catch (Exception e) {
                // Any failure while routing is printed and swallowed, and the method still returns
                // true.
                e.printStackTrace();
            }

            return true;
        }

        return false;
    }
}
