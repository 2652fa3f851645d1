/*
 * Shows how one category of personal data has been collected for the signed-in user, picking the
 * category from the title string passed through the launching Intent. onCreate binds the header
 * views and container, then loadUserInfo fetches a UserInfoCollectionBundle off the main thread
 * and, on a success code, stores it and calls showDetailByType. That method matches the title
 * against fixed category strings and hands text, a count and values to one of several render
 * helpers. showListDetail, showSingleDetail, showTravellerDetail and showImageDetail fill the
 * shared header views and append rows to itemsContainer, while showActionDetail fills the header
 * and shows a clickable tip instead. The views must be bound before any render helper runs, and
 * the bundle must be loaded before showDetailByType reads it.
 */
package com.mivinor.pmt.business.settings.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sollavex.net.entity.LocCollectionInfo;
import com.sollavex.net.entity.UserInfoCollectionBundle;
import com.sollavex.net.ext.YcfHttpResponse;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.base.BaseActivity;
import com.mivinor.pmt.common.PreferenceStore;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.common.router.PageRouter;
import com.mivinor.pmt.common.store.GsonStore;
import com.mivinor.pmt.webview.BaseWebViewActivity;
import com.mivinor.pmt.R;

import app.rest.RestApiService;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.GET;

import rx.Subscriber;

/**
 * The screen is started through start(), which puts the category title in the "title" extra that
 * onCreate reads back.
 */
public final class PPCLDetailActivity extends BaseActivity {
    /**
     * Set once in onCreate from the Intent; every branch in showDetailByType compares against it
     * with equals, so an unknown title renders nothing beyond the loaded layout.
     */
    private String collectType;
    /**
     * Starts as an empty bundle and is replaced only when the request returns code 1000, so
     * showDetailByType and collectTravellerValues read the server content.
     */
    private UserInfoCollectionBundle userInfoBundle = new UserInfoCollectionBundle();
    /**
     * Receives the inflated row views; render helpers only append to it and never clear it, so
     * each call adds rows after any already present.
     */
    private LinearLayout itemsContainer;
    private LayoutInflater inflater;
    private TextView titleView;
    private TextView subtitleView;
    private TextView countView;
    private TextView tipView;
    /**
     * Kept so onDestroy can cancel the request if the activity goes away before the response
     * arrives.
     */
    private rx.Subscription userInfoSubscription;

    /**
     * Lets showTravellerDetail reuse one list-building routine while each category picks which
     * traveller field (card number, phone, name or email) becomes the row text.
     */
    private interface TravellerFieldExtractor {
        String extractValue(UserInfoCollectionBundle.TravellerItem travellerItem);
    }

    /**
     * Used only for the QR-code category, which has an image URL rather than text rows; it fills
     * the same header views as showListDetail and appends a single card row.
     */
    private void showImageDetail(String title, String subtitle, int count, String imageUrl) {
        titleView.setText(title);
        subtitleView.setText(subtitle);
        countView.setText("" + count);
        itemsContainer.setVisibility(View.VISIBLE);
        // The margin is a raw pixel value because LayoutParams fields are in pixels, so the gap
        // between rows does not scale with screen density.
        LinearLayout.LayoutParams man_amt_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        man_amt_params.bottomMargin = 12;
        View view = inflater.inflate(R.layout.item_ppcl_detail_card, itemsContainer, false);
        DraweeView _card_img = view.findViewById(R.id.card_img);
        // Fresco's pipeline builder loads the image from the URL; auto-play lets an animated image
        // start without a separate call.
        AbstractDraweeControllerBuilder builder = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setUri(imageUrl);
        builder.setAutoPlayAnimations(true);
        // The builder is held as the abstract type, so it is cast back to the pipeline builder to
        // call build() and attach the controller to the card image view.
        _card_img.setController(((PipelineDraweeControllerBuilder) builder).build());
        itemsContainer.addView(view, man_amt_params);
    }

