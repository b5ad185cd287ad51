/*
 * Tests the Mine tab's XListView, the settings and about screens, and the double-back exit. Before
 * each test the LoginManager is reset and a blank 40x20 PNG is written to the cache, serving as
 * both avatar and upload. login builds a user from it, sets the show name and signs them in. row
 * maps row i to adapter position i + 1 and maps -1 to the last position, the load-more footer.
 * started reads the next started activity's short class name, optionally followed by one string
 * extra.
 */
package com.priravex.vs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.*;

import com.priravex.server.ApiServer;
import com.priravex.vs.login.*;
import com.priravex.vs.ui.activity.*;
import com.priravex.vs.widget.texturevideoview.TextureVideoView;
import com.priravex.vs.widget.xlistview.XListView;

import org.junit.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

/** The Mine tab, settings, about with the update check, and the double-back exit. */
public class MineTest extends AppTest {
    private final File image = new File(app().getCacheDir(), "a.png");

    @Before
    public void noUser() throws Exception {
        resetLoginManager();
        // The 40x20 size is what lets the round avatar be checked as a 20-pixel square cut.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB), "png", image);
    }

    private UserInfo login(String id) throws Exception {
        UserInfo u = newUser(id, id, image.getPath());
        u.setShowName(id);
        return signIn(u);
    }

    /** Row i of MineAdapter (0: the user header); -1: the load-more footer. */
    private static View row(XListView list, int i) {
        // For example, row 0 is position 1, and row -1 is position count − 1.
        return list.getAdapter().getView(i < 0 ? list.getAdapter().getCount() - 1 : i + 1, null, list);
    }

