/*
 * Drives PayDialog under Robolectric against TestServer, as a user who is signed in. setUp starts
 * the server and logs a phone number in through YFApi. It stores the token so the dialog's price
 * and order requests run as that user, then builds a bare SupportActivity to host the sheet. Each
 * test opens the sheet through open, which returns only once the pay button shows the server's
 * price. The test then taps and judges the result from the latest toast, whether the sheet still
 * shows and whether a PaySuccessDialog was added. tearDown ends the server after every test.
 */
package com.norleno.wogame.dialog.paydialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.norleno.wogame.R;
import com.norleno.wogame.TestServer;
import com.norleno.wogame.YFApi;
import com.norleno.wogame.dialog.PaySuccessDialog;
import com.norleno.wogame.wxapi.WXPayEntryActivity;
import com.zenlaria.library.api.ApiManager;
import com.zenlaria.library.base.BaseApplication;
import com.zenlaria.library.manager.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import me.yokeyword.fragmentation.SupportActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PayDialogTest {
    /**
     * Host for every sheet a test opens; successDialog searches its fragment manager for the
     * success dialog.
     */
    private FragmentActivity activity;
    /**
     * The sheet shown by the latest call to open; a second call in the same test replaces it with
     * the newer sheet.
     */
    private PayDialog dialog;

    /** Test-only: Alipay answering "paid" (the stand-in in stubs/ never does). */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
            return Collections.singletonMap("resultStatus", "9000");
        }
    }

    @Before
    public void setUp() throws Exception {
        // Started before the login below, which is sent with execute and read at once from the
        // response body.
        TestServer.start();
        ApiManager.getInstance().init(0);
        // The response's data field is itself a JSON string; its token is stored in UserManager so
        // the dialog's later requests go out as this user.
        JSONObject login = JSON.parseObject(ApiManager.getInstance().create(YFApi.class)
                .loginphone("13800000001", "123456", "").execute().body().getData());
        UserManager.getInstance().setToken(login.getString("token"));
        // setupActivity takes the activity through create, start and resume, so its fragment
        // manager can show a dialog straight away.
        activity = Robolectric.setupActivity(SupportActivity.class);
    }

    @After
    public void tearDown() throws Exception {
        TestServer.end();
    }

    /** Opens the sheet as the feed's game button does and waits for the price preview. */
    private Button open(String gameId, String cdkId, String price) throws Exception {
        // A fresh dialog per call, so a test that opens twice gets a second sheet built from the
        // new arguments.
        dialog = new PayDialog();
        Bundle bundle = new Bundle();
        // gameId picks the game and CDK_ID the coupon; a null cdkId is stored as a null value, so
        // the dialog reads null just as if the key were absent.
        bundle.putString("gameId", gameId);
        bundle.putString("CDK_ID", cdkId);
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), "paydialog");
        // show commits the fragment asynchronously, so its view exists only after the main looper
        // has run.
        TestServer.await(() -> dialog.getView() != null);
        Button pay = dialog.getView().findViewById(R.id.btn_pay_pay);
        // The button text is written from the server's price preview, so this wait passes only
        // once that request has come back, e.g. 立即支付4.00元 for game 1 with no CDK_ID.
        TestServer.await(() -> pay.getText().toString().equals("立即支付" + price + "元"));
        return pay;
    }

    /**
     * Looks only at the activity's top-level fragments; null when no success dialog was added,
     * which the unpaid tests assert.
     */
    private PaySuccessDialog successDialog() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PaySuccessDialog) return (PaySuccessDialog) f;
        }
        return null;
    }

    /**
     * Walks the view tree depth first: a TextView gives its text, any other view that is not a
     * group gives an empty string, and a group joins its children's text in order. Toast views may
     * keep their text inside a layout, hence the walk.
     */
    private static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        if (!(v instanceof ViewGroup)) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /**
     * No row is tapped, so the sheet pays with the way selected when it opens; an unpaid answer
     * leaves the sheet up, shows the failure toast and adds no success dialog.
     */
    @Test
    public void alipayStandInAnswersUnpaid() throws Exception {
        Button pay = open("1", null, "4.00");
        pay.performClick();
        // Not clickable straight after the tap and clickable again once the toast shows, so the
        // button is locked only while the payment is in progress.
        assertFalse(pay.isClickable());
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        assertTrue(pay.isClickable());
        assertEquals("支付失败!", text(ShadowToast.getLatestToast().getView()));
        assertTrue(dialog.getDialog().isShowing());
        assertNull(successDialog());
    }

    @Test
    public void weChatStandInAnswersUnpaid() throws Exception {
        Button pay = open("1", null, "4.00");
        RecyclerView ways = dialog.getView().findViewById(R.id.rv_pay_way);
        // The way list fills in asynchronously; the test waits for both rows before tapping row 1.
        TestServer.await(() -> ways.getChildCount() == 2);
        ways.getChildAt(1).performClick();
        pay.performClick();
        // WeChat answers by starting the app's entry activity.
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // A started intent is only recorded, never run; building WXPayEntryActivity from it and
        // calling create runs the entry activity's handling, which ends in the failure toast.
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(activity).getNextStartedActivity()).create();
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("支付失败!", text(ShadowToast.getLatestToast().getView()));
        assertTrue(dialog.getDialog().isShowing());
    }

    /** The other way previews again; a coupon chosen (or none, "0") changes the price shown. */
    @Test
    public void otherWayAndCouponPreviewAgain() throws Exception {
        Button pay = open("1", null, "4.00");
        RecyclerView ways = dialog.getView().findViewById(R.id.rv_pay_way);
        TestServer.await(() -> ways.getChildCount() == 2);
        // Blanking the text first makes the wait below depend on a new preview, since the price
        // for game 1 is 4.00 under both ways.
        pay.setText("");
        ways.getChildAt(1).performClick();
        TestServer.await(() -> pay.getText().toString().equals("立即支付4.00元"));
        // With CDK_ID 0 (no coupon) game 1 previews 6.00, and with coupon 1 it previews 4.00, the
        // same price as the first open with no CDK_ID.
        open("1", "0", "6.00");
        open("1", "1", "4.00");
    }

    /** The other way and back again before the rows are redrawn: the way tapped last is the one checked. */
    @Test
    public void theWayTappedLastIsTheOneChecked() throws Exception {
        // Row 1 and then row 0 are tapped before any layout pass, so the check icons are redrawn
        // only after both taps.
        open("1", null, "4.00");
        RecyclerView ways = dialog.getView().findViewById(R.id.rv_pay_way);
        TestServer.await(() -> ways.getChildCount() == 2);
        ways.getChildAt(1).performClick();
        ways.getChildAt(0).performClick();
        // Waits until no layout is pending, which means the rows have been redrawn.
        TestServer.await(() -> !ways.isLayoutRequested());
        // Icons are compared by ConstantState because each load of a resource yields a new
        // Drawable, while loads of the same resource share one ConstantState.
        assertEquals(checkIcon(R.drawable.ic_pay_checkyello), checkIcon(ways.getChildAt(0)));
        assertEquals(checkIcon(R.drawable.ic_pay_checkwhite), checkIcon(ways.getChildAt(1)));
    }

    private static Object checkIcon(View row) {
        return ((ImageView) row.findViewById(R.id.cb_pay_way)).getDrawable().getConstantState();
    }

    private Object checkIcon(int drawable) {
        return activity.getResources().getDrawable(drawable).getConstantState();
    }

    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk")
    public void paidAnswerShowsSuccessDialog() throws Exception {
        // With payV2 reporting paid, the sheet is dismissed, so getDialog returns null, and the
        // success dialog shows 6.00元 rather than the 4.00 preview.
        open("1", null, "4.00").performClick();
        TestServer.await(() -> successDialog() != null && successDialog().getView() != null);
        assertEquals("6.00元", ((TextView) successDialog().getView().findViewById(R.id.tv_paysuccess_count)).getText().toString());
        assertNull(dialog.getDialog());
    }

    /** Game 2 (1.00) with coupon 2 (1.00) of this user: the order comes back paid at 0. */
    @Test
    public void zeroPriceCountsAsPaid() throws Exception {
        // No toast at all: the zero-price order reaches the success dialog without the failure
        // toast that an unpaid answer shows.
        open("2", "2", "0.00").performClick();
        TestServer.await(() -> successDialog() != null && successDialog().getView() != null);
        assertNull(ShadowToast.getLatestToast());
    }
}
