/*
 * Splits a string into ordered, numbered pieces and flags the final one.
 */
package com.sollavex.net.entity.bridge;

import java.util.ArrayList;

public class ImgChunk {
    private int no;
    private String b64Value;
    private boolean end = false;

    public String getB64Value() {
        return b64Value;
    }

    public void setEnd() {
        end = true;
    }

    public void setValue(int no, String v) {
        this.no = no;
        this.b64Value = v;
    }

    /**
     * Example with a 50000-character input: three chunks, numbered 0 to 2, covering [0,20480),
     * [20480,40960) and [40960,50000), and end is set only on the last. An empty string returns an
     * empty list with no end marker. A null argument throws NullPointerException at length().
     */
    public static ArrayList<ImgChunk> buildChunk(String base64ImgUri) {
        int valueLen = base64ImgUri.length();
        int defaultStep = 20 * 1024;
        ArrayList<ImgChunk> chunks = new ArrayList<>((valueLen / defaultStep) + 1);
        int start = 0;
        int no = 0;
        while (start < valueLen) {
            int llen = valueLen - start;
            int step = Math.min(llen, defaultStep);
            int end = start + step;
            String substring = base64ImgUri.substring(start, end);
            start = end;

            ImgChunk item = new ImgChunk();
            item.setValue(no++, substring);
            if (start == valueLen) {
                item.setEnd();
            }
            chunks.add(item);
        }

        return chunks;
    }

}
