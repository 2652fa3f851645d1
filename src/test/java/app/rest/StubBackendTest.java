/*
 * Three tests run the app's REST client against the stub backend. Each answer is unwrapped with
 * ResponseMap, and an error reply comes back as YcfBusinessError. StubBackend.await blocks until
 * each call completes, so the assertions see the final value.
 */
package app.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.api.LocationApi;
import app.api.UserInfoApi;
import com.mivinor.pmt.StubBackend;
import com.mivinor.pmt.login.api.LoginApi;
import com.sollavex.net.entity.AdvertisementInfo;
import com.sollavex.net.entity.YCFLocInfo;
import com.sollavex.net.ext.ResponseMap;
import com.sollavex.net.ext.YcfBusinessError;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Requests from the app's own client reach the stub backend and come back through the app's envelope code. */
@RunWith(RobolectricTestRunner.class)
public class StubBackendTest {
    @Test
    public void verifySecurityKeyAcceptsOnlyAnIssuedKey() {
        RestApiService api = StubBackend.api();
        // The key is issued for user 10001, so both the check and the user lookup below must
        // answer with that key and that id.
        String key = StubBackend.start().state().issueKey(10001);
        LoginApi login = api.createService(LoginApi.class);
        assertEquals(key, StubBackend.await(login.verifySecurityKey(key).map(new ResponseMap<>())).getSecurityKey());
        // The same key then authorizes getUserInfo, which ties the issued key to its user.
        assertEquals(10001, StubBackend.await(api.createService(UserInfoApi.class).getUserInfo(key).map(new ResponseMap<>())).getUserId());
        try {
            // A key the stub never issued must be refused. fail() is reached only if no error is
            // thrown.
            StubBackend.await(login.verifySecurityKey("not-issued").map(new ResponseMap<>()));
            fail();
        } catch (YcfBusinessError e) {
            // Checks only that the refusal carries some message, not its text.
            assertTrue(e.getMessage().length() > 0);
        }
    }

    @Test
    public void getAddressAnswersTheNearestCity() {
        LocationApi location = StubBackend.api().createService(LocationApi.class);
        // The point 22.60, 114.10 must resolve to 深圳市, with city code 440300. The last two
        // arguments are passed as "ykz" and an empty string.
        YCFLocInfo near = StubBackend.await(location.getAddress("22.60", "114.10", "ykz", "").map(new ResponseMap<>()));
        assertEquals("440300", near.getCityCode());
        assertEquals("深圳市", near.getCity());
    }

    @Test
    public void getStartAdAnswersPerCity() {
        LoginApi login = StubBackend.api().createService(LoginApi.class);
        // 广州市 has an ad of its own, so the first ad carries that city's code, 440100.
        List<AdvertisementInfo> ads = StubBackend.await(login.getStartAd("", "广州市").map(new ResponseMap<>())).getAd();
        assertEquals("440100", ads.get(0).getCityCode());
        // A city with no ad of its own gets exactly one ad, and its cityCode is empty.
        List<AdvertisementInfo> elsewhere = StubBackend.await(login.getStartAd("", "拉萨市").map(new ResponseMap<>())).getAd();
        assertEquals(1, elsewhere.size());
        assertEquals("", elsewhere.get(0).getCityCode());
    }
}
