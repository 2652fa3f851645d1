package com.mivinor.pmt.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mivinor.pmt.R;
import com.mivinor.pmt.common.widget.ResultCallback;
import com.mivinor.pmt.common.widget.SharePanel;

/**
 * Full-screen page shown after an image is saved. On creation it slides in a SharePanel whose mode
 * depends on the "savePoster" extra. The panel reports to a callback stored statically by the
 * three-argument start method.
 */
public class SaveImgSuccessActivity extends BaseActivity {

    private SharePanel sharePanel;
    /**
     * Static, so it outlives the activity: the start overloads without a callback leave the
     * previously stored one in place.
     */
    private static ResultCallback resultCallback;

    public static void start(Context context) {
        Intent starter = new Intent(context, SaveImgSuccessActivity.class);
        context.startActivity(starter);
    }

    public static void start(Context context, Boolean bol) {
        Intent starter = new Intent(context, SaveImgSuccessActivity.class);
        starter.putExtra("savePoster", bol);
        context.startActivity(starter);
    }

    public static void start(Context context, Boolean bol, ResultCallback resultCallback) {
        Intent starter = new Intent(context, SaveImgSuccessActivity.class);
        starter.putExtra("savePoster", bol);
        SaveImgSuccessActivity.resultCallback = resultCallback;
        context.startActivity(starter);
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes the open share panel; the next one leaves the page.
        if (sharePanel.dismissIfShowing()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_img_sucess);
        setStatusBarTransparent();

        int type = 0;
        // A missing extra counts as false, which gives type 0; true gives type 3.
        if (Boolean.valueOf(getIntent().getBooleanExtra("savePoster", false))) {
            type = 3;
        }
        sharePanel = new SharePanel(this, type);
        sharePanel.setListener(resultCallback);
        sharePanel.slideIn();
    }
}
