/*
 * Drives the main page's video feed end to end under Robolectric against TestServer. Each test
 * first resets the process-wide PageInfoUtil state and reports Wi-Fi, then calls startFeed to
 * build MainActivity and wait for the first bound page. From there tests reach the feed through
 * VideoMainFragment's Vu and view holder, and the dialogs and sheets it opens through tags in its
 * fragment manager. awaitTicking, from TestServer, waits for conditions while time advances.
 * Server-side state is checked through the same YFApi the app uses. Comment tests use
 * openComments, send, row and scrollToEnd, which lay out the comment list by hand so rows exist
 * without drawn frames.
 */
package com.norleno.wogame.fragment.main_video;

import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norleno.wogame.R;
import com.norleno.wogame.TestServer;
import com.norleno.wogame.YFApi;
import com.norleno.wogame.activity.MainActivity;
import com.norleno.wogame.dialog.CommonDialog;
import com.norleno.wogame.dialog.comment.CommentDialog;
import com.norleno.wogame.message.PlayerMessage;
import com.norleno.wogame.share.ShareMenuActivity;
import com.norleno.wogame.util.network.NetworkType;
import com.norleno.wogame.video.util.MediaPlayerTool;
import com.norleno.wogame.video.util.PageInfoUtil;
import com.zenlaria.library.api.ApiManager;
import com.zenlaria.library.manager.SPManager;
import com.zenlaria.library.manager.UserManager;
import com.zenlaria.library.util.YFUtil;
import com.zenlaria.library.view.recycler.YFRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.norleno.wogame.TestServer.awaitTicking;
import static com.norleno.wogame.TestServer.login;
import static com.norleno.wogame.TestServer.network;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video feed of the main page, from the start of the app, against the replacement server
 * (seeded with three videos, the first "星海远征 预告").
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFeedTest {
    /**
     * Built anew by startFeed in each test rather than in setUp, so tests can log in or set up
     * sensors before the app starts.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // A 600000 ms duration, ten minutes, so no video ends while a test runs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // Each test starts on Wi-Fi; the mobile-data test switches by calling onNetConnected
        // itself.
        network(ConnectivityManager.TYPE_WIFI);
        // PageInfoUtil lives as long as the process, which other tests share: back to a fresh start.
        PageInfoUtil.getInstance().setCurrentIndex(0);
        PageInfoUtil.getInstance().setAlreadyshow0(false);
        PageInfoUtil.getInstance().setAlreadyshow2(false);
        // Not the first start: the splash goes straight to the main page.
        SPManager.getInstance().saveValue("SP_GUIDE_KEY" + YFUtil.getVersionName(), true);
    }

    @After
    public void tearDown() throws Exception {
        TestServer.end();
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        // Depth-first over each fragment and then its child fragments, returning the first match.
        // Only added fragments' child managers are searched.
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), cls) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private VideoMainFragment feed() {
        // Looked up afresh on each call, because the feed does not exist until MainActivity has
        // added it.
        return find(controller.get().getSupportFragmentManager(), VideoMainFragment.class);
    }

    /** Starts the app and waits for the feed's first page to be bound. */
    private VideoMainFragment startFeed() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A bound view holder means the first page of videos has arrived and is shown.
        awaitTicking(() -> feed() != null && feed().getVu().getViewHolder() != null);
        return feed();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void feedPlaysTheServersVideosPageByPage() throws Exception {
        VideoMainFragment feed = startFeed();
        awaitTicking(() -> MediaPlayerTool.getInstance().isPlaying());
        // The server is seeded with three videos, and the first is bound on start.
        assertEquals(3, feed.getdatalist().size());
        assertEquals("星海远征 预告", text(feed.getVu().getViewHolder().tv_video_title));

        YFRecyclerView list = feed.getVu().getRecyclerView();
        list.smoothScrollToPosition(1);
        // Each page has to both become the current position and start playing before the next
        // step.
        awaitTicking(() -> feed.getVu().getPosition() == 1 && MediaPlayerTool.getInstance().isPlaying());
        assertEquals("方块农场 玩法", text(feed.getVu().getViewHolder().tv_video_title));
        // The last page asks for the next one, which the server has not: no more pages.
        list.smoothScrollToPosition(2);
        // The request for a page after the third finds none, and the list's page state becomes 2.
        awaitTicking(() -> feed.getVu().getPosition() == 2 && list.getPageManager().getPageState() == 2);
    }

    @Test
    public void landscapeShowsTheVideoFullScreen() throws Exception {
        VideoMainFragment feed = startFeed();
        Configuration land = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Delivering a landscape configuration to the activity should switch the bound video to
        // full screen.
        controller.configurationChange(land);
        VideoViewBinder.ViewHolder holder = feed.getVu().getViewHolder();
        // Tag 1 on the video view and a container of full height mark the full-screen state.
        assertEquals(1, holder.videoView.getTag());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, holder.rl_video_container.getLayoutParams().height);
    }

    @Test
    public void autoRotateFollowsTheSensorAgainAfterTheAppWasInTheBackground() throws Exception {
        startFeed();
        awaitTicking(() -> MediaPlayerTool.getInstance().isPlaying());
        assertTrue(PageInfoUtil.getInstance().isConfigurationFlag());
        // The configuration flag is on while playing, off once the activity is paused and stopped,
        // and on again after start and resume.
        controller.pause().stop();
        assertFalse(PageInfoUtil.getInstance().isConfigurationFlag());
        controller.start().resume();
        awaitTicking(() -> MediaPlayerTool.getInstance().isPlaying());
        assertTrue(PageInfoUtil.getInstance().isConfigurationFlag());
    }

    @Test
    public void collectTogglesTheIconAndCountAndSurvivesAReload() throws Exception {
        // Logged in through TestServer before the app starts, so the feed loads as that user.
        login();
        VideoMainFragment feed = startFeed();
        VideoViewBinder.ViewHolder holder = feed.getVu().getViewHolder();
        // The image tag "0" marks not collected and "1" collected; the expected count is worked
        // out before the click.
        assertEquals("0", holder.img_video_collection.getTag());
        String count = String.valueOf(Integer.parseInt(text(holder.tv_video_collection)) + 1);
        holder.ll_video_collection.performClick();
        awaitTicking(() -> "1".equals(holder.img_video_collection.getTag()));
        assertEquals(count, text(holder.tv_video_collection));

        Object shown = feed.getdatalist().get(0);
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", 2);
        // A PlayerMessage with TYPE 2 on the default EventBus makes the feed reload. A new object
        // at index 0 shows the list was replaced, and the collection must come back from the
        // server.
        EventBus.getDefault().post(new PlayerMessage(bundle));
        awaitTicking(() -> feed.getdatalist().get(0) != shown && feed.getVu().getViewHolder() != null
                && "1".equals(feed.getVu().getViewHolder().img_video_collection.getTag()));
        assertEquals(count, text(feed.getVu().getViewHolder().tv_video_collection));
    }

    @Test
    public void collectingOrTheGameButtonLoggedOutOpensLogin() throws Exception {
        VideoMainFragment feed = startFeed();
        feed.getVu().getViewHolder().ll_video_collection.performClick();
        // Logged out, collecting opens LoginFragment on top of the root fragment; back returns to
        // the root.
        awaitTicking(() -> feed.getRootFragment().getTopFragment() instanceof com.norleno.wogame.fragment.login.LoginFragment);
        controller.get().onBackPressed();
        awaitTicking(() -> feed.getRootFragment().getTopFragment() == feed.getRootFragment());

        feed.getVu().getViewHolder().ll_video_buy.performClick();
        awaitTicking(() -> feed.getRootFragment().getTopFragment() instanceof com.norleno.wogame.fragment.login.LoginFragment);
        // The game button also leads to login, adds no pay sheet and stays clickable for a later
        // tap.
        assertEquals(null, feed.getFragmentManager().findFragmentByTag("paydialog"));
        assertTrue(feed.getVu().getViewHolder().ll_video_buy.isClickable());
    }

    @Test
    public void theGameButtonOpensThePaySheetForThatGame() throws Exception {
        login();
        VideoMainFragment feed = startFeed();
        com.norleno.wogame.fragment.main_video.data.VideoInfo video = (com.norleno.wogame.fragment.main_video.data.VideoInfo)
                feed.getdatalist().get(feed.getVu().getPosition());
        feed.getVu().getViewHolder().ll_video_buy.performClick();
        awaitTicking(() -> feed.getFragmentManager().findFragmentByTag("paydialog") != null);
        Fragment sheet = feed.getFragmentManager().findFragmentByTag("paydialog");
        // The pay sheet receives the game id of the video at the current position.
        org.junit.Assert.assertEquals(video.getGameId(), sheet.getArguments().getString("gameId"));
    }

    /** Opens the current video's comments and waits for the first page. */
    private static Fragment openComments(VideoMainFragment feed) throws Exception {
        feed.getVu().getViewHolder().ll_video_comment.performClick();
        FragmentManager fm = feed.getFragmentManager();
        // The comment dialog is tagged "testdialog" in the feed's fragment manager; a total ending
        // in "条评价" means its first page has been bound.
        awaitTicking(() -> fm.findFragmentByTag("testdialog") != null && fm.findFragmentByTag("testdialog").getView() != null
                && text(fm.findFragmentByTag("testdialog").getView().findViewById(R.id.tv_comment_tolal)).endsWith("条评价"));
        return fm.findFragmentByTag("testdialog");
    }

    /** Sends text through the input sheet, after trying an empty send. */
    private static void send(Fragment comments, String text) throws Exception {
        FragmentManager fm = comments.getFragmentManager();
        // The input sheet is tagged "send" in the comment dialog's fragment manager, and its view
        // must exist before its buttons are clicked.
        awaitTicking(() -> fm.findFragmentByTag("send") != null && fm.findFragmentByTag("send").getView() != null);
        View sheet = fm.findFragmentByTag("send").getView();
        // Sending with the box still empty first, so tests can check that it adds nothing.
        sheet.findViewById(R.id.tv_send_send).performClick();
        ((EditText) sheet.findViewById(R.id.et_send_content)).setText(text);
        sheet.findViewById(R.id.tv_send_send).performClick();
    }

    private static View row(Fragment comments, int index) {
        RecyclerView rows = comments.getView().findViewById(R.id.recyclerview);
        // Measured and laid out by hand at 1000 by 4000 pixels, so rows exist as children without
        // a drawn frame; index 0 is the top row.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        return rows.getChildAt(index);
    }

    @Test
    public void sentCommentAppearsOnTopAndCountsOnTheFeed() throws Exception {
        login();
        VideoMainFragment feed = startFeed();
        // The feed's comment count before sending must match the dialog's total.
        int before = Integer.parseInt(text(feed.getVu().getViewHolder().tv_video_comment));
        Fragment comments = openComments(feed);
        TextView total = comments.getView().findViewById(R.id.tv_comment_tolal);
        assertEquals(before + "条评价", text(total));

        comments.getView().findViewById(R.id.tv_comment_comment).performClick();
        send(comments, "好看");
        // The empty send before went nowhere: one more, not two.
        awaitTicking(() -> text(total).equals((before + 1) + "条评价"));
        // The feed's counter follows the dialog, and the new comment becomes the first row.
        assertEquals(String.valueOf(before + 1), text(feed.getVu().getViewHolder().tv_video_comment));
        assertEquals("好看", text(row(comments, 0).findViewById(R.id.tv_comment_content)));
    }

    @Test
    public void replyShowsWhatItAnswers() throws Exception {
        login();
        Fragment comments = openComments(startFeed());
        View answered = row(comments, 0);
        String content = text(answered.findViewById(R.id.tv_comment_content));
        String name = text(answered.findViewById(R.id.tv_comment_name));
        answered.performClick();
        // Tapping a row opens a dialog; its response option turns the next send into a reply to
        // that row.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_reponse).performClick();
        send(comments, "同意");

        awaitTicking(() -> text(row(comments, 0).findViewById(R.id.tv_comment_content)).equals("同意"));
        // The reply's row quotes the answered comment's author name and content.
        assertEquals(name, text(row(comments, 0).findViewById(R.id.tv_comment_secendname)));
        assertEquals(content, text(row(comments, 0).findViewById(R.id.tv_comment_secendcontent)));
    }

    @Test
    public void likeTogglesOnTheServer() throws Exception {
        login();
        Fragment comments = openComments(startFeed());
        View first = row(comments, 0);
        int likes = Integer.parseInt(text(first.findViewById(R.id.tv_comment_collectoall)));
        first.findViewById(R.id.ll_comment_collection).performClick();
        // Liking changes the row at once: tag "1" and the count up by one.
        assertEquals("1", first.findViewById(R.id.img_comment_collection).getTag());
        assertEquals(String.valueOf(likes + 1), text(first.findViewById(R.id.tv_comment_collectoall)));
        YFApi api = ApiManager.getInstance().create(YFApi.class);
        // The server records the like only after its answer, so it is polled until the first
        // comment reports support.
        awaitTicking(() -> supported(api));

        // Un-liked after the answer: a redrawn row shows it un-liked with the count it had.
        first.findViewById(R.id.ll_comment_collection).performClick();
        // Lets the un-like reach the server before its state is read.
        TestServer.settle();
        assertFalse(supported(api));
        ((RecyclerView) comments.getView().findViewById(R.id.recyclerview)).getAdapter().notifyDataSetChanged();
        View redrawn = row(comments, 0);
        // A rebound row takes its state from the data, so un-liking must restore both the tag and
        // the original count.
        assertEquals("0", redrawn.findViewById(R.id.img_comment_collection).getTag());
        assertEquals(String.valueOf(likes), text(redrawn.findViewById(R.id.tv_comment_collectoall)));
    }

    private static boolean supported(YFApi api) {
        try {
            // Reads the first comment of video "1", page 1, straight from the server.
            return JSON.parseObject(api.getcomment("1", 1).execute().body().getData())
                    .getJSONArray("list").getJSONObject(0).getBooleanValue("support");
        } catch (java.io.IOException e) {
            // BooleanSupplier cannot throw checked exceptions, so a network failure becomes an
            // AssertionError.
            throw new AssertionError(e);
        }
    }

    @Test
    public void shareOpensTheSheetAndASuccessCounts() throws Exception {
        VideoMainFragment feed = startFeed();
        VideoViewBinder.ViewHolder holder = feed.getVu().getViewHolder();
        int before = Integer.parseInt(text(holder.tv_video_share));
        holder.ll_video_share.performClick();
        // Sharing starts ShareMenuActivity. The intent is taken from the feed's activity and used
        // to build that activity here.
        awaitTicking(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ShareMenuActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<ShareMenuActivity> sheet = Robolectric.buildActivity(ShareMenuActivity.class, started).setup();
        sheet.get().findViewById(R.id.tv_share_wechat).performClick();
        // Choosing WeChat counts one share on the feed and finishes the sheet; the share button
        // must be clickable again afterwards.
        awaitTicking(() -> text(holder.tv_video_share).equals(String.valueOf(before + 1)));
        assertTrue(sheet.get().isFinishing());
        sheet.destroy();
        assertTrue(holder.ll_video_share.isClickable());
    }

    @Test
    public void goingOnMobileDataAsksAndPauseTurnsAutoplayOff() throws Exception {
        VideoMainFragment feed = startFeed();
        awaitTicking(() -> MediaPlayerTool.getInstance().isPlaying());
        // As NetStateChangeReceiver tells it (a broadcast would also reach feeds other tests left running).
        feed.onNetConnected(NetworkType.NETWORK_MOBILE);
        FragmentManager fm = feed.getFragmentManager();
        // The mobile-data prompt is tagged "nw"; its pause button stops playback and stores play
        // type 2, the same value autoplay-off uses.
        awaitTicking(() -> fm.findFragmentByTag("nw") != null && fm.findFragmentByTag("nw").getView() != null);

        fm.findFragmentByTag("nw").getView().findViewById(R.id.tv_network_pause).performClick();
        assertFalse(MediaPlayerTool.getInstance().isPlaying());
        assertEquals(2, UserManager.getInstance().getPlayType());
    }

    @Test
    public void autoplayOffKeepsTheNextVideoPausedAndOffersTheSettings() throws Exception {
        VideoMainFragment feed = startFeed();
        awaitTicking(() -> MediaPlayerTool.getInstance().isPlaying());
        // Play type 2 means autoplay is off, so scrolling to the next video should ask instead of
        // playing.
        UserManager.getInstance().setPlayType(2);
        feed.getVu().getRecyclerView().smoothScrollToPosition(1);
        awaitTicking(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog
                && text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_title)).equals("您已关闭自动播放"));
        assertFalse(MediaPlayerTool.getInstance().isPlaying());
    }

    /** Scrolls the comment list to its top and on to its end, as swipes do; returns the rows it holds. */
    private static int scrollToEnd(Fragment comments) {
        RecyclerView rows = comments.getView().findViewById(R.id.recyclerview);
        rows.measure(0, 0);
        // A 400-pixel height keeps only part of the list laid out, so the scrolls reach the end
        // the way swipes would and can ask for more rows.
        rows.layout(0, 0, 1000, 400);
        rows.scrollBy(0, -100000);
        rows.scrollBy(0, 100000);
        return rows.getAdapter().getItemCount();
    }

    /** Over ten comments: the second page, after a reconnect reloaded the first and a try failed. */
    @Test
    public void commentsLoadTheSecondPageAfterAReconnectAndAFailure() throws Exception {
        login();
        YFApi api = ApiManager.getInstance().create(YFApi.class);
        // Ten comments posted through the API before the app starts, on top of the seeded ones, so
        // the list has more than one page.
        for (int i = 0; i < 10; i++) api.sendcomment("第" + i + "条", "0", "1").execute();
        CommentDialog comments = (CommentDialog) openComments(startFeed());
        // A reconnect reloads the first page; settle lets that load end before the failing path is
        // set.
        comments.onNetConnected(NetworkType.NETWORK_WIFI);
        TestServer.settle();
        TestServer.failing("videos/1/comments");
        // With the comments path failing, reaching the end loads nothing, and the list keeps its
        // ten rows.
        assertEquals(10, scrollToEnd(comments));
        TestServer.settle();
        TestServer.failing(null);
        // With the failure cleared, another scroll to the end must load the second page.
        awaitTicking(() -> scrollToEnd(comments) > 10);
    }

    /** Two quoted rows bound in one pass: once laid out, no row asks for another layout. */
    @Test
    public void quotedRowsSettleAfterTheirFirstLayout() throws Exception {
        // Frames come only as the clock moves on: rows that always ask for more cannot hang the test.
        ShadowChoreographer.setPaused(true);
        login();
        YFApi api = ApiManager.getInstance().create(YFApi.class);
        // Two comments posted through the API before the app starts, so the first comment page
        // holds both rows together.
        api.sendcomment("同意", "20", "1").execute();
        api.sendcomment("我也是", "20", "1").execute();
        Fragment comments = openComments(startFeed());
        View decor = ((CommentDialog) comments).getDialog().getWindow().getDecorView();
        // The dialog's decor view must reach a state with no layout pending while frames come only
        // as the clock advances.
        awaitTicking(() -> !decor.isLayoutRequested());
    }

    /** A portrait video, the device on its side: a narrower window leaves the feed out of full screen. */
    @Test
    public void aPortraitVideoStaysOutOfFullScreenWhenTheWindowChangesWithTheDeviceOnItsSide() throws Exception {
        // Auto-rotate is turned on and an accelerometer registered before the app starts, so the
        // app can listen to it from launch.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        VideoMainFragment feed = startFeed();
        awaitTicking(() -> MediaPlayerTool.getInstance().isPlaying());
        // Held upright, then turned on its side: the portrait video does not rotate the screen.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 9.8f, 0}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{9.8f, 0, 0}).build());

        // The window narrows (split screen), still portrait.
        Configuration narrower = new Configuration(controller.get().getResources().getConfiguration());
        // 20 dp narrower while still portrait, as a split screen would make it.
        narrower.screenWidthDp -= 20;
        controller.configurationChange(narrower);
        // Anything but tag 1, a missing tag included, means the video is not shown full screen.
        assertFalse(Integer.valueOf(1).equals(feed.getVu().getViewHolder().videoView.getTag()));
    }
}
