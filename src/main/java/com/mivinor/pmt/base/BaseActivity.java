/*
 * Base activity that the other screens in this package extend. It tracks its own resumed and
 * destroyed flags, which the dialog click listeners check before they call back. It shows and
 * hides a shared loading indicator and tints the status bar. When a subclass opts in, it turns a
 * passphrase read from the clipboard into an exchange dialog, shown after a short delay. onDestroy
 * tears all of this down: it hides loading, drops pending handler messages, dismisses the dialog,
 * cancels image requests and then notifies the destroy callback.
 */
package com.mivinor.pmt.base;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.AppContext;
import com.mivinor.pmt.common.ActivityBinder;
import com.mivinor.pmt.common.ToastUtil;
import com.mivinor.pmt.common.image.FrescoUtil;
import com.mivinor.pmt.exchange.presenter.ClipboardReader;
import com.mivinor.pmt.exchange.presenter.ExchangePresenterImpl;
import com.mivinor.pmt.exchange.view.ExchangeDialog;
import com.mivinor.pmt.widget.MessageDialogFragment;
import ui.input.MessageDisplay;
import ui.input.ResultListener;

import java.lang.ref.WeakReference;

public abstract class BaseActivity extends AppCompatActivity implements MessageDisplay {

    /**
     * Single listener, replaced by each setActivityDestroyCallback call; it is told once, at the
     * end of onDestroy.
     */
    private ActivityDestroyCallback activityDestroyCallback;
    /**
     * True from the end of onResume until onPause; dialog listeners use it to decide whether the
     * dialog may dismiss.
     */
    private boolean resumed;
    /**
     * Set only in onDestroy and never reset, so isDestroyed stays true from then on.
     */
    private boolean destroyed;

