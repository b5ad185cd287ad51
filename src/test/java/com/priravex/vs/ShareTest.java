/*
 * Checks what each share target receives when a topic is shared, from Detail's share dialog and
 * from Main's overlay after an upload. detail publishes a topic as a user with the Tencent login
 * source, opens its Detail and opens the share dialog. uploaded runs UploadManager from Main until
 * the overlay shows. Each test clicks one target and reads the intent the screen starts, comparing
 * titles, text, the topic URL built from SITE and the uuid, and image data or a thumbnail. The
 * Weibo tests first register the package with a chosen versionCode, because the share path depends
 * on it.
 */
package com.priravex.vs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.*;
import android.os.Looper;
import android.widget.ListView;

import com.priravex.vs.api.UploadManager;
import com.priravex.vs.login.*;
import com.priravex.vs.ui.activity.*;
import com.tencent.mm.sdk.openapi.SendMessageToWX;

import org.junit.Test;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;

/** Sharing a topic from Detail's share dialog and from Main's upload overlay. */
public class ShareTest extends AppTest {
    /**
     * Topic links are this prefix followed by the topic uuid.
     */
    private static final String SITE = "http://www.vsapp.example/topic/";

    /** A red 300x200 JPEG, or an empty "video". */
    private static File file(boolean image) throws Exception {
        File f = new File(app().getCacheDir(), image ? "red.jpg" : "v.mp4");
        // The image is a solid red 300x200 picture, so the thumbnail's centre pixel can be checked
        // for colour; the video is an empty file.
        return image ? jpegFile(f, 300, 200, Color.RED, 95) : Files.write(f.toPath(), new byte[0]).toFile();
    }

    private static String login() throws Exception {
        UserInfo user = newUser("share", "sharer", null);
        user.setSource(LoginManager.SOURCE_TYPE_TENCENT);
        return signIn(user).getUuid();
    }

    /** Detail of a new topic (the test's image, or a video), its share dialog open. */
    private static DetailActivity detail(String desc, boolean image) throws Exception {
        File f = file(image);
        // Exactly one of image and video is passed to publish, and the other is null.
        String topic = publish(login(), desc, null, image ? f : null, image ? null : f).getString("topicUUID");
        DetailActivity a = open(new Intent(app(), DetailActivity.class).putExtra("uuid", topic));
        ListView list = (ListView) a.findViewById(R.id.xlistview);
        // Waits until the list shows a row, so the share button acts on a loaded topic.
        waitFor(() -> rowCount(list) > 0);
        a.findViewById(R.id.btn_share).performClick();
        return a;
    }

    /** Main's overlay after the app's own upload of a new topic. */
    private static MainActivity uploaded(String desc) throws Exception {
        login();
        MainActivity main = open(MainActivity.class);
        // Uploads directly through UploadManager rather than through the publish screen, with no
        // video.
        UploadManager.getInstance(main).upload(desc, null, file(true), null);
        waitFor(() -> main.findViewById(R.id.rl_share).isShown());
        return main;
    }

    private static Intent started(Activity a) throws Exception {
        // Polls until an activity has started, then takes it off the queue so a later call sees
        // the next one.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static int thumbCenter(Intent i) {
        // The thumbnail bytes must decode to 150x150; the centre pixel is returned for a colour
        // check.
        byte[] data = i.getByteArrayExtra("thumbData");
        Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
        assertEquals(150, b.getWidth());
        assertEquals(150, b.getHeight());
        return b.getPixel(75, 75);
    }

