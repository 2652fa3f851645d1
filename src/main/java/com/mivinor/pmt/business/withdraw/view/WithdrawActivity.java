/*
 * Runs the withdrawal screen as the view half of a presenter that it builds in onCreate and gets
 * back through setPresenter. Startup checks whether a phone is bound: if so it loads withdrawal
 * info, and if not it shows a verification-code dialog whose completion loads the info.
 * showWithdrawalInfo turns that info into verification status, enabled controls and the cashable
 * amount. Taps on a withdrawal way go to the presenter as number codes and come back through
 * showWithdrawalWay, which shows that way's details and bind dialogs. Prompts are alert dialogs,
 * the latest kept in mDialog, and finishWithResult reports the outcome to the caller.
 */
package com.mivinor.pmt.business.withdraw.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import ui.input.ResultListener;
import com.blankj.utilcode.util.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sollavex.net.entity.withdraw.GetWithdrawalInfoResult;
import com.sollavex.utils.AppStorage;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.R;
import com.mivinor.pmt.base.BaseShareActivity;
import com.mivinor.pmt.base.SaveImageCallback;
import com.mivinor.pmt.common.ActivityBinder;
import com.mivinor.pmt.common.permission.BasePermissionHandler;
import com.mivinor.pmt.common.permission.PermissionUtils;
import com.mivinor.pmt.common.router.PageRouter;
import com.mivinor.pmt.agreement.AgreementBuilder;
import com.mivinor.pmt.bindcard.AlipayBindDialog;
import com.mivinor.pmt.bindcard.BankAccountEditDialog;
import com.mivinor.pmt.bindcard.BankCardBindDialog;
import com.mivinor.pmt.bindcard.FieldFormatter;
import com.mivinor.pmt.bindcard.QrCodeDialog;
import com.mivinor.pmt.verify.WithdrawPresenter;
import com.mivinor.pmt.verify.WithdrawPresenterImpl;
import com.mivinor.pmt.verify.WithdrawView;
import com.mivinor.pmt.verify.ui.VerifyCodeDialog;
import com.mivinor.pmt.webview.BaseWebViewActivity;

/**
 * 提现页面
 */
public class WithdrawActivity extends BaseShareActivity implements WithdrawView, View.OnClickListener {
    /**
     * Page id that finishWithResult puts in the result intent under "fromPageId".
     */
    public static final String PAGE_ID = "withdraw";
    /**
     * Assigned only in setPresenter. Every click handler and dialog callback dereferences it, so
     * it must be set before checkBindPhone runs in onCreate.
     */
    private WithdrawPresenter presenter;
	/**
	 * Created on the first tap of the unbound-WeChat bind button and reused after that, so it
	 * keeps the QR URL from that first tap. A granted permission request with code 7 reloads its
	 * image.
	 */
	private QrCodeDialog qrCodeHelper;
    /**
     * Built on the first tap of the bank info layout and reused after that, so it keeps the
     * promoter and account values from the info it was first built with.
     */
    private BankAccountEditDialog bankInfoDialog;
    /**
     * Replaced by a new dialog on every bank-card action tap. Only the latest one is released in
     * onDestroy.
     */
    private BankCardBindDialog bankCardBinder;
	/**
	 * Rebuilt on every Alipay action tap like bankCardBinder. Only the latest one is dismissed in
	 * onDestroy.
	 */
	private AlipayBindDialog alipayBinder;
    /**
     * Created in onCreate before the presenter because setPresenter installs the presenter as its
     * callback. It is shown when the phone check fails, starts a countdown when a code is sent,
     * and is reset by closeBindPhoneDialog.
     */
    private VerifyCodeDialog bindPhoneDialog;

    // 认证信息
    private View authVerificationLayout;
    // 认证状态文字
    private TextView authStatusText;
    // 认证进度文字
    private TextView authProgressText;
    // 可提现余额文字
    private TextView accrualAmountText;

    // 微信提现方式视图
    private View wxWithdrawWayLayout;
    // 银行卡提现方式视图
    private View bankWithdrawWayLayout;
	/**
	 * showWechatWayInfo, showAlipayWayInfo and showBankCardWayInfo each activate their own
	 * selector and deactivate the other two. The bank form for way 3 leaves activation unchanged.
	 */
	private View alipayWithdrawWayLayout;
    // 提现方式标题
    private TextView withdrawWayTextView;
    // 提现方式文字
    private TextView withdrawWayAccountTextView;
	/**
	 * Made visible only by showAlipayWayInfo, for a bound account that the info flags as wrong.
	 * The WeChat and bank-card renderers hide it.
	 */
	private TextView alipayErrorAccountTextView;
    // 提现方式操作按钮文字
    private TextView actionButtonText;
    // 提现用户头像
    private SimpleDraweeView userAvatarImageView;

