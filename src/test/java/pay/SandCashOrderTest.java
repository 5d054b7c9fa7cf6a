/*
 * Checks the order PayPlugin.startSandCashPay hands to the cashier, and the two signing helpers on
 * fixed values. Two starts queue two request-100 launches whose orderJson must carry an uppercase
 * 32-hex sign, different order numbers, and 14-digit times with the expiry later.
 */
package pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dei.shdr.MainActivity;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SandCashOrderTest {

    @Test
    public void signedOrderReachesCashier() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A separate plugin, so no base URL is set; the activity only hosts the launches.
        PayPlugin payPlugin = new PayPlugin();
        payPlugin.startSandCashPay(activity, "device", "sandcash://scpay", "account");
        payPlugin.startSandCashPay(activity, "device", "sandcash://scpay", "account");
        JSONObject first = order(activity);
        JSONObject second = order(activity);
        assertTrue(first.getString("sign").matches("[0-9A-F]{32}"));
        assertNotEquals(first.getString("mer_order_no"), second.getString("mer_order_no"));
        String created = first.getString("create_time");
        String expires = first.getString("expire_time");
        assertTrue(created.matches("\\d{14}") && expires.matches("\\d{14}"));
        // Equal-width digit strings that put the year first compare as text in time order.
        assertTrue(expires.compareTo(created) > 0);
    }

    private static JSONObject order(Activity activity) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        return new JSONObject(started.intent.getStringExtra("orderJson"));
    }

    @Test
    public void signingRule() {
        // The known MD5 of abc, in lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SignUtils.md5("abc"));
        // descendingMap hands sortByKey the keys as c, b, a, so the expected a, b, c shows it
        // reorders them and keeps each value.
        Map<String, String> map = new TreeMap<>(Map.of("b", "1", "a", "3", "c", "2")).descendingMap();
        List<Map.Entry<String, String>> sorted = SignUtils.sortByKey(map);
        assertEquals("[a=3, b=1, c=2]", sorted.toString());
    }
}
