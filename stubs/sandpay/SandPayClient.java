// Stand-in for the SandPay SDK's client; no registry serves it. Payment is a provider service and is
// not rebuilt: every pay answers at once, unpaid, as cancelled by the user (errorCode 0001).
package sandpay;

import android.content.Context;

public class SandPayClient {

    public SandPayClient(Context context) {
    }

    public void pay(String tn, SandPayCallback callback) {
        callback.onResult("unpaid", "0001");
    }
}
