/*
 * Turns DnsResolver lookup records for a host into a string array, one entry per record in the
 * same order.
 */
package com.sollavex.utils;

import java.util.ArrayList;

public class HostResolver {
    /**
     * 返回host解析出的地址，没有结果时返回null
     */
    public static String[] resolveHosts(String host) {
        ArrayList<DnsResolver.DnsRecord> records = DnsResolver.getInstance().lookup(host);
        if (records != null && records.size() > 0) {
            int size = records.size();
            String[] hostArray = new String[size];

            for (int i = 0; i < size; i++) {
                DnsResolver.DnsRecord record = records.get(i);
                // Records of type 2 contribute their ip field; every other type contributes host.
                if (2 == record.type) {
                    hostArray[i] = record.ip;
                } else {
                    hostArray[i] = record.host;
                }
            }
            return hostArray;
        }

        // Returns null, not an empty array, when lookup gives null or no records, so callers must
        // null-check.
        return null;
    }
}
