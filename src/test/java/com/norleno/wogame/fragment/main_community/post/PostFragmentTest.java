/*
 * Robolectric tests that drive the post page inside MainActivity against the local TestServer,
 * checking what the server stores and serves afterwards. setUp starts the server, logs a user in
 * through the API and stores the token and uid in UserManager before any page is built. It also
 * creates the camera folder that the media helpers write into. A test reaches the page either
 * through the community tab with startPosting, or alone with open; both set the shared fields
 * activity and current. The view helpers title, content, pushButton and pick all read from
 * current, so one of those must run first. Pickers are answered through the activity's shadow, and
 * results are polled with TestServer.await before being read back through topPost and get.
 */
package com.norleno.wogame.fragment.main_community.post;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norleno.picker.PickerActivity;
import com.norleno.picker.entity.Media;
import com.norleno.wogame.R;
import com.norleno.wogame.TestServer;
import com.norleno.wogame.YFApi;
import com.norleno.wogame.activity.MainActivity;
import com.norleno.wogame.dialog.CommonDialog;
import com.norleno.wogame.dialog.community.EditDialogFragment;
import com.norleno.wogame.fragment.main_community.hot.HotFragment;
import com.norleno.wogame.fragment.main_community.hot.info.HotBaseData;
import com.zenlaria.library.api.ApiManager;
import com.zenlaria.library.manager.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import me.drakeet.multitype.MultiTypeAdapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 44-46: the post page (from the community tab's edit icon, or alone in MainActivity for its
 * rules), with the picker answered as MainActivity receives it, uploads through the OSS SDK and
 * posts to the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class PostFragmentTest {
    /**
     * Built once per test by startPosting or by open; open reuses it when it is already set, so a
     * second open lands in the same activity.
     */
    private MainActivity activity;
    /**
     * The page that title, content, pushButton and pick read from; every assignment to it changes
     * which view they search.
     */
    private PostFragment current;
    /**
     * A fresh temporary folder per test; file and image write here, and a name used twice
     * overwrites the same path.
     */
    private File dir;

    @Before
    public void setUp() throws Exception {
        // The server must be running before the API is initialised and the login request goes out.
        TestServer.start();
        ApiManager.getInstance().init(0);
        // The login is made through the same API the app uses, and its token and uid are stored in
        // UserManager before any page exists.
        JSONObject user = JSON.parseObject(api().loginphone("13800000001", "123456", "").execute().body().getData());
        UserManager.getInstance().setToken(user.getString("token"));
        UserManager.getInstance().setUid(user.getString("uid"));
        // A phone's camera folder: the markers of its pictures are longer than their uploaded URLs.
        dir = new File(Files.createTempDirectory("post").toFile(), "storage/emulated/0/DCIM/Camera");
        // file writes straight into dir, so the whole path must exist first.
        dir.mkdirs();
    }

    @After
    public void tearDown() throws Exception {
        // Stops the server so that each test starts from a fresh start.
        TestServer.end();
    }

    /** Starts the app on the community tab and chooses the kind of post (tv_edit_icon or tv_edit_video). */
    private HotFragment startPosting(int choice) throws Exception {
        // The video feed behind plays; Robolectric's player needs to know the media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // setup() runs the whole lifecycle with no saved state, so MainActivity loads its own
        // pages, unlike open.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.await(() -> activity.findViewById(R.id.tv_tab_community) != null);
        activity.findViewById(R.id.tv_tab_community).performClick();
        // find searches nested child managers, because HotFragment need not be a top-level
        // fragment.
        TestServer.await(() -> find(activity.getSupportFragmentManager(), HotFragment.class) != null);
        tap(activity.findViewById(R.id.img_community_edit));
        // choice is the id of a view inside the dialog of EditDialogFragment, and tapping it opens
        // the post page of that kind.
        tap(find(activity.getSupportFragmentManager(), EditDialogFragment.class).getDialog().findViewById(choice));
        // This can be null if the post page has not been added yet; the video test looks it up
        // again after the picker is answered.
        current = find(activity.getSupportFragmentManager(), PostFragment.class);
        return find(activity.getSupportFragmentManager(), HotFragment.class);
    }

    /**
     * Depth-first search over each fragment and then its child manager, returning the first match
     * found in that order, or null when no fragment matches.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
            T child = find(f.getChildFragmentManager(), cls);
            if (child != null) return child;
        }
        return null;
    }

    private static HotBaseData firstRow(HotFragment hot) {
        // Reads item 0 of the hot list's adapter; get(0) throws while the list is empty, so await
        // keeps polling only if the exception is handled there.
        return (HotBaseData) ((MultiTypeAdapter) hot.getVu().getRecyclerView().getAdapter()).getItems().get(0);
    }

    private static YFApi api() {
        return ApiManager.getInstance().create(YFApi.class);
    }

    /** Opens the post page alone: a saved state keeps MainActivity from loading its own pages. */
    private PostFragment open(Media video) {
        // A create(Bundle) call with a non-null bundle stands in for a saved state, so only the
        // page loaded below is shown.
        if (activity == null) {
            activity = Robolectric.buildActivity(MainActivity.class).create(new Bundle()).start().resume().visible().get();
        }
        PostFragment fragment = new PostFragment();
        // Without a video no arguments are set; a video goes under the key "DATA".
        if (video != null) {
            Bundle args = new Bundle();
            args.putParcelable("DATA", video);
            fragment.setArguments(args);
        }
        activity.loadRootFragment(MainActivity.CONTAINER_ID, fragment);
        // Idling the main looper runs the pending fragment transaction, so the view exists when
        // this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return current = fragment;
    }

    private Media file(String name) throws Exception {
        File f = new File(dir, name);
        // Each file holds "bytes of " plus its own name, so uploads of different files can be told
        // apart by content; width and height default to 40 by 30.
        Files.write(f.toPath(), ("bytes of " + name).getBytes(StandardCharsets.UTF_8));
        Media media = new Media();
        media.path = f.getPath();
        media.name = name;
        media.size = f.length();
        media.width = 40;
        media.height = 30;
        return media;
    }

    /** A real picture of noise (a big one is compressed before its upload, a small one is not). */
    private Media image(String name, int width, int height) throws Exception {
        Media media = file(name);
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // Seeding with the width makes the noise repeatable for a given size.
        java.util.Random random = new java.util.Random(width);
        for (int x = 0; x < width; x++) for (int y = 0; y < height; y++) picture.setRGB(x, y, random.nextInt());
        ImageIO.write(picture, "png", new File(media.path));
        // The PNG replaced the text written by file, so the size is measured again.
        media.size = new File(media.path).length();
        media.width = width;
        media.height = height;
        return media;
    }

    /** Taps the image button and answers the picker it opens (null when none opened). */
    private Intent pick(Media... medias) {
        // Tapping the image button either starts the picker or does nothing; answerPicker returns
        // null in the second case, which imagesStopAtTwenty relies on.
        tap(current.getView().findViewById(R.id.img_iconpost_chosseicon));
        return answerPicker(medias);
    }

    private Intent answerPicker(Media... medias) {
        // getNextStartedActivityForResult consumes the intent, so each call answers a different
        // start.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started == null) return null;
        // The chosen media go back as a list under EXTRA_RESULT with RESULT_CODE, then the looper
        // is idled so the page handles them.
        shadowOf(activity).receiveResult(started.intent, PickerActivity.RESULT_CODE,
                new Intent().putParcelableArrayListExtra(PickerActivity.EXTRA_RESULT, new ArrayList<>(Arrays.asList(medias))));
        shadowOf(Looper.getMainLooper()).idle();
        return started.intent;
    }

    private EditText title() {
        return current.getView().findViewById(R.id.et_icon_title);
    }

    private EditText content() {
        return current.getView().findViewById(R.id.et_icon_content);
    }

    private View pushButton() {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText also matches substrings, so only a view whose whole text equals the
        // label is returned.
        current.getView().findViewsWithText(found, "发表", View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if ("发表".contentEquals(((TextView) v).getText())) return v;
        throw new AssertionError("no push button");
    }

    private static void tap(View v) {
        // DOWN and UP at the same point, 10 ms apart, make a click; idling afterwards runs its
        // handlers.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button of the CommonDialog on screen, after checking its title. */
    private static void answer(String title, int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the newest dialog is a CommonDialog that is still showing.
        assertTrue(dialog instanceof CommonDialog && dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(R.id.tv_common_title)).getText().toString());
        tap(dialog.findViewById(button));
    }

    private static JSONObject topPost() throws Exception {
        // Asks for page 1 of the hot list and returns its first entry, which the tests treat as
        // the newest post.
        return JSON.parseObject(api().getHotinfo("", 1).execute().body().getData()).getJSONArray("list").getJSONObject(0);
    }

    private static byte[] get(String url) throws Exception {
        // readAllBytes reads the whole response, and the stream is closed by try-with-resources.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Under the start command's graphics, as on a device, the pictures are really decoded. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imagePostIsUploadedAndSentToTheTopOfTheHotList() throws Exception {
        HotFragment hot = startPosting(R.id.tv_edit_icon);
        PostFragment fragment = current;
        Media small = image("IMG_20261218_093142.png", 40, 30);
        // The large 400 by 300 picture is picked first and the 40 by 30 one second; the picker is
        // asked for at most 5.
        assertEquals(5, pick(image("IMG_20261218_093015.png", 400, 300), small).getIntExtra("max_select_count", 0));
        title().setText("两张图");
        content().getText().insert(0, "开头");
        tap(current.getView().findViewById(R.id.img_iconpost_choosetopic));
        ListView topics = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("topic")).getDialog()
                .findViewById(R.id.lv_topic_list);
        TestServer.await(() -> topics.getCount() > 0);
        // The chosen topic's text must then appear in the topic label.
        topics.performItemClick(null, 0, 0);
        assertEquals(topics.getItemAtPosition(0), ((TextView) current.getView().findViewById(R.id.tv_iconpost_topic)).getText().toString());

        tap(pushButton());
        // The page must be gone and the hot list must already show the new title in its first row.
        TestServer.await(() -> !fragment.isAdded() && "两张图".equals(firstRow(hot).getTitle()));

        JSONObject top = topPost();
        assertEquals("两张图", top.getString("title"));
        JSONArray images = top.getJSONArray("imageList");
        assertEquals(2, images.size());
        // The content is 开头 followed by each uploaded URL wrapped in [img] tags, in picking order,
        // with whitespace between them.
        assertTrue(top.getString("content"), top.getString("content").matches("开头\\[img]" + Pattern.quote(images.getJSONObject(0).getString("url"))
                + "\\[/img]\\s+\\[img]" + Pattern.quote(images.getJSONObject(1).getString("url")) + "\\[/img]\\s*"));
        // The small picture reaches the server byte for byte, while the large one keeps its width
        // of 400.
        assertArrayEquals(Files.readAllBytes(new File(small.path).toPath()), get(images.getJSONObject(1).getString("url")));
        assertEquals(400, images.getJSONObject(0).getIntValue("width"));
    }

    @Test
    public void videoPostUploadsItsVideoAndCoverAndIsSentAsAVideoPost() throws Exception {
        Media video = file("clip.mp4");
        // The duration is given in milliseconds: 90500 is 90.5 s, and the server is expected to
        // report 90.
        video.duration = "90500";
        // An image stands in for the video, so that Glide can read a first frame here.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", new File(video.path));
        video.size = new File(video.path).length();
        HotFragment hot = startPosting(R.id.tv_edit_video);
        // A video post lets the picker return only one item.
        assertEquals(1, answerPicker(video).getIntExtra("max_select_count", 0));
        // current is looked up again here, since the view helpers below need the page that the
        // picker answered.
        PostFragment fragment = current = find(activity.getSupportFragmentManager(), PostFragment.class);
        title().setText("一段视频");
        TestServer.await(() -> pushButton().isClickable());
        // The private cover URL is read by reflection, and publishing waits until it is set.
        Field cover = PostFragment.class.getDeclaredField("videoPicUrl");
        cover.setAccessible(true);
        TestServer.await(() -> readCover(cover, fragment) != null);

        tap(pushButton());
        TestServer.await(() -> !fragment.isAdded() && firstRow(hot).getVideo() != null);

        assertEquals("一段视频", firstRow(hot).getTitle());
        JSONObject top = topPost().getJSONObject("video");
        assertEquals(90, top.getIntValue("duration"));
        // The uploaded video is the local file unchanged, and its cover image has some content.
        assertArrayEquals(Files.readAllBytes(new File(video.path).toPath()), get(top.getString("aliVideoUrl")));
        assertTrue(get(top.getString("coverImg")).length > 0);
    }

    /**
     * Turns IllegalAccessException into an AssertionError, so the read can sit inside an await
     * lambda.
     */
    private static Object readCover(Field cover, PostFragment fragment) {
        try {
            return cover.get(fragment);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void publishingIsRefusedWithoutTitleOrWhileTheVideoIsNotUploaded() throws Exception {
        PostFragment imagePost = open(null);
        // A picture without a title: the push is refused, the page stays and no dialog opens.
        pick(file("c.jpg"));
        tap(pushButton());
        assertTrue(imagePost.isAdded());
        assertNull(ShadowDialog.getLatestDialog());

        Media missing = file("gone.mp4");
        // The video file is gone, so its upload cannot finish; even with a title, the push is
        // refused without a dialog.
        new File(missing.path).delete();
        PostFragment videoPost = open(missing);
        title().setText("上传未完成");
        tap(pushButton());
        assertTrue(videoPost.isAdded());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void imagesStopAtTwenty() throws Exception {
        open(null);
        // Four rounds of five pictures make twenty, and each round the picker is still asked for
        // 5.
        for (int i = 0; i < 4; i++) {
            Media[] five = new Media[5];
            for (int j = 0; j < 5; j++) five[j] = file("p" + i + j + ".jpg");
            assertEquals(5, pick(five).getIntExtra("max_select_count", 0));
        }
        // At twenty pictures, tapping the image button starts no picker.
        assertNull(pick(file("extra.jpg")));
    }

    @Test
    public void aFailedUploadOffersARetry() throws Exception {
        PostFragment fragment = open(null);
        Media image = file("late.jpg");
        pick(image);
        title().setText("重试");
        // Deleting the picture after it is picked makes the upload fail and brings up the fail
        // dialog.
        new File(image.path).delete();

        tap(pushButton());
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        // The same name is written again before the retry is tapped, so the second attempt finds
        // the file.
        file("late.jpg");
        answer("帖子发送失败", R.id.tv_common_positive);
        TestServer.await(() -> !fragment.isAdded());

        assertEquals("重试", topPost().getString("title"));
    }

    @Test
    public void aKeptDraftComesBackAndADroppedOneIsGone() throws Exception {
        open(null);
        pick(file("d.jpg"));
        title().setText("草稿");
        content().getText().insert(0, "文字");
        // The content text includes whatever the page put in for the picture, so the comparison
        // below trims both sides.
        String text = content().getText().toString();

        activity.onBackPressed();
        answer("是否保存草稿", R.id.tv_common_positive);
        open(null);
        assertEquals("草稿", title().getText().toString());
        assertEquals(text.trim(), content().getText().toString().trim());
        // The kept draft brings back one ImageSpan for its one picture.
        assertEquals(1, content().getText().getSpans(0, content().length(), ImageSpan.class).length);

        activity.onBackPressed();
        // The negative button drops the draft, so the next page opens empty.
        answer("是否保存草稿", R.id.tv_common_negative);
        open(null);
        assertEquals("", title().getText().toString());
        assertEquals("", content().getText().toString());
    }

    /** Waits for the fail dialog, with the loading dialog closed. */
    private static void awaitFailDialog() throws InterruptedException {
        // Both conditions must hold: the newest dialog is a CommonDialog that is showing, and no
        // ProgressDialog is still showing.
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPushEndsInTheFailDialogWhicheverResultComesLast() throws Exception {
        PostFragment fragment = open(null);
        Media broken = file("IMG_2.jpg");
        // A 1600 by 1200 picture is picked with a second file, which is then filled with 301 KiB
        // of zeros.
        pick(image("IMG_1.png", 1600, 1200), broken);
        title().setText("两张之一");
        // Too big to go as it is and no picture: its compression fails before the other is sent.
        Files.write(new File(broken.path).toPath(), new byte[301 * 1024]);

        tap(pushButton());
        awaitFailDialog();
        // On a retry the uploaded picture counts at once, so the failed compression comes last.
        answer("帖子发送失败", R.id.tv_common_positive);
        awaitFailDialog();
        // Then the file is gone: its failed upload comes last.
        new File(broken.path).delete();
        answer("帖子发送失败", R.id.tv_common_positive);
        awaitFailDialog();
        image("IMG_2.jpg", 40, 30);
        answer("帖子发送失败", R.id.tv_common_positive);
        TestServer.await(() -> !fragment.isAdded());

        // After three failures and a final retry, both pictures are in the stored post.
        assertEquals(2, topPost().getJSONArray("imageList").size());
    }

    @Test
    public void theVideoKeepsUploadingWhileTheAppIsLeftBriefly() throws Exception {
        // The controller is kept so the activity can be paused and resumed later.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).create(new Bundle()).start().resume().visible();
        activity = app.get();
        Media video = file("long.mp4");
        video.duration = "60000";
        // 20 << 20 bytes is 20 MiB of zeros for the video file.
        Files.write(new File(video.path).toPath(), new byte[20 << 20]);
        PostFragment fragment = open(video);
        title().setText("离开片刻");
        // The app is left for a moment while the video uploads.
        app.pause();
        app.resume();

        TestServer.await(() -> pushButton().isClickable());
        tap(pushButton());
        TestServer.await(() -> !fragment.isAdded());
        assertEquals("离开片刻", topPost().getString("title"));
    }

    @Test
    public void leavingDuringAPushLeavesItsLateResultAlone() throws Exception {
        PostFragment fragment = open(null);
        Media gone = file("gone.jpg");
        pick(gone);
        title().setText("离开");
        new File(gone.path).delete();
        tap(pushButton());
        // Going back while the push is still running opens the draft question, and dropping the
        // draft removes the page.
        activity.onBackPressed();
        answer("是否保存草稿", R.id.tv_common_negative);
        assertTrue(!fragment.isAdded());

        // The upload, cancelled as the page goes, reports its failure after it.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
