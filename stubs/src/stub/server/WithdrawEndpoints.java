// Stand-in for the app's backend, for tests and the start only: the withdraw endpoints (promoter account, bindings, codes, withdrawals).
package stub.server;

import com.google.gson.JsonObject;
import java.math.BigDecimal;
import stub.server.StubServer.Reply;
import stub.server.StubServer.Req;
import stub.server.StubState.User;
import stub.server.WithdrawState.Promoter;

/** Paths as in the app's WithdrawApi; each works on the signed-in user's account in WithdrawState. */
final class WithdrawEndpoints {
    /** Business code of a withdrawal the server refuses; the message says why. */
    static final int REFUSED = 102;
    private static final String MOBILE = "1[3-9]\\d{9}";
    private static final String EMAIL = "[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+";

    private WithdrawEndpoints() {
    }

    interface Action {
        Reply run(Req r, WithdrawState w, Promoter p);
    }

    static void register(StubServer s) {
        s.route("/appapi/withdraw/promoterDetail", signedIn(WithdrawEndpoints::detail));
        s.route("/apiv2/marketing/popularizerDetail", signedIn(WithdrawEndpoints::popularizer));
        s.route("/apiv2/promoter/isAddWeChat", signedIn(WithdrawEndpoints::addedWeChat));
        s.route("/apiv2/user/sendmsgcode", signedIn(WithdrawEndpoints::sendCode));
        s.route("/apiv2/marketing/completePromoterData", signedIn(WithdrawEndpoints::bindPhone));
        s.route("/appapi/withdraw/alipayAccountBinding", ownAccount(WithdrawEndpoints::bindAlipay));
        s.route("/appapi/withdraw/bankAccountBinding", ownAccount(WithdrawEndpoints::bindBank));
        s.route("/appapi/withdraw/unbindAccount", ownAccount(WithdrawEndpoints::unbind));
        s.route("/apiv2/withdraw/promoterWithdraw", ownAccount(WithdrawEndpoints::withdraw));
    }

    /** The action on the promoter account of the key's user, under the state's lock. */
    private static StubServer.Handler signedIn(Action a) {
        return (r, st) -> {
            User u = st.userForKey(r.param("securityKey"));
            if (u == null) {
                return Endpoints.notSignedIn();
            }
            WithdrawState w = st.withdraw;
            synchronized (w) {
                Promoter p = w.promoter(u.userId);
                return p == null ? Reply.error(StubServer.NO_DATA, "您还不是推广员") : a.run(r, w, p);
            }
        };
    }

    /** As signedIn, and the promoterId sent must be the user's own. */
    private static StubServer.Handler ownAccount(Action a) {
        return signedIn((r, w, p) -> String.valueOf(p.promoterId).equals(r.param("promoterId"))
                ? a.run(r, w, p) : Reply.error(StubServer.BAD_REQUEST, "Not your promoter account"));
    }

    static Reply detail(Req r, WithdrawState w, Promoter p) {
        JsonObject o = StubServer.GSON.toJsonTree(p).getAsJsonObject();
        o.remove("userId");
        o.remove("wechatBound");
        o.remove("isAddWeChat");
        o.addProperty("alipayBindingStatus", bound(p.alipayAccount));
        o.addProperty("wechatBindingStatus", p.wechatBound ? 1 : 0);
        o.addProperty("bankBindingStatus", bound(p.bankCardNumber));
        boolean reached = p.cashableEarnings.compareTo(BigDecimal.valueOf(p.withdrawThreshold)) >= 0;
        o.addProperty("withdrawThresholdStatus", reached ? 1 : 0);
        o.addProperty("withdrawThresholdTips", reached ? "" : "可提现余额满" + p.withdrawThreshold + "元才可提现，去推广赚更多");
        return Reply.ok(o);
    }

    static Reply popularizer(Req r, WithdrawState w, Promoter p) {
        JsonObject o = new JsonObject();
        o.addProperty("promoterId", p.promoterId);
        o.addProperty("type", p.type);
        o.addProperty("telephone", p.telephone);
        o.addProperty("nickName", p.nickName);
        o.addProperty("realName", p.realName);
        o.addProperty("userPic", p.userPic);
        o.addProperty("idCardStatus", p.idCardStatus);
        o.add("cashableEarnings", StubServer.GSON.toJsonTree(p.cashableEarnings));
        o.addProperty("inviteCode", p.inviteCode);
        return Reply.ok(o);
    }

    static Reply addedWeChat(Req r, WithdrawState w, Promoter p) {
        JsonObject o = new JsonObject();
        o.addProperty("isAdd", p.isAddWeChat);
        o.addProperty("qrcodeUrl", p.wxQrCode);
        return Reply.ok(o);
    }

    static Reply sendCode(Req r, WithdrawState w, Promoter p) {
        String phone = r.param("telphone");
        if (phone == null || !phone.matches(MOBILE)) {
            return failed(StubServer.BAD_REQUEST, "手机号格式不正确");
        }
        w.issueCode(phone);
        return result(true);
    }

