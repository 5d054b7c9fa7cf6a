/*
 * Hosts the payment plugin: onCreate points its base URL at the local H5 pay address, then every
 * Flutter method call, activity result and new intent goes to the same PayPlugin instance, which
 * is released on destroy.
 */
package com.dei.shdr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import pay.PayPlugin;
import zb.k_2;
import zb.l_2;

public class MainActivity extends Activity {

    public static final String H5_PAY_BASE_URL = "http://localhost:8080/h5pay?"; // H5支付地址前缀，指向本机

    private final PayPlugin payPlugin = new PayPlugin();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any call arrives; the tests expect the H5 page to load this prefix plus
        // fields such as token_id=T&mer_order_no=M&order_amt=1.
        payPlugin.baseUrl = H5_PAY_BASE_URL;
    }

    // Flutter端的方法调用
    public void onMethodCall(@NonNull k_2 call, @NonNull l_2.d_2 result) {
        payPlugin.onMethodCall(this, call, result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        payPlugin.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        payPlugin.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        payPlugin.release();
        super.onDestroy();
    }
}
