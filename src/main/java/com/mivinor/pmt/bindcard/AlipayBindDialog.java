/*
 * Shows an Alipay account binding dialog for one promoter and sends bind or unbind requests
 * through WithdrawApi. show builds the AlertDialog and wires its views through bindViews. The Save
 * button and the keyboard Done action lead to submit, and the unbind confirmation leads to unbind;
 * both subscribe on the IO scheduler and report back on the main scheduler. boundAccount is the
 * shared state: it decides whether the unbind button appears and which success message is shown,
 * and it is updated when a bind or unbind succeeds. Callers register a listener and call dismiss
 * to drop it, cancel the latest request and close the dialog.
 */
package com.mivinor.pmt.bindcard;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.RegexUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.sollavex.net.entity.withdraw.AlipayBindingResult;
import com.sollavex.net.entity.withdraw.UnbindResult;
import com.sollavex.net.ext.ResponseMap;
import com.mivinor.pmt.R;
import com.mivinor.pmt.common.DialogMessageHelper;
import com.mivinor.pmt.common.UserSession;
import com.mivinor.pmt.withdraw.api.WithdrawApi;

import app.rest.RestApiService;
import ui.input.SchedulerProvider;
import ui.input.scheduler.DefaultSchedulerProvider;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import rx.Subscription;

public class AlipayBindDialog {
    /**
     * Callbacks run on the main scheduler only after the server reports a true result; onBound
     * receives the trimmed account that was sent, and neither method is called on a false result
     * or an error.
     */
    public interface AlipayBindListener {
        void onBound(String account);

        void onUnbound();
    }

    private WithdrawApi withdrawApi;
    /**
     * Supplies the IO scheduler that requests subscribe on and the main scheduler that results are
     * observed on, so the callbacks may touch views and show messages.
     */
    private SchedulerProvider rxTransformer;

    private final int promoterId;
    private final String description;
    /**
     * Null or empty means nothing is bound yet. submit compares new input against it to skip an
     * unchanged account, and it changes only after a successful bind or unbind.
     */
    private String boundAccount;
    private Context context;

    /**
     * Only the latest request is kept. submit sends nothing while it is still running, unbind
     * overwrites it, and dismiss acts on this one only.
     */
    private Subscription subscription;
    private AlipayBindListener listener;
    private EditText editText;
    private TextInputLayout inputLayout;
    private DialogMessageHelper toaster;
    /**
     * Set by show and reset to null by the dismiss listener, so dismissDialog does nothing once
     * the window is gone.
     */
    private Dialog dialog;

    /**
     * Only stores collaborators. editText, inputLayout and dialog stay null until show runs, so
     * submit, unbind and bindViews are reached only through views created there.
     */
    public AlipayBindDialog(Context context, int promoterId, String description, String boundAccount) {
        this.context = context;
        toaster = new DialogMessageHelper(context);
        this.promoterId = promoterId;
        this.description = description;
        this.boundAccount = boundAccount;

        withdrawApi = RestApiService.requireInstance().createService(WithdrawApi.class);
        rxTransformer = DefaultSchedulerProvider.getInstance();
    }

    /**
     * Checks the trimmed text in a fixed order, and the first failing rule decides the outcome:
     * empty text, then an unchanged account, then the mobile-or-email format, and only then the
     * in-flight guard. For example, retyping the bound account with surrounding spaces trims to
     * the same value, so the dialog just closes and no request is sent.
     */
    private void submit() {
        final String account = editText.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            inputLayout.setError(context.getText(R.string.alipay_account_not_entered));
            return;
        }

        // 不能与已绑定的一致
        if (account.equals(boundAccount)) {
            dialog.dismiss();
            return;
        }

        // 手机号或邮箱
        if (!RegexUtils.isMobileExact(account) && !RegexUtils.isEmail(account)) {
            inputLayout.setError(context.getText(R.string.alipay_format_not_correct));
            return;
        }
        // While a bind request is still running, repeated Save or Done presses return here instead
        // of sending duplicates.
        if (subscription != null && !subscription.isUnsubscribed()) {
            return;
        }
        // Captured before the request because onNext overwrites boundAccount. With nothing bound
        // this is true, so the success message reads as a new binding rather than a modification.
        final boolean firstBind = isFirstBind();

