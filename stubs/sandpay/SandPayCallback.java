// Stand-in for the SandPay SDK's callback; no registry serves it.
package sandpay;

public interface SandPayCallback {
    void onResult(String result, String errorCode);
}
