/*
 * Lets the user supply images either by taking a photo with the camera or by choosing one or
 * several from the gallery, then finishes with an Intent whose "params" Bundle carries file URI
 * strings. Each button goes through a permission request whose granted callback starts the camera
 * or a picker. onActivityResult then routes the request code to returnCapturedPhoto,
 * returnPickedPhoto or returnPickedImages, and each of these turns content URIs into file: strings
 * through resolveUriToPath. A capture first inserts an empty MediaStore row and saves its URI in
 * preferences, because the capture result is read back from there. The static decodeBitmap and
 * compressToBase64 helpers do not use the activity; they turn an image URI into a Base64 JPEG or a
 * saved file path.
 */
package com.mivinor.pmt.common.photopickup.view;

import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sollavex.utils.AppStorage;
import com.sollavex.utils.ClickGuard;
import com.sollavex.utils.DeviceUtil;
import com.sollavex.utils.PrefsHelper;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.R;
import com.mivinor.pmt.base.BasePermissionActivity;
import com.mivinor.pmt.common.permission.PermissionUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class PhotoPickupActivity_v2 extends BasePermissionActivity {
    public static final String PAGE_ID = "photo_pickup";
    /**
     * getStoragePermissions picks one of these sets by SDK level: on 34 and above full or
     * user-selected media access, on 33 READ_MEDIA_IMAGES alone, and below that
     * READ_EXTERNAL_STORAGE.
     */
    private static final String[] storagePermissions34 = {"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"};
    private static final String[] storagePermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
    private static final String[] storagePermissions33 = new String[]{"android.permission.READ_MEDIA_IMAGES"};
    private static final String[] cameraPermissions = new String[]{"android.permission.CAMERA"};
    /**
     * REQUEST_IMG_PERMISSION goes to requestPermission. The other three are startActivityForResult
     * codes that onActivityResult switches on. The camera and write-storage requests use the
     * literal codes 1 and 9.
     */
    private static final int REQUEST_IMG_PERMISSION = 7;
    private static final int REQUEST_TAKE_PHOTO = 4613;
    private static final int REQUEST_PICKUP_PHOTO = 61444;
    private static final int REQUEST_PICKMUL_PHOTO = 61445;
    /**
     * Preference key holding the MediaStore URI of the pending capture; launchCamera writes it and
     * onActivityResult reads it, removing it only when the capture is cancelled.
     */
    private static final String KEY_LAST_PHOTO_URI = "LAST_PHOTO_TAKEN_URI";
    private static final String PICK_MODE_SINGLE = "single";
    private static final String PICK_MODE_MULTI = "multi";

    /**
     * Built during field initialisation from the application context, so it is ready before
     * onCreate runs.
     */
    private PrefsHelper prefs = createPrefs();
    /**
     * pickMode and pickCount keep their defaults ("single", 0) until launchPicker reads the
     * caller's Bundle; the camera path never sets them, so a capture result reports whatever
     * pickMode holds.
     */
    private String pickMode = PICK_MODE_SINGLE;
    private int pickCount = 0;

    private static final com.facebook.imagepipeline.core.DefaultExecutorSupplier DECODE_EXECUTORS =
            new com.facebook.imagepipeline.core.DefaultExecutorSupplier(1);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_source);
        findViewById(R.id.pickup_source_title_back).setOnClickListener(v -> finishWithCancel());
        findViewById(R.id.pickup_source_take).setOnClickListener(v -> {
            // A tap for which ClickGuard.isRapidClick() is true is dropped, so a quick second tap
            // does not start a second permission request.
            if (ClickGuard.isRapidClick()) {
                return;
            }
            requestCameraPermission();
        });
        findViewById(R.id.pickup_source_pick).setOnClickListener(v -> {
            if (ClickGuard.isRapidClick()) {
                return;
            }
            requestImagePermission();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two picker branches set isSuccess, and a successful capture returns early.
        // Every other path (a cancelled capture, an empty stored URI, a non-OK picker result or an
        // unknown code) reaches finishWithCancel.
        boolean isSuccess = false;
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                // The capture location comes from preferences rather than from data, because the
                // camera was given EXTRA_OUTPUT and need not return a URI; an empty entry just
                // breaks and the activity cancels.
                String lastCameraPhotoUri = this.prefs.getString(KEY_LAST_PHOTO_URI);
                if (!StringUtil.isEmpty(lastCameraPhotoUri)) {
                    if (resultCode == RESULT_OK) {
                        returnCapturedPhoto(lastCameraPhotoUri);
                        return;
                    } else {
                        // When a capture is not OK, the placeholder row inserted by launchCamera
                        // is deleted and the key is cleared; if the delete throws, the key stays,
                        // and either way the activity finishes cancelled.
                        try {
                            Uri oldUri = Uri.parse(lastCameraPhotoUri);
                            getContentResolver().delete(oldUri, null, null);
                            this.prefs.remove(KEY_LAST_PHOTO_URI);
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
                break;
            case REQUEST_PICKUP_PHOTO:
                if (resultCode == RESULT_OK) {
                    isSuccess = true;
                    returnPickedPhoto(data);
                    break;
                }
                break;
            case REQUEST_PICKMUL_PHOTO:
                if (resultCode == RESULT_OK) {
                    isSuccess = true;
                    returnPickedImages(data);
                    break;
                }
                break;
        }

        if (!isSuccess) {
            finishWithCancel();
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

    /**
     * The tip banner appears only when the camera permission is neither registered with
     * PermissionUtils nor currently held; requestPermission is always called, and both callbacks
     * hide the tip before going on.
     */
    private void requestCameraPermission() {
        if (!PermissionUtils.isPermissionRegistered(cameraPermissions)
                && !PermissionUtils.hasPermissions(this, cameraPermissions)) {
            showCameraAuthTips();
        }

        requestPermission(1,
                () -> {
                    PhotoPickupActivity_v2.this.hideCameraAuthTips();
                    prepareCameraCapture();
                },
                () -> {
                    PhotoPickupActivity_v2.this.hideCameraAuthTips();
                    showMessage("无法打开相机拍照！请前往系统设置开启星桥应用的相机权限");
                }, cameraPermissions);
    }

    /**
     * Example: SDK 33 yields {READ_MEDIA_IMAGES}, SDK 32 or lower {READ_EXTERNAL_STORAGE}.
     */
    private String[] getStoragePermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? storagePermissions34 : Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? storagePermissions33 : storagePermissions;
    }

    /**
     * The tip shows only when isImagePermissionGranted and hasImagePermission are both false. The
     * denied callback checks hasImagePermission again, so if it runs while one permission is held
     * (for example only READ_MEDIA_VISUAL_USER_SELECTED on SDK 34), the picker still opens instead
     * of showing the settings message.
     */
    private void requestImagePermission() {
        if (!this.isImagePermissionGranted() && !this.hasImagePermission()) {
            this.showImgAuthTips();
        }

        this.requestPermission(REQUEST_IMG_PERMISSION,
                () -> {
                    PhotoPickupActivity_v2.this.hideImgAuthTips();
                    PhotoPickupActivity_v2.this.launchPicker();
                },
                () -> {
                    PhotoPickupActivity_v2.this.hideImgAuthTips();
                    if (PhotoPickupActivity_v2.this.hasImagePermission()) {
                        PhotoPickupActivity_v2.this.launchPicker();
                    } else {
                        PhotoPickupActivity_v2.this.showMessage("无法读取相册，请前往系统设置开启星桥应用的相册权限");
                    }
                }, getStoragePermissions());
    }

    public void showImgAuthTips() {
        this.findViewById(R.id.pickup_source_img_auth).setVisibility(View.VISIBLE);
    }

    public void hideImgAuthTips() {
        this.findViewById(R.id.pickup_source_img_auth).setVisibility(View.GONE);
    }

    /**
     * On SDK 34 and above either full or user-selected media access counts; on 33 only
     * READ_MEDIA_IMAGES; below that READ_EXTERNAL_STORAGE through PermissionUtils.
     */
    private boolean hasImagePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return this.hasPermission("android.permission.READ_MEDIA_IMAGES") || this.hasPermission("android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
        } else {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? this.hasPermission("android.permission.READ_MEDIA_IMAGES") : PermissionUtils.hasPermissions(this, storagePermissions);
        }
    }

    private boolean hasPermission(String permission) {
        return PermissionUtils.hasPermissions(this, new String[]{permission});
    }

    /**
     * Returns false whenever hasImagePermission is true. Otherwise it returns true only if every
     * permission that matters on this SDK level is registered with PermissionUtils; on 34 and
     * above that means both READ_MEDIA_IMAGES and READ_MEDIA_VISUAL_USER_SELECTED.
     */
    private boolean isImagePermissionGranted() {
        if (this.hasImagePermission()) {
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return PermissionUtils.isPermissionRegistered(new String[]{"android.permission.READ_MEDIA_IMAGES"})
                    && PermissionUtils.isPermissionRegistered(new String[]{"android.permission.READ_MEDIA_VISUAL_USER_SELECTED"});
        } else {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? PermissionUtils.isPermissionRegistered(new String[]{"android.permission.READ_MEDIA_IMAGES"}) :
                    PermissionUtils.isPermissionRegistered(storagePermissions);
        }
    }

    /**
     * Mode and count come from the launching Intent's "params" Bundle under "mode" and "count",
     * and missing keys leave "single" and 0. Multi-select is used only when mode equals "multi"
     * and DeviceUtil reports SDK 18 or higher; every other value falls back to the single picker.
     */
    private void launchPicker() {
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle params = intent.getBundleExtra("params");
            if (params != null) {
                this.pickMode = params.getString("mode", PICK_MODE_SINGLE);
                this.pickCount = params.getInt("count", 0);
            }
        }

        if (PICK_MODE_MULTI.equals(this.pickMode)
                && DeviceUtil.getSdkVersion() >= 18 //Build.VERSION_CODES.JELLY_BEAN_MR2
        ) {
            this.launchMultiPicker();
        } else {
            launchSinglePicker();
        }
    }

    private void launchSinglePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        String[] mimetypes = {"image/jpeg", "image/png"};
        intent.putExtra("android.intent.extra.MIME_TYPES", mimetypes);
        startActivityForResult(intent, REQUEST_PICKUP_PHOTO);
    }

    /**
     * GET_CONTENT with ALLOW_MULTIPLE, wrapped in a chooser. Selections may come back in ClipData,
     * or as one URI in getData, and returnPickedImages handles both.
     */
    private void launchMultiPicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        intent.setAction("android.intent.action.GET_CONTENT");
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_PICKMUL_PHOTO);
    }

    /**
     * Inserts an empty MediaStore image row titled with a yyyy_MM_dd_HH_mm_ss timestamp and passes
     * its URI as EXTRA_OUTPUT, so the camera writes into that row. The URI is saved to preferences
     * before the launch because onActivityResult reads it from there. A null insert or any
     * exception shows the storage message and leaves the activity open.
     */
    private void launchCamera() {
        try {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            String timeStamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, timeStamp);
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                throw new IllegalStateException("Unable to create image uri");
            }
            this.prefs.putString(KEY_LAST_PHOTO_URI, uri.toString());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
            this.showMessage("无法生成照片，请检查存储空间是否足够");
        }
    }

    private void returnPickedPhoto(Intent result) {
        try {
            Uri uri = result.getData();
            String[] proj = new String[]{MediaStore.Images.Media.DATA};
            Cursor cursor = this.getContentResolver().query(uri, proj, null, null, null);
            String imgPath;
            try {
                cursor.moveToFirst();
                imgPath = cursor.getString(cursor.getColumnIndex(proj[0]));
            } finally {
                cursor.close();
            }
            Intent ret = new Intent();
            ret.putExtra("fromPageId", PAGE_ID);
            Bundle bundle = new Bundle();
            bundle.putString("imgPath", "file://" + imgPath);
            bundle.putString("imgUri", this.resolveUriToPath(uri));
            bundle.putString("mode", this.pickMode);
            ret.putExtra("params", bundle);
            this.setResult(RESULT_OK, ret);
            this.finish();
        } catch (Exception e) {
            e.printStackTrace();
            this.finishWithCancel();
        }
    }

    /**
     * Takes every URI from ClipData when present, otherwise the single getData URI, and resolves
     * each to a file URI string. If neither is present the lists stay empty and the result is
     * still RESULT_OK, with no "imgUri" key. pickCount is passed back as it was received.
     */
    private void returnPickedImages(Intent result) {
        try {
            String[] proj = new String[]{MediaStore.Images.Media.DATA};
            ArrayList<String> pathList = new ArrayList<>(32);
            ArrayList<String> uriList = new ArrayList<>(32);

            if (result.getClipData() != null) {
                ClipData data = result.getClipData();

                for (int i = 0; i < data.getItemCount(); i++) {
                    ClipData.Item item = data.getItemAt(i);
                    Uri uri = item.getUri();
                    uriList.add(uri.toString());
                    pathList.add(this.resolveUriToPath(uri));
                }
            } else if (result.getData() != null) {
                Uri uri = result.getData();
                uriList.add(uri.toString());
                pathList.add(this.resolveUriToPath(uri));
            }

            Intent intent = new Intent();
            intent.putExtra("fromPageId", PAGE_ID);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("imgPaths", pathList);
            bundle.putStringArrayList("imgUris", pathList);
            if (pathList.size() > 0) {
                bundle.putString("imgUri", pathList.get(0));
            }

            bundle.putString("mode", this.pickMode);
            bundle.putInt("count", this.pickCount);
            intent.putExtra("params", bundle);
            this.setResult(RESULT_OK, intent);
            this.finish();
        } catch (Exception e) {
            e.printStackTrace();
            this.finishWithCancel();
        }
    }

    /**
     * From SDK 29 the camera starts at once; below that WRITE_EXTERNAL_STORAGE is requested first
     * with code 9, and a denial only shows a message.
     */
    void prepareCameraCapture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.launchCamera();
        } else {
            this.requestPermission(9,
                    PhotoPickupActivity_v2.this::launchCamera,
                    () -> this.showMessage("无法保存图片，请前往系统设置开启星桥应用的存储权限"),
                    "android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    /**
     * The stored capture URI is resolved once, and that file URI string fills imgPath, imgUri and
     * the one-element imgUris list.
     */
    private void returnCapturedPhoto(String lastCameraPhotoUri) {
        ArrayList<String> imgUris = new ArrayList<>(32);
        String imgPath = this.resolveUriToPath(Uri.parse(lastCameraPhotoUri));
        imgUris.add(imgPath);
        Intent result = new Intent();
        result.putExtra("fromPageId", PAGE_ID);
        Bundle bundle = new Bundle();
        bundle.putString("imgPath", imgPath);
        bundle.putString("imgUri", imgPath);
        bundle.putStringArrayList("imgUris", imgUris);
        bundle.putString("mode", this.pickMode);
        result.putExtra("params", bundle);
        this.setResult(RESULT_OK, result);
        this.finish();
    }

    /**
     * Reads the DATA column for the URI first. If the cursor is null or the path is empty, it
     * splits the URI path on ':' and looks the last piece up as a MediaStore _ID; for example a
     * path ending "image:1234" gives id "1234". The path found is returned as a file: URI string
     * built by File.toURI.
     */
    private String resolveUriToPath(Uri uri) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        String imagePath;

        Cursor cursor = this.getContentResolver().query(uri, filePathColumn, null, null, null);

        if (cursor != null) {
            try {
                cursor.moveToFirst();
                imagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
            } finally {
                cursor.close();
            }
        } else {
            imagePath = "";
        }

        // Fall back to looking up the media id taken from the last path segment
        if (StringUtil.isEmpty(imagePath)) {
            File file = new File(uri.getPath());
            String[] dataSet = file.getPath().split(":");
            String imageId = dataSet[dataSet.length - 1];

            Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Cursor cursor1 = this.getContentResolver()
                    .query(queryUri, null, MediaStore.Images.Media._ID + " = ? ",
                            new String[]{imageId}, null);

            if (cursor1 != null) {
                try {
                    cursor1.moveToFirst();

                    imagePath = cursor1.getString(cursor1
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                } finally {
                    cursor1.close();
                }
            }
        }

        File f = new File(imagePath);

        return f.toURI().toString();
    }

    /**
     * Takes the application context rather than the activity, with "photo_pick_up" as the
     * preferences name.
     */
    private static PrefsHelper createPrefs() {
        return new PrefsHelper(AppContext.getAppContext(), "photo_pick_up");
    }

    /**
     * Encodes at JPEG quality 100, then lowers the quality by 10 while the whole-KB size is over
     * 300 and quality is above 10. Example: 900 KB at 100, 420 KB at 90, 280 KB at 80, so it stops
     * at 80. Because the division truncates, up to 301 × 1024 − 1 bytes passes, and quality never
     * goes below 10. Returns null on any exception.
     */
    private static String compressToBase64(Bitmap bitmap) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int quality = 100;
            boolean isCompressed = true;

            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            byte[] bytes = baos.toByteArray();
            int maxSize = 300;

            // Lower the JPEG quality step by step until the data fits in maxSize KB
            while (isCompressed) {
                long kbLength = bytes.length / 1024;

                if (kbLength > maxSize && quality > 10) {
                    quality -= 10;
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    bytes = baos.toByteArray();
                } else {
                    isCompressed = false;
                }
            }

            return Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }
    }

    /**
     * Returns at once when callback is null. Otherwise it fetches a decoded bitmap for uri through
     * the image pipeline, and a null bitmap or a data-source failure calls onFail. With method
     * "B64" the bitmap goes through compressToBase64, and a null or empty string counts as
     * failure. Any other method writes a quality-30 JPEG and reports its path. requestId is passed
     * back unchanged to both callbacks.
     */
    public static final void decodeBitmap(int requestId, Uri uri, String method, Callback2 callback) {
        if (callback == null) {
            return;
        }

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).build();
        com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber subscriber = new com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap b) {
                if (b == null) {
                    callback.onFail(requestId);
                } else {
                    try {
                        if ("B64".equals(method)) {
                            String b64 = PhotoPickupActivity_v2.compressToBase64(b);

                            if (!StringUtil.isEmpty(b64)) {
                                callback.onSuccess(requestId, b64);
                            } else {
                                callback.onFail(requestId);
                            }
                        } else {
                            // The file name never changes, so each call overwrites the file
                            // written by the previous one.
                            String filePath = (new AppStorage(AppContext.getAppContext())).buildPath("ykzfeedback.jpeg");
                            File file = new File(filePath);
                            FileOutputStream out = new FileOutputStream(file);
                            b.compress(Bitmap.CompressFormat.JPEG, 30, out);
                            out.flush();
                            out.close();
                            callback.onSuccess(requestId, filePath);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        callback.onFail(requestId);
                    }

                }
            }

            @Override
            protected void onFailureImpl(com.facebook.datasource.DataSource<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> dataSource) {
                callback.onFail(requestId);
            }
        };
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().fetchDecodedImage(imageRequest, "FrescoUtil").subscribe(subscriber, DECODE_EXECUTORS.forLightweightBackgroundTasks());
    }

    /**
     * Each method gets back the requestId that was passed to decodeBitmap; onSuccess also gets the
     * Base64 string or the saved file path.
     */
    public interface Callback2 {
        void onSuccess(int requestId, String result);

        void onFail(int requestId);
    }
}
