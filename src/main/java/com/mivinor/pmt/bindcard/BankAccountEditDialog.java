/*
 * Edits and submits a promoter's bank account details (bank name, account holder name and card
 * number) in an AlertDialog. show() builds the dialog once and reuses it afterwards; each time it
 * refills the fields from the last saved values and focuses the bank name. The OK button and the
 * card field's editor action both call submit(). submit() checks the fields in order, skips the
 * request when nothing changed, and lets only one bind request run at a time. The result arrives
 * on the main scheduler and is reported through BankAccountListener. release() detaches the
 * listener, cancels a running request and dismisses the dialog.
 */
package com.mivinor.pmt.bindcard;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.RegexUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.sollavex.net.entity.withdraw.BankBindingResult;
import com.sollavex.net.ext.ResponseMap;
import com.sollavex.utils.StringUtil;
import com.mivinor.pmt.R;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.withdraw.api.WithdrawApi;

import app.rest.RestApiService;
import ui.input.SchedulerProvider;
import ui.input.scheduler.DefaultSchedulerProvider;
import ui.input.scheduler.SimpleTextWatcher;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;

public class BankAccountEditDialog {
	private Context context;
	private Dialog                                dialog;
	private Subscription                           subscription;
	private BankAccountListener                   listener;
	private EditText                              bankNameEdit;
	/**
	 * bankName, accountName and cardNumber hold the last saved values. They prefill the fields on
	 * each show() and are the baseline for the unchanged check in submit(). Only a successful bind
	 * replaces them.
	 */
	private String                                bankName;

	private EditText accountNameEdit;
	private String                                accountName;

	private EditText cardNumberEdit;
	private String                                cardNumber;
	private int      actType;                                                   //获取操作类型   0：初次绑定   1：修改绑定
	private TextInputLayout bankNameLayout;
	private TextInputLayout accountNameLayout;
	private TextInputLayout cardNumberLayout;

	private WithdrawApi                                       api;
	private SchedulerProvider                                 schedulers;

	private final int    promoterId;

	/**
	 * Null arguments become empty strings, so fillFields() and the equals() checks in submit()
	 * never see null. The API service and scheduler provider are obtained once here and reused for
	 * every submit.
	 */
	public BankAccountEditDialog(Context context, int promoterId,
			String bankName, String accountName, String cardNumber, BankAccountListener listener) {
		this.context = context;
		this.promoterId = promoterId;
		this.bankName = StringUtil.nullToEmpty(bankName);
		this.accountName = StringUtil.nullToEmpty(accountName);
		this.cardNumber = StringUtil.nullToEmpty(cardNumber);
		this.listener = listener;

		api = RestApiService.requireInstance().createService(WithdrawApi.class);
		schedulers = DefaultSchedulerProvider.getInstance();
	}

	public interface BankAccountListener {
		void onAccountBound(String bankName, String userName, String cardNumber);

		void onMessage(String msg);

		void onFailure();
	}

	private void fillFields() {
		bankNameEdit.setText(bankName);
		// The stored name is prefilled as is; the input filter applies to typed text only.
		InputFilter[] nameFilters = accountNameEdit.getFilters();
		accountNameEdit.setFilters(new InputFilter[0]);
		accountNameEdit.setText(accountName);
		accountNameEdit.setFilters(nameFilters);
		cardNumberEdit.setText(cardNumber);
		// Puts the cursor at the end of the prefilled bank name, which is the field that receives
		// focus.
		bankNameEdit.setSelection(bankNameEdit.getText().length());
	}

