package com.mivinor.pmt.common;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 毛玻璃背景：先缩小再做两遍盒式模糊，纯 Java 实现，不依赖 RenderScript。
 */
public class BlurHelper {

    private static final int SCALE = 8;
    private static final int RADIUS = 4;

    /**
     * Returns a new, smaller bitmap; the source is left untouched so the caller may recycle it.
     * Shown stretched as a background, the small size adds to the blur.
     */
    public static Bitmap blurBitmap(Context context, Bitmap source) {
        int width = Math.max(1, source.getWidth() / SCALE);
        int height = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        Bitmap result = small.copy(Bitmap.Config.ARGB_8888, true);
        if (small != source) {
            small.recycle();
        }
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        boxBlur(pixels, buffer, width, height, 1, width);   // 横向
        boxBlur(buffer, pixels, height, width, width, 1);   // 纵向
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each pixel with RADIUS neighbours on both sides along one direction. A line has
     * len pixels step apart; lines are lineStep apart. Edges repeat the end pixel.
     */
    private static void boxBlur(int[] in, int[] out, int len, int lines, int step, int lineStep) {
        int div = RADIUS * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -RADIUS; i <= RADIUS; i++) {
                int c = in[base + clamp(i, len) * step];
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                int add = in[base + clamp(i + RADIUS + 1, len) * step];
                int remove = in[base + clamp(i - RADIUS, len) * step];
                a += (add >>> 24) - (remove >>> 24);
                r += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                b += (add & 0xff) - (remove & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
