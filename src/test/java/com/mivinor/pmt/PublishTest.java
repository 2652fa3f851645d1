/*
 * Exercises the publish-post screen and the photo and video pickers under Robolectric against the
 * stub backend. Most tests reach the publish screen through the product material page's publish
 * button. They fill the photo grid by answering the pick-up activities the screen starts, type
 * text and tap publish. They then pump the main looper until the screen finishes or shows a
 * failure, and compare the posts the stub server stored for user 10001. Taps first advance the
 * clock past the app's double-tap guard so each one counts as fresh; one test swaps the stub's
 * handlers to hold requests across cancelled attempts.
 */
package com.mivinor.pmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mivinor.pmt.business.materiallist.mydynamic.MyDynamicActivity;
import com.mivinor.pmt.business.materiallist.productmaterial.ProductMaterialActivity;
import com.mivinor.pmt.business.mydynamic.view.PublishDynamicActivity;
import com.mivinor.pmt.business.mydynamic.widget.SimpleGrid;
import com.mivinor.pmt.common.photopickup.view.PhotoPickupActivity_v2;
import com.mivinor.pmt.common.photopickup.view.VideoPickupActivity;
import com.mivinor.pmt.common.config.ConfigManager;
import com.mivinor.pmt.common.router.PageRouter;
import com.mivinor.pmt.webview.GeneralWebViewActivity;
import com.sollavex.net.entity.bridge.ShowMaterialPage;
import com.sollavex.utils.ClickGuard;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import stub.server.StubServer;
import stub.server.StubState;

