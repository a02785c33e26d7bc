package com.zenlaria.library.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.norleno.wogame.TestServer;
import com.norleno.wogame.YFApi;
import com.zenlaria.library.base.BaseApplication;
import com.zenlaria.library.manager.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ApiTest {
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        ApiManager.getInstance().init(0);
    }

    @After
    public void tearDown() {
        UserManager.getInstance().setToken(null);
    }

    private YFApi api() {
        return ApiManager.getInstance().create(YFApi.class);
    }

    private void call(Call<ApiBean> call) throws InterruptedException {
        ApiManager.getCall(call).enqueue(new BaseHttpCallBack() {
            @Override
            public void onSuccess(ApiBean bean) {
                events.add("success " + JSON.parseObject(bean.getData()).getString("postId"));
            }

            @Override
            public void onError(int code, Exception e) {
                events.add("error " + code);
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        });
        TestServer.await(() -> events.contains("finish"));
    }

    @Test
    public void answerReachesOnSuccessThenOnFinish() throws Exception {
        call(api().getDetailData("1"));
        assertEquals(Arrays.asList("success 1", "finish"), events);
    }

    @Test
    public void errorAnswerReachesOnErrorThenOnFinish() throws Exception {
        call(api().loginphone("13800000001", "wrong", ""));
        assertEquals(Arrays.asList("error 4011", "finish"), events);
    }

    @Test
    public void tokenLoseIsBroadcastOnlyWhenATokenWasSent() throws Exception {
        List<String> broadcasts = new ArrayList<>();
        Context context = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("BROADCAST_TOKEN_LOSE"));

        call(api().focusUser("3"));
        assertEquals(0, broadcasts.size());

        UserManager.getInstance().setToken("stale");
        events.clear();
        call(api().focusUser("3"));
        assertEquals(Arrays.asList("error 4001", "finish"), events);
        assertEquals(1, broadcasts.size());
    }
}
