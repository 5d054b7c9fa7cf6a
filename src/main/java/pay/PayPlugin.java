/*
 * Routes payment requests, chosen by a string key, to WeChat, UnionPay, Sand payment launchers or
 * an in-app web page, and turns their outcomes into strings passed to a stored callback.
 * onMethodCall must run first, because it stores the activity, the callback and the activity class
 * in fields that onActivityResult, handlePayResult, isWeChatInstalled and onNewIntent later read.
 * Outcomes come back two ways: as activity results keyed by request code (888, PAY_REQUEST_CODE
 * and 100), or as a new intent that carries a "data" extra or a URI with a payCode query
 * parameter. payPending links a Sand launch started by the "pay" key to whichever of these paths
 * delivers its result first.
 */
package pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.dei.shdr.H5WebActivity;
import com.dei.shdr.html.WebActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import payinfo.OrderInfo;
import payinfo.SandPayLauncher;
import sandpay.SandPayCallback;
import sandpay.SandPayClient;
import zb.k_2;
import zb.l_2;

public class PayPlugin {

    /**
     * Request code matched in onActivityResult, where the result bundle's "pay_result" string
     * decides the reply and the dialog text.
     */
    public static final int PAY_REQUEST_CODE = 10;

    public static final String TAG = "";

    public String keyA = "Xx52CDtWRH1etGu4IfFEB4OeRrnbr+EUd5VO7cBQFCqxfDl5FJcJaUjKJbHapVsyxSODBEbssNk=";

    public String keyB = "Uy8AbQrFVVYDl5q1z8F9IrWMQIqWZkTtnL8+5vbKEJmlaAyolY2BnjmnVj/U6965JH8N6tEEaNw=";

    public String keyC = "YOUR_PRIVATE_KEY";


    /**
     * Overwritten on every onMethodCall, so it always refers to the most recent caller's activity.
     */
    public Activity mActivity;

    /**
     * Replaced on every onMethodCall, so results go to the latest caller; it is null until the
     * first call, which is why most result paths check it before use.
     */
    public l_2.d_2 callback; // 交互回调

    /**
     * openH5Pay appends "token_id=..." directly after this prefix, so the prefix must already end
     * with the query separator the page expects.
     */
    public String baseUrl; // H5支付地址前缀

    /**
     * Set true only by the "pay" key; cleared when a result string for it is passed on, either in
     * onActivityResult or in onNewIntent.
     */
    public boolean payPending = false; // 支付进行中

    /**
     * Passes the caller's tn string to the launcher unchanged; no reply is sent here, and the
     * outcome arrives later through onActivityResult or onNewIntent.
     */
    public final void startSandPay(Activity activity, String tn) {
        SandPayLauncher.startPay(activity, tn);
    }


