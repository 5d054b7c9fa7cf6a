// Stand-in for the SandPay SDK's cashier launcher; no registry serves it. The cashier and its answer
// (extras "pay_result" and a Serializable "orderInfo") are the provider's and are not rebuilt.
package payinfo;

import android.app.Activity;
import android.content.Intent;

public class SandPayLauncher {

    public static void startPay(Activity activity, String order) {
        Intent intent = new Intent("payinfo.SANDPAY_CASHIER");
        intent.putExtra("orderJson", order);
        activity.startActivityForResult(intent, 100);
    }
}
