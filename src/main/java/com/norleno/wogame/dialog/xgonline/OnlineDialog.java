/*
 * Full-screen dialog fragment that lists coupon codes for one game. onCreateView first sizes and
 * clears the window. It then builds the list with four blank placeholder rows. If arguments are
 * present, it requests the code list for GAMEID, and a successful reply is parsed with fastjson
 * and pushed into OnlineAdapter.addData in place of the placeholders. The check button passes
 * GAMEID to the callback given to setCallback, and the cancel image dismisses the dialog.
 */
package com.norleno.wogame.dialog.xgonline;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.BaseDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zenlaria.library.api.ApiBean;
import com.zenlaria.library.api.ApiManager;
import com.zenlaria.library.api.BaseHttpCallBack;
import com.zenlaria.library.inter.ICallBack;
import com.norleno.wogame.R;
import com.norleno.wogame.YFApi;
import com.norleno.wogame.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 领取(联网上号）菜单
 */
public class OnlineDialog extends BaseDialogFragment{

    private ImageView img_online_cancle;

    private RecyclerView recyclerView;
    private OnlineAdapter adapter;
    /**
     * Holds only the placeholder rows. The reply in onSuccess uses its own local list, so this
     * field never sees the downloaded data.
     */
    private List<OnlineData> list;
    private Button btn_online_checkgame;
    /**
     * Optional; while it is null the check button does nothing.
     */
    private ICallBack callBack;


    public void setCallback(ICallBack callBack){this.callBack = callBack;}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here in onCreate, before the dialog is built, or the frameless style
        // is not applied.
        setStyle(BaseDialogFragment.STYLE_NO_FRAME,R.style.Dialog_common);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_online_layout,null);
        // init reads getDialog, so it relies on the dialog already existing when onCreateView
        // runs. It must come before the view is returned.
        init();
        initview(view);
        // Without arguments no request is made and the four placeholder rows stay on screen.
        if(getArguments()!=null){
            Log.e("qaq","onlinedialog:"+getArguments().getString("GAMENAME")+"\t"+getArguments().getString("GAMEID"));

            //联网查询礼包码
            getData(getArguments().getString("GAMEID","0"));

        }

        return view;
    }
    private void initview(View view){

        recyclerView = view.findViewById(R.id.recycleview_online);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new OnlineAdapter(getContext());
        list = new ArrayList<>();
        // Four empty entries give the list visible rows before the request answers.
        list.add(new OnlineData());
        list.add(new OnlineData());
        list.add(new OnlineData());
        list.add(new OnlineData());
        adapter.addData(list);
        recyclerView.setAdapter(adapter);

        btn_online_checkgame = view.findViewById(R.id.btn_onlie_check);
        btn_online_checkgame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the raw GAMEID argument, which is null if the bundle lacks that key. This
                // differs from getData, which falls back to "0".
                if (getArguments() != null && callBack != null) {
                    callBack.OnBackResult(getArguments().getString("GAMEID"));
                }
            }
        });

        img_online_cancle = view.findViewById(R.id.img_online_cancle);
        img_online_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
    }


    private void init() {
        Dialog dialog = getDialog();
        // Both a touch outside the dialog and the back key close it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // MATCH_PARENT in both directions, zero decor padding and a transparent background let the
        // layout fill the whole screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // ColorDrawable(0) is fully transparent, so only the inflated layout draws.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        window.setAttributes(params);

    }

    private void getData(String gameId){
        // The call is queued rather than awaited, so the placeholder rows show until onSuccess or
        // onError runs.
        ApiManager.getCall(ApiManager.getInstance().create(YFApi.class).getGameCDKList(gameId)).enqueue(new BaseHttpCallBack() {
            @Override
            public void onSuccess(ApiBean bean) {
                Log.e("lkj",bean.data);
                // Expects data to be a JSON array of OnlineData. The parsed list replaces the
                // placeholder rows; a null result is skipped.
                List<OnlineData> list = JSON.parseObject(bean.getData(),new TypeReference<ArrayList<OnlineData>>(){});
                // The isEmpty check keeps get(0) from throwing when the server returns an empty
                // array.
                if (list != null && !list.isEmpty()) {
                    Log.e("sdf",list.get(0).getCouponValue()+"8909890");
                }
                // An empty but non-null list still replaces the placeholders, leaving the list
                // with no rows.
                if (list != null)
                    adapter.addData(list);

            }

            @Override
            public void onError(int code, Exception exception) {
                // On failure only a toast appears; the placeholder rows stay.
                ToastUtil.showToastWithImg("加载失败", R.drawable.ic_toast_wrong);
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
