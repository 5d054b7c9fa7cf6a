/*
 * Drives MainActivity under Robolectric as the Flutter side would and checks what each pay method
 * sends back. call() delivers one method call and appends each answer, or "not implemented", to
 * replies in order; started() takes the next launch recorded for result and checks its request
 * code, answer() feeds a result back to it, and dialogMessage() reads the newest dialog. Every
 * test starts from a fresh activity built in setUp.
 */
package com.dei.shdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.webkit.WebView;

import com.dei.shdr.html.WebActivity;
import com.dei.shdr.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pay.OrderUtils;
import payinfo.OrderInfo;
import zb.k_2;
import zb.l_2;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final List<Object> replies = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // setup() runs onCreate, so the plugin's base URL is set before any call.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void call(String method, Object arg) {
        // b records a reply and c the marker for an unknown method, so assertions can compare
        // whole sequences.
        activity.onMethodCall(new k_2(method, arg), new l_2.d_2() {
            public void b(Object result) {
                replies.add(result);
            }

            public void c() {
                replies.add("not implemented");
            }
        });
    }

    private Object lastReply() {
        return replies.get(replies.size() - 1);
    }

    /**
     * Consumes the record, so the next use sees the next launch; codes here are 10 for UnionPay,
     * 100 for the SandPay cashier and -1 for a plain startActivity.
     */
    private ShadowActivity.IntentForResult started(int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    private void answer(ShadowActivity.IntentForResult started, Intent data) {
        // Robolectric routes this to onActivityResult with the request code the intent was started
        // under.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature("0102")};
        shadowOf(activity.getPackageManager()).installPackage(weChat);
    }

    private void cashierAnswers(OrderInfo orderInfo) {
        // Sends pay and answers the cashier with the given order and pay_result fail; each such
        // answer adds "pay fail" to replies.
        call("pay", "{}");
        answer(started(100), new Intent().putExtra("orderInfo", orderInfo).putExtra("pay_result", "fail"));
    }

    @Test
    public void platformVersionAndUnknownMethod() {
        call("getPlatformVersion", null);
        assertEquals("Android 15", lastReply());
        call("nothing", null);
        assertEquals("not implemented", lastReply());
    }

    @Test
    public void weChatAbsentRepliesFail() {
        // Without WeChat installed, both wx and checkwx reply fail.
        call("wx", "{}");
        call("checkwx", null);
        assertEquals(List.of("fail", "fail"), replies);
    }

    @Test
    public void weChatPay() {
        installWeChat();
        call("checkwx", null);
        assertEquals(List.of("success"), replies);
        replies.clear();
        // A retcode of -1 toasts the prefix plus retmsg, text that is not JSON toasts the
        // exception prefix, and a full order stores its appid in OrderUtils.wxAppId without
        // replying yet.
        call("wx", "{\"retcode\":-1,\"retmsg\":\"bad\"}");
        assertEquals("返回错误bad", ShadowToast.getTextOfLatestToast());
        call("wx", "not json");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("异常："));
        call("wx", "{\"appid\":\"wxapp\",\"partnerid\":\"p\",\"prepayid\":\"pp\",\"noncestr\":\"n\","
                + "\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"}");
        assertEquals("wxapp", OrderUtils.wxAppId);
        assertEquals(List.of(), replies);
    }

    @Test
    public void weChatAnswerReachesCaller() {
        call("getPlatformVersion", null);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // Each answer starts PayPlugin.activityClass; handing that intent to MainActivity via
        // newIntent, as the entry screen's flags would, makes 0, -2 and -1 come back as success,
        // cancel and fail.
        for (int errCode : new int[] {0, -2, -1}) {
            PayResp resp = new PayResp();
            resp.errCode = errCode;
            entry.onResp(resp);
            controller.newIntent(shadowOf(entry).getNextStartedActivity());
        }
        assertEquals(List.of("Android 15", "success", "cancel", "fail"), replies);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void unionPay() {
        call("union", "TN1");
        // UnionPay starts under request code 10 with the tn extra; each answer shows a dialog, but
        // only success and cancel reply.
        ShadowActivity.IntentForResult started = started(10);
        assertEquals("TN1", started.intent.getStringExtra("tn"));
        answer(started, new Intent().putExtra("pay_result", "success"));
        assertEquals("支付成功", dialogMessage());
        answer(started, new Intent().putExtra("pay_result", "cancel"));
        assertEquals("用户取消支付", dialogMessage());
        answer(started, new Intent().putExtra("pay_result", "other"));
        assertEquals("支付异常", dialogMessage());
        assertEquals(List.of("success", "cancel"), replies);
    }

    @Test
    public void sandPayCashier() {
        call("pay", "order");
        answer(started(100), null);
        call("pay", "order");
        answer(started(100), new Intent().putExtra("pay_result", "success")
                .putExtra("result_data", "{\"sign\":\"s\",\"data\":\"d\"}"));
        call("pay", "order");
        answer(started(100), new Intent().putExtra("pay_result", "cancel"));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("sandcash://scpay?payCode=2")));
        call("pay", "order");
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("sandcash://scpay?payCode=1")));
        assertEquals(List.of("unkown", "pay success", "pay cancel", "success", "fail"), replies);
    }

    @Test
    public void cashierFollowUps() {
        // The order keeps every field set so far, so each step shows which field wins: mini
        // program over unionPayTn over sandTn over copyText over h5TokenId.
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setH5TokenId("T");
        orderInfo.setMerOrderNo("M");
        orderInfo.setOrderAmt("1");
        cashierAnswers(orderInfo);
        // An H5 token opens H5WebActivity by plain startActivity, loading the base URL plus token,
        // order number and amount.
        Intent h5 = started(-1).intent;
        assertEquals(H5WebActivity.class.getName(), h5.getComponent().getClassName());
        assertEquals(MainActivity.H5_PAY_BASE_URL + "token_id=T&mer_order_no=M&order_amt=1", loadedUrl(h5));

        call("pay", "{}"); // 代金券：只有orderInfo，没有pay_result
        // With no pay_result the H5 page still opens and nothing is replied.
        answer(started(100), new Intent().putExtra("orderInfo", orderInfo));
        started(-1);

        orderInfo.setCopyText("C");
        cashierAnswers(orderInfo);
        assertEquals("已复制到剪切板", dialogMessage());
        orderInfo.setSandTn("S");
        cashierAnswers(orderInfo);
        assertEquals("用户取消支付", dialogMessage());
        orderInfo.setUnionPayTn("U");
        cashierAnswers(orderInfo);
        assertEquals("U", started(10).intent.getStringExtra("tn"));
        orderInfo.setTokenId("K"); // 小程序：真实的SDK拒绝测试用的微信
        orderInfo.setWxAppId("wxmini");
        orderInfo.setMiniProgramType("0");
        cashierAnswers(orderInfo);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Five cashier answers with pay_result fail give five replies; the answer without
        // pay_result gives none.
        assertEquals(List.of("pay fail", "pay fail", "pay fail", "pay fail", "pay fail"), replies);
    }

    @Test
    public void builtInBrowser() {
        // foreignUnion opens its argument in the built-in browser by plain startActivity.
        call("foreignUnion", "https://example.com/");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://example.com/", loadedUrl(intent));
    }

    @Test
    public void otherResult() {
        call("getPlatformVersion", null);
        // Request code 888 reads the int extra reslut: 0 replies fail, 1 replies success.
        shadowOf(activity).callOnActivityResult(888, Activity.RESULT_OK, new Intent().putExtra("reslut", 0));
        shadowOf(activity).callOnActivityResult(888, Activity.RESULT_OK, new Intent().putExtra("reslut", 1));
        assertEquals(List.of("Android 15", "fail", "success"), replies);
    }

    private static String loadedUrl(Intent intent) {
        // Builds a WebActivity from the intent's extras and reads the URL its WebView loaded; this
        // covers H5WebActivity intents too, since that subclass adds nothing.
        Activity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = (WebView) shadowOf(page).getContentView();
        return shadowOf(webView).getLastLoadedUrl();
    }
}