    /**
     * Builds a Sand cash order JSON from fixed values plus an order number and times taken from
     * OrderUtils, signs a subset of its fields, then hands the whole JSON text to the launcher.
     */
    public final void startSandCashPay(Activity activity, String mDeviceNo, String scpayreturnurl, String capitalAccount){

        JSONObject orderObj = new JSONObject();
        // Any exception in building or signing is caught and only read off, so the launch at the
        // end still runs with whatever fields were added before the failure.
        try {
            //订单接口版本号
            orderObj.put("version", "10");
            //签名类型
            orderObj.put("sign_type", "MD5");
            //商户号
            orderObj.put("mer_no", "YOUR_MER_NO");
            //商户key
            orderObj.put("mer_key", "JUY7ALKkKJ2b3HLGZlkungpoiAYBiJRLeOyjVY5bCTwktw7KuewzN/VplLv/1Wv7D8a9tCFLXMs=");
            //商户订单号
            orderObj.put("mer_order_no", OrderUtils.newOrderNo());
            //创建时间
            orderObj.put("create_time", OrderUtils.createTime());
            //过期时间
            orderObj.put("expire_time", OrderUtils.expireTime());
            //订单金额
            orderObj.put("order_amt", "0.01");
            //异步通知地址
            orderObj.put("notify_url", "http://sandcash/notify");
            //前台通知地址
            orderObj.put("return_url", "http://www.baidu.com");
            //IP地址
            orderObj.put("create_ip", "192_168_124_25");
            //商品标题
            orderObj.put("goods_name", "测试商品");
            //门店号
            orderObj.put("store_id", "000000");
            //商品类型
            orderObj.put("product_code", "02010005,02020004,02030001");
            //清算周期
            orderObj.put("clear_cycle", "0");
            //额外参数
            JSONObject payExtra = new JSONObject();
            payExtra.put("mer_app_id", "");
            payExtra.put("openid", ""); //微信用户的支付openid
            payExtra.put("buyer_id", ""); //支付宝买家号
            payExtra.put("wx_app_id", "YOUR_WX_APP_ID"); //微信appid
            payExtra.put("gh_ori_id", "YOUR_GH_ORI_ID");
            payExtra.put("path_url", "pages/zf/index?");
            payExtra.put("miniProgramType", "0");
            payExtra.put("userId", "");
            payExtra.put("nickName", "");
            payExtra.put("masterAccount", "");
            // pay_extra is stored as serialized text, not as a nested object, so the value signed
            // below is exactly that JSON string.
            orderObj.put("pay_extra", payExtra.toString());
            //分账标识（YES分账，NO不分账）
            orderObj.put("accsplit_flag", "NO");
            //app支付成功 返回自己app地址
            orderObj.put("jump_scheme", "sandcash://scpay");

            orderObj.put("activity_no", "");
            orderObj.put("benefit_amount", ""); //优惠金额
            orderObj.put("extend", "123"); //自定义参数
            //将请求参数生成签名
            //定义排序参数
            Map<String, String> paraMap = new HashMap<String, String>();
            paraMap.put("version", orderObj.getString("version"));
            paraMap.put("mer_no", orderObj.getString("mer_no"));
            paraMap.put("mer_key", orderObj.getString("mer_key"));
            paraMap.put("mer_order_no", orderObj.getString("mer_order_no"));
            paraMap.put("create_time", orderObj.getString("create_time"));
            paraMap.put("order_amt", orderObj.getString("order_amt"));
            paraMap.put("notify_url", orderObj.getString("notify_url"));
            paraMap.put("return_url", orderObj.getString("return_url"));
            paraMap.put("create_ip", orderObj.getString("create_ip"));
            paraMap.put("store_id", orderObj.getString("store_id"));
            paraMap.put("pay_extra", orderObj.getString("pay_extra"));
            paraMap.put("accsplit_flag", orderObj.getString("accsplit_flag"));
            paraMap.put("sign_type", orderObj.getString("sign_type"));
            //判断非必传字段
            if (!TextUtils.isEmpty(orderObj.optString("activity_no"))) {
                paraMap.put("activity_no", orderObj.getString("activity_no"));
            }
            if (!TextUtils.isEmpty(orderObj.optString("benefit_amount"))) {
                paraMap.put("benefit_amount", orderObj.getString("benefit_amount"));
            }
            if (!TextUtils.isEmpty(orderObj.optString("extend"))) {
                paraMap.put("extend", orderObj.getString("extend"));
            }
            //对请求参数进行签名
            List<Map.Entry<String, String>> infoIds = SignUtils.sortByKey(paraMap);
            // Only a starting capacity: with 14 entries it reserves (14 + 2) * 20 = 320 chars, and
            // the builder grows if the text is longer.
            StringBuilder buf = new StringBuilder((infoIds.size() + 2) * 20);
            for (Map.Entry<String, String> item : infoIds) {
                // Every pair ends with "&", so the string reads k1=v1&k2=v2&...&key=..., with the
                // key pair added last and kept out of the sorting.
                buf.append(item.getKey()).append("=")
                        .append(item.getValue()).append("&");
            }
            buf.append("key").append("=")
                    .append("PTnwS5fOo2jLEa38LT4TQVglWI/qL8V3d7nRcT0FieUKaEJbQymDi8/MZgOCDAGKcl4uC4W0P6YYzmpPcakyKXpRc2Pt/RZ6wD9BE5ficFmCTUmaFV2wN9ajTsr+fiOMec0dhW3O1Rpixuz+UKFTiw==");
            String PreStr = buf.toString();

            //对签名后的字段转大写
            String sign = SignUtils.md5(PreStr).toUpperCase();
            orderObj.put("sign", sign);
            Log.e("sign after", orderObj.getString("sign"));
        } catch (Exception e) {
            e.getStackTrace();
        }

        // Runs even when the try block failed, launching with a possibly partial or unsigned
        // order.
        SandPayLauncher.startPay(activity, orderObj.toString());
    }