	private void focusBankName() {
		final View target = bankNameEdit;
		// The 300 ms delay lets the dialog window come up before focus and the soft keyboard are
		// requested. If InputMethodManager is null, only the focus moves.
		target.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				target.requestFocus();
				if (manager != null) {
					manager.showSoftInput(target, 0);
				}
			}
		}, 300L);
	}

	private void submit() {
		// These locals shadow the fields of the same name. The saved values are reached below
		// through this. and BankAccountEditDialog.this.
		final String bankName = bankNameEdit.getText().toString().trim();
		final String userName = accountNameEdit.getText().toString().trim();
		final String cardNumber = cardNumberEdit.getText().toString().trim();

		// Checks run in field order and stop at the first failure, so one press sets at most one
		// error.
		if (TextUtils.isEmpty(bankName)) {
			this.bankNameLayout.setError("开户银行名称不能为空！");
			return;
		}

		if (TextUtils.isEmpty(userName)) {
			this.accountNameLayout.setError("账户名称不能为空！");
			return;
		}

		// Applies after trimming: a name of length 1 is refused and a name of length 2 passes.
		if(userName.length()<=1)
		{
			this.accountNameLayout.setError("请填写正确的账户名称");
			return;
		}

		if (TextUtils.isEmpty(cardNumber)) {
			cardNumberLayout.setError("银行卡号不能为空！");
			return;
		}

		// If all three values equal the saved ones, the dialog just closes and no request is sent.
		if (bankName.equals(this.bankName) && userName.equals(this.accountName) && cardNumber.equals(this.cardNumber)) {
			dialog.dismiss();
			return;
		}

		// Only one bind request runs at a time.
		if (subscription != null && !subscription.isUnsubscribed()) {
			return;
		}

		Map<String, Object> params = new HashMap<>();
		params.put("promoterId", promoterId);
		params.put("bankName", bankName);
		params.put("bankAccount", userName);
		params.put("bankCardNumber", cardNumber);
		// Maps the show() argument to the request code. show(0) sends 1, and any other value sends
		// 2.
		params.put("actType", actType == 0 ? 1 : 2);
		params.put("securityKey", UserSession.getInstance().getSecurityKey());
		subscription = api.bindBank(params)
				.subscribeOn(schedulers.ioScheduler())
				.observeOn(schedulers.mainScheduler())
				.map(new ResponseMap())
				.subscribe(new Subscriber<BankBindingResult>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						// Both failure paths close the dialog first. The listener then gets a
						// message and onFailure(): an IOException is reported as a network
						// problem, and any other error by its own message.
						dialog.dismiss();
						if (listener != null) {
							if (e instanceof IOException) {
								listener.onMessage("网络有点问题，请重试");
							} else {
								listener.onMessage(e.getMessage());
							}
							listener.onFailure();
						}
					}

					@Override
					public void onNext(BankBindingResult bankBindingResult) {
						dialog.dismiss();
						if (bankBindingResult.isResult()) {
							// Only a positive result updates the saved values. A later show() then
							// refills these, and resubmitting the same values just closes the
							// dialog.
							BankAccountEditDialog.this.bankName = bankName;
							BankAccountEditDialog.this.accountName = userName;
							BankAccountEditDialog.this.cardNumber = cardNumber;
							if (listener != null) {
								listener.onMessage(actType == 0 ? "已成功添加账号" : "已成功修改账号");
								listener.onAccountBound(bankName, userName, cardNumber);
							}
						} else {
							if (listener != null) {
								listener.onMessage("操作失败，请稍后再试");
								listener.onFailure();
							}
						}
					}
				});
	}

	/**
	 * actType is stored on every call. It is read when a request is sent and when the success
	 * message is chosen.
	 */
	public void show(int actType) {
		this.actType = actType;
		// A dialog built earlier is shown again, and fillFields() replaces any unsaved edits with
		// the saved values.
		if (dialog != null) {
			dialog.show();
			fillFields();
			focusBankName();
			return;
		}

		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.context);
		builder.setTitle("绑定银行帐号");
		builder.setView(R.layout.dialog_account_edit);
		// The button gets no listener here; bindViews() replaces its click handler after show().
		// As a result, a failed check leaves the dialog open instead of the default
		// dismiss-on-click.
		builder.setPositiveButton(R.string.dialog_ok, null);
		builder.setNegativeButton(R.string.dialog_cancel, null);
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog1) {
				// Hides the keyboard on every dismiss, whether it comes from a button, a result or
				// release().
				com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(cardNumberEdit);
			}
		});

		androidx.appcompat.app.AlertDialog dialog = builder.show();
		this.dialog = dialog;

		// bindViews() must run after show(), because the button and views are looked up in the
		// shown dialog.
		bindViews(dialog);
		fillFields();
		focusBankName();
	}

	private void bindViews(androidx.appcompat.app.AlertDialog dialog1) {
		dialog1.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		bankNameEdit = (EditText) dialog1.findViewById(R.id.et_bank_name);
		accountNameEdit = (EditText) dialog1.findViewById(R.id.et_account_name);
		cardNumberEdit = (EditText) dialog1.findViewById(R.id.et_card_number);

		bankNameLayout = (TextInputLayout) dialog1.findViewById(R.id.et_bank_name_layout);
		// The format tip is shown through the layout's error slot and set again after every edit.
		// Once the user types, it also replaces an empty-name error.
		String bankTips = "注意格式：XX银行XX省XX市XX支行";
		bankNameLayout.setError(bankTips);
		bankNameEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				bankNameLayout.setError(bankTips);
			}
		});

		accountNameLayout = (TextInputLayout) dialog1.findViewById(R.id.et_account_name_layout);
		// This filter is installed before fillFields() runs, which is why fillFields() lifts it
		// while prefilling.
		accountNameEdit.setFilters(new InputFilter[]{new AccountNameFilter()});
		accountNameEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				accountNameLayout.setError(null);
			}
		});

		cardNumberLayout = (TextInputLayout) dialog1.findViewById(R.id.et_card_number_layout);
		cardNumberEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				cardNumberLayout.setError(null);
			}
		});

		cardNumberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Submits on the IME Done action, or when a key-down event comes with the action.
				// Returning false keeps the default handling of the action.
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
					submit();
				}
				return false;
			}
		});
	}

	public void release() {
		// Clearing the listener first stops a late callback from reaching the caller.
		// Unsubscribing also stops onNext and onError from running.
		listener = null;
		if (subscription != null) {
			subscription.unsubscribe();
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * This is the only filter on the account name field. It is consulted for every insertion,
	 * typed or pasted.
	 */
	static class AccountNameFilter implements InputFilter {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Each insertion is kept or dropped whole depending on RegexUtils.isZh(source): null keeps the
			// text as typed, and "" discards all of it.
			if (RegexUtils.isZh(source)) {
				return null;
			}
			return "";
		}
	}
}
