/*
 * Shows a dialog for entering, replacing or removing a promoter's bank card number. With no card
 * on file, the field starts empty and accepts digits and spaces. With a card on file, it shows the
 * masked number, disabled, next to an unbind button. submitBind() sends the number without spaces
 * as a first bind or a rebind, and unbindCard() removes the card after a confirmation dialog. Both
 * requests run on the IO scheduler, deliver on the main one, report through DialogMessageHelper
 * and notify BankCardListener. currentCardNumber is the shared state: it chooses the mode when the
 * views are set up and is updated after each successful request.
 */
package com.mivinor.pmt.bindcard;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.sollavex.net.entity.withdraw.BankBindingResult;
import com.sollavex.net.entity.withdraw.UnbindResult;
import com.sollavex.net.ext.ResponseMap;
import com.mivinor.pmt.R;
import com.mivinor.pmt.common.DialogMessageHelper;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.withdraw.api.WithdrawApi;

import app.rest.RestApiService;
import ui.input.GroupingTextWatcher;
import ui.input.SchedulerProvider;
import ui.input.scheduler.DefaultSchedulerProvider;
import ui.input.scheduler.SimpleTextWatcher;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;

public class BankCardBindDialog {
	private Context                                                     context;
	private BankCardListener                                            listener;
	private Dialog                                                      dialog;

	private TextInputLayout inputLayout;
	private DialogMessageHelper                                         messenger;
	private Subscription                                                     subscription;
	private final int                                                   promoterId;
	private EditText cardNumberEdit;
	/**
	 * Text put into the card type label each time the dialog is built.
	 */
	private final String cardHint;

	/**
	 * The unmasked number without spaces, or null or empty when no card is bound. Every test in
	 * the class treats empty as "first bind".
	 */
	private String                                                      currentCardNumber;
	private WithdrawApi api;
	private SchedulerProvider                                           schedulers;

	public BankCardBindDialog(Context context, int promoterId,
			String bankCard, String cardHint) {
		this.context = context;
		messenger = new DialogMessageHelper(context);
		this.promoterId = promoterId;
		this.currentCardNumber = bankCard;
		this.cardHint = cardHint;
		api = RestApiService.requireInstance().createService(WithdrawApi.class);
		schedulers = DefaultSchedulerProvider.getInstance();
	}

	private void submitBind() {
		// The field text can still contain separator spaces; they are removed only when the
		// request is built.
		final String cardNumber = this.cardNumberEdit.getText().toString();
		if (TextUtils.isEmpty(cardNumber)) {
			this.inputLayout.setError(context.getText(R.string.tips_input_card_number));
			return;
		}
		boolean isFirstBind = TextUtils.isEmpty(currentCardNumber);
		// The bound card is shown masked; an unchanged field means nothing to submit
		if (!isFirstBind && cardNumber.equals(FieldFormatter.formatCardNumber(currentCardNumber))) {
			dialog.dismiss();
			return;
		}
		// While a request is running, further presses do nothing. Unbind requests share this
		// subscription field.
		if (subscription != null && !subscription.isUnsubscribed()) {
			return;
		}
		Map<String, Object> params = new HashMap<>();
		params.put("promoterId", promoterId);
		params.put("bankCardNumber", cardNumber.replaceAll(" ", ""));
		params.put("securityKey", UserSession.getInstance().getSecurityKey());
		// Sends 1 for a first bind and 2 when a card was already bound.
		params.put("actType", isFirstBind ? 1 : 2);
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
						// Errors only show a message; the dialog stays open so the user can retry.
						if (e instanceof IOException) {
							messenger.showMessage(R.string.network_error);
						} else {
							messenger.showMessage(e.getMessage());
						}
					}