    /**
     * Shows the loading indicator, issues the request with the session's security key, and renders
     * through showDetailByType once the response arrives.
     */
    private void loadUserInfo() {
        showLoading();
        String secKey = UserSession.getInstance().getSecurityKey();
        UserInfoApi infoService = RestApiService
                .requireInstance()
                .createService(UserInfoApi.class);
        rx.Observable<YcfHttpResponse<UserInfoCollectionBundle>>  lstCash = infoService.checkUserInfo(secKey);
        // The network call runs on the io scheduler and results are delivered on the Android main
        // thread, which the callbacks need because they update views and dialogs.
        userInfoSubscription = lstCash.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<YcfHttpResponse<UserInfoCollectionBundle>>() {
                    @Override
                    public void onError(Throwable throwable) {
                        hideLoading();
                        throwable.printStackTrace();
                        showMessage(throwable.getMessage());
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(YcfHttpResponse<UserInfoCollectionBundle> responseResult) {
                        hideLoading();
                        // Only code 1000 counts as success; any other code shows the server's
                        // message and leaves userInfoBundle unchanged.
                        if(responseResult.getCode() == 1000) {
                            userInfoBundle = responseResult.getContent();
                            showDetailByType();
                        } else {
                            showMessage(responseResult.getMessage());
                        }
                    }
                });
    }

