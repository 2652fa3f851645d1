/*
 * Shows a promotion poster screen from which the user can copy text, save images, or share a link,
 * a mini program or one poster image. The static start methods write the ShowPoster to a GsonStore
 * under the key "PosterActivity2" on the IO scheduler and only then launch this activity with an
 * empty intent. onCreate reads the same store back, and requestShortUrl fetches one short URL, or
 * two for type 3. showPoster then builds the PosterSelector, wires the buttons and fills the
 * shared trackParams. onClick sends each action through the share presenter, and setShareResult
 * reports the outcome to the caller.
 */
package com.mivinor.pmt.business.poster.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.rest.RestApiService;

import com.sollavex.net.entity.bridge.AnchorData;
import com.sollavex.net.entity.bridge.ShowPoster;
import com.sollavex.net.entity.promotion.ShortUrlData;
import com.sollavex.net.ext.YcfHttpResponse;
import com.sollavex.utils.ClickGuard;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.R;
import com.mivinor.pmt.analytics.EventHelper;
import com.mivinor.pmt.analytics.EventParams;
import com.mivinor.pmt.base.BaseShareActivity;
import com.mivinor.pmt.base.BaseSharePresenter;
import com.mivinor.pmt.base.SaveImageCallback;
import com.mivinor.pmt.base.SaveImgSuccessActivity;
import com.mivinor.pmt.base.ShareCallback;
import com.mivinor.pmt.common.PreferenceStore;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.common.store.GsonStore;
import com.mivinor.pmt.shorturl.api.ShortUrlApi;
import com.mivinor.pmt.shorturl.api.ShortUrlLoader;

import java.util.List;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The poster, posterAdapter and allSelected fields are filled only by the asynchronous load. The
 * share, save and copy buttons get their listener only in showPoster, so onClick can rely on both
 * poster and posterAdapter being set.
 */
