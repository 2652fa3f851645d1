/*
 * Runs a QR scanning screen that sends each decoded text to one handler, handleScanResult, whether
 * it comes from the live camera through handleDecode or from a gallery image through
 * onActivityResult and decodeQrFromBitmap. The camera opens only once the activity is resumed and
 * its preview surface exists, whichever of onResume or surfaceCreated happens last. cameraManager,
 * captureHandler and cropRect are rebuilt on every resume and released on every pause.
 * handleScanResult hands the text to the app's URI router, a login page, the in-app web view, or a
 * dialog whose answer comes back through onDialogConfirm or onDialogCancel. The paths that keep
 * scanning call restartPreviewAndDecode.
 */
package com.mivinor.pmt.business.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Patterns;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.utils.CaptureActivityHandler;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.R;
import com.mivinor.pmt.base.BasePermissionActivity;
import com.mivinor.pmt.business.login.view.LoginInToPageActivity;
import com.mivinor.pmt.common.router.PageRouter;
import com.mivinor.pmt.protocol.UriRouter;
import com.mivinor.pmt.webview.BaseWebViewActivity;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implements CaptureHost so the ZXing capture classes can take the camera manager, crop rect and
 * handler from this activity.
 */
public class ScanActivity extends BasePermissionActivity implements SurfaceHolder.Callback, com.google.zxing.CaptureHost {

    public static final String PAGE_ID = "qr_scan";
    private SurfaceView surfaceView = null;
    /**
     * Crop area in camera-resolution pixels; it stays null until initCamera has opened the camera
     * and called updateCropRect.
     */
    private Rect cropRect = null;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to open the camera at
     * once instead of waiting for the surface callback.
     */
    private boolean hasSurface = false;
    private com.google.zxing.camera.CameraManager cameraManager;
    private com.google.zxing.utils.BeepManager beepManager;
    private com.google.zxing.utils.InactivityTimer inactivityTimer;
    private CaptureActivityHandler captureHandler;
    /**
     * Torch state behind the toggle, reset to off on each resume because a fresh CameraManager is
     * created there.
     */
    private boolean flashOn;
    private RelativeLayout scanFrame;
    private TextView flashToggle;
    private View backButton, scanLine, previewFrame;
    /**
     * URL held while the dialog with id 1 is shown, opened in a browser only if the user confirms.
     */
    private String pendingUrl;
    /**
     * Non-URL scan text held while the dialog with id 2 is shown, copied to the clipboard on
     * confirm.
     */
    String pendingText;

