/*
 * Takes WeChat's payment answer: onCreate and onNewIntent both pass the intent to
 * IWXAPI.handleIntent, which calls back onResp; a pay response becomes one word sent to
 * PayPlugin.activityClass as extra "data", and this screen finishes after any response.
 */
package com.dei.shdr.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import pay.OrderUtils;
import pay.PayPlugin;

// 微信支付结果：交回发起支付的页面（extra "data"）
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, OrderUtils.wxAppId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when a later answer reuses this screen.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Worked cases from the tests: errCode 0 gives success, -2 gives cancel, and any other
            // code such as -1 gives fail.
            String data = resp.errCode == BaseResp.ErrCode.ERR_OK ? "success"
                    : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "cancel" : "fail";
            Intent intent = new Intent(this, PayPlugin.activityClass);
            intent.putExtra("data", data);
            // CLEAR_TOP with SINGLE_TOP reuses a running instance of the target, so the word
            // reaches it through onNewIntent.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        finish();
    }
}
