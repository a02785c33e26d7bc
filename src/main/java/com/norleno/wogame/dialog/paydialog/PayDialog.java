/*
 * Runs a payment dialog that loads the available payment methods, preselects the one whose sort is
 * "1" and asks the server to create an order for it, so the price, title and coupon text can be
 * shown. Server responses are stored in aliPayData and posted to a Handler, which updates the
 * views. The pay button creates the order again with isshow false and passes the returned payment
 * data to Alipay or WeChat Pay, chosen by currentway. A payable price of zero or less with an
 * order id skips both and broadcasts a local success instead. A local broadcast receiver, kept
 * registered from onCreate to onDestroy, turns pay results into a success dialog or a failure
 * toast.
 */
package com.norleno.wogame.dialog.paydialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.BaseDialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenlaria.library.api.ApiBean;
import com.zenlaria.library.api.ApiManager;
import com.zenlaria.library.api.BaseHttpCallBack;
import com.zenlaria.library.pay.alipay.ToALiPay;
import com.zenlaria.library.pay.wenchatpay.WeChatPay;
import com.norleno.wogame.R;
import com.norleno.wogame.YFApi;
import com.norleno.wogame.dialog.PaySuccessDialog;
import com.norleno.wogame.dialog.paydialog.data.AliPayData;
import com.norleno.wogame.util.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PayDialog extends BaseDialogFragment implements PayAdapter.ItemOnClickListener {
    private View view;
    /**
     * Applied in onResume, which runs after init and replaces the CENTER gravity set there, so
     * setGravity must be called before the dialog resumes.
     */
    private int gravity = Gravity.CENTER;
    private RecyclerView recyclerView;
    /**
     * Starts empty and is replaced by the parsed server list in getpayways.
     */
    List<PayWayData> list = new ArrayList<>();
    private PayAdapter adapter;
    private RelativeLayout rl_pay_cancle;
    private TextView tv_pay_data, tv_pay_cdknumber;
    private RelativeLayout rl_pay_coupons;
    private TextView tv_pay_number;
    private Button btn_pay_pay;
    /**
     * Captured in onAttach and handed to PayAdapter and to both payment SDK calls.
     */
    private Context context;
    /**
     * Holds the last successful createPay response and stays null until the first one arrives. The
     * coupon row and the broadcast receiver both read it.
     */
    private AliPayData aliPayData;
    private String gameId;

    public void setOnChooseListener(OnChooseListener onChooseListener) {
        this.onChooseListener = onChooseListener;
    }

    private OnChooseListener onChooseListener;
    /**
     * Read from the "CDK_ID" argument and sent with every createPay request. The value "0" is
     * treated in the Handler as an explicit choice of no coupon.
     */
    private String useCdkCouponId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Dialog_FullScreenBlack);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_PAY_RESUIL_ACTION");
        Log.e("bbb", "register");
        // Paired with the unregister call in onDestroy, so the receiver is registered exactly as
        // long as the fragment exists.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                AliPayData data = (AliPayData) msg.obj;
                tv_pay_number.setText(data.getOrderPrice() + "");
                tv_pay_data.setText(data.getOrderTitle());
                btn_pay_pay.setText("立即支付" + data.getPayPrice() + "元");
                // The coupon value is shown when the server returned one. Otherwise the no-coupon
                // text appears only when CDK_ID was "0", and any earlier text is left as it is.
                if (!TextUtils.isEmpty(data.getUseCdkCouponValue())) {
                    tv_pay_cdknumber.setText("优惠" + data.getUseCdkCouponValue() + "元");
                } else {
                    if (useCdkCouponId != null && useCdkCouponId.equals("0"))
                        tv_pay_cdknumber.setText("不使用抵扣券");
                }
                // The coupon row is clickable when the response carries a coupon id or when CDK_ID
                // is "0". For example, an empty id with CDK_ID null makes the row unclickable.
                if (TextUtils.isEmpty(data.getUseCdkCouponId())) {
                    if (useCdkCouponId != null && useCdkCouponId.equals("0")) {
                        rl_pay_coupons.setClickable(true);
                    } else {
                        rl_pay_coupons.setClickable(false);
                    }

                } else {
                    rl_pay_coupons.setClickable(true);
                }
            }
            super.handleMessage(msg);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent, and the window size comes from init and onResume
        // instead.
        View view = inflater.inflate(R.layout.my_dialog, null);
        if (getArguments() != null && getArguments().getString("gameId") != null)
            this.gameId = getArguments().getString("gameId");
        if (getArguments() != null && getArguments().getString("CDK_ID") != null)
            this.useCdkCouponId = getArguments().getString("CDK_ID");
        init();
        // initview must run before getpayways, because its response callback uses the adapter and
        // recyclerView that initview creates.
        initview(view);
        getpayways();
        return view;

    }

    private void initview(View view) {
        tv_pay_cdknumber = view.findViewById(R.id.tv_pay_cdknumber);
        btn_pay_pay = view.findViewById(R.id.btn_pay_pay);
        btn_pay_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentpayid stays "" until getpayways or an item click sets it. isshow false is
                // what lets the success callback start the payment SDK.
                createPay(false, gameId, currentpayid, "");
                // Blocks repeat taps that would create duplicate orders. onFinish of createPay
                // enables the button again.
                btn_pay_pay.setClickable(false);
            }
        });
        tv_pay_number = view.findViewById(R.id.tv_pay_number);
        tv_pay_data = view.findViewById(R.id.tv_pay_data);
        rl_pay_cancle = view.findViewById(R.id.rl_pay_cancle);
        rl_pay_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rl_pay_coupons = view.findViewById(R.id.rl_pay_coupons);
        rl_pay_coupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("mmm", "click!!!");
                // Nothing happens until the first createPay response has set aliPayData.
                if (onChooseListener != null && aliPayData != null)
                    onChooseListener.onChoose(aliPayData.getUseCdkCouponId());
            }
        });

        recyclerView = view.findViewById(R.id.rv_pay_way);
        // The adapter receives the still-empty list here and is refilled when getpayways succeeds.
        adapter = new PayAdapter(context);
        adapter.addData(list);
        adapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Makes the dialog cancelable by back press or an outside touch, full width and wrap-content
     * height, with no decor padding and a transparent window background.
     */
    private void init() {
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialog_animation);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
        // Colour 0 is fully transparent, so only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        window.setAttributes(lp);
    }

    public void setContentView(View view) {
        this.view = view;
    }

    public View getContentView() {
        return view;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The width, height and gravity from setGravity are applied again each time the dialog
        // resumes.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
        lp.gravity = this.gravity;
        window.setAttributes(lp);
    }

    private void getpayways() {
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class).payways("12")).enqueue(new BaseHttpCallBack() {
            @Override
            public void onSuccess(ApiBean apiBean) {
                list = JSONObject.parseArray(apiBean.getData(), PayWayData.class);
                // Every entry with sort "1" is marked selected and triggers a preview createPay.
                // If several match, the last one sets currentpayid and currentway. If none match,
                // both stay "" and no preview is requested.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getSort().equals("1")) {
                        list.get(i).setIsseclect(true);
                        currentpayid = list.get(i).getPayApiId();
                        currentway = list.get(i).getPayWay();
                        createPay(true, gameId, list.get(i).getPayApiId(), "");
                    } else {
                        list.get(i).setIsseclect(false);
                    }

                }
                adapter.addData(list);
                recyclerView.getAdapter().notifyDataSetChanged();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int i, Exception e) {
                ToastUtil.showToastWithImg("加载失败", R.drawable.ic_toast_wrong);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void createPay(boolean isshow, String gameid, String payid, String couponsid) {
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class).createPay(isshow, gameid, payid, useCdkCouponId)).enqueue(new BaseHttpCallBack() {
            @Override
            public void onSuccess(ApiBean apiBean) {
                if (apiBean.getData() != null) {
                    // The response is stored before the Handler runs, so a coupon tap or pay
                    // broadcast that comes later reads this latest response.
                    aliPayData = JSONObject.parseObject(apiBean.getData(), AliPayData.class);
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = aliPayData;
                    handler.sendMessage(msg);

                    // With a price of 0.00 and a non-empty order id, compareTo returns 0, so
                    // success is broadcast without any SDK. This also happens on preview calls
                    // where isshow is true.
                    if (BigDecimal.ZERO.compareTo(aliPayData.getPayPrice()) >= 0 && !TextUtils.isEmpty(aliPayData.getOrderId())) {
                        Intent intent = new Intent();
                        intent.putExtra("INTENT_PAY_RESUIL_DATA", true);
                        intent.setAction("BROADCAST_PAY_RESUIL_ACTION");
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    } else if (!isshow && currentway.equals("1")) {
                        ToALiPay.getInstance().action(context, aliPayData.getPayMetaData().getBody());
                    } else if (!isshow && currentway.equals("2")) {
                        WeChatPay.getInstance().toWeChatPay(context, aliPayData.getPayMetaData());
                    }
                }

            }

            @Override
            public void onError(int i, Exception e) {
                // Preview requests fail without a message, and only a real pay attempt shows the
                // failure toast.
                if (!isshow)
                    ToastUtil.showToastWithImg("支付失败!", R.drawable.ic_toast_red);
            }

            @Override
            public void onFinish() {
                btn_pay_pay.setClickable(true);
            }
        });
    }

    /**
     * The selected payment method, set by the default choice in getpayways and by item clicks. The
     * pay button and the createPay success branch read them.
     */
    private String currentpayid = "";
    private String currentway = "";

    @Override
    public void OnItemClick(boolean isClick, int position, PayWayData data) {
        if (isClick) {
            recyclerView.getAdapter().notifyDataSetChanged();
            currentpayid = data.getPayApiId();
            currentway = data.getPayWay();
            createPay(true, gameId, data.getPayApiId(), "");
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is told of every dismissal, including the one the receiver triggers after a
        // successful payment.
        if (onChooseListener != null)
            onChooseListener.onDismiss();
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    public String getGameId() {
        return gameId;
    }

    /**
     * onChoose gets the coupon id from the last createPay response when the coupon row is tapped.
     * onDismiss follows each dismissal.
     */
    public interface OnChooseListener {
        void onChoose(String useCdkCouponId);

        void onDismiss();
    }

    /**
     * A true INTENT_PAY_RESUIL_DATA extra closes this dialog if it is showing and opens the
     * success dialog. A false or missing extra (the default is false) shows the failure toast.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("BROADCAST_PAY_RESUIL_ACTION")) {
                if (intent.getBooleanExtra("INTENT_PAY_RESUIL_DATA", false)) {
                    if (getDialog() != null)
                        dismiss();
                    PaySuccessDialog successDialog = new PaySuccessDialog();
                    Bundle bundle = new Bundle();
                    // This reads the last createPay response held in aliPayData.
                    bundle.putString("CDK_NAME", aliPayData.getOrderTitle());
                    // The order title and price from the last response become the success dialog's
                    // arguments.
                    bundle.putString("CDK_COUNT", aliPayData.getOrderPrice());
                    successDialog.setArguments(bundle);
                    successDialog.show(getFragmentManager(), "paydialog");
                } else {
                    ToastUtil.showToastWithImg("支付失败!", R.drawable.ic_toast_red);
                }
            }
        }
    };
}
