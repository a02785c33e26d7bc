package com.zenlaria.library.api;

import com.norleno.wogame.TestServer;
import com.norleno.wogame.YFApi;
import com.zenlaria.library.base.BaseApplication;
import com.zenlaria.library.base.VuList;
import com.zenlaria.library.view.recycler.YFRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class YFListHttpCallBackTest {
    private final YFRecyclerView recyclerView = new YFRecyclerView(RuntimeEnvironment.getApplication());
    private final YFRecyclerView.PageManager pageManager = recyclerView.getPageManager();
    private boolean errorShown;
    private int indexInOnSuccess;
    private boolean finished;

    /** The list screen's view, as far as the callback sees it. */
    private final VuList vu = new VuList() {
        @Override
        public YFRecyclerView getRecyclerView() {
            return recyclerView;
        }

        @Override
        public void setStateError() {
            errorShown = true;
        }

        @Override
        public void setStateGone() {
        }

        @Override
        public void setStateEmpty() {
        }

        @Override
        public void setStateEmpty(int resId, String tips) {
        }
    };

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        ApiManager.getInstance().init(0);
    }

    private void load(Call<ApiBean> call) throws InterruptedException {
        pageManager.setPageState(1);
        ApiManager.getCall(call).enqueue(new YFListHttpCallBack(vu) {
            @Override
            public void onSuccess(ApiBean bean) {
                super.onSuccess(bean);
                indexInOnSuccess = pageManager.getIndex();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                finished = true;
            }
        });
        TestServer.await(() -> finished);
    }

    @Test
    public void pageAdvancesOnlyAfterOnSuccess() throws Exception {
        load(ApiManager.getInstance().create(YFApi.class).getHotinfo("", 1));
        assertEquals(1, indexInOnSuccess);
        assertEquals(2, pageManager.getIndex());
        assertTrue(pageManager.isIdle());
    }

    @Test
    public void errorShowsErrorStateAndKeepsThePage() throws Exception {
        load(ApiManager.getInstance().create(YFApi.class).getFocusInfo(1));
        assertTrue(errorShown);
        assertEquals(1, pageManager.getIndex());
        assertTrue(pageManager.isIdle());
    }
}
