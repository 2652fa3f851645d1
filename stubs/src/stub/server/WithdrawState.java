// Stand-in for the app's backend, for tests and the start only: promoters' withdraw accounts, SMS codes and withdrawals.
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Per user: balance, threshold, ID check, bound phone, Alipay, bank card or account; codes sent; withdrawals made. */
public final class WithdrawState {
    /** A promoter's withdraw account as seeded from stubdata/withdraw.json (type 1 personal, 2 enterprise). */
    public static final class Promoter {
        public int userId;
        public int promoterId;
        public int type;
        public String telephone;
        public String realName;
        public String idCardName;
        public int idCardStatus;
        public int isNeedAttest;
        public BigDecimal cashableEarnings;
        public int withdrawThreshold;
        public String nickName;
        public String userPic;
        public String wxQrCode;
        public int weChatWithdraw;
        public boolean wechatBound;
        public String alipayAccount;
        public int alipayAccountIsError;
        public String bankCardNumber;
        public String bankName;
        public String bankAccount;
        public boolean isAddWeChat;
        public int version;
        public String inviteCode;
        public JsonObject cityCommission;
    }

    /** One withdrawal paid out. */
    public static final class Withdrawal {
        public final String payNo;
        public final int userId;
        public final BigDecimal amount;
        public final int financePaymentMethod;

        Withdrawal(String payNo, int userId, BigDecimal amount, int financePaymentMethod) {
            this.payNo = payNo;
            this.userId = userId;
            this.amount = amount;
            this.financePaymentMethod = financePaymentMethod;
        }
    }

    private final StubState state;
    private final Map<Integer, Promoter> promoters = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<Withdrawal> withdrawals = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    WithdrawState(StubState state) {
        this.state = state;
        for (JsonElement e : state.data("withdraw").getAsJsonArray()) {
            Promoter p = StubServer.GSON.fromJson(e, Promoter.class);
            promoters.put(p.userId, p);
        }
    }

    /** The account of a user, live (changes show in the next answer), or null for one who is no promoter. */
    public synchronized Promoter promoter(int userId) {
        return promoters.get(userId);
    }

    /** Issues a new six-digit code for a phone; it replaces an earlier one. */
    public synchronized String issueCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        return code;
    }

    /** The last code sent to a phone and not yet used, else null. */
    public synchronized String codeSentTo(String phone) {
        return codes.get(phone);
    }

    /** True (and the code is used up) when it is the one last sent to the phone. */
    synchronized boolean useCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    synchronized Withdrawal pay(Promoter p, BigDecimal amount, int method) {
        p.cashableEarnings = p.cashableEarnings.subtract(amount);
        p.version++;
        Withdrawal w = new Withdrawal(String.format("W%08d", withdrawals.size() + 1), p.userId, amount, method);
        withdrawals.add(w);
        return w;
    }

    public synchronized List<Withdrawal> withdrawals() {
        return new ArrayList<>(withdrawals);
    }
}
