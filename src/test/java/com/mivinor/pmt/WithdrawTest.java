/*
 * Drives the withdraw page end to end under Robolectric against a stub backend. Each test starts a
 * fresh stub in setUp and edits the seeded promoter in the stub's state. It then opens the page
 * through the app's router, signed in as that promoter. The helpers find views and dialogs, click
 * them and idle the main looper. The tests then check what the page shows and what the stub
 * recorded: bound accounts, sent codes and withdrawals. Promoter changes normally come before
 * open, since the page reads them on load; the refused-withdrawal test changes the balance after
 * open, so page and stub disagree.
 */
package com.mivinor.pmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.mivinor.pmt.business.withdraw.view.WithdrawActivity;
import com.mivinor.pmt.common.router.PageRouter;
import com.mivinor.pmt.verify.ui.VerifyCodeDialog;
import com.mivinor.pmt.webview.BaseWebViewActivity;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import stub.server.WithdrawState;

/** Withdraw: from the app's start (signed in as 10001) through the page, its dialogs and the stub's accounts. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
    /**
     * Live stub state shared by the page's requests and the tests' checks; each setUp replaces it,
     * so no change carries into the next test.
     */
    private WithdrawState accounts;
    /**
     * Set by open; text and click read it, so they work only after open.
     */
    private WithdrawActivity page;

    @Before
    public void setUp() {
        accounts = StubBackend.start().state().withdraw;
    }

    /**
     * 10001 is the promoter open signs in as; assigning fields on the returned object changes what
     * the stub serves.
     */
    private WithdrawState.Promoter promoter() {
        return accounts.promoter(10001);
    }

    /** Opens the page as the app does, signed in as the seeded promoter; waits for its info, or for the bound-phone check's code dialog. */
    private WithdrawActivity open(boolean waitForInfo) {
        // Order matters: start the app, sign in, then route. The page is built from the intent the
        // router started, so it gets the router's extras.
        AppContext app = StubBackend.startApp();
        StubBackend.signIn(10001);
        PageRouter.getInstance().openPage(app, "", "withdraw");
        page = Robolectric.buildActivity(WithdrawActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The amount view reads "0" until the info arrives, so any other text, such as the seeded
        // "128.5", means the load finished.
        if (waitForInfo) StubBackend.idleUntil(() -> !"0".equals(text(R.id.tv_accrual_amount)));
        else StubBackend.idleUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof VerifyCodeDialog && d.isShowing()));
        return page;
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        page.findViewById(id).performClick();
    }

    /** The last shown dialog of that kind that is still showing. */
    private static <T extends Dialog> T showing(Class<T> kind) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the end so the most recent dialog wins; dismissed dialogs of the same kind
        // are skipped.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (kind.isInstance(shown.get(i)) && shown.get(i).isShowing()) return kind.cast(shown.get(i));
        }
        throw new AssertionError("no " + kind.getSimpleName() + " showing");
    }

    private static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the click posted, so the dialog's outcome (closing, an error, a
        // request) is visible on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText input(Dialog dialog, int layoutId) {
        return ((TextInputLayout) dialog.findViewById(layoutId)).getEditText();
    }

    /**
     * Depth-first, parent before children, so the list follows layout order: in the code dialog
     * index 0 is the phone field and index 1 the code field.
     */
    private static <T extends View> List<T> views(View root, Class<T> kind, List<T> into) {
        if (kind.isInstance(root)) into.add(kind.cast(root));
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) views(g.getChildAt(i), kind, into);
        }
        return into;
    }

    private static void clickText(Dialog dialog, String label) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // Throws if no view matched the label, which fails the test.
        found.get(0).performClick();
    }

    private void submitAndConfirm() {
        click(R.id.btn_submit);
        confirm(showing(AlertDialog.class));
    }

    @Test
    public void unboundPhoneIsBoundByCodeThenTheBalanceIsWithdrawnToTheBankCard() {
        // An empty phone makes the page ask to bind one before loading info, hence open(false).
        promoter().telephone = "";
        open(false);
        VerifyCodeDialog verify = showing(VerifyCodeDialog.class);
        List<EditText> fields = views(verify.getWindow().getDecorView(), EditText.class, new ArrayList<>());
        fields.get(0).setText("13900000009");
        clickText(verify, "获取验证码");
        // The code is read from what the stub sent to that number, so no fixed code is needed.
        StubBackend.idleUntil(() -> accounts.codeSentTo("13900000009") != null);
        fields.get(1).setText(accounts.codeSentTo("13900000009"));
        views(verify.getWindow().getDecorView(), Button.class, new ArrayList<>()).get(0).performClick();
        // The dialog must close and the info must then load with the seeded balance.
        StubBackend.idleUntil(() -> !verify.isShowing() && "128.5".equals(text(R.id.tv_accrual_amount)));
        assertEquals("13900000009", promoter().telephone);

        assertEquals("银行卡", text(R.id.tv_withdraw_way));
        assertEquals("**** **** **** 7890", text(R.id.tv_withdraw_account));
        // Submit stays off until the agreement is clicked.
        assertFalse(page.findViewById(R.id.btn_submit).isEnabled());
        click(R.id.text_agreement);
        assertTrue(page.findViewById(R.id.btn_submit).isEnabled());
        submitAndConfirm();
        // After the withdrawal the page reloads with "0.0"; the stub then holds zero earnings and
        // one withdrawal of the full 128.5.
        StubBackend.idleUntil(() -> "0.0".equals(text(R.id.tv_accrual_amount)));
        TextView success = showing(AlertDialog.class).findViewById(android.R.id.message);
        assertEquals(page.getText(R.string.text_notice_of_arrival).toString(), success.getText().toString());
        assertEquals(0, promoter().cashableEarnings.signum());
        WithdrawState.Withdrawal paid = accounts.withdrawals().get(0);
        assertEquals(new BigDecimal("128.5"), paid.amount);
        assertEquals(3, paid.financePaymentMethod);

        // Confirming the success notice finishes the page with RESULT_OK and starts the web page
        // for the withdraw records.
        confirm(showing(AlertDialog.class));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent records = shadowOf(page.getApplication()).getNextStartedActivity();
        assertEquals("https://www.promoter-host.example/front/promoter/withdrawRecord",
                records.getBundleExtra("params").getString(BaseWebViewActivity.EXTRA_URL));
    }

    @Test
    public void verifyCodeDialogChecksThePhoneAndTheCode() {
        promoter().telephone = "";
        open(false);
        VerifyCodeDialog verify = showing(VerifyCodeDialog.class);
        List<EditText> fields = views(verify.getWindow().getDecorView(), EditText.class, new ArrayList<>());
        // Seven digits fail the local phone check: a toast shows and no code is requested.
        fields.get(0).setText("1390000");
        clickText(verify, "获取验证码");
        assertEquals(page.getText(R.string.phone_format_error), ShadowToast.getTextOfLatestToast());
        assertNull(accounts.codeSentTo("1390000"));

        fields.get(0).setText("13900000009");
        clickText(verify, "获取验证码");
        StubBackend.idleUntil(() -> accounts.codeSentTo("13900000009") != null);
        // Picks whichever of two codes differs from the sent one, so the code entered is always
        // wrong.
        fields.get(1).setText("000000".equals(accounts.codeSentTo("13900000009")) ? "111111" : "000000");
        views(verify.getWindow().getDecorView(), Button.class, new ArrayList<>()).get(0).performClick();
        StubBackend.idleUntil(() -> page.getText(R.string.phone_bind_fail).equals(ShadowToast.getTextOfLatestToast()));
        // A failed bind keeps the dialog open and the stored phone empty.
        assertTrue(verify.isShowing());
        assertEquals("", promoter().telephone);
    }

    @Test
    public void alipayIsCheckedBoundThenUnbound() {
        open(true);
        click(R.id.layout_alipay_withdraw);
        // Switching to Alipay shows a dialog first; once it is confirmed, the agreement is
        // selected and the account line shows the unbound text.
        confirm(showing(AlertDialog.class));
        assertTrue(page.findViewById(R.id.text_agreement).isSelected());
        assertEquals("未绑定支付宝账号", text(R.id.tv_withdraw_account));
        click(R.id.tv_action);
        AlertDialog bind = showing(AlertDialog.class);
        input(bind, R.id.input_layout).setText("wang.xiaoming");
        // Input in the wrong format leaves the dialog open with an error on its layout, so the
        // same dialog is filled again.
        confirm(bind);
        assertEquals(page.getText(R.string.alipay_format_not_correct),
                ((TextInputLayout) bind.findViewById(R.id.input_layout)).getError());
        input(bind, R.id.input_layout).setText("wang@example.com");
        confirm(bind);
        StubBackend.idleUntil(() -> "wang@example.com".equals(text(R.id.tv_withdraw_account)));
        assertEquals("wang@example.com", promoter().alipayAccount);

        // Unbinding takes two steps: the unbind view opens a confirmation, and confirming it
        // clears the stub's account.
        click(R.id.tv_action);
        showing(AlertDialog.class).findViewById(R.id.unbind).performClick();
        confirm(showing(AlertDialog.class));
        StubBackend.idleUntil(() -> "未绑定支付宝账号".equals(text(R.id.tv_withdraw_account)));
        assertEquals("", promoter().alipayAccount);
    }

    @Test
    public void bankCardDigitsAreGroupedAndBoundAsPlainDigits() {
        promoter().bankCardNumber = "";
        open(true);
        click(R.id.text_agreement);
        assertEquals("未绑定银行卡", text(R.id.tv_withdraw_account));
        click(R.id.btn_submit);
        assertEquals(page.getText(R.string.withdraw_hint_bankcard), ShadowToast.getTextOfLatestToast());
        click(R.id.tv_action);
        AlertDialog bind = showing(AlertDialog.class);
        // Confirming an empty field sets an error and keeps the dialog open.
        confirm(bind);
        assertEquals(page.getText(R.string.tips_input_card_number),
                ((TextInputLayout) bind.findViewById(R.id.card_number_input_layout)).getError());
        EditText card = input(bind, R.id.card_number_input_layout);
        card.setText("6214830000001234");
        // Digits are grouped in fours as they are entered, yet the stub stores the 16 digits
        // without spaces, and the page masks all but the last four.
        assertEquals("6214 8300 0000 1234", card.getText().toString());
        confirm(bind);
        StubBackend.idleUntil(() -> "**** **** **** 1234".equals(text(R.id.tv_withdraw_account)));
        assertEquals("6214830000001234", promoter().bankCardNumber);
    }

    @Test
    public void enterpriseBindsItsAccountInTheFormThenWithdraws() {
        WithdrawState.Promoter p = promoter();
        // Type 2 shows the bank-info form and hides the agreement; until the form is saved, submit
        // only gives a bank hint.
        p.type = 2;
        p.bankCardNumber = "";
        open(true);
        assertEquals(View.VISIBLE, page.findViewById(R.id.bank_info_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.text_agreement).getVisibility());
        click(R.id.btn_submit);
        assertEquals(page.getText(R.string.withdraw_hint_bank), ShadowToast.getTextOfLatestToast());

        click(R.id.bank_info_layout);
        AlertDialog form = showing(AlertDialog.class);
        ((EditText) form.findViewById(R.id.et_account_name)).setText("广州星光旅行社");
        ((EditText) form.findViewById(R.id.et_card_number)).setText("6214830000005678");
        confirm(form);
        // Missing the bank name keeps the form open with an error; once it is filled, confirming
        // saves the name, bank and card to the stub.
        assertEquals("开户银行名称不能为空！",
                String.valueOf(((TextInputLayout) form.findViewById(R.id.et_bank_name_layout)).getError()));
        ((EditText) form.findViewById(R.id.et_bank_name)).setText("招商银行广东省广州市天河支行");
        confirm(form);
        StubBackend.idleUntil(() -> "广州星光旅行社".equals(text(R.id.account_tv)));
        assertEquals("招商银行广东省广州市天河支行", p.bankName);
        assertEquals("6214830000005678", p.bankCardNumber);

        // No agreement click is needed, since none is shown for this type.
        submitAndConfirm();
        StubBackend.idleUntil(() -> "0.0".equals(text(R.id.tv_accrual_amount)));
        assertEquals(3, accounts.withdrawals().get(0).financePaymentMethod);
    }

    @Test
    public void belowTheThresholdTheTipsShowAndSubmitStaysOff() {
        // With 6.5 cashable, the tip shows and both submit and the agreement are disabled.
        promoter().cashableEarnings = new BigDecimal("6.5");
        open(true);
        assertEquals("可提现余额满10元才可提现，去推广赚更多", text(R.id.tv_auth_status));
        assertFalse(page.findViewById(R.id.btn_submit).isEnabled());
        assertFalse(page.findViewById(R.id.text_agreement).isEnabled());
    }

    @Test
    public void anUnverifiedPromoterIsSentToTheVerifyPage() {
        // idCardStatus 0 shows the verify title and keeps submit off; the verify row starts the
        // web page for verifying.
        promoter().idCardStatus = 0;
        open(true);
        assertEquals(page.getText(R.string.title_to_verify).toString(), text(R.id.tv_auth_status));
        assertFalse(page.findViewById(R.id.btn_submit).isEnabled());
        click(R.id.layout_verify);
        Intent verify = shadowOf(page.getApplication()).getNextStartedActivity();
        assertEquals("https://www.promoter-host.example/front/promoter/edit#verify",
                verify.getBundleExtra("params").getString(BaseWebViewActivity.EXTRA_URL));
    }

    @Test
    public void aPromoterWhoMustStillVerifyGetsTheVerifyNoticeAndNoConfirmation() {
        // With isNeedAttest 1, submit shows the verify notice in place of the confirmation.
        promoter().isNeedAttest = 1;
        open(true);
        click(R.id.text_agreement);
        click(R.id.btn_submit);
        TextView notice = showing(AlertDialog.class).findViewById(android.R.id.message);
        assertEquals(page.getText(R.string.msg_to_verify).toString(), notice.getText().toString());
    }

    @Test
    public void aRefusedWithdrawalShowsTheServersMessage() {
        open(true);
        click(R.id.text_agreement);
        // Set after open: the page still asks for 128.5, but the stub holds 20 and refuses. Its
        // message shows as a toast, the page keeps 128.5 and nothing is recorded.
        promoter().cashableEarnings = new BigDecimal("20");
        submitAndConfirm();
        StubBackend.idleUntil(() -> "提现金额超过可提现余额".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("128.5", text(R.id.tv_accrual_amount));
        assertTrue(accounts.withdrawals().isEmpty());
    }

    @Test
    public void wechatWayAsksForTheOfficialAccountAndItsQrCodeAsksToSave() {
        open(true);
        click(R.id.text_agreement);
        click(R.id.layout_wx_withdraw);
        assertEquals("未绑定微信公众号", text(R.id.tv_withdraw_account));
        click(R.id.btn_submit);
        assertEquals(page.getText(R.string.withdraw_hint_wechat), ShadowToast.getTextOfLatestToast());
        click(R.id.tv_action);
        // Storage is mounted before confirming, so the QR-code dialog goes on to request read and
        // write storage with request code 7.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        confirm(showing(AlertDialog.class));
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertEquals(7, shadowOf(page).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(storage), Arrays.asList(shadowOf(page).getLastRequestedPermission().requestedPermissions));
    }
}
