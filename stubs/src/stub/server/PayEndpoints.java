// Stand-in for the app's backend, for tests and the start only: the payment status of an order.
package stub.server;

import com.google.gson.JsonObject;
import java.util.HashSet;
import java.util.Set;
import stub.server.StubServer.Reply;
import stub.server.StubServer.Req;

/** payResult: an order is unpaid (payStatus 0) unless it was marked paid (payStatus 1). */
public final class PayEndpoints {
    /** The orders marked paid, as "type:orderNo"; only test code marks one paid. */
    public static final class Orders {
        private final Set<String> paid = new HashSet<>();

        public synchronized void markPaid(String orderNo, int type) {
            paid.add(type + ":" + orderNo);
        }

        synchronized boolean isPaid(String orderNo, String type) {
            return paid.contains(type + ":" + orderNo);
        }
    }

    private PayEndpoints() {
    }

    static void register(StubServer s) {
        s.route("/apiv2/payment/payResult", PayEndpoints::payResult);
    }

    static Reply payResult(Req r, StubState st) {
        String orderNo = r.param("orderNo");
        if (orderNo == null || orderNo.isEmpty()) {
            return Reply.error(1001, "缺少订单号");
        }
        JsonObject o = new JsonObject();
        o.addProperty("payStatus", st.orders.isPaid(orderNo, r.param("type")) ? 1 : 0);
        return Reply.ok(o);
    }
}