					@Override
					public void onNext(BankBindingResult bankBindingResult) {
						if (bankBindingResult.isResult()) {
							dismissDialog();
							// Without the group spaces, as sent, so the number is masked as the server's.
							currentCardNumber = cardNumber.replaceAll(" ", "");
							if (listener != null) {
								listener.onBound(currentCardNumber);
							}
							messenger.showMessage(isFirstBind ? R.string.tips_card_bind_suc : R.string.tips_card_rebind);
						} else {
							messenger.showMessage(R.string.tips_card_bind_failed);
						}
					}
				});
	}

	/**
	 * The dismiss listener sets dialog to null, so calls after a dismissal do nothing.
	 */
	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void showKeyboard() {
		final View target = cardNumberEdit;
		// The delay lets the newly shown dialog take focus before the soft keyboard is requested.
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

	private void showUnbindConfirm() {
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
		builder.setMessage(R.string.message_unbind_card);
		// Unbinding starts only after the user confirms in this second dialog.
		builder.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				unbindCard();
			}
		});
		builder.setNegativeButton(R.string.btn_cancel, null);
		builder.show();
	}

	private void unbindCard() {
		// Emptying the field fires the locked-mode watcher from setupDialogViews(), which
		// re-enables digit input.
		cardNumberEdit.setText(null);
		// Stored in the same field as bind requests, so release() cancels whichever request was
		// started last.
		subscription = api
				.unbindAccount(UserSession.getInstance().getSecurityKey(), promoterId, 2)
				.subscribeOn(schedulers.ioScheduler())
				.observeOn(schedulers.mainScheduler())
				.map(new ResponseMap())
				.subscribe(new rx.Observer<UnbindResult>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						dismissDialog();
						if (e instanceof IOException) {
							messenger.showMessage(R.string.network_error);
						} else {
							messenger.showMessage(e.getMessage());
						}
					}

					@Override
					public void onNext(UnbindResult unbindResult) {
						// Unlike a bind, an unbind closes the dialog on every outcome.
						dismissDialog();
						if (unbindResult.result()) {
							// Clearing the number makes the next show() open in entry mode,
							// without the unbind button.
							currentCardNumber = null;
							if (listener != null) {
								listener.onUnbound();
							}
							messenger.showMessage(R.string.tips_unbind_card_suc);
						} else {
							messenger.showMessage(R.string.tips_unbind_card_failed);
						}
					}
				});
	}

	/**
	 * Builds a new dialog on every call. The dismiss listener clears the reference, so
	 * dismissDialog() and release() act only on a dialog that is still showing.
	 */
	public void show() {
		final int layoutRes = R.layout.dialog_bankcard_bind;

		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.context);
		builder.setView(layoutRes);
		builder.setPositiveButton(R.string.dialog_ok, null);
		builder.setNegativeButton(R.string.dialog_cancel, null);
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog1) {
				com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(cardNumberEdit);
				BankCardBindDialog.this.dialog = null;
			}
		});

		androidx.appcompat.app.AlertDialog dialog = builder.show();
		this.dialog = dialog;
		messenger.setDialog(dialog);
		// Replacing the positive button's click handler after show() keeps the dialog open when
		// the field is empty, instead of the default dismiss.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitBind();
			}
		});
		setupDialogViews(dialog);

	}

	public void setListener(BankCardListener listener) {
		this.listener = listener;
	}

	private void setupDialogViews(Dialog dialog) {
		// The mode is fixed when the views are built: with no stored card, the field is editable
		// from the start.
		final boolean startEditMode = TextUtils.isEmpty(currentCardNumber);

		View unbindButton = dialog.findViewById(R.id.card_unbind_button);
		if (startEditMode) {
			unbindButton.setVisibility(View.GONE);
		} else {
			unbindButton.setVisibility(View.VISIBLE);
			unbindButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showUnbindConfirm();
				}
			});
		}

		TextView inputTitle = dialog.findViewById(R.id.tv_card_number_title);
		inputLayout = dialog.findViewById(R.id.card_number_input_layout);
		cardNumberEdit = inputLayout.getEditText();
		// FieldFormatter supplies label highlighting on focus, error clearing on edit, and bold
		// text while the field is non-empty.
		FieldFormatter.bindFormField(inputTitle, cardNumberEdit, inputLayout);

		cardNumberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Submits on the IME Done action, or when a key-down event comes with the action.
				// Returning false keeps the default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
					submitBind();
				}
				return false;
			}
		});

		dialog.findViewById(R.id.tv_binding_card_notice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				messenger.showMessage(R.string.tips_unbind_card_notice);
			}
		});

		TextView cardTypeTips = dialog.findViewById(R.id.tv_card_type);
		cardTypeTips.setText(cardHint);

		if (!startEditMode) {
			// Shows the masked form, which is the same string submitBind() compares against. For
			// example, 1234567890123456 becomes **** **** **** 3456.
			cardNumberEdit.setText(FieldFormatter.formatCardNumber(currentCardNumber));
			cardNumberEdit.setEnabled(false);
			// The masked card number stays locked until the field is cleared, then digit input is enabled
			cardNumberEdit.addTextChangedListener(new SimpleTextWatcher() {
				// The watcher sets handled after it removes itself, so a call already in progress
				// does no more work.
				private boolean handled = false;

				@Override
				public void afterTextChanged(Editable s) {
					if (handled) return;
					if (s.length() == 0) {
						cardNumberEdit.removeTextChangedListener(this);
						handled = true;
						cardNumberEdit.setEnabled(true);
						// Switches to entry mode with the same grouping watcher and
						// digits-and-space key listener as the first-bind branch below.
						cardNumberEdit.addTextChangedListener(new GroupingTextWatcher(4, ' '));
						cardNumberEdit.setKeyListener(DigitsKeyListener.getInstance("1234567890 "));
					}
				}
			});
		} else {
			cardNumberEdit.addTextChangedListener(new GroupingTextWatcher(4, ' '));
			cardNumberEdit.setKeyListener(DigitsKeyListener.getInstance("1234567890 "));
		}

		showKeyboard();
	}

	public void release() {
		// Clearing the listener and unsubscribing keeps a late result from notifying the caller.
		// The dialog is dismissed only if it is still showing.
		listener = null;
		if (subscription != null) {
			subscription.unsubscribe();
		}
		dismissDialog();
	}

	public interface BankCardListener {
		void onBound(String cardNumber);
		void onUnbound();
	}

}