    // 协议文字
    private TextView agreementText;
    // 提现规则文字
    private TextView withdrawRuleText;
    // 提交按钮
    private View submitButton;
    // 帮助按钮
    private TextView helpText;
    // 加载布局
    private ResultListener loadingHelper;
    // 消息提示框
    private Dialog mDialog;

    // 城市合伙人城市
    private  Boolean cityOpen;
    // 城市合伙人开通时间
    private  String cityOpenDate;
    // 城市合伙人提现阈值
    private  int withdrawThreshold;
    //页面来源
    private String pageFrom = "";

    /**
     * 显示银行卡信息填写图
     */
    private void showBankInfoForm(final GetWithdrawalInfoResult info) {
        // Shown only for way code 3. showWithdrawalInfo hides this layout again for personal
        // users.
        View bankInfoLayout = findViewById(R.id.bank_info_layout);
		bankInfoLayout.setVisibility(View.VISIBLE);// 银行卡信息布局
        TextView accountText = bankInfoLayout.findViewById(R.id.account_tv);// 开户人
        TextView idNoTextView = bankInfoLayout.findViewById(R.id.bank_card_no_tv);
		TextView bankNameTextView = bankInfoLayout.findViewById(R.id.bank_name_tv);// 银行名

		// isBound chooses between the bound values (highlight colour, account holder, formatted
		// card number) and the hint texts. It is captured per call and also picks the dialog mode
		// below.
		boolean isBound = info.isBankCardBound();
        accountText.setTextColor(ContextCompat.getColor(this, isBound ? R.color.color_00B7F8 : R.color.color_323232));
        accountText.setText(isBound ? info.getBankAccount() : getText(R.string.bind_bank_account_hint));

        idNoTextView.setText(isBound ? FieldFormatter.formatCardNumber(info.getBankCardNumber()) : getText(R.string.bank_card_num_hint));
        bankNameTextView.setText(isBound ? R.string.a_bank_name : R.string.bind_bank);

        bankInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is created only once. A later call with new info reuses it, so its
                // promoter id, bank name, holder and card number stay those of the first tap.
                if (null == bankInfoDialog) {
                    bankInfoDialog = new BankAccountEditDialog(WithdrawActivity.this,
                            info.getPromoterId(), info.getBankName(), info.getBankAccount(),
                            info.getBankCardNumber(), new BankAccountEditDialog.BankAccountListener() {
                        @Override
                        public void onAccountBound(String bankName, String bankAccount, String bankIdNo) {
                            // A callback can arrive after the activity is destroyed. This check
                            // stops it from reaching the presenter or showing a message at that
                            // point.
                            if (isDestroyed()) return;
                            presenter.bindEnterpriseBankAccount(bankName, bankAccount, bankIdNo);
                        }

                        @Override
                        public void onMessage(String msg) {
                            if (isDestroyed()) return;
                            WithdrawActivity.this.showMessage(msg);
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                }
                // Passes mode 1 when a card is bound and 0 otherwise, using the isBound of the
                // showBankInfoForm call that installed this listener.
                bankInfoDialog.show(isBound ? 1 : 0);
            }
        });
    }