/** Publishing a post and picking its photos and video, from the app's start against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    /** The product page as the web page hands it over, then its publish button: the publish screen with the product. */
    private static PublishDynamicActivity publishWithProduct() {
        // Each call starts the app and signs in user 10001, so tests that use it need no setup of
        // their own.
        StubBackend.startApp();
        StubBackend.signIn(10001);
        // The product as JSON in the shape the web page passes, parsed so buildStartIntent
        // receives good id 501, name, city, minimum price and commission.
        ShowMaterialPage page = new Gson().fromJson("{\"goodId\":501,\"productName\":\"广州塔门票\",\"city\":\"广州\","
                + "\"minPrice\":150,\"sellComm\":\"¥12.5\"}", ShowMaterialPage.class);
        ProductMaterialActivity products = Robolectric.buildActivity(ProductMaterialActivity.class,
                ProductMaterialActivity.buildStartIntent(AppContext.getAppContext(), page)).setup().get();
        // The publish button starts the publish screen for a result; that recorded intent is what
        // builds the screen below.
        products.findViewById(R.id.publish).performClick();
        StubBackend.idleUntil(() -> shadowOf(products).peekNextStartedActivityForResult() != null);
        PublishDynamicActivity a = Robolectric.buildActivity(PublishDynamicActivity.class,
                shadowOf(products).getNextStartedActivityForResult().intent).setup().get();
        // The product part turns visible once the screen has applied the product it was given,
        // which marks it ready for input.
        StubBackend.idleUntil(() -> a.findViewById(R.id.part_price_normal).getVisibility() == View.VISIBLE);
        return a;
    }

    /** A JPEG of that size in the app's files, as a file: URI. */
    private static String photo(String name, int w, int h) {
        File f = new File(AppContext.getAppContext().getFilesDir(), name);
        try {
            // A blank RGB image of the given size, written with the JVM's ImageIO so the app
            // decodes real dimensions; a 640x480 photo later shows up as imgHeight 480 in the
            // post.
            ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f);
        } catch (IOException e) {
            // A failed write stops the test here instead of letting it go on with a missing file.
            throw new AssertionError(e);
        }
        return Uri.fromFile(f).toString();
    }

    /** Taps the grid's camera cell and answers the photo pick-up page it opens as the page does. */
    private static void pickPhotos(PublishDynamicActivity a, String... uris) {
        SimpleGrid grid = a.findViewById(R.id.photo_container);
        // The cell tagged camera starts PhotoPickupActivity_v2 for a result.
        tap(grid.findViewWithTag("camera"));
        ShadowActivity.IntentForResult pickup = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PhotoPickupActivity_v2.class.getName(), pickup.intent.getComponent().getClassName());
        Bundle params = new Bundle();
        params.putStringArrayList("imgUris", new ArrayList<>(Arrays.asList(uris)));
        // Answers as the pick-up page does: a params bundle whose imgUris list holds the file URIs
        // in pick order.
        shadowOf(a).receiveResult(pickup.intent, Activity.RESULT_OK, new Intent().putExtra("params", params));
    }

    private static void tap(View v) {
        tap(v, "lastFastClick");
    }

    /** A tap, a second after the last tap that the app's double-tap guard (that clock) let through. */
    private static void tap(View v, String guard) {
        try {
            // getLong(null) reads a static field, so the guard keeps one timestamp shared by every
            // view.
            Field last = ClickGuard.class.getDeclaredField(guard);
            last.setAccessible(true);
            // Moves the clock one second past the later of now and the guard's timestamp; a
            // timestamp 300 ms ahead gives 1300 ms, one in the past gives 1000 ms.
            long wait = Math.max(0, last.getLong(null) - SystemClock.elapsedRealtime()) + 1000;
            // idleFor advances the looper's fake clock, which SystemClock.elapsedRealtime follows,
            // and runs tasks that fall due.
            shadowOf(Looper.getMainLooper()).idleFor(wait, TimeUnit.MILLISECONDS);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed guard field fails the test with the reflection error.
            throw new AssertionError(e);
        }
        v.performClick();
    }

    /** Runs the main looper one task at a time (the upload animation never lets it idle) until done holds, at most 20 s. */
    private static void waitFor(BooleanSupplier done) {
        // The deadline is in wall-clock time because work off the main looper, such as stub server
        // requests, runs in real time and not on the fake clock.
        long end = System.currentTimeMillis() + 20000;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Runs one queued task at a time, since idling would not return while the upload
            // animation keeps posting frames; with nothing queued it moves the fake clock 10 ms so
            // delayed posts come due and yields so other threads can deliver results.
            if (!main.isIdle()) {
                main.runOneTask();
            } else {
                main.idleFor(10, TimeUnit.MILLISECONDS);
                Thread.yield();
            }
        }
    }

    private static void publish(PublishDynamicActivity a, String text) {
        ((EditText) a.findViewById(R.id.ed_content)).setText(text);
        // Goes through tap, so publishing twice in a row is not swallowed by the double-tap guard.
        tap(a.findViewById(R.id.btn_publish));
    }

    private static List<JsonObject> myPosts() {
        // Posts the stub stored for user 10001; the tests read index 0 as the newest post.
        StubState st = StubBackend.start().state();
        return st.materials.postsOf(st.user(10001));
    }

    @Test
    public void publishingTextTwoPhotosAndAProductUploadsThePhotosAndOpensMyPosts() {
        PublishDynamicActivity a = publishWithProduct();
        assertEquals("广州塔门票", ((TextView) a.findViewById(R.id.tv_normal_title)).getText().toString());
        pickPhotos(a, photo("a.jpg", 640, 480), photo("b.jpg", 300, 400));
        // Counted before publishing so the test can check that exactly one post was added.
        int before = myPosts().size();

        publish(a, "广州塔夜景真美");
        // On success the screen sets RESULT_OK, starts MyDynamicActivity and finishes.
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(MyDynamicActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        JsonObject post = myPosts().get(0);
        assertEquals(before + 1, myPosts().size());
        assertEquals("广州塔夜景真美", post.get("content").getAsString());
        assertEquals(501, post.get("goodId").getAsInt());
        StubState st = StubBackend.start().state();
        for (int i = 0; i < 2; i++) {
            String url = post.getAsJsonArray("imageList").get(i).getAsString();
            assertNotNull(url, st.publish.file(url.substring("https://img.shop.example/".length())));
        }
        // The first thumbnail keeps the 480 pixel height of the 640x480 source photo.
        assertEquals(480, post.getAsJsonArray("imageThumbList").get(0).getAsJsonObject().get("imgHeight").getAsInt());
    }

    @Test
    public void theTutorialLinkOfTheAppConfigOpensItsWebPage() {
        // Waits until ConfigManager holds the app config before opening the publish screen, whose
        // tutorial link is then checked.
        StubBackend.startApp();
        StubBackend.idleUntil(() -> ConfigManager.getInstance().getConfigInfo() != null);
        PublishDynamicActivity a = publishWithProduct();
        tap(a.findViewById(R.id.tv_get_img_source));
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(GeneralWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.webhost.example/front/help/publishCourse", page.getBundleExtra("params").getString("url"));
    }

    @Test
    public void aSensitiveWordComesBackMarkedAndNothingIsPosted() {
        PublishDynamicActivity a = publishWithProduct();
        pickPhotos(a, photo("c.jpg", 640, 480));
        int before = myPosts().size();
        publish(a, "全网最低价，快来");
        EditText content = a.findViewById(R.id.ed_content);
        // The rejection comes back asynchronously; the wait ends once one ForegroundColorSpan
        // marks the text, which must cover 最低价 while no post is stored.
        waitFor(() -> content.getText().getSpans(0, content.length(), ForegroundColorSpan.class).length == 1);
        Spanned text = content.getText();
        ForegroundColorSpan red = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals("最低价", text.subSequence(text.getSpanStart(red), text.getSpanEnd(red)).toString());
        assertEquals(before, myPosts().size());
    }

    @Test
    public void aPhotoThatFailsReviewIsMarked() {
        PublishDynamicActivity a = publishWithProduct();
        // The second photo is only 60x60; after publish only its cell shows the delete control,
        // while the first cell's stays gone.
        pickPhotos(a, photo("d.jpg", 640, 480), photo("e.jpg", 60, 60));
        publish(a, "两张图");
        SimpleGrid grid = a.findViewById(R.id.photo_container);
        waitFor(() -> grid.getChildAt(1).findViewById(R.id.btn_delete_control).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.btn_delete_control).getVisibility());
    }

    @Test
    public void aVideoOverThirtySecondsIsRefused() throws IOException {
        PublishDynamicActivity a = publishWithProduct();
        SimpleGrid grid = a.findViewById(R.id.photo_container);
        int cells = grid.getChildCount();
        // Passing "31" makes the stub gallery report 31000 ms, over the 30-second limit, so the
        // screen toasts the refusal and adds no grid cell.
        pickVideo(a, 10, "31");
        assertEquals("目前仅支持30秒内，大小10M以内的视频，请重新选择", ShadowToast.getTextOfLatestToast());
        assertEquals(cells, grid.getChildCount());
    }

    @Test
    public void aRefusedUploadTokenEndsThePublishWithItsMessage() {
        PublishDynamicActivity a = publishWithProduct();
        pickPhotos(a, photo("i.jpg", 640, 480));
        // Revoking the session's key on the stub makes the upload token request fail; the screen
        // then shows the upload failure toast, hides the upload overlay and stays open.
        StubBackend.start().state().revokeKey(com.mivinor.pmt.common.UserSession.getInstance().getSecurityKey());
        publish(a, "登录已过期");
        waitFor(() -> "上传失败，请稍后尝试...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, a.findViewById(R.id.upload_layout).getVisibility());
        assertTrue(!a.isFinishing());
    }

    @Test
    public void aPhotoThatCannotBeReadEndsThePublishWithTheUploadFailure() {
        PublishDynamicActivity a = publishWithProduct();
        // The second URI points to gone.jpg, which is never written, so reading that photo fails
        // and the whole publish ends with the upload failure.
        pickPhotos(a, photo("h.jpg", 640, 480), Uri.fromFile(new File(AppContext.getAppContext().getFilesDir(), "gone.jpg")).toString());
        publish(a, "一张读不到");
        waitFor(() -> "上传失败，请稍后尝试...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, a.findViewById(R.id.upload_layout).getVisibility());
    }

    @Test
    public void emptyTextNoPhotoAndNoProductEachStopThePublish() {
        StubBackend.startApp();
        StubBackend.signIn(10001);
        // Opened by page id with null params, so the screen has no product.
        PageRouter.getInstance().openPage(AppContext.getAppContext(), "", "publish_material", null);
        PublishDynamicActivity a = Robolectric.buildActivity(PublishDynamicActivity.class,
                shadowOf(AppContext.getAppContext()).getNextStartedActivity()).setup().get();
        publish(a, "");
        assertEquals("请写下您的心得吧~", ShadowToast.getTextOfLatestToast());
        publish(a, "只有字");
        assertEquals("", ShadowToast.getTextOfLatestToast());
        pickPhotos(a, photo("f.jpg", 640, 480));
        // With text and a photo but no product, the screen asks for a product and the upload
        // overlay never appears.
        publish(a, "没有商品");
        assertEquals("请选择您想推荐的商品", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.upload_layout).getVisibility());
    }

    @Test
    public void cancelStopsTheUpload() {
        PublishDynamicActivity a = publishWithProduct();
        pickPhotos(a, photo("g.jpg", 640, 480));
        int before = myPosts().size();
        publish(a, "马上取消");
        assertEquals(View.VISIBLE, a.findViewById(R.id.upload_layout).getVisibility());
        // Cancel hides the overlay at once; the test then pumps for two seconds of real time so a
        // late upload or post would still be counted.
        a.findViewById(R.id.upload_btn_cancel).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.upload_layout).getVisibility());
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(before, myPosts().size());
        assertTrue(!a.isFinishing());
    }

    /**
     * Three attempts, the first two cancelled: the first while its two photos upload, the second
     * while it waits for its token. Both go on only after the third (one photo) has started.
     */
    @Test
    public void publishingAgainAfterCancelsSendsOnlyTheLastAttempt() {
        PublishDynamicActivity a = publishWithProduct();
        pickPhotos(a, photo("k.jpg", 640, 480), photo("l.jpg", 640, 480));
        int before = myPosts().size();
        StubServer server = StubBackend.start();
        // secondToken holds the second token request and uploads holds every request reaching the
        // catch-all route; tokens and held count those requests as the server threads receive
        // them.
        CountDownLatch secondToken = new CountDownLatch(1);
        CountDownLatch uploads = new CountDownLatch(1);
        AtomicInteger tokens = new AtomicInteger();
        AtomicInteger held = new AtomicInteger();
        // Keeps the handlers that route returns, which the finally block puts back; an array lets
        // each wrapper call its own earlier handler even though that handler is only returned by
        // the call that registers the wrapper.
        StubServer.Handler[] real = new StubServer.Handler[2];
        real[0] = server.route("/appapi/discovery/getUploadToken", (r, st) -> {
            // incrementAndGet equals 2 for one call only, so only attempt two's token request
            // waits, while attempts one and three go straight on.
            if (tokens.incrementAndGet() == 2) await(secondToken);
            return real[0].handle(r, st);
        });
        // Every request on this route is counted and held until uploads opens; the counts the test
        // waits for match one per photo upload.
        real[1] = server.route("/", (r, st) -> {
            held.incrementAndGet();
            await(uploads);
            return real[1].handle(r, st);
        });
        try {
            publish(a, "第一次");
            // Attempt one: wait until both photo uploads are held at the server, then cancel while
            // they are in flight.
            waitFor(() -> held.get() == 2);
            a.findViewById(R.id.upload_btn_cancel).performClick();
            publish(a, "第二次");
            // Attempt two: wait until its token request is held, then cancel before it can upload.
            waitFor(() -> tokens.get() == 2);
            a.findViewById(R.id.upload_btn_cancel).performClick();
            // As in the video-deletion test, tapping a grid cell and then btn_preview drops that
            // item, leaving one photo for attempt three.
            tap(((SimpleGrid) a.findViewById(R.id.photo_container)).getChildAt(1));
            tap(a.findViewById(R.id.btn_preview));
            publish(a, "第三次");
            // A third held upload means attempt three's single photo has reached the server before
            // the earlier attempts are released.
            waitFor(() -> held.get() == 3);
            // Releases attempt two's token and gives it a second of real time, so any upload or
            // post it went on to make would be counted.
            secondToken.countDown();
            long end = System.currentTimeMillis() + 1000;
            waitFor(() -> System.currentTimeMillis() > end);
            // Releases the held uploads of attempts one and three together; the assertions expect
            // one new post, 第三次 with one image.
            uploads.countDown();
            waitFor(a::isFinishing);
            // A further second after the screen finishes lets late requests from cancelled
            // attempts reach the stub before the posts are counted.
            long after = System.currentTimeMillis() + 1000;
            waitFor(() -> System.currentTimeMillis() > after);
        } finally {
            // Opening both latches frees any server thread still waiting, and restoring the
            // handlers gives later tests the normal routes.
            secondToken.countDown();
            uploads.countDown();
            server.route("/appapi/discovery/getUploadToken", real[0]);
            server.route("/", real[1]);
        }
        assertEquals(before + 1, myPosts().size());
        assertEquals("第三次", myPosts().get(0).get("content").getAsString());
        assertEquals(1, myPosts().get(0).getAsJsonArray("imageList").size());
    }

    private static void await(CountDownLatch latch) {
        try {
            // The boolean result is ignored, so a held handler goes on after 20 seconds even if
            // its latch is never opened.
            latch.await(20, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Grants what the page asked for, as the user does in the system's dialog. */
    private static void grant(Activity a) {
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // Granting on the application's shadow makes later permission checks pass; the activity is
        // then told of the grant through onRequestPermissionsResult, as the system would do.
        shadowOf(a.getApplication()).grantPermissions(r.requestedPermissions);
        int[] granted = new int[r.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, granted);
    }

    /** A gallery row (column, value, ...): the provider answers its columns, as the gallery app hands the URI over. */
    private static Uri mediaRow(int id, String... row) {
        // Arguments alternate column name and value: (DATA, "/x.mp4", DURATION, "12000") gives
        // columns [DATA, DURATION], and getString(1) returns row[3], "12000".
        Uri uri = Uri.parse("content://gallery/picked/" + id);
        List<String> columns = new ArrayList<>();
        for (int i = 0; i < row.length; i += 2) columns.add(row[i]);
        // The cursor always reports one first row with no nulls; an unknown column gives index -1
        // through indexOf.
        shadowOf(AppContext.getAppContext().getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public boolean isFirst() { return true; }
            @Override public int getColumnIndex(String column) { return columns.indexOf(column); }
            @Override public int getColumnIndexOrThrow(String column) { return columns.indexOf(column); }
            @Override public boolean isNull(int column) { return false; }
            // getInt and getLong parse the stored string, so numeric columns must be passed as
            // decimal text.
            @Override public String getString(int column) { return row[2 * column + 1]; }
            @Override public int getInt(int column) { return Integer.parseInt(getString(column)); }
            @Override public long getLong(int column) { return Long.parseLong(getString(column)); }
            @Override public void close() {}
        });
        return uri;
    }

    /** Taps the video cell, grants storage and answers the system's picker with a clip of that length. */
    private static File pickVideo(PublishDynamicActivity a, int id, String seconds) throws IOException {
        // A 4096-byte file; the video test finds that same length in the stub's stored upload.
        File clip = new File(a.getFilesDir(), "clip" + id + ".mp4");
        java.nio.file.Files.write(clip.toPath(), new byte[4096]);
        // A 320x240 frame registered for this path lets the metadata retriever return a cover; its
        // width 320 is the coverWidth the video test expects.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        // The video cell asks for storage permission first; once grant answers, the screen starts
        // an ACTION_GET_CONTENT pick.
        tap(((SimpleGrid) a.findViewById(R.id.photo_container)).findViewWithTag("video"));
        grant(a);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Duration is given in milliseconds by appending "000", so "12" becomes "12000"; the size
        // column matches the 4096-byte file.
        Uri video = mediaRow(id, MediaStore.MediaColumns.DATA, clip.getPath(), MediaStore.Video.VideoColumns.DURATION, seconds + "000",
                MediaStore.Video.VideoColumns.SIZE, "4096");
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(video));
        return clip;
    }

    @Test
    public void publishingAVideoUploadsItAndItsCoverFrame() throws IOException {
        PublishDynamicActivity a = publishWithProduct();
        pickVideo(a, 9, "12");
        pickPhotos(a, photo("h.jpg", 640, 480));

        publish(a, "塔下的视频");
        waitFor(a::isFinishing);
        JsonObject posted = myPosts().get(0).getAsJsonObject("video");
        StubState st = StubBackend.start().state();
        // The video is stored under video/ plus its videoFileId with .mp4, and the cover URL uses
        // the same id with .jpg.
        assertEquals(4096, st.publish.file("video/" + posted.get("videoFileId").getAsString() + ".mp4").length);
        assertEquals("https://img.shop.example/video/" + posted.get("videoFileId").getAsString() + ".jpg", posted.get("videoCoverUrl").getAsString());
        assertEquals(320, posted.get("coverWidth").getAsInt());
        assertEquals(1, myPosts().get(0).getAsJsonArray("imageList").size());
    }

    @Test
    public void deletingTheVideoPageInThePreviewDropsTheVideoAndItsCover() throws IOException {
        PublishDynamicActivity a = publishWithProduct();
        pickVideo(a, 11, "12");
        pickPhotos(a, photo("j.jpg", 640, 480));
        // Cell 0 holds the video picked first; dropping it through the preview leaves a post with
        // no video field and one image.
        tap(((SimpleGrid) a.findViewById(R.id.photo_container)).getChildAt(0));
        tap(a.findViewById(R.id.btn_preview));

        publish(a, "不要视频了");
        waitFor(a::isFinishing);
        assertTrue(!myPosts().get(0).has("video"));
        assertEquals(1, myPosts().get(0).getAsJsonArray("imageList").size());
    }

    @Test
    public void pickUpReturnsTheChosenPhotosAndVideo() {
        StubBackend.startApp();
        Bundle params = new Bundle();
        // Multi mode with a limit of nine photos.
        params.putString("mode", "multi");
        params.putInt("count", 9);
        PageRouter.getInstance().openPage(AppContext.getAppContext(), "", "photo_pickup", params);
        PhotoPickupActivity_v2 photos = Robolectric.buildActivity(PhotoPickupActivity_v2.class,
                shadowOf(AppContext.getAppContext()).getNextStartedActivity()).setup().get();
        // The pick-up pages go through the guard's lastRapidClick field rather than lastFastClick.
        tap(photos.findViewById(R.id.pickup_source_pick), "lastRapidClick");
        grant(photos);
        ShadowActivity.IntentForResult chooser = shadowOf(photos).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent picked = new Intent();
        // Two picked items in one ClipData, each a content URI whose DATA column holds a file
        // path; the page returns them as file URIs, /sdcard/DCIM/1.jpg becoming
        // file:/sdcard/DCIM/1.jpg.
        ClipData clip = ClipData.newRawUri("", mediaRow(1, MediaStore.MediaColumns.DATA, "/sdcard/DCIM/1.jpg"));
        clip.addItem(new ClipData.Item(mediaRow(2, MediaStore.MediaColumns.DATA, "/sdcard/DCIM/2.jpg")));
        picked.setClipData(clip);
        shadowOf(photos).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
        assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());
        Bundle back = shadowOf(photos).getResultIntent().getBundleExtra("params");
        assertEquals(Arrays.asList("file:/sdcard/DCIM/1.jpg", "file:/sdcard/DCIM/2.jpg"), back.getStringArrayList("imgUris"));

        PageRouter.getInstance().openPage(AppContext.getAppContext(), "", "video_pickup", null);
        VideoPickupActivity video = Robolectric.buildActivity(VideoPickupActivity.class,
                shadowOf(AppContext.getAppContext()).getNextStartedActivity()).setup().get();
        tap(video.findViewById(R.id.pickup_source_pick), "lastRapidClick");
        grant(video);
        ShadowActivity.IntentForResult pick = shadowOf(video).getNextStartedActivityForResult();
        assertEquals("video/*", pick.intent.getType());
        Uri clipUri = Uri.parse("content://gallery/picked/7");
        // No cursor is set for this URI, and the video page hands it back unchanged as the
        // videoUri string.
        shadowOf(video).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(clipUri));
        assertEquals(clipUri.toString(), shadowOf(video).getResultIntent().getBundleExtra("params").getString("videoUri"));
    }
}