    static Reply bindPhone(Req r, WithdrawState w, Promoter p) {
        String phone = r.param("telephone");
        if (!"2".equals(r.param("askType")) || phone == null || !phone.matches(MOBILE)) {
            return failed(StubServer.BAD_REQUEST, "手机号格式不正确");
        }
        if (!w.useCode(phone, r.param("msgCode"))) {
            return failed(StubServer.BAD_REQUEST, "验证码错误或已失效");
        }
        p.telephone = phone;
        return result(true);
    }

    static Reply bindAlipay(Req r, WithdrawState w, Promoter p) {
        String account = r.param("alipayAccount");
        if (account == null || !(account.matches(MOBILE) || account.matches(EMAIL))) {
            return failed(StubServer.BAD_REQUEST, "支付宝账号须是手机号或邮箱");
        }
        p.alipayAccount = account;
        p.alipayAccountIsError = 0;
        return result(true);
    }

    /** actType 1 binds a first card, 2 replaces the bound one; with bankName it is the enterprise account. */
    static Reply bindBank(Req r, WithdrawState w, Promoter p) {
        String card = r.param("bankCardNumber");
        if (card == null || !card.matches("\\d{12,19}")) {
            return failed(StubServer.BAD_REQUEST, "银行卡号须是12到19位数字");
        }
        boolean first = "1".equals(r.param("actType"));
        if (first != (bound(p.bankCardNumber) == 0) || !(first || "2".equals(r.param("actType")))) {
            return failed(StubServer.BAD_REQUEST, first ? "已绑定银行卡，请修改" : "尚未绑定银行卡");
        }
        String bankName = r.param("bankName");
        if (bankName != null) {
            String holder = r.param("bankAccount");
            if (bankName.trim().isEmpty() || holder == null || holder.trim().length() < 2) {
                return failed(StubServer.BAD_REQUEST, "开户银行和账户名称不能为空");
            }
            p.bankName = bankName.trim();
            p.bankAccount = holder.trim();
        }
        p.bankCardNumber = card;
        return result(true);
    }

    /** actType 1 the Alipay account, 2 the bank card; false when none was bound. */
    static Reply unbind(Req r, WithdrawState w, Promoter p) {
        String act = r.param("actType");
        if ("1".equals(act)) {
            boolean was = bound(p.alipayAccount) == 1;
            p.alipayAccount = "";
            p.alipayAccountIsError = 0;
            return result(was);
        }
        if ("2".equals(act)) {
            boolean was = bound(p.bankCardNumber) == 1;
            p.bankCardNumber = "";
            return result(was);
        }
        return failed(StubServer.BAD_REQUEST, "actType must be 1 or 2");
    }

    /** Pays the amount out to the chosen way (1 WeChat, 2 Alipay, 3 bank) when the account allows it. */
    static Reply withdraw(Req r, WithdrawState w, Promoter p) {
        BigDecimal amount;
        int method;
        try {
            amount = new BigDecimal(r.param("withdrawAmount"));
            method = Integer.parseInt(r.param("financePaymentMethod"));
        } catch (RuntimeException e) {
            return Reply.error(StubServer.BAD_REQUEST, "withdrawAmount and financePaymentMethod must be numbers");
        }
        if (!String.valueOf(p.version).equals(r.param("wVersion"))) {
            return refused("账户信息已变更，请刷新页面后重试");
        }
        if (p.idCardStatus != 2 && p.type != 2) {
            JsonObject o = new JsonObject();
            o.addProperty("needIdentification", true);
            o.addProperty("payNo", "");
            return Reply.ok(o);
        }
        if (p.type == 2 && p.idCardStatus != 2) {
            return refused("企业仍未通过审核，无法提现");
        }
        if (amount.signum() <= 0 || amount.compareTo(p.cashableEarnings) > 0) {
            return refused("提现金额超过可提现余额");
        }
        if (amount.compareTo(BigDecimal.valueOf(p.withdrawThreshold)) < 0) {
            return refused("提现金额须满" + p.withdrawThreshold + "元");
        }
        boolean wayBound = method == 1 ? p.wechatBound && p.weChatWithdraw == 1
                : method == 2 ? bound(p.alipayAccount) == 1 && p.alipayAccountIsError == 0
                : method == 3 && bound(p.bankCardNumber) == 1;
        if (!wayBound) {
            return refused("请先绑定可用的收款账户");
        }
        JsonObject o = new JsonObject();
        o.addProperty("needIdentification", false);
        o.addProperty("payNo", w.pay(p, amount, method).payNo);
        return Reply.ok(o);
    }

    private static int bound(String account) {
        return account == null || account.isEmpty() ? 0 : 1;
    }

    private static Reply result(boolean result) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        return Reply.ok(o);
    }

    /** An error code and message, with content {result:false} as the callers read it. */
    private static Reply failed(int code, String message) {
        Reply reply = Reply.error(code, message);
        JsonObject o = new JsonObject();
        o.addProperty("result", false);
        reply.body.add("content", o);
        return reply;
    }

    /** Code 1000 with business code 102: nothing paid, the message says why. */
    private static Reply refused(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("needIdentification", false);
        o.addProperty("payNo", "");
        Reply reply = Reply.ok(o);
        reply.body.addProperty("bcode", REFUSED);
        reply.body.addProperty("message", message);
        return reply;
    }
}