    private void initViews() {
        surfaceView = findViewById(R.id.capture_preview);
        previewFrame = findViewById(R.id.capture_crop_layout);
        scanFrame = findViewById(R.id.capture_container);
        scanLine = findViewById(R.id.capture_scan_line);
        backButton = findViewById(R.id.btn_back);
        flashToggle = findViewById(R.id.btn_flash);
        // Hides the torch toggle on devices that report no camera flash.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            flashToggle.setVisibility(View.GONE);
        }
        View albumButton = this.findViewById(R.id.tv_choose_pic_from_album);
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImageFromGallery(ScanActivity.this);
            }
        });
    }

    // Maps the scan frame's on-screen bounds into camera preview coordinates.
    private void updateCropRect() {
        // Width is taken from the resolution's y and height from its x, so the crop is computed
        // against swapped camera dimensions.
        int w = cameraManager.getCameraResolution().y;
        int h = cameraManager.getCameraResolution().x;

        int[] location = new int[2];
        scanFrame.getLocationInWindow(location);

        int left = location[0];
        int top = location[1];

        int width = scanFrame.getWidth();
        int height = scanFrame.getHeight();
        int screenW = previewFrame.getWidth();
        int screenH = previewFrame.getHeight();

        // Each edge is scaled by the camera-to-preview ratio, multiplying before dividing so
        // integer division loses less. Example: resolution x=1920, y=1080 gives w=1080, h=1920;
        // with a 720x1280 preview and a 600x600 frame at (60,200), cropLeft is 60*1080/720=90,
        // cropTop is 200*1920/1280=300, and the size is 900x900, giving Rect(90,300,990,1200).
        int cropLeft = left * w / screenW;
        int cropTop = top * h / screenH;
        int cropWidth = width * w / screenW;
        int cropHeight = height * h / screenH;

        cropRect = new Rect(
                cropLeft,
                cropTop,
                cropWidth + cropLeft,
                cropHeight + cropTop
        );
    }

    private void setupListeners() {
        // The timer and beep manager are created once and kept until onDestroy, unlike the camera
        // objects, which are rebuilt on each resume.
        inactivityTimer = new com.google.zxing.utils.InactivityTimer(ScanActivity.this);
        beepManager = new com.google.zxing.utils.BeepManager(ScanActivity.this);
        beepManager.loadSound(getResources().openRawResourceFd(R.raw.beep));

        Animation scanAnimation = AnimationUtils.loadAnimation(ScanActivity.this, R.anim.zxing_scan_line);
        scanLine.setAnimation(scanAnimation);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        flashToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the torch and the button's activated state together, so the button's look
                // follows flashOn.
                if (flashOn) {
                    flashToggle.setActivated(false);
                    cameraManager.turnOffTorch();
                } else {
                    flashToggle.setActivated(true);
                    cameraManager.turnOnTorch();
                }
                flashOn = !flashOn;
            }
        });
    }

    /**
     * Launches the scanner with no extras or flags.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ScanActivity.class);
        context.startActivity(intent);
    }

    @Override
    public com.google.zxing.camera.CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public Rect getCropRect() {
        return cropRect;
    }

    @Override
    public Handler getHandler() {
        return captureHandler;
    }

    @Override
    public void handleDecode(Result rawResult, Bundle bundle) {
        // Resets the inactivity countdown and beeps on every decode callback, even when the result
        // is null.
        inactivityTimer.onActivity();
        beepManager.playBeepSound();
        // A null result stays null, so handleScanResult shows the not-found message and calls
        // captureHandler.restartPreviewAndDecode().
        handleScanResult(rawResult == null ? null : rawResult.getText());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches pickImageFromGallery. Any exception below is only logged and
        // shows no message.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            try {
                Uri uri = data.getData();
                if (uri == null) {
                    return;
                }
                String[] proj = {MediaStore.Images.Media.DATA};
                // Asks the content resolver for the file-system path column of the picked image.
                Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                if (cursor == null) {
                    return;
                }
                String imagePath;
                try {
                    // An empty cursor makes moveToFirst return false and getString throw, and the
                    // outer catch only logs it.
                    cursor.moveToFirst();
                    imagePath = cursor.getString(cursor.getColumnIndex(proj[0]));
                } finally {
                    cursor.close();
                }

                // When the path yields no bitmap, the image is read again as a stream from the
                // same URI.
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                if (bitmap == null) {
                    InputStream in = getContentResolver().openInputStream(uri);
                    if (in != null) {
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                    }
                }
                // A bitmap that cannot be loaded or decoded passes null, so handleScanResult shows
                // the not-found message.
                String rawResult = bitmap == null ? null : decodeQrFromBitmap(bitmap);
                handleScanResult(rawResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_layout);
        setStatusBarTransparent();
        // initViews must come first, because setupListeners attaches to the views it looks up.
        initViews();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The handler is nulled before cameraManager.closeDriver(), so the dialog callbacks' null checks see
        // no handler while paused.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        inactivityTimer.onPause();
        beepManager.close();
        // The camera is released on every pause; onResume builds a new CameraManager instead of
        // reopening this one.
        cameraManager.closeDriver();
        // Without a live surface the callback is removed, so a surface created while paused cannot
        // open the camera; onResume adds it back.
        if (!hasSurface) {
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(ScanActivity.this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraManager = new com.google.zxing.camera.CameraManager(getApplication());
        // Clearing the handler makes initCamera build a new one bound to the new camera manager.
        captureHandler = null;
        flashOn = false;
        flashToggle.setActivated(false);
        if (hasSurface) {
            initCamera(surfaceView.getHolder());
        } else {
            surfaceView.getHolder().addCallback(ScanActivity.this);
        }
        inactivityTimer.onResume();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Repeated creation callbacks are ignored while the flag is set, so initCamera runs once
        // per surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera stays open here; only onPause closes it.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * The picker starts only from the permission-granted Runnable, using request code 1, which
     * onActivityResult checks; if permission is denied, the second Runnable shows a message
     * instead.
     */
    private static void pickImageFromGallery(final BasePermissionActivity activity) {
        activity.requestPermission(9, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");
                activity.startActivityForResult(intent, 1);
            }
        }, new Runnable() {
            @Override
            public void run() {
                activity.showMessage("请前往系统设置开启存储权限！");
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    protected void onDialogConfirm(int confirmId) {
        super.onDialogConfirm(confirmId);
        // Dialog 1 confirmed: the URL is handed to an outside app and the scanner closes.
        if (confirmId == 1) {
            openUrlInBrowser(pendingUrl);
            finish();
        } else if (confirmId == 2) {
            // Dialog 2 confirmed: the text is copied and scanning goes on; the null check covers a
            // paused activity whose handler onPause has cleared.
            StringUtil.copyToClipboard(this, pendingText);
            if (captureHandler != null) {
                captureHandler.restartPreviewAndDecode();
            }
        }
    }

    @Override
    protected void onDialogCancel(int requestCode) {
        super.onDialogCancel(requestCode);
        // Dismissing either dialog resumes live scanning and keeps the scanner open.
        if (requestCode == 1) {
            if (captureHandler != null) {
                captureHandler.restartPreviewAndDecode();
            }
        } else if (requestCode == 2) {
            if (captureHandler != null) {
                captureHandler.restartPreviewAndDecode();
            }
        }
    }

    private void handleScanResult(String text) {
        if (text == null || text.length() == 0) {
            showMessage("照片中未识别出二维码");
            if (captureHandler != null) {
                captureHandler.restartPreviewAndDecode();
            }
            return;
        }
        // Trimmed so whitespace around the scanned text cannot defeat the prefix or URL match.
        String target = text.trim();
        // App-scheme links go to UriRouter before any web-URL check runs.
        if (target.startsWith("yunkezan://")) {
            Uri uri = Uri.parse(target);
            UriRouter.handleUri(this, uri, "inside");
            finish();
        } else if (Patterns.WEB_URL.matcher(target).matches()) {
            // The invite-path test runs before the host test, so a matching path on any host goes
            // to the login flow with the URL as its target.
            if (target.contains("/front/promoter/inviteC")) {
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_TARGET_PAGE", "register");
                bundle.putBoolean("EXTRA_NEED_LOGIN", true);
                bundle.putString("EXTRA_URL", target);
                LoginInToPageActivity.start(this, bundle);
                finish();
            } else if (isOwnHost(target, "shopapp.example") || isOwnHost(target, "travelapp.example")) {
                // Own hosts open in the in-app web view; others need confirmation first.
                Bundle bundle = BaseWebViewActivity.buildStartBundle(target, "inside");
                PageRouter.getInstance().openPage((Context) this, "", "webview", bundle);
                finish();
            } else {
                pendingUrl = target;
                showComfirmDlg("温馨提示", "扫码内容非示例平台提供，请谨慎打开", "取消", "用浏览器打开", 1);
            }
        } else {
            pendingText = target;
            showComfirmDlg(null, "二维码内容：" + target, "重新扫描", "复制", 2);
        }
    }

    private static boolean isOwnHost(String url, String domain) {
        String candidate = url.contains("://") ? url : "http://" + url;
        String host = Uri.parse(candidate).getHost();
        if (host == null) {
            return false;
        }
        // Locale.ROOT keeps the lower-casing free of locale-specific rules, so "SHOPAPP.example"
        // still matches.
        host = host.toLowerCase(Locale.ROOT);
        // The leading dot limits matches to the domain and its subdomains: "a.shopapp.example"
        // matches, but "evilshopapp.example" does not.
        return host.equals(domain) || host.endsWith("." + domain);
    }

    private String decodeQrFromBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // One int per pixel, so a 4000x3000 image needs 12,000,000 ints, about 48 MB.
        int[] pixels = new int[w * h];
        // A stride of w packs the rows with no gaps, as RGBLuminanceSource expects for a width of
        // w.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        com.google.zxing.qrcode.QRCodeReader reader = new com.google.zxing.qrcode.QRCodeReader();
        Map hints = new EnumMap(DecodeHintType.class);
        // TRY_HARDER asks the reader to spend more time looking for a code, and CHARACTER_SET
        // decodes byte content as UTF-8.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        try {
            // Decodes the whole image; the camera crop rect plays no part in gallery decoding.
            Result result = reader.decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints);
            return result.getText();
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        // Each of the three decode failures leaves null for the caller.
        return null;
    }

    private void openUrlInBrowser(String url) {
        try {
            Intent intent = new Intent();
            // NEW_TASK starts the browser in its own task; if no app can take the intent, the
            // catch shows a message.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            showMessage("无法打开此链接！");
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // onResume and surfaceCreated can both reach this point, and the isOpen check stops the
        // second call from reopening the driver.
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (captureHandler == null) {
                // Built only once per resume, because onResume clears captureHandler first.
                captureHandler = new CaptureActivityHandler(ScanActivity.this, cameraManager, 768);
            }
            // This must follow cameraManager.openDriver(surfaceHolder), since it reads cameraManager.getCameraResolution().
            updateCropRect();
        } catch (Exception e) {
            // Any failure while opening, including in updateCropRect, closes the scanner after the
            // message.
            showMessage("打开相机失败，请检查是否允许程序使用相机权限");
            finish();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
