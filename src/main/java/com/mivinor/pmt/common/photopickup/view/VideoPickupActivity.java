/*
 * Lets the user supply one video, either recorded with the camera app or picked from the gallery,
 * and finishes with a "videoUri" string in a "params" Bundle. Each button goes through a
 * permission request whose granted callback starts the picker or the recorder. onActivityResult
 * treats both request codes the same way and returns the content URI from the result Intent. No
 * MediaStore row is created ahead of time and nothing goes into preferences; the URI the recorder
 * or picker returns is used as is.
 */
package com.mivinor.pmt.common.photopickup.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.sollavex.utils.ClickGuard;
import com.mivinor.pmt.R;
import com.mivinor.pmt.base.BasePermissionActivity;
import com.mivinor.pmt.common.permission.PermissionUtils;

public final class VideoPickupActivity extends BasePermissionActivity {
    public static final String PAGE_ID = "video_pickup";
    /**
     * Chosen by getStoragePermissions per SDK level: on 34 and above video or user-selected
     * access, on 33 READ_MEDIA_VIDEO, and below that READ_EXTERNAL_STORAGE.
     */
    private static final String[] storagePermissions34 = {"android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"};
    private static final String[] storagePermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
    private static final String[] storagePermissions33 = new String[]{"android.permission.READ_MEDIA_VIDEO"};
    private static final String[] cameraPermissions = new String[]{"android.permission.CAMERA"};
    /**
     * The photo-named codes serve video here; REQUEST_TAKE_PHOTO marks a recording and
     * REQUEST_PICKUP_PHOTO a gallery pick.
     */
    private static final int REQUEST_IMG_PERMISSION = 7;
    private static final int REQUEST_TAKE_PHOTO = 4613;
    private static final int REQUEST_PICKUP_PHOTO = 61444;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_source);
        findViewById(R.id.pickup_source_title_back).setOnClickListener(v -> finishWithCancel());
        findViewById(R.id.pickup_source_take).setOnClickListener(v -> {
            if (ClickGuard.isRapidClick()) {
                return;
            }
            requestCameraPermission();
        });
        findViewById(R.id.pickup_source_pick).setOnClickListener(v -> {
            if (ClickGuard.isRapidClick()) {
                return;
            }
            requestVideoPermission();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A recording and a pick are handled the same way: both need RESULT_OK and a URI in data.
        // Any other case, including an unknown request code, ends in a cancelled result.
        if (((requestCode == REQUEST_TAKE_PHOTO) || (requestCode == REQUEST_PICKUP_PHOTO)) && (resultCode == RESULT_OK) && (data != null) && (data.getData() != null)) {
            Uri uri = data.getData();
            Intent ret = new Intent();
            ret.putExtra("fromPageId", PAGE_ID);
            Bundle bundle = new Bundle();
            bundle.putString("videoUri", uri.toString());
            ret.putExtra("params", bundle);
            this.setResult(RESULT_OK, ret);
            this.finish();
        } else {
            this.finishWithCancel();
            return;
        }
    }

    /**
     * Cancel results carry fromPageId = PAGE_ID, the same as success results.
     */
    private void finishWithCancel() {
        Intent ret = new Intent();
        ret.putExtra("fromPageId", PAGE_ID);
        setResult(RESULT_CANCELED, ret);
        finish();
    }

    public void showCameraAuthTips() {
        this.findViewById(R.id.pickup_source_camera_auth).setVisibility(View.VISIBLE);
    }

    public void hideCameraAuthTips() {
        this.findViewById(R.id.pickup_source_camera_auth).setVisibility(View.GONE);
    }

    public void showImgAuthTips() {
        this.findViewById(R.id.pickup_source_img_auth).setVisibility(View.VISIBLE);
    }

    public void hideImgAuthTips() {
        this.findViewById(R.id.pickup_source_img_auth).setVisibility(View.GONE);
    }

    private boolean hasPermissionGranted(String permission) {
        return PermissionUtils.hasPermissions(this, new String[]{permission});
    }

    /**
     * On SDK 34 and above either READ_MEDIA_VIDEO or user-selected access counts; on 33 only
     * READ_MEDIA_VIDEO; below that READ_EXTERNAL_STORAGE.
     */
    private boolean hasVideoPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return this.hasPermissionGranted("android.permission.READ_MEDIA_VIDEO") || this.hasPermissionGranted("android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
        } else {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? this.hasPermissionGranted("android.permission.READ_MEDIA_VIDEO") : PermissionUtils.hasPermissions(this, storagePermissions);
        }
    }

    private String[] getStoragePermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? storagePermissions34 : Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? storagePermissions33 : storagePermissions;
    }

    /**
     * Returns false whenever hasVideoPermission is true; otherwise true only when every permission
     * that matters on this SDK level is registered with PermissionUtils.
     */
    private boolean isVideoPermissionGranted() {
        if (this.hasVideoPermission()) {
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return PermissionUtils.isPermissionRegistered(new String[]{"android.permission.READ_MEDIA_VIDEO"})
                    && PermissionUtils.isPermissionRegistered(new String[]{"android.permission.READ_MEDIA_VISUAL_USER_SELECTED"});
        } else {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? PermissionUtils.isPermissionRegistered(new String[]{"android.permission.READ_MEDIA_VIDEO"}) :
                    PermissionUtils.isPermissionRegistered(storagePermissions);
        }
    }

    /**
     * The tip shows only when isVideoPermissionGranted and hasVideoPermission are both false. The
     * denied callback checks hasVideoPermission again, so the picker still opens if any accepted
     * permission is held.
     */
    private void requestVideoPermission() {
        if (!this.isVideoPermissionGranted() && !this.hasVideoPermission()) {
            this.showImgAuthTips();
        }

        this.requestPermission(REQUEST_IMG_PERMISSION,
                () -> {
                    VideoPickupActivity.this.hideImgAuthTips();
                    VideoPickupActivity.this.launchPicker();
                },
                () -> {
                    VideoPickupActivity.this.hideImgAuthTips();
                    if (VideoPickupActivity.this.hasVideoPermission()) {
                        VideoPickupActivity.this.launchPicker();
                    } else {
                        VideoPickupActivity.this.showMessage("无法读取相册，请前往系统设置开启星桥应用的相册权限");
                    }
                }, getStoragePermissions());
    }

    /**
     * A camera denial finishes with a cancelled result rather than showing a message.
     */
    private void requestCameraPermission() {
        if (!PermissionUtils.isPermissionRegistered(cameraPermissions)
                && !PermissionUtils.hasPermissions(this, cameraPermissions)) {
            showCameraAuthTips();
        }

        requestPermission(1,
                () -> {
                    VideoPickupActivity.this.hideCameraAuthTips();
                    prepareCameraCapture();
                },
                () -> {
                    VideoPickupActivity.this.hideCameraAuthTips();
                    finishWithCancel();
                }, cameraPermissions);
    }

    private void launchPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("video/*");
        startActivityForResult(intent, REQUEST_PICKUP_PHOTO);
    }

    /**
     * EXTRA_VIDEO_QUALITY 1 asks for high quality. No EXTRA_OUTPUT is given, so the recorder picks
     * the location and returns the URI in its result Intent. If the launch throws, the storage
     * message is shown and the activity stays open.
     */
    private void launchCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
            this.showMessage("无法生成视频，请检查存储空间是否足够");
        }
    }

    /**
     * From SDK 29 the recorder starts at once; below that WRITE_EXTERNAL_STORAGE is requested with
     * code 9. Both outcomes hide the image tip, and a denial cancels the activity.
     */
    void prepareCameraCapture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.launchCamera();
        } else {
            this.requestPermission(9,
                    () -> {
                        VideoPickupActivity.this.hideImgAuthTips();
                        VideoPickupActivity.this.launchCamera();
                    },
                    () -> {
                        VideoPickupActivity.this.hideImgAuthTips();
                        finishWithCancel();
                    }, "android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }
}
