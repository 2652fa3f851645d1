/*
 * Reads the primary clipboard clip and extracts a passphrase marked by a pair of "§" characters.
 * All callers share one instance, built on the application context.
 */
package com.mivinor.pmt.exchange.presenter;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public class ClipboardReader {
    /**
     * Created lazily by getInstance; after the first call, the Context passed to later calls is
     * not used.
     */
    private static ClipboardReader instance;

    private ClipboardManager clipboardManager;

    public ClipboardReader(Context context) {
        clipboardManager = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static ClipboardReader getInstance(Context context) {
        if (instance == null) {
            instance = new ClipboardReader(context);
        }
        return instance;
    }

    /**
     * Returns the text between the first two "§" of a plain-text clip, or null.
     */
    public String readPassphrase() {
        if (clipboardManager == null) {
            return null;
        }

        ClipData clip = clipboardManager.getPrimaryClip();
        // Only clips that declare plain text are read; any other clip, or no clip at all, gives
        // null.
        if (clip == null || clip.getDescription() == null || !clip.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))
            return null;

        // Only the first item of the clip is examined.
        ClipData.Item item = clip.getItemAt(0);
        String content = item.getText() != null ? item.getText().toString() : null;
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        int startIndex = content.indexOf("§");
        if (startIndex < 0) {
            return null;
        }
        // Moving one past the opening marker makes the next search find the closing marker. For
        // "ab§XY12§cd" the markers sit at 2 and 7, so the result is "XY12". The text "§§" yields
        // an empty string rather than null.
        startIndex++;
        int endIndex = content.indexOf("§", startIndex);
        if (endIndex < 0) {
            return null;
        }
        String passphrase = content.substring(startIndex, endIndex);
        return passphrase;
    }
}
