package com.mivinor.pmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.mivinor.pmt.business.withdraw.view.WithdrawActivity;
import com.mivinor.pmt.common.router.PageRouter;
import com.mivinor.pmt.verify.ui.VerifyCodeDialog;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stub.server.WithdrawState;

/** W1 withdraw: from the app's start (signed in as 10001) through the page, its dialogs and the stub's accounts. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
    private WithdrawState accounts;
    private WithdrawActivity page;

    @Before
    public void setUp() {
        accounts = StubBackend.start().state().withdraw();
        accounts.reseed();
    }

    private WithdrawState.Promoter promoter() {
        return accounts.promoter(10001);
    }

    /** Opens the page as the app does, signed in as the seeded promoter; waits for the bound-phone check. */
    private WithdrawActivity open(boolean waitForInfo) {
        AppContext app = StubBackend.startApp();
        StubBackend.signIn(10001);
        PageRouter.getInstance().openPage(app, "", "withdraw");
        page = Robolectric.buildActivity(WithdrawActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        if (waitForInfo) StubBackend.idleUntil(() -> page.findViewById(R.id.tv_withdraw_way).getTag() == null
                && !"0".equals(text(R.id.tv_accrual_amount)));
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
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (kind.isInstance(shown.get(i)) && shown.get(i).isShowing()) return kind.cast(shown.get(i));
        }
        throw new AssertionError("no " + kind.getSimpleName() + " showing");
    }

    private static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static EditText input(Dialog dialog, int layoutId) {
        return ((TextInputLayout) dialog.findViewById(layoutId)).getEditText();
    }

    private static <T extends View> List<T> views(View root, Class<T> kind, List<T> into) {
        if (kind.isInstance(root)) into.add(kind.cast(root));
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) views(g.getChildAt(i), kind, into);
        }
        return into;
    }

    private static void clickText(Dialog dialog, String label) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private void submitAndConfirm() {
        click(R.id.btn_submit);
        confirm(showing(AlertDialog.class));
    }

    @Test
    public void unboundPhoneIsBoundByCodeThenTheBalanceIsWithdrawnToTheBankCard() {
        promoter().telephone = "";
        open(false);
        VerifyCodeDialog verify = showing(VerifyCodeDialog.class);
        List<EditText> fields = views(verify.getWindow().getDecorView(), EditText.class, new ArrayList<>());
        fields.get(0).setText("13900000009");
        clickText(verify, "获取验证码");
        StubBackend.idleUntil(() -> accounts.codeSentTo("13900000009") != null);
        fields.get(1).setText(accounts.codeSentTo("13900000009"));
        views(verify.getWindow().getDecorView(), android.widget.Button.class, new ArrayList<>()).get(0).performClick();
        StubBackend.idleUntil(() -> !verify.isShowing() && "128.5".equals(text(R.id.tv_accrual_amount)));
        assertEquals("13900000009", promoter().telephone);

        assertEquals("银行卡", text(R.id.tv_withdraw_way));
        assertEquals("**** **** **** 7890", text(R.id.tv_withdraw_account));
        assertFalse(page.findViewById(R.id.btn_submit).isEnabled());
        click(R.id.text_agreement);
        assertTrue(page.findViewById(R.id.btn_submit).isEnabled());
        submitAndConfirm();
        StubBackend.idleUntil(() -> "0.0".equals(text(R.id.tv_accrual_amount)));
        TextView success = showing(AlertDialog.class).findViewById(android.R.id.message);
        assertEquals(page.getText(R.string.text_notice_of_arrival).toString(), success.getText().toString());
        assertEquals(0, promoter().cashableEarnings.signum());
        WithdrawState.Withdrawal paid = accounts.withdrawals().get(0);
        assertEquals(new BigDecimal("128.5"), paid.amount);
        assertEquals(3, paid.financePaymentMethod);
    }
}