    /**
     * 显示微信信息
     */
    private void showWechatWayInfo(final GetWithdrawalInfoResult info) {
        // 银行卡提现按钮
        bankWithdrawWayLayout.setActivated(false);
        // 支付宝提现按钮
		alipayWithdrawWayLayout.setActivated(false);
        // 微信提现按钮
        wxWithdrawWayLayout.setActivated(true);
        // WeChat never shows the Alipay error line, so it is hidden whatever an earlier Alipay
        // render left behind.
        alipayErrorAccountTextView.setVisibility(View.GONE);//影藏支付宝错误提示
        withdrawWayTextView.setText(R.string.wx_withdraw);
        // 绑定的微信账号
        boolean isBound = info.isWechatBound();
        withdrawWayAccountTextView.setActivated(isBound);// 公众号名称
		withdrawWayAccountTextView.setText(isBound ? info.getNickName() : getText(R.string.bind_wechat));
		// Style 1 is Typeface.BOLD and 0 is Typeface.NORMAL, so a bound nickname is drawn in bold.
		withdrawWayAccountTextView.setTypeface(withdrawWayAccountTextView.getTypeface(), isBound ? 1 : 0);
        // When bound, the avatar is shown and the bind button is hidden. When unbound it is the
        // other way round, and the button opens the official-account QR code.
        actionButtonText.setVisibility(isBound ? View.GONE : View.VISIBLE);// 绑定按钮
        userAvatarImageView.setVisibility(isBound ? View.VISIBLE : View.GONE);// 公众号用户头像
        if (isBound) {
            userAvatarImageView.setImageURI(info.getUserPic());
        } else {
            actionButtonText.setText(R.string.bind_wechat_official_account);
            // The listener is set only in the unbound case. In the bound case the button is hidden
            // instead.
            actionButtonText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showQrCodeSaveDialog(info.getWxQrCode());
                }
            });
        }
    }

    /**
     * 启动提现记录页面
     */
    private void openWithdrawRecord() {
        String url;
        // A non-empty pageFrom, read from the launch bundle, is added as the pageFrom query
        // parameter. Otherwise the record URL is used without a query.
        if (!StringUtil.isEmpty(pageFrom))
        {
            url = "https://www.promoter-host.example/front/promoter/withdrawRecord?pageFrom=" + pageFrom;
        }else
        {
            url = "https://www.promoter-host.example/front/promoter/withdrawRecord";
        }
		// The record page opens as an in-app web page through the router, not through a direct
		// intent.
		PageRouter.getInstance().openPage(this, "", "webview",
				BaseWebViewActivity.buildStartBundle(url, "inside"));
    }

    /**
     * 启动提现页面
     */
    public static void start(Context context) {
        // No "params" bundle is attached here, so pageFrom stays empty for launches made through
        // this method.
        Intent intent = new Intent(context, WithdrawActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void closeBindPhoneDialog() {
        // Runs once phone binding completes. It clears the code dialog and starts the same info
        // load that showCheckBindPhoneResult starts for an already-bound phone.
        bindPhoneDialog.reset();
        presenter.loadWithdrawalInfo();
    }

    @Override
    public void onBackPressed() {
        // The back key and toolbar up (through onSupportNavigateUp) both end here and report
        // RESULT_CANCELED.
        finishWithResult(false);
    }

    @Override
    public void onClick(View v) {
        // Way codes sent to the presenter are 1 for WeChat, 2 for Alipay and 4 for bank card. Code
        // 3, the bank info form, is not sent from these taps.
        switch (v.getId()) {
            case R.id.btn_submit:
                presenter.confirmWithdraw();
                break;
            // This case fires only after showWithdrawalInfo has made the activity the layout's
            // listener, which happens for verification status 3 and status 0 or unknown.
            case R.id.layout_verify:
                PageRouter.getInstance().openPage(this, "", "webview",
                        BaseWebViewActivity.buildStartBundle("https://www.promoter-host.example/front/promoter/edit#verify", "inside"));
                break;
            case R.id.layout_wx_withdraw:
                presenter.selectWithdrawalWay(1);// 请选择微信提现方式
                break;
            case R.id.layout_bank_withdraw:
                presenter.selectWithdrawalWay(4);// 请选择银行卡提现方式
                break;
			case R.id.layout_alipay_withdraw:
				presenter.selectWithdrawalWay(2);// 请选择支付宝提现方式
				break;
            // The new agreed state is the opposite of the label's current selection.
            // showAgreementStatus then keeps the selection in step with the presenter.
            case R.id.text_agreement:
                presenter.setAgreed(!v.isSelected());
                break;
            case R.id.text_rule:
                showAgreement();
                break;
            case R.id.help_tv:
                showRuleDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        // 接收页面参数
        Intent intent=getIntent();
        if(intent!=null)
        {
            // Launch parameters arrive in a nested "params" bundle. If the intent or the bundle is
            // missing, pageFrom keeps its empty default.
            Bundle bundle=intent.getBundleExtra("params");
            if(bundle!=null) {
                pageFrom = bundle.getString("pageFrom", "");
            }
        }
        //初始化
        Toolbar toolbar = findViewById(R.id.toolbar);
        // This must run before getSupportActionBar, which returns the action bar created from this
        // toolbar.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        // 认证信息布局
        authVerificationLayout = findViewById(R.id.layout_verify);

        authStatusText = findViewById(R.id.tv_auth_status);// 未达到提现门槛的文字提示/认证状态
        authProgressText = findViewById(R.id.tv_auth_progress);// 认证进度

        accrualAmountText = findViewById(R.id.tv_accrual_amount);// 可提现余额

        wxWithdrawWayLayout = findViewById(R.id.layout_wx_withdraw);// 微信公众号布局
        bankWithdrawWayLayout = findViewById(R.id.layout_bank_withdraw);// 银行卡布局
		alipayWithdrawWayLayout = findViewById(R.id.layout_alipay_withdraw);// 支付宝布局

        withdrawWayTextView = findViewById(R.id.tv_withdraw_way);// 提现方式
        withdrawWayAccountTextView = findViewById(R.id.tv_withdraw_account);// 提现方式
		alipayErrorAccountTextView = findViewById(R.id.tv_alipay_error);// 支付宝错误提示信息
        actionButtonText = findViewById(R.id.tv_action);// 提现方式按钮(绑定/修改)
        userAvatarImageView = findViewById(R.id.imageView);// 个人微信信息、收款二维码

        agreementText = findViewById(R.id.text_agreement);// 承诺协议
        withdrawRuleText = findViewById(R.id.text_rule);
        submitButton = findViewById(R.id.btn_submit);// 提现按钮
        helpText = findViewById(R.id.help_tv);

        // The verification layout is not wired here. Its listener depends on the verification
        // status that showWithdrawalInfo applies later.
        wxWithdrawWayLayout.setOnClickListener(this);
        bankWithdrawWayLayout.setOnClickListener(this);
		alipayWithdrawWayLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        withdrawRuleText.setOnClickListener(this);
        helpText.setOnClickListener(this);

        // Built before the presenter because setPresenter calls setCallback on it. Touches outside
        // the dialog do not cancel it.
        bindPhoneDialog = new VerifyCodeDialog(this);
        bindPhoneDialog.setCanceledOnTouchOutside(false);
        loadingHelper = new ActivityBinder(this);
        // The new instance is not stored here. The presenter field is filled only by setPresenter,
        // so this construction has to end in that call before the next line uses presenter.
        new WithdrawPresenterImpl(pageFrom, this, this, loadingHelper);
        // Starts the screen flow; the answer comes back in showCheckBindPhoneResult.
        presenter.checkBindPhone();// 检查是否已经绑定
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses a one-item toolbar menu and retitles that item as the withdrawal-record entry that
        // onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_toolbar_action, menu);
        MenuItem actionMenuItem = menu.findItem(R.id.action);
        actionMenuItem.setTitle(R.string.text_withdraw_record);// 提现记录
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the dialog stored last in mDialog is dismissed. Earlier dialogs that were
        // overwritten in the field are not tracked.
        if (null != mDialog) {
            mDialog.dismiss();
        }
        loadingHelper.onSuccess();
        presenter.destroy();

        // Each helper stays null unless the user opened its dialog, hence the checks.
        if (null != qrCodeHelper)
            qrCodeHelper.release();
        if (null != bankCardBinder)
            bankCardBinder.release();
		if (null != alipayBinder) {
			alipayBinder.dismiss();
		}
        if (null != bankInfoDialog)
            bankInfoDialog.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action) {
            openWithdrawRecord();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 7 is the one that the QR save listener in showQrCodeSaveDialog uses. When
        // the storage permissions are granted, the QR helper loads its image.
        PermissionUtils.handleRequestResult(this, requestCode, permissions, grantResults, new BasePermissionHandler(this) {
            @Override
            public void onPermissionsGranted(int requestCode, String[] permissions) {
                super.onPermissionsGranted(requestCode, permissions);
                switch (requestCode) {
                    case 7:
                        if (null != qrCodeHelper)
                            qrCodeHelper.loadImage();
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void setPresenter(WithdrawPresenter presenter) {
        this.presenter = presenter;
        // The verification-code dialog reports straight to the presenter. That is why
        // bindPhoneDialog has to exist before the presenter calls this method.
        bindPhoneDialog.setCallback(this.presenter);
    }

    @Override
    public void showAgreement() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.action_view_agreement);
        builder.setMessage(AgreementBuilder.buildAgreement());
        builder.setPositiveButton(R.string.text_agree, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.setAgreed(true);
            }
        });
        builder.setNegativeButton(R.string.text_close, null);
        // show() returns the displayed dialog, so its internal views can be looked up and adjusted
        // afterwards.
        final AppCompatDialog dialog = builder.show();

        View sv = dialog.findViewById(R.id.scrollView);
        if (null != sv) {
            // 重新设置高度
            ViewGroup.LayoutParams lp = sv.getLayoutParams();
            // The height is fixed at 60% of the screen height. For example, a 2000-pixel screen
            // gives 1200 pixels, so long agreement text scrolls inside the dialog.
            lp.height = (int) ((double) ScreenUtils.getScreenHeight() * 0.6d);
            sv.setLayoutParams(lp);
        }

        // The message view is left-aligned when the dialog layout contains one.
        TextView messageText = dialog.findViewById(android.R.id.message);
        if (null != messageText) {
            // 重新设置位置
            messageText.setGravity(Gravity.LEFT);
        }

        // Stored so that onDestroy can dismiss it.
        mDialog = dialog;
    }

    @Override
    public void showAgreementStatus(boolean checked) {
        // Submit is enabled from agreement alone here, without re-checking the verification state
        // that showWithdrawalInfo applies.
        agreementText.setSelected(checked);
        submitButton.setEnabled(checked);
    }

    @Override
    public void showAuthenticating() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_authenticating);
        builder.setMessage(R.string.msg_authenticating);
        builder.setPositiveButton(R.string.text_i_know, null);
        mDialog = builder.show();
    }

    @Override
    public void showCheckBindPhoneResult(boolean result) {
        // True moves on to loading withdrawal info. False shows the code dialog, and
        // closeBindPhoneDialog does the load once binding completes.
        if (result) {
            presenter.loadWithdrawalInfo();
        } else {
            bindPhoneDialog.show();
        }
    }

    @Override
    public void showNotAuthenticated() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_not_verified);
        builder.setMessage(R.string.msg_to_verify);
        builder.setPositiveButton(R.string.action_verify, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PageRouter.getInstance().openPage(WithdrawActivity.this, "", "webview",
                        BaseWebViewActivity.buildStartBundle("https://www.promoter-host.example/front/promoter/edit#verify", "inside"));
            }
        });
        builder.setNegativeButton(R.string.text_close, null);
        mDialog = builder.show();
    }

    /**
     * A null URL means no scan is needed, and nothing is shown.
     */
    @Override
    public void showQrcodeDialog(final String qrcodeUrl) {
        // 需要扫码
        if (null == qrcodeUrl) return;

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_withdraw, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        // Touches outside the dialog do not cancel it. It closes only through the close icon or
        // the save action.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        View cancelView = dialogView.findViewById(R.id.iv_close);
        View saveView = dialogView.findViewById(R.id.tv_save);
        SimpleDraweeView qrcodeView = dialogView.findViewById(R.id.iv_qrcode);

        qrcodeView.setImageURI(qrcodeUrl);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the save starts. Errors show the callback's message,
                // success always shows a fixed text, and cancel shows nothing.
                dialog.dismiss();
                saveImage(qrcodeUrl, new SaveImageCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(String msg) {
                        WithdrawActivity.this.showMessage(msg);
                    }

                    @Override
                    public void onSuccess(String msg) {
                        WithdrawActivity.this.showMessage("保存成功");
                    }
                });
            }
        });
    }

    @Override
    public void showVerificationCodeGot() {
        // Called after a code has been sent. It starts the dialog's resend countdown.
        bindPhoneDialog.startCountdown();
    }

    /**
     * 微信提现说明
     */
    @Override
    public void showWechatWithdrawNotice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.text_wechat_withdraw_notice);
        builder.setPositiveButton(R.string.text_know_detail, null);
        builder.setNegativeButton(R.string.text_to_bind, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the "to bind" button reports to the presenter, passing false. The other
                // button just closes the dialog.
                presenter.handleWechatNotice(false);
            }
        });
        final AppCompatDialog dialog = builder.show();
        TextView messageText = dialog.findViewById(android.R.id.message);
        if (null != messageText) {
            messageText.setGravity(Gravity.LEFT);
        }
        mDialog = dialog;
    }

    /**
     * 确认提现信息
     */
    @Override
    public void showWithdrawConfirmation() {
		// The message depends on the way. 1 gives the WeChat text, 2 gives the Alipay text, and
		// any other value, including 3 and 4, keeps the bank-card default.
		int withdrawalWay = presenter.getWithdrawalWay();
		int msg = R.string.text_confirm_to_withdraw_to_bank;
		if (withdrawalWay == 1) {
			msg = R.string.text_confirm_to_withdraw;
		} else if (withdrawalWay == 2) {
			msg = R.string.text_confirm_to_withdraw_to_alipay;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.text_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The withdrawal is submitted only from this OK button. Cancel just closes the
                // dialog.
                presenter.submitWithdraw();
            }
        });
        builder.setNegativeButton(R.string.text_cancel, null);
        mDialog = builder.show();
    }

    /**
     * 提现成功
     */
    @Override
    public void showWithdrawSuccess() {
        // The balance is set to zero locally, without reloading the withdrawal info.
        accrualAmountText.setText("0.0");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.text_day_delay_notice);
        builder.setMessage(R.string.text_notice_of_arrival);
        builder.setPositiveButton(R.string.text_to_view, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both buttons finish with RESULT_OK. "View" also opens the withdrawal record page
                // after the finish call.
                finishWithResult(true);
                openWithdrawRecord();
            }
        });
        builder.setNegativeButton(R.string.text_return, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishWithResult(true);
            }
        });
        mDialog = builder.show();
    }

    /**
     * 显示提现信息
     */
    @Override
    public void showWithdrawalInfo(GetWithdrawalInfoResult info) {

        // City partner values are updated only when the info includes them. Otherwise the earlier
        // values stay, starting as null, null and 0, and showRuleDialog reads them.
        if(info.getCityCommission()!=null)
        {
            cityOpenDate=info.getCityCommission().getOpenDate();
            cityOpen=info.getCityCommission().getOpenCity();
            withdrawThreshold= info.getCityCommission().getWithdrawThreshold();
        }

        // Requested each time info is shown, for both user types.
        presenter.loadWechatStatus();//微信提现是否开启
        // Type 2 marks an enterprise user. Submit is enabled only for idCardStatus 2, and since
        // the rule and agreement views are hidden, agreement is not required here.
        if (info.getType() == 2) {// 企业用户
            authProgressText.setVisibility(View.GONE);

            boolean verifyCompanySuccess = info.getIdCardStatus() == 2;
            boolean enabled = verifyCompanySuccess;
            if (!verifyCompanySuccess) {
                authStatusText.setText("企业仍未通过审核，无法提现");
            } else {
                authStatusText.setVisibility(View.GONE);
                authVerificationLayout.setVisibility(View.GONE);
            }
            submitButton.setEnabled(enabled);

            withdrawRuleText.setVisibility(View.GONE);
            agreementText.setVisibility(View.GONE);
            findViewById(R.id.layout_group_require_enterprise_withdrawal).setVisibility(View.GONE);
            findViewById(R.id.layout_group_require_personal_withdrawal).setVisibility(View.GONE);
        } else {// 个人用户
            boolean enabled;

            // 未达到提现阈值
            if(info.getWithdrawThresholdStatus()==0){
                // Threshold status 0 shows the server's tip, or empty text when the tip is null,
                // and disables submit and agreement. Tapping the verification area finishes this
                // page and opens the main page on its home tab.
                authStatusText.setText(StringUtil.nullToEmpty(info.getWithdrawThresholdTips()));
                authProgressText.setText("");
                authProgressText.setVisibility(View.VISIBLE);
                authVerificationLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("tabName", "home");
                        PageRouter.getInstance().finishAndOpen(WithdrawActivity.this, "withdraw", "main", bundle);
                    }
                });
                submitButton.setEnabled(false);
                agreementText.setEnabled(false);
                findViewById(R.id.layout_group_require_enterprise_withdrawal).setVisibility(View.VISIBLE);
            }else {
            // Only status 2 enables withdrawal. Status 1 removes the verification listener, while
            // status 3 and status 0 or unknown route taps to onClick, which opens the verification
            // web page.
            switch (info.getIdCardStatus()) {
                case 1:// 未认证
                    authStatusText.setText(R.string.title_verifying);
                    authProgressText.setVisibility(View.GONE);
                    authVerificationLayout.setOnClickListener(null);
                    enabled = false;
                    break;
                case 2:// 已认证
                    authStatusText.setVisibility(View.GONE);
                    authProgressText.setVisibility(View.GONE);
                    authVerificationLayout.setVisibility(View.GONE);
                    enabled = true;
                    break;
                case 3:// 未通过认证
                    authStatusText.setText(R.string.title_verification_failure);
                    authProgressText.setText(R.string.msg_revise_verification);
                    authProgressText.setVisibility(View.VISIBLE);
                    authVerificationLayout.setOnClickListener(this);
                    enabled = false;
                    break;
                case 0:// 未提交认证信息
                default:
                    authStatusText.setText(R.string.title_to_verify);
                    authProgressText.setText(null);
                    authProgressText.setVisibility(View.VISIBLE);
                    authVerificationLayout.setOnClickListener(this);
                    enabled = false;
                    break;
            }
            // 请同意
            boolean checked = presenter.isAgreed();
            // Submit needs both verification and agreement. For example, a verified user who has
            // not agreed stays disabled until showAgreementStatus(true) is called.
            submitButton.setEnabled(enabled && checked);
            alipayWithdrawWayLayout.setEnabled(enabled);
            bankWithdrawWayLayout.setEnabled(enabled);
            withdrawRuleText.setEnabled(enabled);
            agreementText.setEnabled(enabled);
            helpText.setEnabled(enabled);
			findViewById(R.id.layout_group_require_enterprise_withdrawal).setVisibility(enabled ? View.VISIBLE : View.GONE);

            // Below 20000 cashable earnings, WeChat follows the verification state. At 20000 or
            // more it is disabled and the financial group is shown; for example, 19999 verified
            // stays selectable and 20000 does not.
            if (info.getCashableEarnings() < 20000) {
                wxWithdrawWayLayout.setEnabled(enabled);
                findViewById(R.id.layout_group_require_financial_withdrawal)
                        .setVisibility(View.GONE);
            } else {
                wxWithdrawWayLayout.setEnabled(false);
                findViewById(R.id.layout_group_require_financial_withdrawal)
                        .setVisibility(View.VISIBLE);
            }
            }
            // These lines run in both threshold branches for personal users. WeChat visibility
            // follows the server flag, and the bank info form used for way 3 is hidden.
            wxWithdrawWayLayout.setVisibility(info.isWechatWithdrawEnabled()?View.VISIBLE:View.GONE);
            withdrawRuleText.setVisibility(View.VISIBLE);
            agreementText.setVisibility(View.VISIBLE);
            findViewById(R.id.layout_group_require_personal_withdrawal).setVisibility(View.VISIBLE);
            findViewById(R.id.bank_info_layout).setVisibility(View.GONE);
        }

        // The cashable amount is shown with String.valueOf for both user types.
        accrualAmountText.setText(String.valueOf(info.getCashableEarnings()));
    }

    /**
     * 显示提现方式
     */
    @Override
    public void showWithdrawalWay(int way, GetWithdrawalInfoResult withdrawInfo) {
        // Null info is ignored, and codes outside 1 to 4 leave the way area unchanged.
        if (null == withdrawInfo) return;
        if (way == 1) {// 微信提现
            showWechatWayInfo(withdrawInfo);
        } else if (way == 2) {// 支付宝提现
			showAlipayWayInfo(withdrawInfo);
		} else if (way == 3) {
            showBankInfoForm(withdrawInfo);
        } else if (way == 4) {// 银行卡提现
            showBankCardWayInfo(withdrawInfo);
        }
    }

	private void showAlipayWayInfo(final GetWithdrawalInfoResult info) {
		// 银行卡提现按钮
		bankWithdrawWayLayout.setActivated(false);
		// 支付宝提现按钮
		alipayWithdrawWayLayout.setActivated(true);
		// 微信提现按钮
		wxWithdrawWayLayout.setActivated(false);
		withdrawWayTextView.setText(R.string.text_alipay_acc);// 提现方式标题
		actionButtonText.setVisibility(View.VISIBLE);// 绑定按钮
		userAvatarImageView.setVisibility(View.GONE);// 隐藏头像
		// 绑定的支付宝账号
		boolean isBound = info.isAlipayBound();
		// The error line appears only when an account is bound and the info flags it as wrong.
		if (isBound) {
			if (info.isAlipayAccountError()) {
				//支付宝错误提示
				alipayErrorAccountTextView.setVisibility(View.VISIBLE);
				alipayErrorAccountTextView.setText("支付宝账号与姓名不匹配,请核查!");
			} else {
				//隐藏支付宝错误提示
				alipayErrorAccountTextView.setVisibility(View.GONE);
			}
		} else {
			alipayErrorAccountTextView.setVisibility(View.GONE);
		}

		withdrawWayAccountTextView.setActivated(isBound);
		withdrawWayAccountTextView
				.setText(isBound ? info.getAlipayAccount() : getText(R.string.bind_alipay_account_hint));
		// A bound Alipay account is shown in bold (style 1) and the hint in normal style (0).
		withdrawWayAccountTextView.setTypeface(withdrawWayAccountTextView.getTypeface(), isBound ? 1 : 0);
		actionButtonText.setText(isBound ? R.string.text_modification : R.string.bind_wechat_official_account);
		actionButtonText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Every tap opens a new bind dialog built from the info captured by this render.
				showAlipayWithdrawDialog(info);
			}
		});
	}

    /**
     * 显示银行卡提现方式信息
     *
     * @param info 提现信息
     */
    private void showBankCardWayInfo(final GetWithdrawalInfoResult info) {
        // 银行卡提现按钮
        bankWithdrawWayLayout.setActivated(true);
        // 支付宝提现按钮
        alipayWithdrawWayLayout.setActivated(false);
        // 微信提现按钮
        wxWithdrawWayLayout.setActivated(false);
		//隐藏支付宝错误提示
		alipayErrorAccountTextView.setVisibility(View.GONE);
        actionButtonText.setVisibility(View.VISIBLE);// 绑定按钮
        userAvatarImageView.setVisibility(View.GONE);// 隐藏头像
        withdrawWayTextView.setText(R.string.text_bank_card);// 提现方式标题
        // 绑定的银行卡
        boolean isBound = info.isBankCardBound();
        String bankCardNo = info.getBankCardNumber();
        withdrawWayAccountTextView.setActivated(isBound);
        // Only a bound card number goes through FieldFormatter. The unbound case shows a hint.
        withdrawWayAccountTextView
                .setText(isBound ? FieldFormatter.formatCardNumber(bankCardNo) : getText(R.string.bind_bank_card_hint));
        withdrawWayAccountTextView.setTypeface(withdrawWayAccountTextView.getTypeface(), isBound ? 1 : 0);
        actionButtonText.setText(isBound ? R.string.text_modification : R.string.bind_wechat_official_account);
        actionButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBankCardWithdrawDialog(info);
            }
        });
    }

    /**
     * 保存二维码对话框
     */
    private void showQrCodeSaveDialog(String qrCodeUrl) {
        // Created lazily with the first URL, which later calls do not replace.
        if (null == qrCodeHelper) {
            qrCodeHelper = new QrCodeDialog(this, this, qrCodeUrl);// 微信二维码保存对话框
            qrCodeHelper.setListener(new QrCodeDialog.QrSaveListener() {
                @Override
                public void onSave() {
                    // Saving needs mounted external storage. Without it a message is shown and no
                    // permission is requested.
                    if (!AppStorage.isExternalMounted()) {
                        showMessage("SD卡没有插入！");
                        return;
                    }

                    // Code 7 links this request to onRequestPermissionsResult, which calls
                    // loadImage once the permissions are granted.
                    PermissionUtils.requestPermissions(WithdrawActivity.this,
                            7,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            });
        }
        qrCodeHelper.showQrDialog();
    }

	/**
	 * 显示支付宝提现弹框
	 *
	 * @param info 提现信息
	 */
	private void showAlipayWithdrawDialog(final GetWithdrawalInfoResult info) {

		boolean isBound = info.isAlipayBound();
		String accountName = info.getIdCardName();
		// The current account is passed only when bound, and null otherwise. The holder name comes
		// from the ID-card name.
		String alipayNo = isBound ? info.getAlipayAccount() : null;
		alipayBinder = new AlipayBindDialog(WithdrawActivity.this,
				info.getPromoterId(), accountName, alipayNo);
		alipayBinder.setListener(new AlipayBindDialog.AlipayBindListener() {
			@Override
			public void onBound(String alipayNo) {
				presenter.bindAlipay(alipayNo);
			}

			@Override
			public void onUnbound() {
				presenter.unbindAlipay();
			}
		});
		// This call replaces any earlier alipayBinder reference, so onDestroy dismisses only this
		// one.
		alipayBinder.show();
	}

    /**
     * 显示银行卡添加或修改对话框
     *
     * @param info 提现信息
     */
    private void showBankCardWithdrawDialog(final GetWithdrawalInfoResult info) {
        boolean isBound = info.isBankCardBound();
        String accountName = info.getIdCardName();
        // The card number is passed only when a card is bound, and null otherwise. The holder name
        // comes from the ID-card name.
        String idNo = isBound ? info.getBankCardNumber() : null;
        bankCardBinder = new BankCardBindDialog(this, info.getPromoterId(), idNo, accountName);
        bankCardBinder.setListener(new BankCardBindDialog.BankCardListener() {
            @Override
            public void onBound(String bankCardNo) {
                presenter.bindBankAccount(bankCardNo);
            }

            @Override
            public void onUnbound() {
                presenter.unbindBankAccount();
            }
        });
        bankCardBinder.show();
    }

    /**
     * 提现规则
     */
    private void showRuleDialog() {
        StringBuilder msg = new StringBuilder();
        // Rules one to four are fixed texts separated by blank lines.
        msg.append("1.到账时间：提交申请后，预计收入将在2个工作日内到账；\n\n");
        msg.append("2.到账通知：提现到银行卡/支付宝后，到账将收到银行卡/支付宝官方服务提醒通知；\n\n");
        msg.append("3.为了确保您的提现安全，星推需要您进行实名认证，您所认证的信息星推将对其进行隐私加密处理；\n\n");
        msg.append("4.特别说明：星推不会添加您个人支付宝账号，或者要求您进行转账验证等可能泄露您个人信息操作；\n\n");
        // 城市合伙人信息可能尚未返回
        if (Boolean.TRUE.equals(cityOpen)){
            msg.append("5.从"+cityOpenDate+"起注册的用户，每次提现时金额需达到"+withdrawThreshold+"元以上才可提现\n");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_withdraw_rule);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.text_know_detail, null);
        final AppCompatDialog dialog = builder.show();

        TextView messageText = dialog.findViewById(android.R.id.message);
        if (null != messageText) {
            // 重新设置位置
            messageText.setGravity(Gravity.LEFT);
        }

        mDialog = dialog;
    }

    /**
     * 结束页面并返回结果
     */
    private void finishWithResult(boolean withdraw) {
        // The result always carries fromPageId, whether or not a withdrawal happened.
        Intent result = new Intent();
        result.putExtra("fromPageId", PAGE_ID);
        if (!withdraw) {
            setResult(RESULT_CANCELED, result);
        } else {
            setResult(RESULT_OK, result);
        }
        // Finishing after setResult makes sure the caller receives the chosen result code.
        finish();
    }

}
