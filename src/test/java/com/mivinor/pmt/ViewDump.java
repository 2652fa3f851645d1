/*
 * Renders an activity's decor view into a PNG file and writes its view hierarchy as indented text,
 * one line per view. Both read the live window, so they show whatever state the activity has
 * reached when called.
 */
package com.mivinor.pmt;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Screenshot (PNG) and a text dump of an activity's view tree, for AppStart. */
public final class ViewDump {
    private ViewDump() {}

    /**
     * Draws the decor view at its current laid-out size, so the activity must already be laid out;
     * a zero width or height makes createBitmap throw. Missing parent directories are created
     * before the file is opened, and PNG is lossless, so the quality value 100 has no effect.
     */
    public static void screenshot(Activity a, File png) throws IOException {
        View root = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Starts the depth-first walk at the decor view with depth 0, so the root line has no indent.
     */
    public static String tree(Activity a) {
        StringBuilder sb = new StringBuilder();
        walk(a.getWindow().getDecorView(), 0, sb);
        return sb.toString();
    }

    /**
     * Writes one line per view: two spaces per depth level, then the class name, hex id, bounds
     * relative to the parent as [left,top widthxheight], any non-visible state, TextView text,
     * WebView URL and the clickable flag. Children follow at depth + 1 in child order.
     */
    private static void walk(View v, int depth, StringBuilder sb) {
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getName());
        if (v.getId() != View.NO_ID) {
            sb.append(" id=0x").append(Integer.toHexString(v.getId()));
            // Ids made at runtime have no resource entry, so their lines keep only the hex id.
            try {
                sb.append(" (").append(v.getResources().getResourceName(v.getId())).append(')');
            } catch (Resources.NotFoundException e) {
                // generated id
            }
        }
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
          .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v.getVisibility() != View.VISIBLE) sb.append(v.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
        if (v instanceof TextView) sb.append(" text=\"").append(((TextView) v).getText()).append('"');
        if (v instanceof android.webkit.WebView) sb.append(" lastLoaded=\"").append(((android.webkit.WebView) v).getUrl()).append('"');
        if (v.isClickable()) sb.append(" clickable");
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) walk(g.getChildAt(i), depth + 1, sb);
        }
    }
}
