/*
 * Walks the publishing flows end to end: choosing camera, album or recorder from Main's or
 * Detail's publish button, previewing the media, publishing it and watching the upload. file
 * writes media into the app image folder, and choose clicks a button and then a source in the
 * dialog it opens. pick fakes an album result through a stub cursor, topic publishes a seed topic
 * and opens its Detail, and uploaded waits for the overlay that follows a finished upload. The
 * tests chain these on Robolectric shadows, feeding results back with receiveResult and polling
 * with waitFor, so the order of clicks and results matters.
 */
package com.priravex.vs;

import static android.provider.MediaStore.*;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.media.*;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;
import com.priravex.vs.data.domain.Fight;
import com.priravex.vs.data.dto.UIResourceInfo;
import com.priravex.vs.ui.activity.*;
import java.io.*;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class PublishTest extends AppTest {

    // a JPEG w x w/2, or (w 0) some bytes of "video"
    private static String file(String name, int w) throws Exception {
        // An earlier file of the same name is replaced. The retry test relies on this to restore
        // an image it deleted.
        File f = new File(app().getAppImageDirectory(), name);
        if (w == 0) Files.write(f.toPath(), new byte[5000]);
        else jpegFile(f, w, w / 2, 0, 90);
        return f.getPath();
    }

    /**
     * Clicks the button, then the source in the dialog it opened, and returns the next started
     * activity, or null when none started.
     */
    private static Intent choose(Activity from, int button, int source) {
        from.findViewById(button).performClick();
        clickInLatestDialog(source);
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Registers a cursor for the picked content URI whose DATA column yields the given path, then
     * chooses the album source. It checks the request is for any type narrowed to JPEG, PNG and
     * MP4, and feeds the URI back as a successful result. The return is the activity the screen
     * starts in response, or null when it rejects the path.
     */
    private static Intent pick(Activity from, int button, String path) {
        Uri item = Uri.parse("content://album/1");
        shadowOf(from.getContentResolver()).setCursor(item, new BaseCursor() {
            // Only the DATA column exists, at index 0; any other column reports -1.
            public int getColumnIndex(String column) { return column.equals(MediaColumns.DATA) ? 0 : -1; }
            public boolean moveToFirst() { return true; }
            public String getString(int column) { return path; }
        });
        Intent album = choose(from, button, R.id.btn_picture);
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // Type and MIME extra are joined into one string so a single assertion covers both.
        assertEquals("*/* [image/jpeg, image/png, video/mp4]", album.getType() + " " + Arrays.toString(album.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)));
        shadowOf(from).receiveResult(album, Activity.RESULT_OK, new Intent().setData(item));
        return shadowOf(from).getNextStartedActivity();
    }

    private static void uploaded(Activity on) throws Exception {
        // The share overlay appearing marks a finished upload. By then the uploading bar is hidden
        // and its progress stopped at 100.
        waitFor(() -> on.findViewById(R.id.rl_share).getVisibility() == VISIBLE);
        View bar = on.findViewById(R.id.rl_uploading);
        assertEquals(GONE, bar.getVisibility());
        assertEquals(100, ((ProgressBar) bar.findViewById(R.id.progressBar)).getProgress());
    }

    private static ListAdapter fights(Activity detail) {
        // The ListView's adapter is a HeaderViewListAdapter, so the rows are read from the adapter
        // it wraps.
        return ((HeaderViewListAdapter) ((ListView) detail.findViewById(R.id.xlistview)).getAdapter()).getWrappedAdapter();
    }

    private static Activity topic(String user) throws Exception {
        // Publishes a topic with an empty description and a 30x15 image as the given user, then
        // opens its Detail by uuid.
        String topic = publish(user, "", null, new File(file("a.jpg", 30)), null).getString("topicUUID");
        Activity detail = open(new Intent(app(), DetailActivity.class).putExtra("uuid", topic));
        waitFor(() -> fights(detail).getCount() == 2); // the fight and the comments
        return detail;
    }

    @Test
    public void mainCameraPublishesANewTopic() throws Exception {
        signIn(newUser("7", "ann", null));
        Activity main = open(MainActivity.class);
        // The camera intent must name tmp.jpg in the app image folder as its output. The test
        // writes a 1600x800 image there and tags it as rotated by 90 degrees before sending the
        // result.
        Intent camera = choose(main, R.id.btn_publish, R.id.btn_camera);
        assertEquals(ACTION_IMAGE_CAPTURE, camera.getAction());
        String tmp = file("tmp.jpg", 1600);
        assertEquals(Uri.fromFile(new File(tmp)), camera.getParcelableExtra(EXTRA_OUTPUT));
        var exif = new ExifInterface(tmp);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        // A successful camera result makes Main start the publish screen, which the test opens.
        Activity publish = open(shadowOf(main).getNextStartedActivity());
        shadowOf(main).receiveResult(camera, Activity.RESULT_CANCELED, null); // the photo above is still there
        // The cancelled result starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        var image = (ImageView) publish.findViewById(R.id.preview_image);
        waitFor(() -> image.getDrawable() != null);
        image.performClick();
        var big = (ImageView) open(shadowOf(publish).getNextStartedActivity()).findViewById(R.id.iv_perview);
        waitFor(() -> big.getDrawable() != null);
        var saved = big.getDrawable(); // rotated, scaled down to the screen
        // After the 90 degree rotation the 1600x800 photo stands 800x1600, so height is twice
        // width; a height under 1600 shows it was also scaled down.
        assertEquals(2 * saved.getIntrinsicWidth(), saved.getIntrinsicHeight());
        assertTrue(saved.getIntrinsicHeight() < 1600);

        // Publishing with an empty description is refused with a toast asking for one. With text
        // the screen finishes and the upload goes on in Main.
        publish.findViewById(R.id.btn_publish).performClick();
        assertEquals("请你加点描述吧！", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.et_desc)).setText("new one");
        publish.findViewById(R.id.btn_publish).performClick();
        assertTrue(publish.isFinishing());
        uploaded(main);
        // Closing the overlay hides the whole upload area.
        main.findViewById(R.id.btn_close).performClick();
        assertEquals(GONE, main.findViewById(R.id.rl_upload).getVisibility());

        var pager = (ViewPager) main.findViewById(R.id.vp_episode);
        pager.setCurrentItem(1, false); // 最新
        // Waiting for more than two rows ensures position 1 holds a loaded topic whose first fight
        // carries the new description.
        var list = (ListView) pager.getChildAt(1).findViewById(R.id.xlistview);
        waitFor(() -> list.getCount() > 2);
        assertEquals("new one", ((UIResourceInfo) list.getItemAtPosition(1)).getFights().get(0).getDesc());
    }

    @Test
    public void detailAlbumChallengesWithoutDescription_aFailedUploadIsRetried() throws Exception {
        Activity detail = topic(signIn(newUser("7", "ann", null)).getUuid());
        // Cancelling the camera starts nothing, and an album item whose cursor gives no path
        // starts nothing either.
        shadowOf(detail).receiveResult(choose(detail, R.id.btn_pk, R.id.btn_camera), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertNull(pick(detail, R.id.btn_pk, null)); // a document with no file path
        String image = file("b.jpg", 50);
        Intent next = pick(detail, R.id.btn_pk, image);
        assertEquals(image, next.getStringExtra("imagePath"));
        Activity publish = open(next);
        // The image is deleted after the publish screen opened, so the upload fails and Detail
        // shows its error bar. Writing the file again and tapping retry lets the same upload
        // succeed.
        new File(image).delete();
        publish.findViewById(R.id.btn_publish).performClick();
        assertTrue(publish.isFinishing());
        waitFor(() -> detail.findViewById(R.id.rl_upload_error).getVisibility() == VISIBLE);
        file("b.jpg", 50);
        detail.findViewById(R.id.btn_upload).performClick();
        uploaded(detail);
        // The new fight adds a third row at position 1, and its stored width matches the 50-pixel
        // image.
        waitFor(() -> fights(detail).getCount() == 3);
        assertEquals(50, ((Fight) fights(detail).getItem(1)).getImageWidth());
    }

    @Test
    public void albumTakesPicturesAndMp4_videoPlaysPausesAndAsksBeforeDiscarding() throws Exception {
        signIn(newUser("7", "ann", null));
        Activity main = open(MainActivity.class);
        // A PNG path is passed on as imagePath. A GIF path is refused with a dialog, and a missing
        // path starts nothing.
        assertEquals("/a.png", pick(main, R.id.btn_publish, "/a.png").getStringExtra("imagePath"));
        assertNull(pick(main, R.id.btn_publish, "/a.gif"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(pick(main, R.id.btn_publish, null));
        String path = file("v.mp4", 0);
        // Registers a 5000 ms duration with no preparation delay for the file, so the shadow media
        // player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Built with buildActivity rather than open, so the test can drive pause, stop and destroy
        // itself at the end.
        var screen = Robolectric.buildActivity(PublishActivity.class, pick(main, R.id.btn_publish, path)).setup();
        Activity publish = screen.get();
        View play = publish.findViewById(R.id.previre_play);
        var surface = (TextureView) publish.findViewById(R.id.preview_video);
        // The surface is made available by calling the texture listener by hand, before the play
        // button is used.
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 10, 10);
        // Play hides the play button; a tap on the playing surface pauses and shows it again.
        play.performClick();
        assertEquals(GONE, play.getVisibility());
        surface.performClick(); // pauses a playing video only
        assertEquals(VISIBLE, play.getVisibility());

        // Home asks before discarding; the negative button keeps the screen. Back then asks again,
        // and the screen only finishes after the positive button.
        shadowOf(publish).clickMenuItem(android.R.id.home);
        clickInLatestDialog(android.R.id.button2);
        publish.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        publish.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(publish.isFinishing());
        clickInLatestDialog(android.R.id.button1);
        waitFor(publish::isFinishing);
        // Discarding starts no other screen.
        assertNull(shadowOf(publish).getNextStartedActivity());
        screen.pause().stop().destroy();
        // Destroying the screen must leave its media player in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) ReflectionHelpers.getField(publish, "mediaPlayer")).getState());
    }

    @Test
    public void detailRecorderPublishesAVideoToTheTopic() throws Exception {
        Activity detail = topic(signIn(newUser("7", "ann", null)).getUuid());
        // The recorder screen starts the video capture for a result and names its output file. The
        // test writes 5000 bytes there before reporting success.
        Activity recorder = open(choose(detail, R.id.btn_pk, R.id.btn_recorder));
        Intent capture = shadowOf(recorder).getNextStartedActivityForResult().intent;
        assertEquals(ACTION_VIDEO_CAPTURE, capture.getAction());
        String video = ((Uri) capture.getParcelableExtra(EXTRA_OUTPUT)).getPath();
        try (var out = new FileOutputStream(video)) { out.write(new byte[5000]); }
        shadowOf(recorder).receiveResult(capture, Activity.RESULT_OK, null);
        // On success the recorder finishes and starts the publish screen with the video path.
        assertTrue(recorder.isFinishing());
        Intent next = shadowOf(recorder).getNextStartedActivity();
        assertEquals(video, next.getStringExtra("videoPath"));
        open(next).findViewById(R.id.btn_publish).performClick();
        uploaded(detail);
        waitFor(() -> fights(detail).getCount() == 3);
        // The new fight at position 1 has the type video.
        assertEquals("video", ((Fight) fights(detail).getItem(1)).getType());
    }
}
