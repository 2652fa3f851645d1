package com.mivinor.pmt.rnhost;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.graphics.Rect;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.platform.DefaultDecoder;
import java.io.InputStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Fresco's decoder under Robolectric's default (legacy) graphics, which cannot decode into a pooled
 * bitmap as a device does: the image is decoded into a bitmap of its own. (Native graphics would do
 * it, but has no Linux Arm library.)
 */
@Implements(value = DefaultDecoder.class, isInAndroidSdk = false)
public class ShadowDefaultDecoder {
    @Implementation
    protected CloseableReference<Bitmap> decodeFromStream(InputStream stream, BitmapFactory.Options options,
            Rect regionToDecode, ColorSpace colorSpace) {
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        if (bitmap == null) throw new IllegalArgumentException("not an image");
        return CloseableReference.of(bitmap, SimpleBitmapReleaser.getInstance());
    }
}