    private static String started(Activity a, String extra) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // This gives, for example, ".ui.activity.DetailActivity" followed by the "uuid" extra.
        return i.getComponent().getShortClassName() + (extra == null ? "" : " " + i.getStringExtra(extra));
    }

    private static File cached(File dir) throws Exception {
        // A one-byte file named f makes the directory exist and be non-empty.
        return Files.write(new File(dir, "f").toPath(), new byte[1]).toFile();
    }

    @Test
    public void mineTab_loginFillsIt_rowsOpenPreviewDetailOrPlay() throws Exception {
        XListView list = (XListView) openMineTab().findViewById(R.id.listview);
        Activity main = (Activity) list.getContext();
        assertEquals("未登录", text(row(list, 0), R.id.tv_username));
        row(list, 0).findViewById(R.id.iv_avatar).performClick();
        assertEquals(".ui.activity.LoginActivity", started(main, null));

        UserInfo u = login("alice");
        // The same PNG is uploaded once as a picture and once as the video file.
        Map picture = publish(u.getUuid(), "d", null, image, null), video = publish(u.getUuid(), "d", null, null, image);
        pullToRefresh(list);
        // 3 rows are the header plus the two new fights, loaded by the refresh.
        waitFor(() -> rowCount(list) == 3);
        assertEquals("alice", text(row(list, 0), R.id.tv_username));
        assertEquals(20, shownBitmap(row(list, 0).findViewById(R.id.iv_avatar)).getWidth()); // round: 40x20 cut square

        // Row 1 holds the video fight and row 2 the picture, as the asserts that follow rely on.
        View videoRow = row(list, 1);
        row(list, 2).findViewById(R.id.preview_image).performClick();
        assertEquals(".ui.activity.PreviewImageActivity " + picture.get("imageSourceUrl"), started(main, "url"));
        videoRow.findViewById(R.id.ib_more).performClick();
        assertEquals(".ui.activity.DetailActivity " + video.get("topicUUID"), started(main, "uuid"));

        // The 1000 ms media info is registered under the video's URL, so the shadow player can
        // prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource((String) video.get("videoUrl")),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        TextureVideoView player = videoRow.findViewById(R.id.preview_video);
        videoRow.findViewById(R.id.previre_play).performClick();
        // Here the surface arrives after the click, and playback must still begin.
        player.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 9, 9);
        waitFor(player::isPlaying);
        assertEquals(View.GONE, videoRow.findViewById(R.id.preview_image).getVisibility());

        list.getRootView().findViewById(R.id.btn_setting).performClick();
        assertEquals(".ui.activity.SettingActivity", started(main, null));
    }

    @Test
    public void loadMorePages_105EndsPaging_aNewLoginListsFromTheTop() throws Exception {
        UserInfo carol = login("carol"), bob = login("bob");
        for (int i = 0; i < 21; i++) publish(bob.getUuid(), "d", null, image, null);
        publish(carol.getUuid(), "d", null, image, null);
        XListView list = (XListView) openMineTab().findViewById(R.id.listview);
        // 21 rows are the header plus bob's first page of 20.
        waitFor(() -> rowCount(list) == 21);
        row(list, -1).performClick();
        // 22 rows add bob's 21st topic.
        waitFor(() -> rowCount(list) == 22);
        row(list, -1).performClick();
        // The second click finds nothing more, removes the footer and keeps the rows.
        waitFor(() -> list.getFooterViewsCount() == 0);
        assertEquals(22, rowCount(list));

        LoginManager.getInstance(app()).logout();
        login("carol");
        // After switching to carol, the list reloads from the top: the header plus her one topic.
        waitFor(() -> rowCount(list) == 2);
        assertEquals("carol", text(row(list, 1), R.id.tv_username));
    }

    @Test
    public void settings_cleanDeletesTheCacheFolders_aboutOpensAbout() throws Exception {
        Activity settings = open(SettingActivity.class);
        // One file goes into the video cache and one into the image cache.
        File video = cached(app().getAppVideoDirectory()), picture = cached(app().getAppImageDirectory());
        settings.findViewById(R.id.btn_clean).performClick();
        // A "cleaning" toast shows at once, and a "done" toast follows when the folders are gone.
        assertEquals("清理中...", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "清理完成！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(video.getParentFile().exists() || picture.getParentFile().exists());
        settings.findViewById(R.id.btn_about).performClick();
        assertEquals(".ui.activity.AboutActivity", started(settings, null));
    }

    @Test
    public void about_showsTheVersion_updateOffersANewerOne_elseToasts() throws Exception {
        Activity about = open(AboutActivity.class);
        assertEquals("V1.0", text(about.getWindow().getDecorView(), R.id.tv_Version));
        about.findViewById(R.id.rl_update).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Accepting the update dialog should start a view intent for the download.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://api.example/files/vs-1.1.apk", shadowOf(about).getNextStartedActivity().getDataString());

        server.stop();
        try {
            // A replacement server is built with "1.0", the same version the about screen shows,
            // and started on port 80, so the check should find nothing newer and toast.
            ApiServer same = new ApiServer("1.0", 1, "u").start(80);
            about.findViewById(R.id.rl_update).performClick();
            waitFor(() -> ShadowToast.shownToastCount() == 1);
            // Stopping this server before the next click makes the second check fail, with its own
            // toast.
            same.stop();
            assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
            about.findViewById(R.id.rl_update).performClick();
            waitFor(() -> ShadowToast.shownToastCount() == 2);
            assertEquals("检查更新失败", ShadowToast.getTextOfLatestToast());
        } finally {
            startServer();
        }
    }

    @Test
    public void back_onceToasts_againWithin2sFinishesEveryActivityAndDeletesTheCache() throws Exception {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // a phone: no view holds key focus
        Activity settings = open(SettingActivity.class);
        // Opening settings first means the exit must finish both activities, not only main.
        Activity main = open(MainActivity.class);
        File cached = cached(app().getAppImageDirectory());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        // The first back press only toasts.
        assertEquals(main.getString(R.string.app_again_exit), ShadowToast.getTextOfLatestToast());
        long pressed = System.currentTimeMillis();
        // Waiting 2200 ms lets the 2-second window lapse, so the next press counts as a first
        // press again.
        waitFor(() -> System.currentTimeMillis() - pressed > 2200);
        main.dispatchKeyEvent(back);
        // That late press toasts again and does not finish.
        assertFalse(main.isFinishing() || ShadowToast.shownToastCount() < 2);
        main.dispatchKeyEvent(back);
        // A second press inside the window finishes every open activity.
        assertTrue(main.isFinishing() && settings.isFinishing());
        // The exit also deletes the image cache folder.
        waitFor(() -> !cached.getParentFile().exists());
    }
}
