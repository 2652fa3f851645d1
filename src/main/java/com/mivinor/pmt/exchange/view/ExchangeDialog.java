/*
 * Dialog that shows the product found for a passphrase and lets the user open it. It acts as its
 * own ExchangeView, ResultListener and ProgressListener, so the presenter set through setPresenter
 * toggles its placeholder state, hint message and product fields. Showing the dialog starts the
 * lookup and stopping it cancels the lookup. Tapping the hint retries, and the buy button
 * dismisses the dialog and opens the product URL in a web view page.
 */
package com.mivinor.pmt.exchange.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ConvertUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sollavex.net.entity.ProductCommand;
import com.mivinor.pmt.R;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.common.router.PageRouter;
import com.mivinor.pmt.exchange.presenter.ExchangePresenter;
import com.mivinor.pmt.exchange.presenter.ExchangeView;
import com.mivinor.pmt.webview.BaseWebViewActivity;

import ui.input.ProgressListener;
import ui.input.ResultListener;

/**
 * 口令商品弹窗
 */
public class ExchangeDialog extends AppCompatDialog implements ExchangeView, ResultListener, ProgressListener {

    private View closeButton;
    private Button confirmButton;
    private TextView messageView;
    private View detailDivider;
    private android.widget.TextView titleView;
    private android.widget.TextView priceView;
    private android.widget.TextView commissionView;
    private View commissionContainer;
    private SimpleDraweeView productImage;
    private ExchangePresenter presenter;

    /**
     * One listener serves the close button, the hint text and the buy button, dispatching on view
     * id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close_dialog_btn:
                    dismiss();
                    break;
                case R.id.exchange_hint_view:
                    // The hint becomes visible after a failed lookup, so tapping it reruns
                    // presenter.start().
                    presenter.start();
                    break;
                case R.id.buy_now_btn:
                    dismiss();
                    // Reads the command the presenter kept from its last lookup; within this class
                    // only onSuccess enables this button.
                    ProductCommand command = presenter.getCommand();
                    PageRouter.getInstance().openPage(getContext(), "", "webview",
                            BaseWebViewActivity.buildStartBundle(command.getProductUrl(), "kouling"));
                    break;
            }
        }
    };

    public ExchangeDialog(Context context) {
        this(context, R.style.AppDialog_Exchange);
    }

    public ExchangeDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Views are looked up in the constructor, so every field is set before onStart runs.
        initViews();
    }

    private void initViews() {
        View content = LayoutInflater.from(getContext()).inflate(R.layout.edialog_exchange, null);
        messageView = content.findViewById(R.id.exchange_hint_view);
        productImage = content.findViewById(R.id.product_img_view);
        titleView = (android.widget.TextView) content.findViewById(R.id.product_title);
        priceView = (android.widget.TextView) content.findViewById(R.id.product_price);
        commissionView = (android.widget.TextView) content.findViewById(R.id.product_commission);
        commissionContainer = content.findViewById(R.id.product_commission_hint);
        confirmButton = content.findViewById(R.id.buy_now_btn);
        messageView.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        detailDivider = content.findViewById(R.id.detail_divider);
        closeButton = content.findViewById(R.id.close_dialog_btn);
        closeButton.setOnClickListener(clickListener);

        setContentView(content);
    }

    @Override
    public void setPresenter(ExchangePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showCommand(ProductCommand command) {
        // A null command leaves all fields as they are.
        if (command == null) {
            return;
        }

        String image = command.getProcuctImg();
        if (!TextUtils.isEmpty(image)) {
            // The image is only replaced when the command carries one; otherwise the previous
            // image stays.
            productImage.setImageURI(image);
        }
        titleView.setText(command.getProductTitle());

        int productType = command.getProductType();
        // Product type 1 gets a reduced layout: price, commission and divider are hidden and the
        // button label is replaced. With the close button gone, the dialog is made cancelable so
        // it can still be dismissed.
        if (productType == 1) {
            priceView.setVisibility(View.GONE);
            commissionContainer.setVisibility(View.GONE);
            commissionView.setVisibility(View.GONE);
            confirmButton.setText("参与抽奖");
            detailDivider.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            setCancelable(true);

        } else {
            // The price is prefixed with "¥", and the span from 0 to 1 draws only that symbol at
            // 12sp, so a price of 199 shows "¥199" with a small sign.
            SpannableStringBuilder text = new SpannableStringBuilder(String.format("¥%s", command.getPrice()));
            text.setSpan(new AbsoluteSizeSpan(ConvertUtils.sp2px(12.0F)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceView.setText(text);
            // Commission is shown only when the session reports both flags true; otherwise its
            // container stays hidden.
            if (UserSession.getInstance().isShowFunMoney() && UserSession.getInstance().isPromoter()) {
                String commission = command.getCommission() == null ? "" : command.getCommission();
                text = new SpannableStringBuilder("赚");
                text.append(commission);
                // The small-size span covers the leading "赚" plus a currency sign in half-width or
                // full-width form when present. For example, "¥8" becomes "赚¥8" with two
                // characters shrunk, while "8" becomes "赚8" with only one.
                int start = commission.startsWith("¥") || commission.startsWith("￥") ? 2 : 1;
                text.setSpan(new AbsoluteSizeSpan(ConvertUtils.sp2px(12.0F)), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                commissionView.setText(text);
                commissionContainer.setVisibility(View.VISIBLE);
            } else {
                commissionContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSuccess() {
        // The presenter calls onSuccess before showCommand, so showCommand's hiding of the
        // commission row overrides the container being made visible here.
        titleView.setBackgroundColor(Color.TRANSPARENT);
        priceView.setBackgroundColor(Color.TRANSPARENT);
        commissionView.setBackgroundColor(Color.TRANSPARENT);
        commissionContainer.setVisibility(View.VISIBLE);
        confirmButton.setEnabled(true);
    }

    @Override
    public void onFailure() {
        // The presenter also uses onFailure as the loading state: fields turn gray, the commission
        // row hides and buying is disabled.
        int color = ContextCompat.getColor(getContext(), R.color.gray_E8E8E8);
        titleView.setBackgroundColor(color);
        priceView.setBackgroundColor(color);
        commissionView.setBackgroundColor(color);
        commissionContainer.setVisibility(View.GONE);
        confirmButton.setEnabled(false);
    }

    @Override
    public void onProgress(int resId) {
        // Shows the string resource in the hint view rather than any progress indicator.
        showMessage(getContext().getText(resId));
    }

    public void showMessage(CharSequence text) {
        messageView.setText(text);
        messageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onComplete() {
        // Hides the hint view; the presenter calls this at the start of each lookup.
        messageView.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // setPresenter must have been called before the dialog is shown, since the lookup starts
        // here.
        presenter.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen cancels any lookup still in flight.
        presenter.destroy();
    }
}