    /**
     * Chooses one render path per category title; the if/else chain stops at the first matching
     * string. The user info, order info, login state and cached location data are read up front
     * for all branches.
     */
    private void showDetailByType() {
        final UserInfoCollectionBundle.UserInfo _userInfo = userInfoBundle.getUserInfo();
        final UserInfoCollectionBundle.OrderInfo _orderInfo = userInfoBundle.getOrderInfo();
        final int loginState = UserSession.getInstance().getLoginState();
        // Location records come from a locally stored Gson value under the "LocCollectionInfo"
        // key, not from the network bundle, and may be null if nothing was stored.
        final LocCollectionInfo locInfo = new GsonStore<LocCollectionInfo>(this, "LocCollectionInfo", LocCollectionInfo.class).get();
        final View locInfoView = findViewById(R.id.loc_info);
        // The two device categories show fixed text with a count of 0 and no data, so
        // showListDetail renders its placeholder row.
        if(collectType.equals("设备型号收集明细")) {
            showListDetail("为了使应用页面更好的适配您的设备进行展示、以及保障账号交易安全，我们可能在示例APP启动的时候收集设备型号", "示例APP启动时", 0, null);
        } else if(collectType.equals("设备名称收集明细")) {
            showListDetail("为了使应用页面更好的适配您的设备进行展示、以及保障账号交易安全，我们可能在示例APP启动的时候收集设备名称", "示例APP启动时", 0, null);
        } else if(collectType.equals("收藏记录收集明细")) {
            // The click listener is an anonymous class where this would mean the listener, so the
            // activity is captured in a final local to serve as the Context for the router.
            final PPCLDetailActivity finalSelf = this;
            showActionDetail("当您收藏商品的时候，我们将会收集您的收藏记录，以便在收藏商品页面找到您心仪的商品",
                    "在商品详情页点击收藏商品的时候",
                    _userInfo.getCollectCount(),
                    "请前往\"我的收藏\"页面查看明细",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PageRouter.getInstance().openPage(finalSelf, "", "webview", BaseWebViewActivity.buildStartBundle("https://www.travel-app.example/front/promoter/collection", "inside"));
                        }
                    });
        } else if(collectType.equals("搜索历史收集明细")) {
            // The search history count is read from preferences rather than the server bundle.
            String sharedPrefLogs = PreferenceStore.getString(AppContext.getAppContext(), "search_history_new");
            int histCount = 0;
            // The stored value is a JSON object whose "HistoryJsonStr" field is itself a string
            // holding a JSON array, so it is parsed twice; for example, a field holding the text
            // ["a","b"] gives histCount 2. Any parse failure or a missing field leaves the count
            // at 0.
            try {
                JSONObject jsonObj = new JSONObject(sharedPrefLogs);
                if(jsonObj.has("HistoryJsonStr")) {
                    JSONArray json_arr = new JSONArray(jsonObj.getString("HistoryJsonStr"));
                    histCount = json_arr.length();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final PPCLDetailActivity finalSelf = this;
            showActionDetail("当您使用搜索功能的时候，我们将会收集并保存您的搜索历史，以方便您下次搜索同样的内容",
                    "在您使用搜索功能的时候",
                    histCount,
                    "请前往搜索页面查看明细",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PageRouter.getInstance().openPage(finalSelf, "", "search");
                        }
                    });
        } else if(collectType.equals("订单记录收集明细")) {
            final PPCLDetailActivity finalSelf = this;
            showActionDetail("为了妥善处理客服与售后服务争议、以及提供个性化推荐，我们在您提交订单的时候，将会收集订单记录",
                    "在您提交订单的时候",
                    _orderInfo.getOrderCount(),
                    "请前往\"我的订单\"页面查看明细",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PageRouter.getInstance().openPage(finalSelf, "", "OrderList");
                        }
                    });
        } else if(collectType.equals("港澳台居民居住证收集明细")) {
            // Each identity-document branch passes a category name that collectTravellerValues
            // matches against traveller group names, and extracts the card number from each
            // traveller in that group.
            showTravellerDetail("根据国家法律法规要求、当您在入住酒店或者在景点入园的时候，酒店或者景点有权向您索取您本人以及同行旅客的身份证明。我们会收集以下证件信息的其中一种：身份证、护照、港澳通行证、台湾通行证、台胞通行证、军官证、港澳台居民居住证。每位旅客只要选择其中一种证件类型填写即可",
                    "当您提交订单，并且该订单关联的酒店或景点需要您和同行旅客出示身份证明、并且您选择使用港澳台居民居住证填写的时候", "港澳台居民居住证",
                    new TravellerFieldExtractor() {
                        @Override
                        public String extractValue(UserInfoCollectionBundle.TravellerItem val) {
                            return val.getCardNum();
                        }
                    });
        } else if(collectType.equals("军官证收集明细")) {
            showTravellerDetail("根据国家法律法规要求、当您在入住酒店或者在景点入园的时候，酒店或者景点有权向您索取您本人以及同行旅客的身份证明。我们会收集以下证件信息的其中一种：身份证、护照、港澳通行证、台湾通行证、台胞通行证、军官证、港澳台居民居住证。每位旅客只要选择其中一种证件类型填写即可",
                    "当您提交订单，并且该订单关联的酒店或景点需要您和同行旅客出示身份证明、并且您选择使用军官证填写的时候", "军官证",
                    new TravellerFieldExtractor() {
                        @Override
                        public String extractValue(UserInfoCollectionBundle.TravellerItem val) {
                            return val.getCardNum();
                        }
                    });
        } else if(collectType.equals("军官证收集明细")) {
            showTravellerDetail("根据国家法律法规要求、当您在入住酒店或者在景点入园的时候，酒店或者景点有权向您索取您本人以及同行旅客的身份证明。我们会收集以下证件信息的其中一种：身份证、护照、港澳通行证、台湾通行证、台胞通行证、军官证、港澳台居民居住证。每位旅客只要选择其中一种证件类型填写即可",
                    "当您提交订单，并且该订单关联的酒店或景点需要您和同行旅客出示身份证明、并且您选择使用军官证填写的时候", "军官证",
                    new TravellerFieldExtractor() {
                        @Override
                        public String extractValue(UserInfoCollectionBundle.TravellerItem val) {
                            return val.getCardNum();
                        }
                    });
        } else if(collectType.equals("台胞通行证收集明细")) {
            showTravellerDetail("根据国家法律法规要求、当您在入住酒店或者在景点入园的时候，酒店或者景点有权向您索取您本人以及同行旅客的身份证明。我们会收集以下证件信息的其中一种：身份证、护照、港澳通行证、台湾通行证、台胞通行证、军官证、港澳台居民居住证。每位旅客只要选择其中一种证件类型填写即可",
                    "当您提交订单，并且该订单关联的酒店或景点需要您和同行旅客出示身份证明、并且您选择使用台胞通行证填写的时候", "台胞通行证",
                    new TravellerFieldExtractor() {
                        @Override
                        public String extractValue(UserInfoCollectionBundle.TravellerItem val) {
                            return val.getCardNum();
                        }
                    });
        } else if(collectType.equals("台湾通行证收集明细")) {
            showTravellerDetail("根据国家法律法规要求、当您在入住酒店或者在景点入园的时候，酒店或者景点有权向您索取您本人以及同行旅客的身份证明。我们会收集以下证件信息的其中一种：身份证、护照、港澳通行证、台湾通行证、台胞通行证、军官证、港澳台居民居住证。每位旅客只要选择其中一种证件类型填写即可",
                    "当您提交订单，并且该订单关联的酒店或景点需要您和同行旅客出示身份证明、并且您选择使用台湾通行证填写的时候", "台湾通行证",
                    new TravellerFieldExtractor() {
                        @Override
                        public String extractValue(UserInfoCollectionBundle.TravellerItem val) {
                            return val.getCardNum();
                        }
                    });
        } else if(collectType.equals("港澳通行证收集明细")) {
            showTravellerDetail("根据国家法律法规要求、当您在入住酒店或者在景点入园的时候，酒店或者景点有权向您索取您本人以及同行旅客的身份证明。我们会收集以下证件信息的其中一种：身份证、护照、港澳通行证、台湾通行证、台胞通行证、军官证、港澳台居民居住证。每位旅客只要选择其中一种证件类型填写即可",
                    "当您提交订单，并且该订单关联的酒店或景点需要您和同行旅客出示身份证明、并且您选择使用港澳通行证填写的时候", "港澳通行证",
                    new TravellerFieldExtractor() {
                        @Override
                        public String extractValue(UserInfoCollectionBundle.TravellerItem val) {
                            return val.getCardNum();
                        }
                    });
        } else if(collectType.equals("护照收集明细")) {
            showTravellerDetail("根据国家法律法规要求、当您在入住酒店或者在景点入园的时候，酒店或者景点有权向您索取您本人以及同行旅客的身份证明。我们会收集以下证件信息的其中一种：身份证、护照、港澳通行证、台湾通行证、台胞通行证、军官证、港澳台居民居住证。每位旅客只要选择其中一种证件类型填写即可",
                    "当您提交订单，并且该订单关联的酒店或景点需要您和同行旅客出示身份证明、并且您选择使用护照填写的时候", "护照",
                    new TravellerFieldExtractor() {
                        @Override
                        public String extractValue(UserInfoCollectionBundle.TravellerItem val) {
                            return val.getCardNum();
                        }
                    });
        } else if(collectType.equals("身份证收集明细")) {
            showTravellerDetail("根据国家法律法规要求、当您在入住酒店或者在景点入园的时候，酒店或者景点有权向您索取您本人以及同行旅客的身份证明。我们会收集以下证件信息的其中一种：身份证、护照、港澳通行证、台湾通行证、台胞通行证、军官证、港澳台居民居住证。每位旅客只要选择其中一种证件类型填写即可",
                    "当您提交订单，并且该订单关联的酒店或景点需要您和同行旅客出示身份证明、并且您选择使用身份证填写的时候", "身份证",
                            new TravellerFieldExtractor() {
                                @Override
                                public String extractValue(UserInfoCollectionBundle.TravellerItem val) {
                                    return val.getCardNum();
                                }
                            });
        } else if(collectType.equals("身份证收集明细")) {
            showTravellerDetail("根据国家法律法规要求、当您在入住酒店或者在景点入园的时候，酒店或者景点有权向您索取您本人以及同行旅客的身份证明。我们会收集以下证件信息的其中一种：身份证、护照、港澳通行证、台湾通行证、台胞通行证、军官证、港澳台居民居住证。每位旅客只要选择其中一种证件类型填写即可",
                    "当您提交订单，并且该订单关联的酒店或景点需要您和同行旅客出示身份证明、并且您选择使用身份证填写的时候", "身份证",
                    new TravellerFieldExtractor() {
                        @Override
                        public String extractValue(UserInfoCollectionBundle.TravellerItem val) {
                            return val.getCardNum();
                        }
                    });
        } else if(collectType.equals("旅客电话号码收集明细")) {
            // The phone, name and email branches reuse the same traveller grouping but extract a
            // different field per traveller.
            showTravellerDetail("为了更好的处理售后服务、方便客服联系、以及发送使用凭证、预约短信，景区酒店将会收集您的电话号码",
                    "当您提交预订，并且该产品需要填写旅客电话号码时候", "电话号码",
                    new TravellerFieldExtractor() {
                        @Override
                        public String extractValue(UserInfoCollectionBundle.TravellerItem val) {
                            return val.getPhone();
                        }
                    });
        } else if(collectType.equals("旅客姓名收集明细")) {
            showTravellerDetail("当景区酒店用于身份验证、将会收集您的姓名",
                    "当您提交预订，并且该产品需要填写旅客姓名的时候", "姓名",
                    new TravellerFieldExtractor() {
                        @Override
                        public String extractValue(UserInfoCollectionBundle.TravellerItem val) {
                            return val.getName();
                        }
                    });
        } else if(collectType.equals("位置信息收集明细")) {
            // When both the stored record and its list exist, each record becomes a row like
            // "area，经纬度：lat,lng", and the shown count is the number of formatted rows rather than
            // the stored list length.
            if(locInfo != null && (locInfo.itemList != null)) {
                List<String> fmtList = new ArrayList<>();
                // Show at most 500 location records
                for(LocCollectionInfo.LocRecordItem row : locInfo.itemList) {
                    String fmtItem = row.area + "，经纬度：" + row.lat + "," + row.lng;
                    fmtList.add(fmtItem);
                    if(fmtList.size() >= 500)
                        break;
                }
                // The extra location section is made visible only in this branch, and only when
                // records exist.
                locInfoView.setVisibility(View.VISIBLE);
                showListDetail("为了向您推荐您所处位置附近的酒店、景点、以及玩乐产品，我们需要收集您的位置信息", "进入示例APP首页后", fmtList.size(), fmtList);
            } else {
                showListDetail("为了向您推荐您所处位置附近的酒店、景点、以及玩乐产品，我们需要收集您的位置信息", "进入示例APP首页后", 0, null);
            }
        } else if(collectType.equals("unionID收集明细")) {
            // For the three login-related categories the login state is passed as the count, and
            // the value is read only when the state is above 0; otherwise an empty string sends
            // showSingleDetail to the placeholder row.
            showSingleDetail("为了实现微信一键登录功能，我们将会收集您的微信昵称、openID、以及unionID，通过这些信息、利用微信提供的SDK实现微信账号与示例账号的绑定",
                    "当用户在登录界面使用微信一键登录的时候",
                    loginState, ((loginState > 0) ? _userInfo.getUnionId() : ""));
        } else if(collectType.equals("openID收集明细")) {
            showSingleDetail("为了实现微信一键登录功能，我们将会收集您的微信昵称、openID、以及unionID，通过这些信息、利用微信提供的SDK实现微信账号与示例账号的绑定",
                    "当用户在登录界面使用微信一键登录的时候",
                    loginState, ((loginState > 0) ? _userInfo.getOpenId() : ""));
        } else if(collectType.equals("微信昵称收集明细")) {
            showSingleDetail("为了实现微信一键登录功能，我们将会收集您的微信昵称、openID、以及unionID，通过这些信息、利用微信提供的SDK实现微信账号与示例账号的绑定",
                    "当用户在登录界面使用微信一键登录的时候",
                    loginState, ((loginState > 0) ? _userInfo.getNickName() : ""));
        } else if(collectType.equals("银行卡收集明细")) {
            // The bank card count and the bank number come straight from the user info in the
            // bundle.
            showSingleDetail("红包提现功能需要收集用户的银行卡进行转账、并使用银行卡核实用户身份信息",
                    "当用户进行实名认证、红包提现、或使用银行卡支付的时候",
                    _userInfo.getBankCount(), _userInfo.getBankNum());
        } else if(collectType.equals("电子邮箱收集明细")) {
            showTravellerDetail("当个别景区酒店用于身份验证、或者需要发送使用凭证的时候，将会收集您的电子邮箱",
                    "当您提交预订，并且该产品需要填写电子邮箱的时候", "邮箱",
                    new TravellerFieldExtractor() {
                        @Override
                        public String extractValue(UserInfoCollectionBundle.TravellerItem val) {
                            return val.getEmail();
                        }
                    });
        } else if(collectType.equals("微信二维码收集明细")) {
            // Only this branch checks that the user info is present; the image card is shown when
            // the QR-code count is above 0, otherwise a placeholder list with count 0 is shown.
            boolean dataLoaded = false;
            if (_userInfo != null) {
                if (_userInfo.getCardWechatCount() > 0) {
                    showImageDetail("为了方便您的好友和邀请人联系到您，我们需要收集您的微信二维码以便完善您的个人名片信息", "当用户使用以下功能的时候：点击\"我的名片\"、并且上传微信二维码", _userInfo.getCardWechatCount(), _userInfo.getCardWechatUrl());
                    dataLoaded = true;
                }
            }
            if(!dataLoaded) {
                showListDetail("为了方便您的好友和邀请人联系到您，我们需要收集您的微信二维码以便完善您的个人名片信息", "当用户使用以下功能的时候：点击\"我的名片\"、并且上传微信二维码", 0, null);
            }
        } else if(collectType.equals("电话号码收集明细")) {
            // Phone number and name counts and values come from the session object rather than the
            // fetched bundle.
            showSingleDetail("我们将会收集您的电话号码，以便和您的示例账户信息进行绑定",
                    "当用户使用以下功能的时候：绑定电话号码、使用电话号码登录、修改电话号码、获取验证码",
                    UserSession.getInstance().getPhoneCount(), UserSession.getInstance().getPhone());
        }  else if(collectType.equals("姓名收集明细")) {
            showSingleDetail("我们将会收集您的姓名，以便和示例账户信息产生关联",
                    "当用户使用以下功能的时候：第一次创建示例账户、账号登录、修改姓名、实名认证",
                    UserSession.getInstance().getNameCount(), UserSession.getInstance().getName());
        }
    }

    /**
     * The count label shows the count argument, which callers compute separately and which can
     * differ from the rows shown; a null or empty list becomes a single placeholder row so the
     * container is never left blank.
     */
    private void showListDetail(String title, String subtitle, int count, List<String> dataList) {
        titleView.setText(title);
        subtitleView.setText(subtitle);
        countView.setText("" + count);
        itemsContainer.setVisibility(View.VISIBLE);
        if(dataList == null || dataList.isEmpty()) {
            dataList = new ArrayList<String>();
            dataList.add("暂无记录");
        }
        LinearLayout.LayoutParams man_amt_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        man_amt_params.bottomMargin = 12;
        for(String lstKey : dataList) {
            View view = inflater.inflate(R.layout.item_ppcl_detail_single, itemsContainer,false);
            TextView man_amt_text = view.findViewById(R.id.text);
            man_amt_text.setText(lstKey);
            itemsContainer.addView(view,man_amt_params);
        }
    }

    /**
     * Wraps one value into a one-row list; an empty or null value is passed on as null, so
     * showListDetail shows its placeholder row while still displaying the given count.
     */
    private void showSingleDetail(String title, String subtitle, int count, String detail) {
        if(StringUtil.isEmpty(detail)) {
            showListDetail(title, subtitle, count, null);
        } else {
            List<String> dataList = new ArrayList<>();
            dataList.add(detail);
            showListDetail(title, subtitle, count, dataList);
        }
    }

    /**
     * Unlike the list helpers this leaves itemsContainer untouched and instead shows the tip view
     * with the hint text, whose click runs the given listener, usually to open the page holding
     * the records.
     */
    private void showActionDetail(String title, String subtitle, int count, String tipText, View.OnClickListener listener) {
        titleView.setText(title);
        subtitleView.setText(subtitle);
        countView.setText("" + count);
        tipView.setText(tipText);
        findViewById(R.id.tip).setVisibility(View.VISIBLE);
        findViewById(R.id.tip).setOnClickListener(listener);
    }

    /**
     * Returns null when there are no groups, no group with the category name and a positive total,
     * or no items in that group; otherwise returns the extracted values with empty ones dropped,
     * so the list can be shorter than the group's total.
     */
    private List<String> collectTravellerValues(String category, TravellerFieldExtractor gen) {
        List<UserInfoCollectionBundle.TravellerItemGroup> groupList = userInfoBundle.getContactsList();
        if(groupList == null || groupList.isEmpty())
            return null;
        // The last matching group that has entries is used
        UserInfoCollectionBundle.TravellerItemGroup group = null;
        for(UserInfoCollectionBundle.TravellerItemGroup _group : groupList) {
            if(_group != null) {
                if (category.equals(_group.getName())) {
                    if(_group.getTotal() > 0) {
                        group = _group;
                    }
                }
            }
        }
        if(group == null)
            return null;
        List<UserInfoCollectionBundle.TravellerItem> itemList = group.getList();
        if(itemList == null || itemList.isEmpty())
            return null;
        List<String> result = new ArrayList<>();
        for(UserInfoCollectionBundle.TravellerItem _item : itemList) {
            String val = gen.extractValue(_item);
            if(!StringUtil.isEmpty(val))
                result.add(val);
        }
        return result;
    }

    /**
     * The count shown is the number of non-empty extracted values, or 0 when
     * collectTravellerValues returns null, in which case showListDetail renders the placeholder
     * row.
     */
    private void showTravellerDetail(String title, String subtitle, String category, TravellerFieldExtractor gen) {
        List<String> result = collectTravellerValues(category, gen);
        showListDetail(title, subtitle, (result != null ? result.size() :0), result);
    }

    /**
     * The category title is passed as the "title" extra, which onCreate both shows in the toolbar
     * and uses to pick the render branch.
     */
    public static void start(Context context, String pop_type)
    {
        Intent intent = new Intent(context, PPCLDetailActivity.class);
        intent.putExtra("title", pop_type);
        context.startActivity(intent);
    }

    /**
     * Views and the inflater are bound before loadUserInfo because the response callbacks render
     * into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppcl_detail);
        inflater = LayoutInflater.from(this);
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The title extra is normalized through StringUtil.nullToEmpty before being shown and
        // matched against the category strings.
        collectType = StringUtil.nullToEmpty(getIntent().getStringExtra("title"));
        TextView txt_title = findViewById(R.id.title);
        txt_title.setText(collectType);
        titleView = findViewById(R.id.collect_title);
        subtitleView = findViewById(R.id.collect_remark);
        countView = findViewById(R.id.collect_count);
        tipView = findViewById(R.id.tip_action);
        itemsContainer = findViewById(R.id.items_container);
        loadUserInfo();
    }

    @Override
    protected void onDestroy() {
        if(userInfoSubscription != null && !userInfoSubscription.isUnsubscribed()) {
            userInfoSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private interface UserInfoApi {
        @GET("https://api.travel-app.example/apiv2/user/checkUserInfo")
        rx.Observable<YcfHttpResponse<UserInfoCollectionBundle>> checkUserInfo(@retrofit2.http.Query("securityKey") String secKey);
    }
}
