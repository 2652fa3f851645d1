/*
 * Wraps the WeChat OpenSDK IWXAPI to send link, image and mini program messages and to turn WeChat
 * replies into an app broadcast. shareImage and shareWebpage send to whichever scene
 * setSceneSession or setSceneTimeline last chose, while shareMiniProgram always targets the
 * session. bitmapToByteArray JPEG-compresses thumbnails under a byte limit. handleResponse maps a
 * send response to an "action_share_result" broadcast with result and err_msg extras, which
 * SharePresenter listens for.
 */
package com.mivinor.pmt.common.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mivinor.pmt.common.UserSession;

import java.io.ByteArrayOutputStream;

/**
 * Wechat share core
 */
public final class WeChatShareClient {

    /**
     * Byte limits for thumbData: 32768 for link and image thumbnails, and 131072 for mini program
     * thumbnails.
     */
    private static final int THUMB_SIZE_LIMIT = 32768;
    private static final int THUMB_SIZE_LIMIT2 = 131072;
    /**
     * Compared with getWXAppSupportAPI() to decide whether timeline sharing is available.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 553779201;

    private final IWXAPI api;
    /**
     * Persists across calls; each share uses the last scene set, starting from session.
     */
    private int scene = SendMessageToWX.Req.WXSceneSession;

    public WeChatShareClient(final Context context) {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public void shareImage(final String title, final String desc, final Bitmap image, final Bitmap thumb) {
        final WXImageObject imgObj = new WXImageObject(image);
        final WXMediaMessage msg = new WXMediaMessage();
        msg.title = title;
        msg.description = desc;
        msg.mediaObject = imgObj;
        // A null thumb sends no thumbData; SharePresenter passes null in both of its image shares.
        if (thumb != null) {
            msg.thumbData = bitmapToByteArray(thumb, THUMB_SIZE_LIMIT);
        }

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = scene;

        api.sendReq(req);
    }

    public void shareWebpage(final String title, final String desc, final String url, final Bitmap thumb) {
        final WXWebpageObject webpageObj = new WXWebpageObject(url);
        final WXMediaMessage msg = new WXMediaMessage();
        msg.title = title;
        msg.description = desc;
        msg.mediaObject = webpageObj;
        if (thumb != null) {
            msg.thumbData = bitmapToByteArray(thumb, THUMB_SIZE_LIMIT);
        }

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;

        api.sendReq(req);
    }

    public void register() {
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public void setSceneSession() {
        scene = SendMessageToWX.Req.WXSceneSession;
    }

    public void setSceneTimeline() {
        scene = SendMessageToWX.Req.WXSceneTimeline;
    }

    public void unregister() {
        try {
            api.unregisterApp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shareMiniProgram(final String title, final String desc, final String path, final Bitmap thumb) {
        final WXMiniProgramObject miniProObj = new WXMiniProgramObject();
        // 小程序低版本，打开h5页面地址
        miniProObj.webpageUrl = "https://www.shop.example/front/promoter/shoppingMallv2?weChatId=1";
        miniProObj.userName = "YOUR_MINI_PROGRAM_ID";
        miniProObj.path = path;
        final WXMediaMessage msg = new WXMediaMessage(miniProObj);
        msg.title = title;
        msg.description = "@" + desc;
        msg.thumbData = bitmapToByteArray(thumb, THUMB_SIZE_LIMIT2); // 最大128k
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "";
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前支持会话
        req.message = msg;
        api.sendReq(req);
    }

    public boolean isWeChatInstalled() {
        return api.isWXAppInstalled();
    }

    public boolean isTimelineSupported() {
        return api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
    }

    /**
     * Builds a per-request id such as "img" followed by the current time in milliseconds, or the
     * bare time when type is null.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Steps JPEG quality down from 100 by 10 until the output fits within maxkb bytes or quality
     * reaches 10, then by 1 down to 1. If even quality 1 is too large, the oversized bytes are
     * still returned; any exception, such as a null bitmap, gives null.
     */
    public static byte[] bitmapToByteArray(Bitmap bitmap, final int maxkb) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int option = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, option, baos);
            while (baos.toByteArray().length > maxkb && option > 10) {
                baos.reset();
                option -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, option, baos);
            }
            // option is 10 here only when the coarse loop ran to its floor; if the data already
            // fits at 10, the inner condition is false at once.
            if (option == 10) {
                while (baos.toByteArray().length > maxkb && option > 1) {
                    baos.reset();
                    option--;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, option, baos);
                }
            }
            final byte[] result = baos.toByteArray();

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean handleResponse(Context context, BaseResp resp) {
        // Other response types return false so the caller can handle them elsewhere; send
        // responses return true even if the broadcast fails.
        if (!(resp instanceof SendMessageToWX.Resp)) {
            return false;
        }

        try {
            final String action = "action_share_result";

            // errMsg stays empty for ok and cancel, so the err_msg extra is present in every
            // broadcast.
            String errMsg = "";
            String result;

            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                result = "ok";
                if (resp instanceof SendAuth.Resp) {

                    String code = ((SendAuth.Resp) resp).code;
                    UserSession.getInstance().setAuthCode(code);
                }

            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                result = "cancel";
            } else {
                result = "error";
                // Only the auth-denied and unsupported codes get specific messages; every other
                // failure code maps to the generic one.
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        errMsg = "分享授权失败！";
                        break;
                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                        errMsg = "不支持此分享操作！";
                        break;
                    default:
                        errMsg = "未知的错误！";
                        break;
                }
            }

            final Intent intent = new Intent(action);
            intent.putExtra("result", result);
            intent.putExtra("err_msg", errMsg);
            context.sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }
}
