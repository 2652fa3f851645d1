/*
 * One shared instance turns text into records with the pinyin4j library, one character at a time.
 * Each character the library has a reading for ends the current run of other characters and
 * becomes its own record. The run is flushed as one record whenever it is interrupted and again at
 * the end. The output format is set once in the private constructor and reused by every lookup
 * call.
 */
package com.sollavex.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * 把文本切分成记录：汉字一字一条（type 2，ip 为大写拼音），其余连续字符合为一条（type 1），host 为原文
 */
public class DnsResolver {
    public static final int LATIN = 1;
    public static final int PINYIN = 2;

    private static final DnsResolver instance = new DnsResolver();
    /**
     * Shared by every call to lookup and not changed after the constructor.
     */
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public static class DnsRecord {
        public int type;
        public String ip;
        public String host;
    }

    private DnsResolver() {
        // Upper case, no tone marks, and ü written as v, so 绿 gives "LV".
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static DnsResolver getInstance() {
        return instance;
    }

    /**
     * For example, "北京ab" gives three records: type 2 with host "北" and ip "BEI", type 2 with host
     * "京" and ip "JING", then type 1 with host "ab" and no ip.
     */
    public ArrayList<DnsRecord> lookup(String input) {
        ArrayList<DnsRecord> records = new ArrayList<>();
        // Null input gives an empty list, not an exception.
        if (input == null) {
            return records;
        }
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // Stays null when the library has no reading for c, such as a Latin letter, digit or
            // space. Such a character then joins the run.
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // 格式组合固定，不会发生
            }
            if (pinyin != null && pinyin.length > 0) {
                flush(records, run);
                DnsRecord record = new DnsRecord();
                record.type = PINYIN;
                record.host = String.valueOf(c);
                // A character with several readings gives several strings, and only the first is
                // kept.
                record.ip = pinyin[0];
                records.add(record);
                continue;
            }
            run.append(c);
        }
        flush(records, run);
        return records;
    }

    private static void flush(ArrayList<DnsRecord> records, StringBuilder run) {
        if (run.length() == 0) {
            return;
        }
        DnsRecord record = new DnsRecord();
        record.type = LATIN;
        record.host = run.toString();
        records.add(record);
        // Clears the builder so the next run starts empty. lookup depends on this after every
        // flush.
        run.setLength(0);
    }
}
