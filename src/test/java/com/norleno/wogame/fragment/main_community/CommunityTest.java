/*
 * Robolectric tests of the community tab. startOnCommunity builds MainActivity, taps the tab and
 * waits for the hot list; tests then reach the banner, hot, followed, search and post detail pages
 * by searching the fragment tree and reading their MultiTypeAdapter items. Users are logged in
 * through YFApi and UserManager rather than through pages, and posts open by pushing an
 * IconPostDetailFragment for request 1010. Results are read from adapter items, laid-out rows,
 * UserManager, toasts and started activities. login must run before startOnCommunity where a list
 * needs a user, and the activity field exists only after startOnCommunity.
 */
package com.norleno.wogame.fragment.main_community;

import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norleno.wogame.R;
import com.norleno.wogame.TestServer;
import com.norleno.wogame.YFApi;
import com.norleno.wogame.activity.MainActivity;
import com.norleno.wogame.fragment.browser.BrowserBaseFragment;
import com.norleno.wogame.fragment.login.LoginFragment;
import com.norleno.wogame.fragment.main_community.data.BannerData;
import com.norleno.wogame.fragment.main_community.detail.IconPostDetailFragment;
import com.norleno.wogame.fragment.main_community.detail.data.BodyData;
import com.norleno.wogame.fragment.main_community.detail.data.EmptyData;
import com.norleno.wogame.fragment.main_community.detail.data.GameData;
import com.norleno.wogame.fragment.main_community.detail.data.TextData;
import com.norleno.wogame.fragment.main_community.detail.data.TotalData;
import com.norleno.wogame.fragment.main_community.focus.FocusFragment;
import com.norleno.wogame.fragment.main_community.hot.HotFragment;
import com.norleno.wogame.fragment.main_community.hot.info.HotBaseData;
import com.norleno.wogame.fragment.main_community.hot.info.ImageInfo;
import com.norleno.wogame.fragment.main_community.search.SearchFragment;
import com.norleno.wogame.fragment.main_parent.MainParentFragment;
import com.norleno.wogame.video.util.MediaCommonTool;
import com.zenlaria.library.Global;
import com.zenlaria.library.api.ApiManager;
import com.zenlaria.library.base.BaseListFragment;
import com.zenlaria.library.manager.UserManager;
import com.zenlaria.library.view.recycler.YFRecyclerView;
import com.zenlaria.share.ShareModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;
import me.drakeet.multitype.MultiTypeAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 31-43: the community tab of the started app against the replacement server. The tall
 * screen lays out every row of a page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class CommunityTest {
    /**
     * Set by startOnCommunity; helpers that use it must be called after it.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() throws Exception {
        TestServer.end();
    }

    /**
     * A new YFApi from ApiManager on every call, used for the setup requests made outside the
     * pages.
     */
    private static YFApi api() {
        return ApiManager.getInstance().create(YFApi.class);
    }

    /**
     * Logs in through the API with password 123456 and stores the returned token and uid in
     * UserManager, as a finished login would. Tests call it before the activity is built so the
     * user is set before any page starts.
     */
    private static void login(String phone) throws Exception {
        JSONObject user = JSON.parseObject(api().loginphone(phone, "123456", "").execute().body().getData());
        UserManager.getInstance().setToken(user.getString("token"));
        UserManager.getInstance().setUid(user.getString("uid"));
    }

    /** Starts the app and opens the community tab; returns its hot list once it has rows. */
    private HotFragment startOnCommunity() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait for the tab view keeps performClick from running on a null view.
        TestServer.await(() -> activity.findViewById(R.id.tv_tab_community) != null);
        activity.findViewById(R.id.tv_tab_community).performClick();
        // The hot list counts as ready only once it holds at least one item.
        TestServer.await(() -> find(HotFragment.class) != null && items(find(HotFragment.class)).size() > 0);
        return find(HotFragment.class);
    }

    private <T extends Fragment> T find(Class<T> cls) {
        return find(activity.getSupportFragmentManager(), cls);
    }

    /**
     * Depth-first over a manager and all its child managers; the first match wins.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
            T child = find(f.getChildFragmentManager(), cls);
            if (child != null) return child;
        }
        return null;
    }

    private static List<?> items(BaseListFragment<?> f) {
        // Every list page here is expected to use a MultiTypeAdapter; getItems gives the rows in
        // display order.
        return ((MultiTypeAdapter) f.getVu().getRecyclerView().getAdapter()).getItems();
    }

    private static List<HotBaseData> posts(BaseListFragment<?> f) {
        List<HotBaseData> posts = new ArrayList<>();
        // Casts every item, so it suits lists that hold only posts. The mixed detail list is read
        // through items() instead.
        for (Object o : items(f)) posts.add((HotBaseData) o);
        return posts;
    }

    private static void idle() {
        // Advances the main looper by 100 ms of virtual time, running tasks due in that window,
        // such as a pending layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The laid-out row that shows item. */
    private static View row(BaseListFragment<?> f, Object item) {
        // Idles first so a pending layout places the rows. Rows are matched to the item by
        // identity (==) through their adapter position, and a row that is not laid out fails the
        // test.
        idle();
        YFRecyclerView rv = f.getVu().getRecyclerView();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (items(f).get(rv.getChildAdapterPosition(child)) == item) return child;
        }
        throw new AssertionError("row not shown: " + item);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Searches every toast shown so far, not just the latest, so an earlier toast still counts.
     */
    private static boolean toasted(String text) {
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            ArrayList<View> found = new ArrayList<>();
            toast.getView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return true;
        }
        return false;
    }

    private <T extends Fragment> T opened(Class<T> cls) throws Exception {
        // Needs both the fragment and its view before returning.
        TestServer.await(() -> find(cls) != null && find(cls).getView() != null);
        return find(cls);
    }

    private IconPostDetailFragment openPost(String postId) throws Exception {
        startOnCommunity();
        return showPost(postId);
    }

    /** Opens a post as a tap on its row does, once its comments (or the empty row) are in. */
    private IconPostDetailFragment showPost(String postId) throws Exception {
        IconPostDetailFragment detail = new IconPostDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DATA", postId);
        detail.setArguments(bundle);
        // Pushed on the root as a row tap would, with the post id under "DATA" and request 1010.
        find(MainParentFragment.class).startForResult(detail, 1010);
        // totalOf returns null until the list holds a TotalData row, so the wait also needs the
        // comment part to have loaded.
        TestServer.await(() -> detail.getView() != null && totalOf(detail) != null);
        return detail;
    }

    private static TotalData totalOf(IconPostDetailFragment detail) {
        for (Object o : items(detail)) if (o instanceof TotalData) return (TotalData) o;
        return null;
    }

    @Test
    public void bannersComeFromTheServerAndOneOpensItsPost() throws Exception {
        startOnCommunity();
        View root = find(CommunityFragment.class).getView();
        // Two dots in the point container mean the server's two banners have been bound.
        TestServer.await(() -> ((ViewGroup) root.findViewById(R.id.ll_point_container)).getChildCount() == 2);

        // The first banner links "postId=1": a tap opens that post.
        ViewPager banner = root.findViewById(R.id.vp_community_banner);
        ((View) banner.getAdapter().instantiateItem(banner, banner.getCurrentItem())).performClick();
        // instantiateItem returned the current page's view, and clicking it opened the detail
        // page, which must carry post id "1" under DATA.
        IconPostDetailFragment detail = opened(IconPostDetailFragment.class);
        assertEquals("1", detail.getArguments().getString("DATA"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void hotListLoadsTheNextPageAtItsEnd() throws Exception {
        // The method-level qualifier replaces the tall screen, so the list is short enough to
        // scroll to its end.
        login("13800000001");
        // Eleven posts are titled "第0帖" through "第10帖". With 10 per page the last sent, "第10帖",
        // comes first, and the first sent, "第0帖", appears at index 10 only after the next page
        // loads.
        for (int i = 0; i < 11; i++) api().sendIconPost("第" + i + "帖", "正文", "", "[]").execute();
        HotFragment hot = startOnCommunity();
        assertEquals(10, items(hot).size());
        assertEquals("第10帖", posts(hot).get(0).getTitle());

        // Scrolling far past the end is what makes the list ask for its next page.
        hot.getVu().getRecyclerView().scrollBy(0, 100000);
        TestServer.await(() -> items(hot).size() > 10);
        assertEquals("第0帖", posts(hot).get(10).getTitle());
    }

    @Test
    public void followFlipsEveryRowOfTheAuthorAndFillsTheFollowedTab() throws Exception {
        login("13800000002");
        HotFragment hot = startOnCommunity();
        List<HotBaseData> byAuthor = new ArrayList<>();
        // Collects every hot post by user 2. More than one is needed to show that a single tap
        // flips them all.
        for (HotBaseData p : posts(hot)) if (p.getUid().equals("2")) byAuthor.add(p);
        assertTrue(byAuthor.size() > 1);
        HotBaseData first = byAuthor.get(0);
        boolean before = first.isHasAttention();

        row(hot, first).findViewById(R.id.btn_hot_focus).performClick();
        HotBaseData tapped = first;
        TestServer.await(() -> tapped.isHasAttention() != before);
        for (HotBaseData p : byAuthor) {
            assertEquals(!before, p.isHasAttention());
            // Each row's button label must switch to the one for the new state.
            assertEquals(before ? "关注" : "已关注", text(row(hot, p), R.id.btn_hot_focus));
        }
        // If the tap unfollowed, a second tap follows again, so the followed tab below holds posts
        // of user 2.
        if (before) row(hot, first).findViewById(R.id.btn_hot_focus).performClick();
        TestServer.await(() -> tapped.isHasAttention());

        // doRefresh makes the followed tab load with the new follow; every post it shows must then
        // be by user 2.
        find(CommunityFragment.class).doRefresh();
        FocusFragment focus = find(FocusFragment.class);
        TestServer.await(() -> items(focus).size() > 0);
        for (HotBaseData p : posts(focus)) assertEquals("2", p.getUid());
    }

    @Test
    public void theFollowedTabAsksForLoginThenShowsTheFollowedPosts() throws Exception {
        startOnCommunity();
        ViewPager pager = find(CommunityFragment.class).getView().findViewById(R.id.vp_community);
        // Moving to page 1 with no user opens the login page, and the pager must fall back to page
        // 0.
        pager.setCurrentItem(1);
        LoginFragment loginPage = opened(LoginFragment.class);
        assertEquals(0, pager.getCurrentItem());

        login("13800000002");
        // When the first call's data parses to false, focusUser is called a second time, so the
        // test ends with user 2 followed.
        if (!(Boolean) JSON.parse(api().focusUser("2").execute().body().getData())) api().focusUser("2").execute();
        // Giving the login page result 2000 and popping it is what a finished login does; the
        // followed tab must then fill.
        loginPage.setFragmentResult(2000, null);
        loginPage.pop();
        FocusFragment focus = find(FocusFragment.class);
        TestServer.await(() -> items(focus).size() > 0);
    }

    @Test
    public void searchFindsOnlyMatchingPostsShownWithoutImageMarkers() throws Exception {
        login("13800000002");
        startOnCommunity();
        find(CommunityFragment.class).getView().findViewById(R.id.tv_community_searh).performClick();
        SearchFragment search = opened(SearchFragment.class);
        ((EditText) search.getView().findViewById(R.id.et_search_search)).setText("看看");
        search.getView().findViewById(R.id.tv_search_search).performClick();

        TestServer.await(() -> items(search).size() > 0);
        // Every hit must contain the query in its title or its content.
        for (HotBaseData p : posts(search)) assertTrue((p.getTitle() + p.getContent()).contains("看看"));
        // Post 3 is "[img]..[/img]看看这些[img]..[/img][img]..[/img]".
        assertEquals("看看这些", text(row(search, posts(search).get(0)), R.id.tv_hot_content));
    }

    @Test
    public void anEmptySearchIsRefused() throws Exception {
        login("13800000002");
        startOnCommunity();
        find(CommunityFragment.class).getView().findViewById(R.id.tv_community_searh).performClick();
        SearchFragment search = opened(SearchFragment.class);
        search.getView().findViewById(R.id.tv_search_search).performClick();
        idle();

        assertTrue(toasted("搜索内容不能为空"));
        // After the refused search the page manager must still be at state 0 and index 1.
        assertEquals(0, search.getVu().getRecyclerView().getPageManager().getPageState());
        assertEquals(1, search.getVu().getRecyclerView().getPageManager().getIndex());
    }

    @Test
    public void aPostOpensWithItsTextImagesGameAndComments() throws Exception {
        // Detail item order: 0 is the post header, 1 its text, 2 its image, 3 its game, 4 the
        // comment total, and then the comment rows.
        List<?> items = items(openPost("1"));
        assertEquals("1", ((HotBaseData) items.get(0)).getPostId());
        assertEquals("新服已开放，欢迎体验。", ((TextData) items.get(1)).getText());
        assertTrue(((ImageInfo) items.get(2)).getUrl().endsWith("/media/post1.png"));
        assertEquals("星海远征", ((GameData) items.get(3)).getGameName());
        assertTrue(((TotalData) items.get(4)).getTotal() >= 2);
        boolean reply = false;
        for (Object o : items) {
            // |= keeps the flag set once any comment matches both the content and the referred
            // user name.
            reply |= o instanceof BodyData && "同去".equals(((BodyData) o).getCommentContent())
                    && "玩家小明".equals(((BodyData) o).getReferUserName());
        }
        assertTrue(reply);
    }

    @Test
    public void likeAndCollectToggleWithTheirCountsAndShareOpensTheSheet() throws Exception {
        login("13800000002");
        IconPostDetailFragment detail = openPost("2");
        HotBaseData post = (HotBaseData) items(detail).get(0);
        // The current liked and collected states decide which way each count moves first.
        toggles(detail, R.id.rl_detail_like, R.id.tv_detail_like, post.isHasSupport());
        toggles(detail, R.id.rl_detail_collect, R.id.tv_detail_collect, post.isHasCollection());

        detail.getView().findViewById(R.id.rl_detail_share).performClick();
        // Share starts an activity, and its ShareModel extra must carry the share URL for post 2.
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        ShareModel model = (ShareModel) shadowOf(activity).getNextStartedActivity().getSerializableExtra("model");
        assertEquals(ApiManager.getInstance().getApiConfig().toShare("2"), model.getTargetUrl());
    }

    /** A tap moves the count by one in the direction of the new state, a second tap moves it back. */
    private static void toggles(Fragment detail, int button, int count, boolean on) throws Exception {
        TextView text = detail.getView().findViewById(count);
        // Example: with a count of 5 and on false, the first tap must show 6 and the second 5
        // again; with on true, 4 and then 5.
        int before = Integer.parseInt(text.getText().toString());
        detail.getView().findViewById(button).performClick();
        TestServer.await(() -> !text.getText().toString().equals(String.valueOf(before)));
        assertEquals(before + (on ? -1 : 1), Integer.parseInt(text.getText().toString()));
        detail.getView().findViewById(button).performClick();
        TestServer.await(() -> text.getText().toString().equals(String.valueOf(before)));
    }

    @Test
    public void aCommentShowsAtOnceAndAfterAReload() throws Exception {
        login("13800000002");
        IconPostDetailFragment detail = openPost("2");
        int total = totalOf(detail).getTotal();
        // nanoTime makes the text unique, so the row found after the reload is this test's
        // comment.
        String content = "评论" + System.nanoTime();
        ((EditText) detail.getView().findViewById(R.id.et_detail_comment)).setText(content);
        detail.getView().findViewById(R.id.rl_detail_send).performClick();

        TestServer.await(() -> totalOf(detail).getTotal() == total + 1);
        List<?> items = items(detail);
        // The new comment is the row right after TotalData, that is, the first comment shown.
        assertEquals(content, ((BodyData) items.get(items.indexOf(totalOf(detail)) + 1)).getCommentContent());
        assertEquals("", ((EditText) detail.getView().findViewById(R.id.et_detail_comment)).getText().toString());

        // A second detail page loads the post from the server again, showing the comment was
        // stored.
        IconPostDetailFragment reloaded = showPost("2");
        assertEquals(content, ((BodyData) items(reloaded).get(items(reloaded).indexOf(totalOf(reloaded)) + 1)).getCommentContent());
    }

    @Test
    public void aCommentLikeMovesItsCount() throws Exception {
        login("13800000002");
        IconPostDetailFragment detail = openPost("1");
        BodyData comment = null;
        // The comment == null guard keeps the first comment row.
        for (Object o : items(detail)) if (o instanceof BodyData && comment == null) comment = (BodyData) o;
        View row = row(detail, comment);
        int before = Integer.parseInt(text(row, R.id.tv_comment_number));
        row.findViewById(R.id.ll_comment_like).performClick();

        TestServer.await(() -> !text(row, R.id.tv_comment_number).equals(String.valueOf(before)));
        // The count goes down by one if the comment was liked before the tap, and up by one
        // otherwise.
        assertEquals(before + (comment.isSupport() ? -1 : 1), Integer.parseInt(text(row, R.id.tv_comment_number)));
    }

    @Test
    public void aCommentsSheetCopiesItsTextAndReportsIt() throws Exception {
        login("13800000002");
        IconPostDetailFragment detail = openPost("1");
        BodyData comment = null;
        for (Object o : items(detail)) if (o instanceof BodyData && comment == null) comment = (BodyData) o;
        row(detail, comment).performClick();
        // The comment's sheet is the latest dialog; copy must put the comment text on the
        // clipboard and toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(comment.getCommentContent(), clipboard.getText().toString());
        assertTrue(toasted("复制成功"));

        row(detail, comment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_report).performClick();
        // Report opens a browser page whose URL is commentReport built from "light", the comment
        // id and "1".
        assertEquals(ApiManager.getInstance().getApiConfig().commentReport("light", comment.getCommentId(), "1"),
                opened(BrowserBaseFragment.class).getArguments().getString("BUNDLE_KEY_BROWSER_URL"));
    }

    @Test
    public void reportOpensTheReportPage() throws Exception {
        login("13800000002");
        IconPostDetailFragment detail = openPost("2");
        detail.getView().findViewById(R.id.img_detail_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_report).performClick();

        assertEquals(ApiManager.getInstance().getApiConfig().postReport("light", "2"),
                opened(BrowserBaseFragment.class).getArguments().getString("BUNDLE_KEY_BROWSER_URL"));
    }

    @Test
    public void anAvatarOpensTheUsersPage() throws Exception {
        HotFragment hot = startOnCommunity();
        HotBaseData post = posts(hot).get(0);
        row(hot, post).findViewById(R.id.img_hot_head).performClick();

        assertEquals(ApiManager.getInstance().getApiConfig().goMinePage(post.getUid(), false),
                opened(BrowserBaseFragment.class).getArguments().getString("BUNDLE_KEY_BROWSER_URL"));

        // A comment's avatar in a post opens the commenter's page (user 3 answered on post 1 of user 1).
        IconPostDetailFragment detail = showPost("1");
        BodyData comment = null;
        // The loop has no break, so the last comment with that content wins.
        for (Object o : items(detail)) if (o instanceof BodyData && "同去".equals(((BodyData) o).getCommentContent())) comment = (BodyData) o;
        row(detail, comment).findViewById(R.id.img_comment_head).performClick();
        // The check uses the activity's top fragment rather than find(), because the browser page
        // from the first avatar tap can still be in the tree and find would return it first.
        TestServer.await(() -> activity.getTopFragment() instanceof BrowserBaseFragment);
        assertEquals(ApiManager.getInstance().getApiConfig().goMinePage("3", false),
                ((Fragment) activity.getTopFragment()).getArguments().getString("BUNDLE_KEY_BROWSER_URL"));
    }

    @Test
    public void anImageOpensFullScreenUntilBack() throws Exception {
        IconPostDetailFragment detail = openPost("1");
        // Item 2 of post 1 is its image row.
        row(detail, items(detail).get(2)).findViewById(R.id.img_detail_icon).performClick();
        View pager = detail.getView().findViewById(R.id.rl_detail_vproot);
        assertEquals(View.VISIBLE, pager.getVisibility());

        // While the viewer is shown, back is consumed and the viewer becomes INVISIBLE.
        assertTrue(detail.onBackPressedSupport());
        assertEquals(View.INVISIBLE, pager.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aShownImageSavesToTheGallery() throws Exception {
        // The save path's parent folder is created first so the save has a directory to write
        // into.
        new File(Global.SAVE_SHARE_IMAGE_PATH).getParentFile().mkdirs();
        IconPostDetailFragment detail = openPost("1");
        row(detail, items(detail).get(2)).findViewById(R.id.img_detail_icon).performClick();
        detail.getView().findViewById(R.id.img_detail_vpdownload).performClick();

        TestServer.await(() -> toasted("下载成功"));
        // The file name is the uid followed by "_share.png".
        assertTrue(new File(Global.SAVE_SHARE_IMAGE_PATH, UserManager.getInstance().getUid() + "_share.png").length() > 0);
    }

    @Test
    public void aVideoPostPlaysInThePage() throws Exception {
        IconPostDetailFragment detail = openPost("4");
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.rl_detail_video).getVisibility());
        // The time label must come to end with " / 00:10" once the player knows the video's
        // length.
        TestServer.await(() -> text(detail.getView(), R.id.tv_detail_time).endsWith(" / 00:10"));
    }

    @Test
    public void theVideoControlsPauseSeekHideAndGoFullScreen() throws Exception {
        // A connected Wi-Fi network is set as the active one before the page opens; the test then
        // waits for playback to start.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        IconPostDetailFragment detail = openPost("4");
        View page = detail.getView();
        MediaCommonTool player = MediaCommonTool.getInstance();
        TestServer.await(player::isPlaying);

        // With the controls up a tap pauses; a seek lands on release; a second tap plays and the
        // controls hide 2 s later.
        page.findViewById(R.id.rl_detail_video).performClick();
        assertFalse(player.isPlaying());
        SeekBar bar = page.findViewById(R.id.sb_detail_seekbar);
        // Progress 50 must become position 5000 ms once onStopTrackingTouch runs and the looper
        // idles.
        bar.setProgress(50);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
        assertEquals(5000, player.getCurrentPosition());
        page.findViewById(R.id.rl_detail_video).performClick();
        assertTrue(player.isPlaying());
        // 2100 ms of looper time passes the 2 s hide delay named above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.rl_detail_contrall).getVisibility());

        // The portrait video fills the page in place; back first leaves full screen.
        View video = page.findViewById(R.id.rl_detail_video);
        // The height before full screen, which back must restore exactly.
        int height = video.getLayoutParams().height;
        page.findViewById(R.id.img_detail_fullscreen).performClick();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().height);
        assertTrue(detail.onBackPressedSupport());
        assertEquals(height, video.getLayoutParams().height);
    }

    @Test
    public void aRefreshWithFewerBannersKeepsOneDotEach() throws Exception {
        startOnCommunity();
        CommunityFragment community = find(CommunityFragment.class);
        ViewGroup dots = community.getView().findViewById(R.id.ll_point_container);
        ViewPager banner = community.getView().findViewById(R.id.vp_community_banner);
        TestServer.await(() -> dots.getChildCount() == 2);
        // An earlier answer held four banners; the refresh brings the server's two.
        List<BannerData> four = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            BannerData data = new BannerData();
            data.setH5Url("postId=1");
            four.add(data);
        }
        // Four banners are bound as an earlier load would, and the refresh must leave two dots,
        // one per banner. The enabled dot must then follow the page.
        community.getVu().initBanner(four);
        community.doRefresh();
        TestServer.await(() -> dots.getChildCount() == 2);
        // Moving on one page must disable dot 0 and enable dot 1.
        banner.setCurrentItem(banner.getCurrentItem() + 1);
        assertFalse(dots.getChildAt(0).isEnabled());
        assertTrue(dots.getChildAt(1).isEnabled());
    }

    @Test
    public void theBannerStopsMovingOnWithTheScreen() throws Exception {
        startOnCommunity();
        View root = find(CommunityFragment.class).getView();
        ViewPager banner = root.findViewById(R.id.vp_community_banner);
        TestServer.await(() -> ((ViewGroup) root.findViewById(R.id.ll_point_container)).getChildCount() == 2);
        int first = banner.getCurrentItem();
        // 3.5 s of looper time must move the banner on by exactly one page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(first + 1, banner.getCurrentItem());

        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Finishing and running pause, stop and destroy by hand takes the screen down; the banner
        // must then stay on its page.
        activity.finish();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        instrumentation.callActivityOnDestroy(activity);
        // The banner moves on only when 2 s (of the wall clock) have passed since its last move.
        Thread.sleep(2100);
        // Six seconds of looper time after the wall-clock wait would move the banner if its timer
        // were still running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(first + 1, banner.getCurrentItem());
    }

    @Test
    public void aFailedBannerRefreshEndsTheSpinner() throws Exception {
        startOnCommunity();
        CommunityFragment community = find(CommunityFragment.class);
        SwipeRefreshLayout swipe = community.getView().findViewById(R.id.sw_community_root);
        // Banner requests fail from here on. The test starts the spinner itself, so the failed
        // refresh must stop it and show the network toast.
        TestServer.failing("banners");
        swipe.setRefreshing(true);
        community.doRefresh();
        TestServer.await(() -> !swipe.isRefreshing());
        assertTrue(toasted("网络异常"));
    }

    @Test
    public void theClearButtonEmptiesTheSearchField() throws Exception {
        login("13800000002");
        startOnCommunity();
        find(CommunityFragment.class).getView().findViewById(R.id.tv_community_searh).performClick();
        SearchFragment search = opened(SearchFragment.class);
        EditText field = search.getView().findViewById(R.id.et_search_search);
        field.setText("看看");
        search.getView().findViewById(R.id.img_search_chear).performClick();
        assertEquals("", field.getText().toString());
    }

    @Test
    public void aPostWithoutCommentsShowsTheEmptyRow() throws Exception {
        login("13800000001");
        // The new post's id is the response data. With no comments, the last detail item must be
        // EmptyData, and row() must find it laid out.
        String postId = api().sendIconPost("无评论", "正文", "", "[]").execute().body().getData();
        IconPostDetailFragment detail = openPost(postId);
        Object empty = items(detail).get(items(detail).size() - 1);
        assertTrue(empty instanceof EmptyData);
        row(detail, empty);
    }

    @Test
    public void aFailedShareLeavesTheShareButtonTappable() throws Exception {
        login("13800000002");
        IconPostDetailFragment detail = openPost("2");
        View share = detail.getView().findViewById(R.id.rl_detail_share);
        // Only requests whose path matches posts/<id>/share fail.
        TestServer.failing("posts/[^/]+/share");
        share.performClick();
        // After TestServer.settle the button must still be clickable and no share activity may
        // have started.
        TestServer.settle();
        assertTrue(share.isClickable());
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
    }
}
