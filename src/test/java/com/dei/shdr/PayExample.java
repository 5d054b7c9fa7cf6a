/*
 * Sends one method call, named by the system properties method and arg, to a freshly set-up
 * MainActivity and prints the reply; show() then prints the newest toast, dialog and launched
 * screen. When the property answer is set and the call launched a screen for result, that screen
 * gets pay_result with this value and show() runs again.
 */
package com.dei.shdr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import zb.k_2;
import zb.l_2;

// The start: does the Flutter side's part, one method call, and prints what comes back.
// mvn -q test -Dtest=PayExample -Dmethod=union -Darg=TN -Danswer=success
@RunWith(RobolectricTestRunner.class)
public class PayExample {

    @Test
    public void run() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without -Dmethod the call is getPlatformVersion; without -Darg its argument is null.
        activity.onMethodCall(new k_2(System.getProperty("method", "getPlatformVersion"), System.getProperty("arg")),
                new l_2.d_2() {
                    public void b(Object result) {
                        System.out.println("reply: " + result);
                    }

                    public void c() {
                        System.out.println("reply: not implemented");
                    }
                });
        ShadowActivity.IntentForResult started = show(activity);
        String answer = System.getProperty("answer");
        // From the unionPay test: method union, arg TN, answer success gives a launch under
        // request code 10 and then the dialog 支付成功.
        if (answer != null && started != null) {
            System.out.println("answer: pay_result=" + answer + " at request code " + started.requestCode);
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", answer));
            // Toast and dialog report the latest ones, so this pass may reprint those of the first
            // pass.
            show(activity);
        }
    }

    private static ShadowActivity.IntentForResult show(Activity activity) {
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog: " + (dialog == null ? null : shadowOf(dialog).getMessage()));
        // Peeking leaves the for-result record queued, while getNextStartedActivity below takes
        // the started intent for printing.
        ShadowActivity.IntentForResult forResult = shadowOf(activity).peekNextStartedActivityForResult();
        if (forResult != null && forResult.requestCode < 0) { // started, not for result
            forResult = null;
        }
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent != null) {
            System.out.println("started: " + intent + (forResult == null ? "" : " for result, request code " + forResult.requestCode)
                    + " extras " + intent.getExtras());
        }
        return forResult;
    }
}