    //检查用户是否安装微信
    public final boolean isWeChatInstalled(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        boolean isWXAppInstalled = api.isWXAppInstalled();
        if (!isWXAppInstalled) {
            final PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
            if (packageInfos != null) {
                for (int i = 0; i < packageInfos.size(); i++) {
                    PackageInfo packageInfo = packageInfos.get(i);
                    if (packageInfo.packageName.equals("com.tencent.mm")) {
                        return true;
                    }
                }
            }
            // Callers rely on this for the negative reply: the "wx" and "checkwx" branches send
            // nothing when the check fails.
            callback.b("fail");
            return false;
        } else {
            return true;
        }
    }

    //微信支付
    public static void payWeChat(Context context, String weChatConfigDataStr) {
        try {
            JSONObject weChatConfig = new JSONObject(weChatConfigDataStr);
            // Any of appid, partnerid, prepayid, noncestr, timestamp, package or sign missing
            // throws JSONException, which is caught below and shown as a toast.
            if (!weChatConfig.has("retcode")) {

                PayReq request = new PayReq();
                request.appId = weChatConfig.getString("appid");
                // The app id is kept in the static OrderUtils.wxAppId before registering, so it
                // outlives this call.
                OrderUtils.wxAppId = request.appId;
                IWXAPI api = WXAPIFactory.createWXAPI(context, null);
                // Registration with the app id must happen before sendReq so the request is
                // accepted under that id.
                api.registerApp(request.appId);

                request.partnerId = weChatConfig.getString("partnerid");
                request.prepayId = weChatConfig.getString("prepayid");
                request.nonceStr = weChatConfig.getString("noncestr");
                request.timeStamp = weChatConfig.getString("timestamp");
                request.packageValue = weChatConfig.getString("package");
                request.sign = weChatConfig.getString("sign");
                request.extData = "app data";
                // The payment outcome is not reported here; this method only sends the request.
                api.sendReq(request);
            } else {
                Log.d("PAY_GET", "返回错误" + weChatConfig.getString("retmsg"));
                Toast.makeText(context, "返回错误" + weChatConfig.getString("retmsg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("PAY_GET", "异常：" + e.getMessage());
            Toast.makeText(context, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // 唤起小程序
    public static void launchMiniProgram(Context context, OrderInfo orderInfo) {
        String appId = orderInfo.getWxAppId();
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
        WXLaunchMiniProgram.Req request = new WXLaunchMiniProgram.Req();
        request.userName = orderInfo.getMiniProgramUserName();
        request.path = orderInfo.getPathUrl() + "token_id=" + orderInfo.getTokenId();
        // Integer.parseInt throws NumberFormatException on a null or non-numeric type, and nothing
        // here catches it.
        request.miniprogramType = Integer.parseInt(orderInfo.getMiniProgramType());
        api.sendReq(request);
    }


    //银联支付
    public static void payUnionPay(Context context, String tn) {
        // Passes the transaction number with two null arguments and the fixed mode string "00"; no
        // reply is sent from here.
        UPPayAssistEx.startPay(context, null, null, tn, "00");
    }

    /**
     * Static, so it is shared across all instances and holds the class of whichever activity
     * called most recently.
     */
    public static Class<?> activityClass;

    /**
     * Stores the activity and result holder first, then switches on call.a; unknown keys go to
     * result.c(), and "wx", "union", "pay" and "foreignUnion" send no immediate reply.
     */
    public void onMethodCall(Activity activity, @NonNull k_2 call, @NonNull l_2.d_2 result) {
        callback = result;
        activityClass = activity.getClass();
        mActivity = activity;
        switch (call.a) {
            case "getPlatformVersion": {
                result.b("Android " + Build.VERSION.RELEASE);
                break;
            }
            case "wx": {
                // The cast throws ClassCastException if call.b() is not a String.
                String weChatConfigDataStr = (String) call.b();//微信支付的字符串

                // No else branch is needed, because isWeChatInstalled already passes "fail" when
                // WeChat is absent.
                if (isWeChatInstalled(mActivity)) {
                    payWeChat(activity, weChatConfigDataStr);
                }
                break;
            }
            case "union": {
                payUnionPay(activity, (String) call.b());
                break;
            }
            case "pay": { // 杉德
                // Flag is raised before launching, so a result that comes back with null data can
                // still be reported as "unkown".
                payPending = true;
                startSandPay(activity, (String) call.b());
                break;
            }
            case "checkwx": {
                // Exactly one reply is sent: "success" from here, or "fail" from inside
                // isWeChatInstalled.
                if (isWeChatInstalled(mActivity)) {
                    result.b("success");
                }
                break;
            }
            case "foreignUnion": { // 内置浏览器
                String url = (String) call.b();
                WebActivity.start(mActivity, url);
                break;
            }
            default: {
                result.c();
                break;
            }
        }
    }

    /**
     * Every path returns false; results are delivered only through callback.b.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        Log.i("", "requestCode:" + requestCode);
        // With no data, a pending Sand payment is reported as the literal "unkown"; if callback is
        // null, payPending stays true.
        if (data == null) {
            if (payPending) {
                if (callback != null) {
                    callback.b("unkown");
                    payPending = false;
                }
            }
            return false;
        }

        // Results that are not RESULT_OK but carry data are ignored without a reply.
        if (resultCode == Activity.RESULT_OK) {
            String msg = "";
            switch (requestCode) {
                case 888:
                    // Reads the int extra under the key "reslut" with default 0, so a missing
                    // extra gives 0 and a "fail" reply; any non-zero value gives "success".
                    int result = data.getIntExtra("reslut", 0);
                    if (result == 0) {

                        if (callback != null) {
                            callback.b("fail");
                        }

                    } else {

                        if (callback != null) {
                            callback.b("success");
                        }
                    }
                    break;
                // Only "success", "fail" and "cancel" (any case) clear payPending and reply; any
                // other or null value gives the abnormal-payment message without a reply, and
                // payPending stays set.
                case PAY_REQUEST_CODE: { // 自定义请求码
                    String str = "";
                    Bundle bundle = data.getExtras();
                    if (null == bundle) {
                        // Returns before the dialog and before handlePayResult when there are no
                        // extras.
                        return false;
                    }
                    str = bundle.getString("pay_result");
                    Log.i("", "result:" + str);

                    if (str != null) {
                        if (str.equalsIgnoreCase("success")) {
                            payPending = false;
                            if (callback != null) {
                                callback.b("success");
                            }
                            msg = "支付成功";
                        } else if (str.equalsIgnoreCase("fail")) {
                            payPending = false;
                            if (callback != null) {
                                callback.b("fail");
                            }
                            msg = "支付失败";
                        } else if (str.equalsIgnoreCase("cancel")) {
                            payPending = false;
                            if (callback != null) {
                                callback.b("cancel");
                            }
                            msg = "用户取消支付";
                        } else {
                            msg = "支付异常";
                        }
                    } else {
                        msg = "支付异常";
                    }

                    // A dialog with the chosen message always appears for this request code once a
                    // bundle exists.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(msg);
                    builder.setInverseBackgroundForced(true);
                    builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    break;
                }
                // Acts on the first non-empty field in a fixed order: tokenId, unionPayTn, sandTn,
                // copyText, h5TokenId, then dcpRetCode; e.g. with both tokenId and sandTn set,
                // only the mini program is launched.
                case 100: {// H5代金券
                    OrderInfo orderInfo = (OrderInfo) data.getSerializableExtra("orderInfo");
                    if (orderInfo == null) {
                        // break leaves only the switch, so handlePayResult still runs for this
                        // request code even without an OrderInfo.
                        break;
                    }
                    // 如果支付返回的tokenId不为空，则唤起小程序
                    if (!TextUtils.isEmpty(orderInfo.getTokenId())) {
                        launchMiniProgram(activity, orderInfo);

                    } else if (!TextUtils.isEmpty(orderInfo.getUnionPayTn())) {
                        // 云闪付Tn返回不为空，则唤起云闪付,为空判断其他形式
                        payUnionPay(activity, orderInfo.getUnionPayTn());
                    } else if (!TextUtils.isEmpty(orderInfo.getSandTn())) {
                        // 杉德Tn返回不为空，则唤起杉德
                        paySandTn(activity, orderInfo.getSandTn());
                    } else if (!TextUtils.isEmpty(orderInfo.getCopyText())) {
                        // 提示已复制到剪切板
                        showCopiedDialog(activity, orderInfo.getCopyText());
                    } else if (!TextUtils.isEmpty(orderInfo.getH5TokenId())) {
                        // 唤起H5支付
                        openH5Pay(activity, orderInfo);
                    } else if(!TextUtils.isEmpty(orderInfo.getDcpRetCode())) {
                        // dcp支付返回码不为空，则打印dcp返回信息
                        Log.i("","Dcp retCode:"+orderInfo.getDcpRetCode()+" | retMsg:"+orderInfo.getDcpRetMsg());
                    }
                    break;
                }
                // Returns before handlePayResult, so only codes 888, 10 and 100 reach it.
                default: return false;
            }
            // handlePayResult acts only on code 100, so a 100 result may launch a follow-up
            // payment above and also send a reply based on its "pay_result".
            handlePayResult(requestCode, resultCode, data);
        }
        return false;
    }

    //跳转到H5页面支付
    public void openH5Pay(Context context, OrderInfo orderInfo) {
        String tokenId = "token_id=" + orderInfo.getH5TokenId();
        String merOrderNo = "mer_order_no=" + orderInfo.getMerOrderNo();
        String orderAmt = "order_amt=" + orderInfo.getOrderAmt();
        Intent intent = new Intent(context, H5WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", baseUrl + tokenId + "&" + merOrderNo + "&" + orderAmt);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    //原生处理请求码
    public void handlePayResult(int requestCode, int resultCode, Intent data) {

        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 100: {//杉德结果处理
                Bundle bundle = data.getExtras();
                //支付结果
                String result = bundle == null ? null : bundle.getString("pay_result");

                // "pay success" is sent only when result_data exists and parses with both "sign"
                // and "data" string keys; a success without result_data sends nothing.
                if ("success".equalsIgnoreCase(result)) {//支付成功
                    if (data.hasExtra("result_data")) {
                        String dataString = bundle.getString("result_data");
                        try {
                            JSONObject jsonObject = new JSONObject(dataString);
                            String sign = jsonObject.getString("sign");
                            String json = jsonObject.getString("data");
                            if (callback != null) {
                                callback.b("pay success");
                            }

                        } catch (JSONException e) {
                            if (callback != null) {
                                callback.b("pay fail");
                            }
                        }
                    }
                } else if ("fail".equalsIgnoreCase(result)) {//支付驳回
                    if (callback != null) {
                        callback.b("pay fail");
                    }
                } else if ("cancel".equalsIgnoreCase(result)) {//取消支付
                    if (callback != null) {
                        callback.b("pay cancel");
                    }
                }
            }
            default:break;
        }
    }

    //杉德Tn支付
    public static void paySandTn(final Context context, String sandTn) {
        Log.i("", "sandTn:"+sandTn);
        //传入取到的短串
        SandPayClient sc = new SandPayClient(context);
        sc.pay(sandTn, new SandPayCallback() {


            @Override
            public void onResult(String result, String errorCode) {
                Log.i("","spsReturn:"+result+","+errorCode);
                String msg = "";
                // Each code is null-checked first; "0000", "0001" and "0002" map to the success,
                // cancel and cannot-proceed messages, and everything else, including null, to the
                // abnormal-payment message.
                if (errorCode != null && errorCode.equalsIgnoreCase("0000")) {
                    msg = "支付成功";
                } else if (errorCode != null && errorCode.equalsIgnoreCase("0001")) {
                    msg = "用户取消支付";
                } else if (errorCode != null && errorCode.equalsIgnoreCase("0002")) {
                    msg = "支付流程无法进行";
                } else {
                    msg = "支付异常";
                }
                // The dialog is built on the given context, so it needs a context that can show
                // windows, such as the activity that onActivityResult passes in.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(msg);
                builder.setInverseBackgroundForced(true);
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

            }
        });
    }

    //提示已复制到剪切板
    public static void showCopiedDialog(Context context, String copyText) {
        // Shows a fixed notice with a dismiss button.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("已复制到剪切板");
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Handles two independent sources in order: a non-empty "data" extra is passed on as-is, then
     * a URI's payCode is checked; always returns false.
     */
    public boolean onNewIntent(Intent intent) {
        if (null == intent) {
            return false;
        }
        String data = intent.getStringExtra("data");
        // Delivering "data" clears payPending, so a URI in the same intent is then ignored.
        if (data != null && data.length() > 0 && callback != null) {
            callback.b(data);
            payPending = false;
        }
        Uri uri = intent.getData();

        if (uri != null) {
            String payCode = uri.getQueryParameter("payCode");
            Log.e("", "payCode:" + payCode);
            // Only a pending payment is answered: payCode "2" gives "success", and any other
            // value, including a missing one, gives "fail".
            if (callback != null && payPending) {
                if ("2".equals(payCode))
                    callback.b("success");
                else
                    callback.b("fail");
                payPending = false;
            }
        } else {
            Log.e("", "uri:null");
        }
        return false;
    }

    /**
     * No resources are held, so there is nothing to release.
     */
    public void release() {}

}
