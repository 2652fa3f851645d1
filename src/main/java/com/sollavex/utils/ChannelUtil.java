/*
 * Returns the channel string from the app's manifest meta-data and caches it, with "sollavex" as
 * the fallback. setContext must run before the first getChannel, which reads the static context.
 */
package com.sollavex.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ChannelUtil {
    private static Context context;
    private static String channel;

    public static void setContext(Context ctx){
        context = ctx;
    }

    public static synchronized String getChannel(){
        if(channel != null){
            return channel;
        }

        try {
            // Any failure on the way, such as the application having no meta-data bundle, drops to
            // the catch. An absent key yields null and is handled below.
            channel = context.getPackageManager().getApplicationInfo(context.getPackageName(),  PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
        }catch (Exception e){

            channel = "sollavex";
        }

        if(channel == null){
            channel = "sollavex";
        }
        return channel;
    }
}