    protected boolean statusBarFlag = true;
    /**
     * 设置状态栏白色
     */
    private boolean statusBarWhite = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // statusBarWhite is read only here, so setSetStatusBarWhite must be called before
        // super.onCreate to have any effect.
        if (statusBarWhite) {
            applyStatusBarColor(Color.WHITE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the loading indicator if showLoading ever created one, so it does not outlive the
        // activity.
        if (loadingListener != null) {
            loadingListener.onSuccess();
        }
        // Drops a pending delayed exchange-dialog message, so showExchangeDialog never runs on a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (exchangeDialog != null) {
            exchangeDialog.dismiss();
        }
        // Set before the destroy callback runs, so the callback and the click listeners already
        // see isDestroyed() as true.
        destroyed = true;

        FrescoUtil.cancelRequests(this);

        if (activityDestroyCallback != null) {
            activityDestroyCallback.onActivityDestroyed(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so getLaunchBundle, getToPageId and getFromPageId read the
        // newest launch extras.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        ToastUtil.dismissAll(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only subclasses that override shouldReadClipboard to return true take part; a non-empty
        // passphrase schedules the dialog about 800 ms later.
        if (shouldReadClipboard()) {
            String msg = ClipboardReader.getInstance(this).readPassphrase();
            if (!TextUtils.isEmpty(msg)) {
                scheduleExchangeDialog(msg);
            }
        }
        // Set after the clipboard check, so isResumedA() is still false while the dialog is being
        // scheduled.
        resumed = true;
    }


    @Override
    protected void onStop() {
        super.onStop();

        long maxMemory = Runtime.getRuntime().maxMemory();
        long usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();


        // Asks the application to trim memory once the heap in use reaches 80% of the maximum; for
        // example, with a 256 MB maximum the threshold is 204.8 MB.
        if ((usedMemory >= maxMemory * 0.8)) {
            AppContext.getAppContext().onTrimMemory(10);
        }
    }

    /**
     * Listener for the positive button of the two-button dialog; it routes the click to
     * onDialogCancel with the dialog's index.
     */
    private static class PositiveClickListener implements MessageDialogFragment.OnDialogButtonClickListener {
        final WeakReference<BaseActivity> activityRef;
        int index;

        PositiveClickListener(BaseActivity activity, int index) {
            this.activityRef = new WeakReference<>(activity);
            this.index = index;
        }

        @Override
        public void onClick2(MessageDialogFragment dialogFragment, View view) {
            BaseActivity activity = activityRef.get();
            // Holds the activity only weakly, so a dialog that outlives the activity ignores
            // clicks once it is collected or destroyed.
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            // Lets the dialog dismiss only while the activity is resumed; it then calls the hook.
            dialogFragment.setAllowDismiss(activity.isResumedA());
            activity.onDialogCancel(index);
        }
    }

    /**
     * Used for both neutral and negative buttons, so a one-button dialog reports its click through
     * onDialogConfirm.
     */
    private static class IndexedClickListener implements MessageDialogFragment.OnDialogButtonClickListener {

        final WeakReference<BaseActivity> activityRef;
        final int index;

        IndexedClickListener(BaseActivity activity, int index) {
            this.activityRef = new WeakReference<>(activity);
            this.index = index;
        }

        @Override
        public void onClick2(MessageDialogFragment dialogFragment, View view) {
            BaseActivity activity = activityRef.get();
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            dialogFragment.setAllowDismiss(activity.isResumedA());
            activity.onDialogConfirm(index);
        }
    }

    /**
     * Empty hooks for subclasses; the index tells apart the dialogs shown through showComfirmDlg.
     */
    protected void onDialogCancel(int index) {

    }

    protected void onDialogConfirm(int index) {

    }

    /**
     * Single-button confirm dialog that cannot be cancelled. The index is passed back to
     * onDialogConfirm.
     */
    public MessageDialogFragment showComfirmDlg(String title, String message,
                                                String neutralText, int index) {
        // Built on this activity's support FragmentManager and shown at once, unlike the static
        // buildConfirmDlg overloads.
        MessageDialogFragment.DialogBuilder builder = new MessageDialogFragment.DialogBuilder(this.getSupportFragmentManager());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNeutralButton(neutralText, new IndexedClickListener(this, index));
        builder.setCancelable(false);
        return builder.buildAndShow();
    }

    /**
     * Two-button confirm dialog that cannot be cancelled. Both buttons report the same index,
     * through onDialogCancel or onDialogConfirm.
     */
    public MessageDialogFragment showComfirmDlg(String title, String message, String positiveText,
                                                String negativeText, int index) {
        MessageDialogFragment.DialogBuilder builder = new MessageDialogFragment.DialogBuilder(this.getSupportFragmentManager());
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(positiveText, new PositiveClickListener(this, index));
        builder.setNegativeButton(negativeText, new IndexedClickListener(this, index));

        builder.setCancelable(false);
        return builder.buildAndShow();
    }


    /**
     * Created on the first showLoading call and bound to this activity; showLoading calls its
     * onFailure, while hideLoading and onDestroy call its onSuccess.
     */
    private ResultListener loadingListener;

    public final void showLoading() {
        if (loadingListener == null) {
            loadingListener = new ActivityBinder(this);
        }
        loadingListener.onFailure();
    }

    public final void hideLoading() {
        if (loadingListener != null) {
            loadingListener.onSuccess();
        }
    }

    /**
     * Returns this class's own flag, not the framework's state, so it turns true only after this
     * onDestroy has run.
     */
    @Override
    public final boolean isDestroyed() {
        return destroyed;
    }

    public final boolean isResumedA() {
        return resumed;
    }

    public void setSetStatusBarWhite(boolean setStatusBarWhite) {
        this.statusBarWhite = setStatusBarWhite;
    }

    protected void applyStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A white bar needs dark status-bar icons, which only API 23+ can request; below that
            // the method returns and leaves the bar color unchanged.
            if (color == Color.WHITE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    View decor = getWindow().getDecorView();
                    decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    return;
                }
            }
            getWindow().setStatusBarColor(color);
        }
    }

    public void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            // The computed flag replaces all existing system UI visibility flags instead of being
            // ORed into them; content is laid out under the status bar, with dark icons on API
            // 23+.
            int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) : (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(flag);
        }
    }


    public void setActivityDestroyCallback(ActivityDestroyCallback activityDestroyCallback) {
        this.activityDestroyCallback = activityDestroyCallback;
    }


    @Override
    public void showMessage(final CharSequence msg) {
        ToastUtil.showMessage(this, msg);
    }

    @Override
    public void showMessage(final int resId) {
        ToastUtil.showMessage(this, resId);
    }

    /**
     * 显示应用评分引导,引导用户到应用市场进行评分
     */
    public final void showAppScoringGuide() {
        try {
            // Opens the market details page for this app's own package; a device with no app to
            // handle the market scheme gets a toast instead.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showMessage("您没有安装应用市场喔!");
        }
    }

    /**
     * Handles only message 1001, posted by scheduleExchangeDialog with the passphrase as its obj;
     * any other message is left unhandled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1001) {
                String passphrase = (String) msg.obj;
                showExchangeDialog(passphrase);
                return true;
            }
            return false;
        }
    });
    private ExchangeDialog exchangeDialog;

    /**
     * Off by default; subclasses return true to have onResume check the clipboard for a
     * passphrase.
     */
    protected boolean shouldReadClipboard() {
        return false;
    }

    /**
     * Wires the dialog as all three views of the presenter, then keeps it so a later schedule or
     * onDestroy can dismiss it.
     */
    private void showExchangeDialog(String passphrase) {
        final ExchangeDialog dlg = new ExchangeDialog(this);
        ExchangePresenterImpl presenter = new ExchangePresenterImpl(dlg, dlg, dlg);
        presenter.setPassphrase(passphrase);
        dlg.show();
        this.exchangeDialog = dlg;
    }

    protected void scheduleExchangeDialog(String passphrase) {
        // Empties the clipboard by setting a plain-text clip with null label and text, then closes
        // any dialog already open, so at most one exchange dialog is open.
        ClipboardManager clipboardManager = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);

        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, null));
        if (exchangeDialog != null) {
            exchangeDialog.dismiss();
            exchangeDialog = null;
        }

        // Posts through the handler so onDestroy can cancel the message; the dialog appears 800 ms
        // later.
        Message msg = Message.obtain(handler, 1001, passphrase);
        handler.sendMessageDelayed(msg, 800);
    }

    /**
     * Reads the "params" bundle from the current intent; the result is null when the intent is
     * null or has no such extra.
     */
    protected final Bundle getLaunchBundle() {
        return getParams(getIntent());
    }

    protected final String getToPageId() {
        return getToPageId(getIntent());
    }

    protected final String getFromPageId() {
        return getFromPageId(getIntent());
    }

    protected static final Bundle getParams(Intent intent) {
        if (intent != null) {
            return intent.getBundleExtra("params");
        }
        return null;
    }

    /**
     * Returns "" only for a null intent; an intent without the extra yields null from
     * getStringExtra.
     */
    protected static final String getToPageId(Intent intent) {
        if (intent != null) {
            return intent.getStringExtra("toPageId");
        }
        return "";
    }

    protected static final String getFromPageId(Intent intent) {
        if (intent != null) {
            return intent.getStringExtra("fromPageId");
        }
        return "";
    }

    /**
     * Static builders create the dialog without a FragmentManager and do not show it; the caller
     * must show it. Both use the tag "ConfirmDlg" and cannot be cancelled.
     */
    public final static MessageDialogFragment buildConfirmDlg(
            String title, String message,
            String neutralText, MessageDialogFragment.OnDialogButtonClickListener neutralListener) {
        MessageDialogFragment.DialogBuilder builder =
                new MessageDialogFragment.DialogBuilder(null);
        builder.setTag("ConfirmDlg");
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNeutralButton(neutralText, neutralListener);
        builder.setCancelable(false);
        return builder.build();
    }

    public final static MessageDialogFragment buildConfirmDlg(
            String title, String message,
            String positiveText, MessageDialogFragment.OnDialogButtonClickListener positiveListener,
            String negativeText, MessageDialogFragment.OnDialogButtonClickListener negativeListener) {
        MessageDialogFragment.DialogBuilder builder =
                new MessageDialogFragment.DialogBuilder(null);
        builder.setTag("ConfirmDlg");
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, positiveListener);
        builder.setNegativeButton(negativeText, negativeListener);
        builder.setCancelable(false);
        return builder.build();
    }

    /**
     * 设置全屏与否
     */
    protected void setFullscreen(boolean isShow) {
        // Showing sets FLAG_FULLSCREEN through the window attributes and adds
        // FLAG_LAYOUT_NO_LIMITS; hiding clears both flags the same way.
        if (isShow) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    protected void setFitsSystemWindows(boolean statusBarFlag) {
        this.statusBarFlag = statusBarFlag;
    }

    public final Fragment findFragmentByContainerUID(String containerUID) {
        FragmentManager fm = this.getSupportFragmentManager();
        // No fragments gives null whatever the UID is.
        if (fm.getFragments() == null || fm.getFragments().isEmpty()) {
            return null;
        }
        // An empty UID means "any": it returns the first fragment in the manager's list.
        if (StringUtil.isEmpty(containerUID)) {
            return fm.getFragments().get(0);
        }
        for (Fragment f : fm.getFragments()) {
            if (f == null || !(f instanceof BaseFragment)) {
                continue;
            }
            BaseFragment bf = (BaseFragment) f;
            String tag = bf.getUID();
            // Matches against BaseFragment.getUID(); fragments of other types are skipped, and no
            // match gives null.
            if (tag.equals(containerUID)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Receives the activity at the end of its onDestroy, after the destroyed flag is set.
     */
    public interface ActivityDestroyCallback {
        void onActivityDestroyed(BaseActivity activity);
    }
}