    private static void installWeibo(int api) {
        // Registers the Weibo package with a given versionCode. The tests use 10351, 10350 and
        // 10349 to reach three different share paths.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.sina.weibo";
        info.versionCode = api;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    @Test
    public void qqFromDetail() throws Exception {
        DetailActivity a = detail("qq topic", true);
        clickInLatestDialog(R.id.btn_share_qq);
        Intent i = started(a);
        assertEquals("com.tencent.mobileqq", i.getPackage());
        assertEquals("qq", i.getStringExtra("target"));
        assertEquals("qq topic", i.getStringExtra("title"));
        assertEquals("qq topic", i.getStringExtra("summary"));
        assertEquals(SITE + a.getIntent().getStringExtra("uuid"), i.getStringExtra("targetUrl"));
        assertTrue(i.getStringExtra("imageUrl").startsWith("http://api.example/files/"));
    }

    @Test
    public void qzoneFromUploadOverlay() throws Exception {
        MainActivity main = uploaded("zone topic");
        main.findViewById(R.id.btn_share_qq_zone).performClick();
        Intent i = started(main);
        assertEquals("qzone", i.getStringExtra("target"));
        assertEquals("zone topic", i.getStringExtra("title"));
        assertTrue(i.getStringExtra("targetUrl").startsWith(SITE));
        assertTrue(i.getStringArrayListExtra("imageUrl").get(0).startsWith("http://api.example/files/"));
    }

    @Test
    public void wechatFriendFromDetail() throws Exception {
        DetailActivity a = detail("wx topic", true);
        clickInLatestDialog(R.id.btn_share_weixin);
        Intent i = started(a);
        assertEquals("com.tencent.mm", i.getPackage());
        assertEquals(SendMessageToWX.Req.WXSceneSession, i.getIntExtra("scene", -1));
        assertEquals("wx topic", i.getStringExtra("title"));
        assertEquals("wx topic", i.getStringExtra("description"));
        assertEquals(SITE + a.getIntent().getStringExtra("uuid"), i.getStringExtra("webpageUrl"));
        int p = thumbCenter(i);
        // The 300x200 red image scaled into the thumbnail keeps a red centre, allowing for JPEG
        // rounding.
        assertTrue(Color.red(p) > 200 && Color.green(p) < 60 && Color.blue(p) < 60);
    }

    @Test
    public void momentsFromUploadOverlay() throws Exception {
        MainActivity main = uploaded("moments topic");
        main.findViewById(R.id.btn_share_pyq).performClick();
        Intent i = started(main);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, i.getIntExtra("scene", -1));
        assertEquals("moments topic", i.getStringExtra("title"));
        assertTrue(i.getStringExtra("webpageUrl").startsWith(SITE));
    }

    @Test
    public void weiboFromDetail_multiMessage() throws Exception {
        // At versionCode 10351 the share carries text, image bytes and the action URL.
        installWeibo(10351);
        DetailActivity a = detail("wb topic", true);
        clickInLatestDialog(R.id.btn_share_xl);
        Intent i = started(a);
        assertEquals("com.sina.weibo", i.getPackage());
        assertEquals("wb topic", i.getStringExtra("text"));
        assertNotNull(i.getByteArrayExtra("imageData"));
        assertEquals(SITE + a.getIntent().getStringExtra("uuid"), i.getStringExtra("actionUrl"));
    }

    @Test
    public void weiboNeedsTheAppAndItsApiLevel() throws Exception {
        // Runs AsyncTasks inline, so with no Weibo installed one main-looper idle completes the
        // click: nothing starts and no toast appears.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        DetailActivity a = detail("wb", true);
        clickInLatestDialog(R.id.btn_share_xl);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());

        // At 10350 the share is a single message that carries only a title, with no text or image
        // data.
        installWeibo(10350);
        a = detail("wb", true);
        clickInLatestDialog(R.id.btn_share_xl);
        Intent single = started(a);
        assertNull(single.getStringExtra("text"));
        assertNull(single.getByteArrayExtra("imageData"));
        assertEquals("wb", single.getStringExtra("title"));

        // At 10349 the share is refused with a toast saying the Weibo client does not support it,
        // and nothing starts.
        installWeibo(10349);
        a = detail("wb", true);
        clickInLatestDialog(R.id.btn_share_xl);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("微博客户端不支持"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void thumbnailFallsBackToBgVsSmallWithoutAnImage() throws Exception {
        // A video topic has no image, so the thumbnail must equal the bg_vs_small drawable scaled
        // to 150x150, compared at the centre pixel.
        DetailActivity a = detail("video topic", false);
        clickInLatestDialog(R.id.btn_share_weixin);
        int p = thumbCenter(started(a));
        Bitmap bg = BitmapFactory.decodeResource(a.getResources(), R.drawable.bg_vs_small);
        assertEquals(Bitmap.createScaledBitmap(bg, 150, 150, true).getPixel(75, 75), p);
    }
}
