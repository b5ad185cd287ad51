/*
 * Drives app-level helpers directly under Robolectric: the notification manager, the ORM base
 * class for entities, the encryption helpers, the app directory, the crash handler and three
 * image-load callbacks. Each test builds its own inputs, calls the helper once or in a short
 * sequence, and checks the outcome. The checks go through Robolectric shadows, a raw SQLite
 * handle, the file system or the decoded bitmap. The app instance and the pending intent are
 * shared fields read by every Msg. The crash test swaps the default uncaught-exception handler and
 * restores it in finally, so later tests see the original.
 */
package com.priravex.vs;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.*;
import android.os.Environment;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.lidroid.xutils.BitmapUtils;
import com.priravex.vs.common.*;
import com.priravex.vs.data.domain.DBXUtilsImpl;
import com.priravex.vs.notify.AbsMessageNotify;
import com.priravex.vs.notify.NotifyManager;
import com.priravex.vs.util.CrashHandler;
import com.priravex.vs.util.EncryptUtil;
import com.priravex.vs.widget.ScaleImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.*;

import javax.imageio.ImageIO;

/** Public calls that no screen makes yet; the test is their caller. */
public class PublicCallsTest extends AppTest {
    private final Context app = MyApplication.getInstance();

    /**
     * Every Msg returns this same instance, so the notification test can compare contentIntent by
     * identity with assertSame.
     */
    private final PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent("open"), PendingIntent.FLAG_IMMUTABLE);

    /**
     * A minimal notification message whose id, text and view are the only values the test varies.
     * A non-null view asks for the custom layout, and a null view leads to the plain title and
     * text form.
     */
    private class Msg extends AbsMessageNotify {
        final int id; final String msg; final RemoteViews view;
        Msg(int id, String msg, RemoteViews view) { this.id = id; this.msg = msg; this.view = view; }
        public int getId() { return id; }
        public int getIcon() { return R.drawable.ic_launcher; }
        public String getTitle() { return "title"; }
        public String getNotifyMsg() { return msg; }
        public String getTickerText() { return "ticker"; }
        public PendingIntent getPendingIntent() { return pi; }
        public RemoteViews getRemoteView() { return view; }
        public int getNumber() { return 3; }
    }

    @Test
    public void notificationsAreShownAndCancelled() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager shadow = shadowOf(nm);
        NotifyManager notify = NotifyManager.getInstance(app);
        RemoteViews view = new RemoteViews(app.getPackageName(), R.layout.loading_dialog_view);

        // A custom RemoteViews with a null text. The shown notification must carry that exact view
        // and intent, and must be posted on a channel the manager has created.
        notify.showNotify(new Msg(1, null, view));
        Notification custom = shadow.getNotification(1);
        assertSame(view, custom.contentView);
        assertSame(pi, custom.contentIntent);
        assertNotNull(nm.getNotificationChannel(custom.getChannelId()));

        // No view but a text: the plain form takes title, text, ticker and icon from the Msg
        // getters and reuses the channel of the custom notification.
        notify.showNotify(new Msg(2, "hello", null));
        Notification plain = shadow.getNotification(2);
        assertEquals("title", plain.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("hello", plain.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertSame(pi, plain.contentIntent);
        assertEquals("ticker", plain.tickerText);
        assertEquals(R.drawable.ic_launcher, plain.icon);
        assertEquals(custom.getChannelId(), plain.getChannelId());

        // An empty text with no view is not posted, so only ids 1 and 2 remain and size() stays at
        // 2.
        notify.showNotify(new Msg(3, "", null));
        assertEquals(2, shadow.size());
        // Cancelling by id removes only that notification; cancelling all then empties the shadow
        // manager.
        notify.cancleCurMessage(1);
        assertNull(shadow.getNotification(1));
        assertNotNull(shadow.getNotification(2));
        notify.cancleAllMessage();
        assertEquals(0, shadow.size());
    }

    /**
     * An entity stored through DBXUtilsImpl whose getUUID value is the key findById looks up. A
     * fresh Note holding only the uuid is enough for a lookup, as the test does with Note("b",
     * null, 0).
     */
    public static class Note extends DBXUtilsImpl<Note> {
        String uuid, text;
        int stars;
        public Note() {} // as the ORM builds it
        Note(String uuid, String text, int stars) { this(); this.uuid = uuid; this.text = text; this.stars = stars; }
        public String getUUID() { return uuid; }
    }

    @Test
    public void anEntityStoresFindsUpdatesCountsListsDeletesAndDropsItself() {
        // Both texts contain quotes, and the second contains SQL syntax; saving and reloading them
        // verbatim shows that values are not pasted unescaped into SQL text.
        Note a = new Note("a", "it's \"quoted\"", 1), b = new Note("b", "x'); DROP TABLE Note; --", 2);
        a.save(); b.save();
        Note found = new Note("b", null, 0).findById(Note.class);
        // Concatenating text and stars checks both columns in one assertion: the stored text
        // followed by 2.
        assertEquals(b.text + 2, found.text + found.stars);
        a.text = "edited"; a.stars = 9;
        // Only the named column is written. text becomes edited while stars stays 1 in the table,
        // so the reloaded row reads edited1 even though the object holds 9.
        a.update("text");
        Note a2 = a.findById(Note.class);
        assertEquals("edited1", a2.text + a2.stars);
        assertEquals(2, a.count());
        // Both uuids from findAll go into a set that must have two entries, so the two rows are
        // distinct and not one row read twice.
        assertEquals(2, new HashSet<>(Arrays.asList(a.findAll().get(0).uuid, a.findAll().get(1).uuid)).size());

        found.delete();
        assertNull(b.findById(Note.class));
        assertEquals(1, a.count());
        // After dropTable, the schema table of erhuo.db must no longer list a table named Note.
        a.dropTable();
        try (SQLiteDatabase raw = app.openOrCreateDatabase("erhuo.db", Context.MODE_PRIVATE, null)) {
            assertEquals(0, DatabaseUtils.queryNumEntries(raw, "sqlite_master", "name = 'Note'"));
        }
    }

    @Test
    public void encryptionRoundTripsAndDigests() {
        // The plain text mixes ASCII and Chinese characters, so the round trip also checks that
        // encryption and decryption convert text to bytes the same way.
        String plain = "alice@mail.example 你好";
        assertEquals(plain, EncryptUtil.decryptByDES(EncryptUtil.encryptByDES(plain))); // placeholder key
        // Input that is not valid ciphertext gives null rather than an exception.
        assertNull(EncryptUtil.decryptByDES("dE11WRjTH5yaDIQhOW4ymg%%"));
        // The expected value is the standard MD5 digest of abc, as lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptUtil.encryptMD5("abc"));
        // A session id is 32 lowercase hex characters and differs between two calls with the same
        // argument, so more than the timestamp feeds it.
        assertTrue(EncryptUtil.buildSessionId("1700000000000").matches("[0-9a-f]{32}"));
        assertNotEquals(EncryptUtil.buildSessionId("1700000000000"), EncryptUtil.buildSessionId("1700000000000"));
        // The token id is the three parts joined with underscores and Base64-encoded from UTF-8
        // bytes; decoding gives back the joined string.
        assertEquals("用户_17_dev", new String(Base64.getDecoder().decode(EncryptUtil.createTokenId("用户", "17", "dev")), UTF_8));
        assertTrue(EncryptUtil.createVeriCode().matches("[0-9]{4}"));
    }

    @Test
    public void appDirectoryIsTheAppsOwnFolder() {
        // The path getter and the File getter must agree, and the folder must exist once it has
        // been asked for.
        assertEquals(app().getAppDirectoryPath(), app().getAppDirectory().getPath());
        assertTrue(app().getAppDirectory().isDirectory());
    }

    @Test
    public void aCrashIsLoggedToTheCrashFolderAndHandedOn() throws Exception {
        // The current default handler is saved and a recording one installed before init(). The
        // crash handler therefore passes crashes on to the recorder, and finally puts the saved
        // handler back.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        try {
            CrashHandler.getInstance().init();
            RuntimeException crash = new IllegalStateException("crash-42");
            // Calling the new default handler directly simulates an uncaught exception without
            // ending the test thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(Collections.singletonList(crash), handedOn);
            // The log lands in the crash folder under external storage. Exactly one file must
            // exist, holding the message and a stack frame of this test method.
            File[] logs = new File(Environment.getExternalStorageDirectory(), Constants.PATH_CACHE_CRASHLOG).listFiles();
            String log = new String(Files.readAllBytes(logs[0].toPath()), UTF_8);
            assertTrue(log, logs.length == 1 && log.contains("crash-42") && log.contains("PublicCallsTest.aCrash"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /**
     * Formats the bitmap size as WxH, so one assertEquals checks both dimensions.
     */
    private static String size(Bitmap b) { return b.getWidth() + "x" + b.getHeight(); }

    @Test
    public void loadCallbacksShowBlurredRoundAndFullSizeBitmaps() throws Exception {
        // A 90x60 image of alternating one-pixel black and white columns, with odd x values white.
        // Any averaging of neighbours turns it grey.
        BufferedImage img = new BufferedImage(90, 60, BufferedImage.TYPE_INT_RGB);
        for (int x = 1; x < 90; x += 2) for (int y = 0; y < 60; y++) img.setRGB(x, y, 0xffffff); // black and white columns
        File file = File.createTempFile("img", ".png", app.getCacheDir());
        ImageIO.write(img, "png", file);
        BitmapUtils bitmaps = new BitmapUtils(app);
        ImageView blurred = new ImageView(app), round = new ImageView(app);

        // The blur callback shows a bitmap one third the size, 30x20. Every pixel of row 10 must
        // have a red value within 88 of 128, that is between 40 and 216.
        bitmaps.display(blurred, file.getPath(), new FastBlurBitmapLoadCallBack());
        Bitmap b = shownBitmap(blurred);
        assertEquals("30x20", size(b));
        for (int x = 0; x < 30; x++) assertEquals(128, Color.red(b.getPixel(x, 10)), 88); // grey, not black or white

        // The round callback shows a 60x60 square, the shorter side of 90x60. Its corner pixel is
        // fully transparent.
        bitmaps.display(round, file.getPath(), new RoundBitmapLoadCallBack());
        Bitmap r = shownBitmap(round);
        assertEquals("60x60", size(r));
        assertEquals(0, Color.alpha(r.getPixel(0, 0)));

        // The scale callback keeps the full 90x60 bitmap. Its last pixel, at x 89, lies in a white
        // column because odd columns are white.
        ScaleImageView full = new ScaleImageView(app);
        bitmaps.display(full, file.getPath(), new ScaleBitmapLoadCallBack());
        Bitmap f = shownBitmap(full);
        assertEquals("90x60", size(f));
        assertEquals(Color.WHITE, f.getPixel(89, 59));
        // With an exact width of 300 and a free height, the view keeps the 90:60 ratio of its
        // bitmap: 300 * 60 / 90 = 200.
        full.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        assertEquals(200, full.getMeasuredHeight());
    }
}
