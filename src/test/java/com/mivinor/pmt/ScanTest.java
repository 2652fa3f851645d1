/*
 * Drives the scan screen: it is opened by page id through PageRouter, its preview surface
 * callbacks are fired so the camera starts, and QR codes are then fed in either as NV21 preview
 * frames through the shadow camera or as album images picked through a faked content resolver.
 * Each test checks what the screen does with the decoded text: start a web page, an app-link or
 * login page, show a dialog with copy or open actions, or show a toast. ShadowRefusedCamera makes
 * Camera.open throw to reach the failure path. app is set anew by every open(), so pick() and
 * scanned() use the app of the latest open.
 */
package com.mivinor.pmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mivinor.pmt.business.login.view.LoginInToPageActivity;
import com.mivinor.pmt.business.scan.ScanActivity;
import com.mivinor.pmt.common.router.PageRouter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The QR scanner: camera preview frames and album images decoded, then routed by content. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /**
     * Set in open(), not before each test; pick() reads it for the content resolver, so open()
     * must come first.
     */
    private AppContext app;

    /** The scan page opened by its page id as the app does, with its preview surface created. */
    private ScanActivity open() {
        app = StubBackend.startApp();
        PageRouter.getInstance().openPage(app, "", ScanActivity.PAGE_ID);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
        SurfaceView preview = scan.findViewById(R.id.capture_preview);
        // Robolectric does not create surfaces, so each registered callback is told the surface
        // exists, which lets the screen open the camera and start the preview.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }
        return scan;
    }

    private static BitMatrix qr(String text, int size) throws Exception {
        // The UTF-8 hint lets non-ASCII text round-trip through encode and decode.
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
    }

    /** Hands the camera an NV21 preview frame of its preview size with the code in its middle. */
    private static void frame(ScanActivity scan, String text) throws Exception {
        // NV21 is a full Y plane of width*height bytes followed by interleaved VU at half that
        // size: 640x480 gives 307200 + 153600 = 460800 bytes. All bytes start at 0xff, white
        // luminance, and only the Y plane is written, 0 for each dark module of a 150-px code
        // centred in the frame; the preview must be at least 150 px on each side, or left or top
        // turns negative.
        Point size = scan.getCameraManager().getCameraResolution();
        byte[] nv21 = new byte[size.x * size.y * 3 / 2];
        Arrays.fill(nv21, (byte) 0xff);
        BitMatrix m = qr(text, 150);
        int left = (size.x - 150) / 2, top = (size.y - 150) / 2;
        for (int y = 0; y < 150; y++) {
            for (int x = 0; x < 150; x++) {
                if (m.get(x, y)) nv21[left + x + (top + y) * size.x] = 0;
            }
        }
        // The camera is read from the camera manager's field, and invokePreviewCallback hands the
        // frame to the preview callback the screen registered.
        Camera camera = ReflectionHelpers.getField(scan.getCameraManager(), "camera");
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    /** Picks an image from the album as a user would: permission, picker, the media store's file path. */
    private void pick(ScanActivity scan, String text) throws Exception {
        // A 240-px white image with a 200-px code drawn 20 px in from each edge as a quiet zone;
        // null text uses an empty 200-px matrix, so the image is all white and holds no code.
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        BitMatrix m = text == null ? new BitMatrix(200) : qr(text, 200);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                boolean dark = x >= 20 && y >= 20 && x < 220 && y < 220 && m.get(x - 20, y - 20);
                image.setRGB(x, y, dark ? 0 : 0xffffff);
            }
        }
        // The screen loads the picked image by file path, so the image is written to a real
        // temporary file.
        File file = File.createTempFile("album", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        Uri uri = Uri.parse("content://gallery/picked/7");
        // A cursor that reports the file path for any column and has a first row, standing in for
        // the media store lookup of the picked uri.
        shadowOf(app.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { return file.getPath(); }
            @Override public void close() {}
        });
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        scan.findViewById(R.id.tv_choose_pic_from_album).performClick();
        // Robolectric does not deliver permission results, so the test sends one with request code
        // 9, which has to match the code the screen uses for the album request.
        scan.onRequestPermissionsResult(9, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The picker is started for result; receiveResult returns the uri to the screen as the
        // gallery would.
        Intent picker = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(scan).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * Null when no dialog has been shown, so it can be polled before the dialog appears.
     */
    private static TextView dialogView(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.findViewById(id);
    }

    @Test
    public void previewFrameWithOwnHostOpensTheWebPage() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Flash support has to be set before open() so the screen sees it; the supported modes are
        // set after, on the opened camera's parameters.
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        ScanActivity scan = open();
        Camera camera = ReflectionHelpers.getField(scan.getCameraManager(), "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        shadowOf(camera.getParameters()).setSupportedFlashModes("off", "torch");
        scan.findViewById(R.id.btn_flash).performClick();
        assertEquals("torch", camera.getParameters().getFlashMode());

        frame(scan, "https://m.shopapp.example/front/item?id=3");
        Intent[] web = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first one found is kept in
        // the array and the || stops later polls from overwriting it.
        StubBackend.idleUntil(() -> web[0] != null || (web[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("https://m.shopapp.example/front/item?id=3",
                web[0].getBundleExtra("params").getString("url"));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void albumImageWithoutCodeSaysSoAndPlainTextShowsItWithCopy() throws Exception {
        ScanActivity scan = open();
        pick(scan, null);
        assertEquals("照片中未识别出二维码", ShadowToast.getTextOfLatestToast());

        pick(scan, "会员码 A-1024");
        // Waits for the result dialog; tapping its negative button puts the decoded text on the
        // clipboard.
        StubBackend.idleUntil(() -> dialogView(R.id.message) != null);
        assertEquals("二维码内容：会员码 A-1024", dialogView(R.id.message).getText().toString());
        assertEquals("复制", dialogView(R.id.negative_button).getText().toString());
        dialogView(R.id.negative_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("会员码 A-1024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Opens a new scan screen on a newly started app, feeds one frame, and waits for either a
     * started activity or the warning dialog; returns null when the dialog came instead.
     */
    private Intent scanned(String text) throws Exception {
        ScanActivity scan = open();
        frame(scan, text);
        Intent[] next = new Intent[1];
        StubBackend.idleUntil(() -> next[0] != null || (next[0] = shadowOf(app).getNextStartedActivity()) != null
                || dialogView(R.id.negative_button) != null);
        return next[0];
    }

    @Test
    public void appLinksInvitesAndOtherUrlsAreRoutedApart() throws Exception {
        Intent link = scanned("yunkezan://webview?url=https%3A%2F%2Fm.shopapp.example%2Fa");
        // The app-link's url parameter is URL-decoded and passed with its target page in the
        // st_bundle extra.
        assertEquals("https://m.shopapp.example/a", link.getBundleExtra("st_bundle").getString("EXTRA_URL"));
        assertEquals("webview", link.getBundleExtra("st_bundle").getString("EXTRA_TARGET_PAGE"));

        // An invite path is routed to the login page with the register target even on another
        // host.
        Intent invite = scanned("https://www.other.example/front/promoter/inviteC?code=9");
        assertEquals(LoginInToPageActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("register", invite.getBundleExtra("st_bundle").getString("EXTRA_TARGET_PAGE"));

        // Any other URL gives no activity but a warning dialog, whose negative button opens the
        // URL with ACTION_VIEW.
        assertEquals(null, scanned("https://www.other.example/page"));
        assertEquals("扫码内容非示例平台提供，请谨慎打开", dialogView(R.id.message).getText().toString());
        dialogView(R.id.negative_button).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.other.example/page", browser.getDataString());
    }

    /** A camera that can't be opened, as when the camera permission is refused. */
    @Implements(Camera.class)
    public static class ShadowRefusedCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            // Throwing from open stands for the camera service refusing; the screen answers with a
            // toast and finishes.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = ShadowRefusedCamera.class)
    public void cameraFailureSaysSoAndCloses() {
        ScanActivity scan = open();
        assertEquals("打开相机失败，请检查是否允许程序使用相机权限", ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isFinishing());
    }
}