        // Sent as individual form fields by the @FieldMap bind endpoint; the security key is read
        // from the session at the moment of submitting.
        Map<String, Object> kv = new HashMap<>();
        kv.put("promoterId", promoterId);
        kv.put("alipayAccount", account);
        kv.put("securityKey", UserSession.getInstance().getSecurityKey());
        // The map step unwraps the response envelope into its AlipayBindingResult; a failure in
        // the call or in that step arrives in onError.
        subscription = withdrawApi.bindAlipay(kv)
                .subscribeOn(rxTransformer.ioScheduler())
                .observeOn(rxTransformer.mainScheduler())
                .map(new ResponseMap<AlipayBindingResult>())
                .subscribe(new rx.Subscriber<AlipayBindingResult>() {
                    @Override
                    public void onError(Throwable e) {
                        // Network IO failures get a fixed message; any other error shows its own
                        // message text.
                        if (e instanceof IOException) {
                            toaster.showMessage(R.string.common_network_fail);
                        } else {
                            toaster.showMessage(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(AlipayBindingResult result) {
                        // On success the dialog closes before boundAccount changes and the
                        // listener is told. A false result keeps the dialog open so the user can
                        // edit the account and retry.
                        if (result.isResult()) {
                            dismissDialog();
                            boundAccount = account;
                            if (listener != null) {
                                listener.onBound(account);
                            }
                            toaster.showMessage(firstBind ? R.string.bind_success : R.string.modify_account_success);
                        } else {
                            toaster.showMessage(R.string.alipay_binding_failed);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Guarded because the dismiss listener nulls dialog, and onNext, unbind callbacks or dismiss
     * may run after the user has already closed it.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Shared by bindViews, which hides the unbind button, and by submit, which picks the success
     * message.
     */
    private boolean isFirstBind() {
        return TextUtils.isEmpty(boundAccount);
    }

    /**
     * Waits 300 ms before focusing the field and raising the soft keyboard. It is called from
     * bindViews after builder.show(), so it runs once the dialog is on screen; the null check
     * covers a missing input method service.
     */
    private void focusInput() {
        final View input = editText;
        input.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                input.requestFocus();
                if (imm != null) {
                    imm.showSoftInput(input, 0);
                }
            }
        }, 300);
    }

    /**
     * Opens a separate confirmation dialog. Only the positive button starts unbind; the negative
     * button has no listener, so it only closes the confirmation.
     */
    private void confirmUnbind() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.confirm_deleting_alipay);
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                unbind();
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Clears the input, then sends the unbind request for promoterId. Unlike submit it has no
     * in-flight check and replaces the stored subscription. A response or an error both close the
     * binding dialog. Only a true result clears boundAccount and calls onUnbound; a false result
     * leaves boundAccount unchanged.
     */
    private void unbind() {
        editText.setText(null);
        subscription = withdrawApi.unbindAccount(UserSession.getInstance().getSecurityKey(), promoterId, 1) // 1 alipay
                .subscribeOn(rxTransformer.ioScheduler())
                .observeOn(rxTransformer.mainScheduler())
                .map(new ResponseMap<UnbindResult>())
                .subscribe(new rx.Observer<UnbindResult>() {
                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        if (e instanceof IOException) {
                            toaster.showMessage(R.string.common_network_fail);
                        } else {
                            toaster.showMessage(e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(UnbindResult result) {
                        dismissDialog();
                        if (result.result()) {
                            boundAccount = null;
                            if (listener != null) {
                                listener.onUnbound();
                            }
                            toaster.showMessage(R.string.delete_success);
                        } else {
                            toaster.showMessage(R.string.delete_local_and_refresh_page);
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Save gets a null listener in the builder, and its real listener is set on the shown button.
     * A click therefore runs submit without the builder's automatic dismiss, so the dialog stays
     * open on validation errors. getButton returns the button only after show, which is why this
     * order is required.
     */
    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(R.layout.layout_alipay_binding_dialog);
        builder.setPositiveButton(R.string.save, null);
        builder.setNegativeButton(R.string.alipay_dialog_cancel, null);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(editText);
                AlipayBindDialog.this.dialog = null;
            }
        });
        final AlertDialog ad = builder.show();
        dialog = ad;
        toaster.setDialog(ad);
        ad.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        bindViews(ad);
    }

    public void setListener(AlipayBindListener listener) {
        this.listener = listener;
    }

    /**
     * Reads isFirstBind once per show, so the unbind button reflects boundAccount at that moment.
     * It is hidden when nothing is bound, and visible with a confirmation handler otherwise.
     */
    private void bindViews(Dialog dialog) {
        boolean firstBinding = isFirstBind();
        View btnUnbind = dialog.findViewById(R.id.unbind);
        if (firstBinding) {
            btnUnbind.setVisibility(View.GONE);
        } else {
            btnUnbind.setVisibility(View.VISIBLE);
            btnUnbind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmUnbind();
                }
            });
        }

        TextView labelView = dialog.findViewById(R.id.tv_label);
        inputLayout = dialog.findViewById(R.id.input_layout);
        editText = inputLayout.getEditText();

        FieldFormatter.bindFormField(labelView, editText, inputLayout);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submits on the Done action or whenever a key-down event is delivered; returning
                // false lets the editor's default handling continue.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    submit();
                }
                return false;
            }
        });

        View tipButton = dialog.findViewById(R.id.tip);
        tipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toaster.showMessage(R.string.alipay_real_name_verification_hint);
            }
        });

        ((TextView) dialog.findViewById(R.id.message)).setText(description);

        // initialize contents
        editText.setText(boundAccount);
        // Places the cursor after the prefilled account. An 11-character account leaves it at
        // index 11; with nothing bound the text is empty and the cursor sits at 0.
        editText.setSelection(editText.getText().length());
        focusInput();
    }

    /**
     * Clears the listener first so a response arriving later calls nobody back. It then cancels
     * only the latest subscription and closes the dialog if it is still open.
     */
    public void dismiss() {
        listener = null;

        if (subscription != null) {
            subscription.unsubscribe();
        }

        dismissDialog();
    }
}