public final class PosterActivity2 extends BaseShareActivity implements
        View.OnClickListener {


    /**
     * Sent back as the "fromPageId" extra of every result intent built by setShareResult.
     */
    public static final String PAGE_ID = "poster";
    /**
     * Storage and network work run on this IO scheduler, and every callback is delivered on the
     * main scheduler below so views can be touched there.
     */
    private static final Scheduler ioScheduler = Schedulers.io();
    private static final Scheduler mainScheduler = AndroidSchedulers.mainThread();
    /**
     * Analytics parameters shared by all events of this screen. Most events copy them with new
     * EventParams(trackParams) so that per-event keys stay out of the shared map.
     */
    private final EventParams trackParams = new EventParams();

    /**
     * Set only by showPoster, and only when the poster has a non-empty posterURL list.
     */
    private ShowPoster poster;
    /**
     * Mirrors whether every item in the selector is selected, and decides which way the select-all
     * button toggles.
     */
    private boolean allSelected;
    private PosterSelector posterAdapter;

    /**
     * Reads back the poster that openPosterActivity stored, using the same key and class, so the
     * activity only has data when it is opened through the start methods.
     */
    private void loadPoster() {
        final PosterActivity2 activity = this;
        Observable.create(new Observable.OnSubscribe<ShowPoster>() {
            @Override
            public void call(Subscriber<? super ShowPoster> subscriber) {
                ShowPoster data = new GsonStore
                        <ShowPoster>(activity, "PosterActivity2",
                        ShowPoster.class).get();
                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        }).subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(new Subscriber<ShowPoster>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The failure is only logged, and the screen stays without poster content.
                e.printStackTrace();
            }

            @Override
            public void onNext(ShowPoster poster) {
                // A null poster leaves the screen empty, without loading or a message.
                if (poster != null) {
                    // A type 2 poster with empty copy text gets a default copy text.
                    if (poster.getType() == 2 && StringUtil.isEmpty
                            (poster.getCopyText())) {
                        poster.setCopyText("门票酒店美食好物，特价精选尽在示例商城");
                    } else if (poster.getType() == 3) {
                        // A type 3 poster derives its pull-new URL from the main URL. For example,
                        // "p?id=5" becomes "p?id=5&isPullNew=1".
                        String urlPullNewNew = poster.getUrl() + "&isPullNew=1";
                        poster.setUrlPullNew(urlPullNewNew);
                    }
                    // Starts the short URL chain with the main URL (type 0), and that chain ends
                    // in showPoster.
                    requestShortUrl(0, poster);
                }
            }
        });
    }

    /**
     * Uses a fixed request code, so the result arrives in the caller's onActivityResult with that
     * code.
     */
    public static void start3(Activity activity, ShowPoster poster) {
        start4(activity, poster, 43981);
    }

    /**
     * Activity variant: the result is delivered to the given activity.
     */
    public static void start4(final Activity activity,
            ShowPoster poster, final int requestCode) {
        openPosterActivity(activity, poster, requestCode, new ActivityLauncher() {
            @Override
            public void launchIntent(Intent intent, int requestCode) {
                activity.startActivityForResult(intent, requestCode);
            }
        });
    }

    /**
     * Only forwards to start6 with the same arguments.
     */
    public static void start5(final Fragment fragment, ShowPoster
            poster, int requestCode) {
        start6(fragment, poster, requestCode);
    }

    public static void start6(final Fragment fragment,
            ShowPoster poster, final int requestCode) {

        // The fragment's host activity serves as the context for the store and the intent, but the
        // fragment starts it, so the fragment receives the result.
        openPosterActivity(fragment.getActivity(), poster, requestCode, new
                ActivityLauncher() {
                    @Override
                    public void launchIntent(Intent intent, int requestCode) {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                });
    }

    /**
     * Counterpart of showImgSaveAuthTips: hides the authorization tips layout.
     */
    public void hideImgSaveAuthTips() {
        findViewById(R.id.layout_auth_tips).setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // let the poster selector consume the back press first
        if (posterAdapter != null && posterAdapter.dismissPager()) {
            return;
        }
        // Reached only when there is no selector yet or the selector did not handle the back
        // press.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Taps that come too soon after the previous one are dropped.
        if (ClickGuard.isFastClick()) {
            return;
        }
        int id = v.getId();
        // Copy is handled before any poster field is read, and it uses the selector's link text.
        if (id == R.id.btn_copy) {
            // 复制文案
            final boolean copied = StringUtil.copyToClipboard(this, posterAdapter.getLinkText());
            // On a failed copy, a hint asking for an introduction is shown instead.
            if (copied) {
                showMessage("文案已复制，可直接粘贴");
                EventHelper.onEvent(this, 101,
                        "click_copy_text", trackParams);
            } else {
                showMessage("写句介绍，推广更有效...");
            }
            return;
        }

        String miniImgUrl = poster.getMiniImgUrl();

        String content = poster.getContent();
        String thumbImgUrl = poster.getThumbURL();
        String inviteSource = StringUtil.nullToEmpty(poster
                .getInviteSource());
        List<Integer> pullNewIds = poster.getPosterIds();
        int type = poster.getType();
        String title;
        String miniTitle;
        String linkUrl;
        List<String> postUrls;
        // Pull-new mode is chosen by whether the iv_th1 view is visible, not by the poster type.
        // In that mode the titles get the pull-new prefix, and the pull-new URL and pull-new
        // poster list are used. For example, prefix "New " and title "Hotel" give "New Hotel".
        boolean pullNew = (findViewById(R.id.iv_th1).getVisibility() ==
                View.VISIBLE);
        if (pullNew) {
            String typeTitle = StringUtil.nullToEmpty(poster
                    .getPullNewTitlePre());
            title = typeTitle + StringUtil.nullToEmpty(poster.getTitle());
            miniTitle = typeTitle + StringUtil.nullToEmpty(poster
                    .getMiniTitle());
            linkUrl = StringUtil.nullToEmpty(poster
                    .getUrlPullNew());
            postUrls = poster
                    .getPullNewPosterURL();
            // Written into the shared trackParams itself, so this source stays in every later
            // event of the screen.
            trackParams.put("source", "pullnewuser ");
        } else {
            title = StringUtil.nullToEmpty(poster.getTitle());
            miniTitle = StringUtil.nullToEmpty(poster.getMiniTitle());
            linkUrl = StringUtil.nullToEmpty(poster.getUrl());
            postUrls = poster.getPosterURL();
        }
        if (id == R.id.btn_save) {
            List<String> saveImages = posterAdapter.getSelectedUrls();
            // A null or empty selection shows a prompt, and nothing is saved or logged.
            if (saveImages == null || saveImages.isEmpty()) {
                showMessage("请选择要保存的图片！");
                return;
            }
            final Activity activity = this;
            // Saving is handled by BaseShareActivity. Only success does anything: it copies the
            // link text, logs an event, fetches a short URL for the anchor data, opens the success
            // screen and records an OK result. Cancel and error leave the result unchanged.
            saveImages(saveImages, new SaveImageCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onError(String msg) {
                }

                @Override
                public void onSuccess(String path) {
                    if (posterAdapter != null) {
                        String copyText = posterAdapter.getLinkText();
                        StringUtil.copyToClipboard(activity,copyText);

                        // The parameters are copied so that "photos" is not added to the shared
                        // trackParams.
                        EventParams params = new EventParams(trackParams);
                        params.put("photos", posterAdapter.getSelectedIndices());
                        EventHelper.onEvent(activity, 9,
                                "save_photos_success", params);
                    }
                    if (poster != null) {
                        AnchorData anchorData = poster.getAnchorData();
                        if (anchorData != null) {
                            // Null anchor fields are passed as empty strings.
                            ShortUrlLoader.fetchShortUrl(StringUtil.nullToEmpty(anchorData.getType()),StringUtil.nullToEmpty(anchorData.getItem_id()),StringUtil.nullToEmpty(anchorData.getActivity_id()));
                        }
                    }
                    SaveImgSuccessActivity.start(activity);
                    setShareResult(true, "ok", "");
                }
            });

            // The click event is logged right after the save starts, whatever its outcome.
            EventParams params = new EventParams(trackParams);
            params.put("photos", posterAdapter.getSelectedIndices());
            EventHelper.onEvent(this, 8,
                    "click_save_photos", params);
            // For type 2, each saved URL is looked up in postUrls, and the poster id at the same
            // index is logged. URLs that are not found, or whose index is beyond pullNewIds, are
            // skipped. For example, with 3 ids, saved indices 1 and 4 log only ids.get(1).
            if (type == 2) {
                for (String url : saveImages) {
                    int index = postUrls.indexOf(url);
                    if (index >= 0 && pullNewIds != null && index < pullNewIds.size()) {
                        EventParams params2 = new EventParams(trackParams);
                        params2.put("inviteSource", inviteSource);
                        params2.put("poster_item_id", pullNewIds.get(index).intValue());
                        EventHelper.onEvent(this, 200003,
                                "", params2);
                    }
                }
            }

        } else {
            AnchorData anchorData = poster.getAnchorData();
            // One callback serves both share paths. Success gives RESULT_OK with "ok", cancel
            // gives RESULT_CANCELED with "cancel", and an error gives RESULT_CANCELED with "fail"
            // and the error description.
            final ShareCallback cb = new ShareCallback() {
                @Override
                public void onSuccess(int shareChannel, int errCode, String
                        shareType, String type) {
                    setShareResult(true, "ok", "");
                }

                @Override
                public void onCancel(int shareChannel, int errCode) {
                    setShareResult(false, "cancel", "");
                }

                @Override
                public void onError(int shareChannel, int errCode, String
                        description) {
                    setShareResult(false, "fail", description);
                }

                @Override
                public void onChannelSelected(String selectedChannel) {
                }
            };
            // Mini program share goes straight to the "wechat_miniprogram" channel without a
            // panel, and is enabled only if the poster allows it.
            if (id == R.id.btn_mini_share) {
                BaseSharePresenter presenter = getSharePresenter();
                presenter.setMiniEnabled(poster.isOpenShareMini());
                presenter.setMiniTitle(miniTitle);
                presenter.setContent(content);
                presenter.setMiniImgUrl(miniImgUrl);
                presenter.setLinkUrl(linkUrl);
                presenter.setAnchorData(anchorData);
                presenter.shareWithChannel("wechat_miniprogram", cb);
                EventHelper.onEvent(this, 100, "click_mini_share",
                        trackParams);

            } else if (id == R.id.btn_share_link) {
                String linkChannel = StringUtil.nullToEmpty(poster
                        .getLinkChannel());
                if (StringUtil.isEmpty(linkChannel)) {
                    linkChannel = "wechat#wechattimeline";
                }
                String a = "btn_share_link thumbImgUrl:" + thumbImgUrl;

                // Link share opens the share panel with the two link channels, carrying the title,
                // content, thumbnail, link and anchor data.
                BaseSharePresenter presenter = getSharePresenter();
                presenter.setTitle(title);
                presenter.setMiniTitle(miniTitle);
                presenter.setContent(content);
                presenter.setThumbUrl(thumbImgUrl);
                presenter.setMiniImgUrl(miniImgUrl);
                presenter.setLinkUrl(linkUrl);
                presenter.setAnchorData(anchorData);
                presenter.addChannel("wechat");
                presenter.addChannel("wechattimeline");
                presenter.showSharePanel(cb);
                EventHelper.onEvent(this, 6,
                        "click_share_link", trackParams);
                // Type 2 posters also log an invite event with the invite source.
                if (type == 2) {
                    EventParams params = new EventParams(trackParams);
                    params.put("inviteSource", inviteSource);
                    EventHelper.onEvent(this, 200001,
                            "", params);
                }
            } else if (id == R.id.btn_share_photo) {
                // Photo share needs a selection; otherwise a prompt is shown and nothing is
                // shared.
                List<String> shareImages = posterAdapter.getSelectedUrls();
                if (shareImages == null || shareImages.isEmpty()) {
                    showMessage("请选择要分享的海报！");
                    return;
                }
                String photoUrl = null;
                int posterCount = 0;
                // Only selected entries found in postUrls at an index below getPosterImgCount count
                // as posters.
                // For example, with a count of 2, picking indices 0 and 3 gives posterCount 1 and
                // photoUrl at index 0.
                for (String url : shareImages) {
                    int index = postUrls.indexOf(url);
                    if (index >= 0 && index < poster.getPosterImgCount()) {
                        posterCount++;
                        photoUrl = url;
                    }
                }

                // Exactly one selected poster image is allowed, and other selected images are
                // ignored. For example, with a count of 2, picking indices 0 and 1 gives
                // posterCount 2 and the prompt.
                if (photoUrl == null || posterCount > 1) {
                    showMessage("请选择1张海报进行分享");
                    return;
                }

                // Shares the single poster image through the two poster channels of the share
                // panel.
                BaseSharePresenter presenter = getSharePresenter();

                presenter.setTitle(title);
                presenter.setContent(content);
                presenter.setImageUrl(photoUrl);
                presenter.setLinkUrl(linkUrl);
                presenter.setAnchorData(anchorData);
                presenter.addChannel("wechat_poster");
                presenter.addChannel("wechattimeline_poster");
                presenter.showSharePanel(cb);

                EventParams params = new EventParams(trackParams);
                // The photos parameter is always 0 for photo share.
                params.put("photos", 0);
                EventHelper.onEvent(this, 7,
                        "click_share_photos", params);
                if (type == 2) {
                    // Logs the poster id that shares its index with the shared image in postUrls,
                    // if that index is within pullNewIds.
                    int index = postUrls.indexOf(photoUrl);
                    if (index >= 0 && pullNewIds != null && index < pullNewIds.size()) {
                        EventParams params2 = new EventParams(trackParams);
                        params2.put("inviteSource", inviteSource);
                        params2.put("poster_item_id", pullNewIds.get(index).intValue());
                        EventHelper.onEvent(this, 200002,
                                "", params2);
                    }
                }
            }
        }
    }

    /**
     * The back button goes through onBackPressed so the selector can consume it first. loadPoster
     * starts the load, short URL and display chain.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.yk2_activity_poster);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener
                () {
                                                           @Override
                                                           public void onClick(View v) {
                                                               onBackPressed();
                                                           }
                                                       }
        );

        loadPoster();
    }

    /**
     * Resets the selector if showPoster created one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (posterAdapter != null) {
            posterAdapter.reset();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Counterpart of hideImgSaveAuthTips: shows the authorization tips layout.
     */
    public void showImgSaveAuthTips() {
        findViewById(R.id.layout_auth_tips).setVisibility(View.VISIBLE);
    }

    /**
     * Lets openPosterActivity work for both activities and fragments by hiding which one calls
     * startActivityForResult.
     */
    interface ActivityLauncher {
        void launchIntent(Intent intent, int requestCode);
    }

    /**
     * The poster travels through the store, not through intent extras. It is written on the IO
     * scheduler, and the intent is launched on the main thread only after the write. If the write
     * throws, the error is logged and nothing is launched.
     */
    private static void openPosterActivity(final Context activity, final
    ShowPoster poster, final int requestCode, final ActivityLauncher
            activityLauncher) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                GsonStore<ShowPoster> store = new GsonStore<>
                        (activity, "PosterActivity2", ShowPoster.class);
                store.put(poster);
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(ioScheduler).observeOn(mainScheduler).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Boolean result) {
                Intent intent = new Intent(activity, PosterActivity2.class);
                activityLauncher.launchIntent(intent, requestCode);
            }
        });
    }

    /**
     * Type 0 shortens the main URL and any other type shortens the pull-new URL, authenticated
     * with the session's security key. A loading indicator stays up until the chain ends.
     */
    private void requestShortUrl(final int type, final ShowPoster poster) {
        showLoading();
        String url = null;
        if (type == 0) {
            url = poster.getUrl();
        } else {
            url = poster.getUrlPullNew();
        }
        RestApiService.requireInstance()
                .createService(ShortUrlApi.class)
                .getShortUrl(UserSession.getInstance().getSecurityKey(), url)
                .subscribeOn(ioScheduler)
                .observeOn(mainScheduler)
                .subscribe(new Subscriber<YcfHttpResponse<ShortUrlData>>() {

                    @Override
                    public void onCompleted() {
                    }

                    // A failure still shows the poster, with whatever short URLs were already set,
                    // so the screen is not blocked.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        hideLoading();
                        showPoster(poster);
                    }

                    @Override
                    public void onNext(YcfHttpResponse<ShortUrlData> response) {
                        // Only responses whose code equals 1000 are applied. Any other code shows
                        // the poster without a new short URL.
                        if (response.getCode() == 1000) {
                            String shortUrl = StringUtil
                                    .nullToEmpty(
                                            response.getContent()
                                                    .getShortUrl());
                            if (type == 0) {
                                poster.setShortUrl(shortUrl);
                                // Type 3 chains a second request for the pull-new URL and defers
                                // hideLoading and showPoster to it. The trace is request(0), then
                                // setShortUrl, then request(1), then setShortUrlPullNew, then
                                // show.
                                if (poster.getType() == 3) {
                                    requestShortUrl(1, poster);
                                    return;
                                }
                            } else if (type == 1) {
                                poster.setShortUrlPullNew(shortUrl);
                            }

                        }
                        hideLoading();
                        showPoster(poster);
                    }
                });

    }

    /**
     * Returns silently on a null poster or an empty posterURL list. In that case the buttons stay
     * unwired and the fields stay unset. Each call creates a new selector.
     */
    private void showPoster(ShowPoster poster) {
        if (poster == null) {
            return;
        }
        if (poster.getPosterURL() == null || poster.getPosterURL().isEmpty()) {
            return;
        }

        this.poster = poster;

        posterAdapter = new PosterSelector(this);

        int posterType = this.poster.getType();
        int posterImgCount = this.poster.getPosterImgCount();

        final TextView selectAllView = findViewById(R.id.btn_select_all);
        // Keeps allSelected and the button label in sync with the selector. Equal counts,
        // including zero of zero, count as all selected.
        posterAdapter.setSelectionListener(new PosterSelector.OnSelectionChangeListener() {
            @Override
            public void onSelectionChanged(int total, int selected) {
                if (total == selected) {
                    allSelected = true;
                    selectAllView.setText("取消全选");
                } else {
                    allSelected = false;
                    selectAllView.setText("全选");
                }
            }
        });

        selectAllView.setVisibility(View.VISIBLE);
        // Toggles based on allSelected and updates the label before telling the selector.
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (allSelected) {
                    allSelected = false;
                    selectAllView.setText("全选");
                    posterAdapter.deselectAll();
                } else {
                    allSelected = true;
                    selectAllView.setText("取消全选");
                    posterAdapter.selectAll();
                }
            }
        });


        // The tip shows until it is tapped once; tapping stores the flag so the tip stays hidden
        // on later visits.
        boolean showTips = !PreferenceStore.getBoolean(this, "readFuckPosterCode");
        if (showTips) {
            final View tipView = findViewById(R.id.layout_post_code_tip);
            tipView.setVisibility(View.VISIBLE);
            final Activity activity = this;
            tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceStore.putBoolean(activity, "readFuckPosterCode", true);
                    tipView.setVisibility(View.GONE);
                }
            });
        }

        List<String> postUrls;
        String desc;
        // Both branches use the same image list and text; type 3 also hides iv_th3. The text is
        // the trimmed copy text, a space, and the trimmed short URL. For example, "Deals " and "
        // abc" give "Deals abc".
        if (posterType == 3) {
            findViewById(R.id.iv_th3).setVisibility(View.GONE);
            postUrls = this.poster.getPosterURL();
            desc = StringUtil.nullToEmpty(this.poster.getCopyText()).trim() +
                    " " + StringUtil.nullToEmpty(this.poster.getShortUrl()).trim();
        } else {
            postUrls = this.poster.getPosterURL();
            desc = StringUtil.nullToEmpty(this.poster.getCopyText()).trim()
                    + " " + StringUtil.nullToEmpty(this.poster.getShortUrl()).trim();
        }


        // The action buttons are wired only here, after poster and posterAdapter are set.
        findViewById(R.id.btn_share_link).setOnClickListener(this);
        findViewById(R.id.btn_mini_share).setOnClickListener(this);
        findViewById(R.id.btn_share_photo).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_copy).setOnClickListener(this);

        findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);

        if (this.poster.getHideLinkEntrance()) {
            findViewById(R.id.btn_share_link).setVisibility(View.GONE);
        }
        if (this.poster.getHidePosterEntrance()) {
            findViewById(R.id.btn_share_photo).setVisibility(View.GONE);
        }
        boolean serverCtrl = this.poster.isOpenShareMini();
        // The mini share button shows only when the local preference and the poster's flag are
        // both true and the poster does not hide that entrance.
        boolean openMiniPrg = PreferenceStore.getBoolean(this, "SHOW_MINI_SHARE")
                && serverCtrl;
        if (!openMiniPrg || this.poster.getHideMiniPrgEntrance()) {
            findViewById(R.id.btn_mini_share).setVisibility(View.GONE);
        }
        AnchorData anchorData = this.poster.getAnchorData();
        // Anchor fields are written into the shared trackParams, so every later event of this
        // screen carries them.
        if (anchorData != null) {
            EventParams params = this.trackParams;
            params.put("product_push_id", StringUtil.nullToEmpty(anchorData.getProduct_push_id()));
            params.put("topic_push_id", StringUtil.nullToEmpty(anchorData.getTopic_push_id()));
            params.put("source", StringUtil.nullToEmpty(anchorData.getSource()));
            params.put("activity_id", StringUtil.nullToEmpty(anchorData.getActivity_id()));
            params.put("topic_id", StringUtil.nullToEmpty(anchorData.getTopic_id()));
            params.put("topic_from", StringUtil.nullToEmpty(anchorData.getTopic_from()));
            params.put("tag_name", StringUtil.nullToEmpty(anchorData.getTag_name()));
            params.put("tag2_name", StringUtil.nullToEmpty(anchorData.getTag2_name()));
            params.put("type", StringUtil.nullToEmpty(anchorData.getType()));
            params.put("item_id", StringUtil.nullToEmpty(anchorData.getItem_id()));
        }
        // Passes the images, the poster image count and the text to the selector.
        posterAdapter.setup(postUrls, posterImgCount, desc);
        EventHelper.onEvent(this, 15, "enter_promotion", trackParams);
    }

    /**
     * Each call replaces the previous result, so the last outcome before the activity finishes is
     * what the caller receives, under the "params" bundle with "result" and "msg".
     */
    private void setShareResult(boolean success, String result, String msg) {
        Intent intent = new Intent();
        intent.putExtra("fromPageId", PAGE_ID);

        Bundle params = new Bundle();
        params.putString("result", result);
        params.putString("msg", msg);

        intent.putExtra("params", params);
        if (success) {
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED, intent);
        }
    }
}
