/*
 * Base class for app tests under Robolectric. Each test class starts an ApiServer before its tests
 * and stops it after them. The helpers build users, image files and requests, and drive
 * activities. Answers arrive on other threads, so every helper that waits does so through waitFor,
 * which keeps the main looper running.
 */
package com.priravex.vs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.priravex.server.ApiServer;
import com.priravex.vs.api.DataCallBack;
import com.priravex.vs.api.RequestPublishHandler;
import com.priravex.vs.api.RequestRegisterUserHandler;
import com.priravex.vs.common.MyApplication;
import com.priravex.vs.login.LoginManager;
import com.priravex.vs.login.UserInfo;
import com.priravex.vs.ui.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

/** Runs the app under Robolectric against the server replacement on this machine's port 80. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static so that the BeforeClass and AfterClass methods and restartServer share it; one server
     * serves a whole test class.
     */
    protected static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = new ApiServer("1.1", 2, "http://api.example/files/vs-1.1.apk").start(80);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Stops the server and starts an empty one. */
    protected static void restartServer() {
        server.stop();
        startServer();
    }

    /** Runs the main looper until the condition holds: the app's requests answer on other threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 10 s deadline; with 20 ms sleeps that allows about 500 polls before the assertion
        // fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs the main-thread callbacks that the answers posted, so the
            // condition sees their effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The app under test. */
    protected static MyApplication app() {
        return MyApplication.getInstance();
    }

    /** Sends the request and waits for its DataCallBack: the answer's body, or an AssertionError with the failure code. */
    protected static JSONObject call(Consumer<DataCallBack<Map>> request) throws Exception {
        // A one-slot array, because the anonymous callback can write to an effectively final local
        // only through an object.
        Object[] out = {null};
        request.accept(new DataCallBack<Map>() {
            @Override protected void assembly(Map body) { out[0] = body; }
            // Throwing inside the callback would not reach the test, so the error is stored here
            // and rethrown after waitFor.
            @Override protected void fail(String code, String message) { out[0] = new AssertionError(code); }
        });
        // Only a non-null slot ends the wait, so a request that answers with a null body leaves
        // the slot empty and ends in the timeout.
        waitFor(() -> out[0] != null);
        if (out[0] instanceof AssertionError) throw (AssertionError) out[0];
        // The body is cast to fastjson's JSONObject so callers can read its fields by name.
        return (JSONObject) out[0];
    }

    /** A new temporary PNG file, black, width x height, its name ending in suffix. */
    protected static File pngFile(String suffix, int width, int height) throws Exception {
        File file = File.createTempFile("img", suffix);
        // The file is removed when the JVM exits, not when the test ends.
        file.deleteOnExit();
        // A new BufferedImage has every pixel 0, hence black. ImageIO runs on the plain JVM,
        // outside the Android shadows.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Writes file as a JPEG of width x height in one color (0: transparent black) at the given quality. */
    protected static File jpegFile(File file, int width, int height, int color, int quality) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Unlike pngFile, this is drawn with Robolectric's Bitmap. color is an ARGB int, and
            // quality runs from 0 to 100.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return file;
    }

    /** A user as QQ or Weibo hands it to the app; name and avatarPath may be null. */
    protected static UserInfo newUser(String idStr, String name, String avatarPath) {
        UserInfo user = new UserInfo();
        user.setIdStr(idStr);
        user.setName(name);
        user.setAvatar(avatarPath);
        return user;
    }

    /** Registers the user through RequestRegisterUserHandler and sets the uuid the server gave it. */
    protected static UserInfo registerUser(UserInfo user) throws Exception {
        // The uuid comes from the body's userUUID field; a failed registration throws from call.
        user.setUuid(call(callBack -> new RequestRegisterUserHandler(app()).submit(user, callBack)).getString("userUUID"));
        return user;
    }

    /** Logs the user in through LoginManager.onAuthorized, as after QQ or Weibo, and waits for its uuid. */
    protected static UserInfo signIn(UserInfo user) throws Exception {
        LoginManager.getInstance(app()).onAuthorized(user);
        // onAuthorized returns before the server answers, so the wait ends only when this same
        // UserInfo object has been given its uuid.
        waitFor(() -> user.getUuid() != null);
        return user;
    }

    /** A new process: no LoginManager yet, only what the app stored. */
    protected static void resetLoginManager() {
        // ReflectionHelpers writes the static field by name, so renaming login in LoginManager
        // breaks this only at run time.
        ReflectionHelpers.setStaticField(LoginManager.class, "login", null);
    }

    /** Publishes a fight through RequestPublishHandler (topicUUID null: a new topic); the server's answer. */
    protected static JSONObject publish(String userUUID, String desc, String topicUUID, File image, File video) throws Exception {
        return call(callBack -> new RequestPublishHandler(app()).submit(userUUID, desc, topicUUID, image, video, callBack));
    }

    /** Starts the activity the intent names, with that intent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) throws Exception {
        T activity = (T) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        System.out.println("opened " + activity.getClass().getSimpleName());
        return activity;
    }

    /** Starts the activity with no extras. */
    protected static <T extends Activity> T open(Class<T> activityClass) {
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    /** A new MainActivity showing its Mine tab. */
    protected static MainActivity openMineTab() {
        MainActivity main = open(MainActivity.class);
        ((RadioGroup) main.findViewById(R.id.bottomRg)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The list's rows, without its header and footer views. */
    protected static int rowCount(ListView list) {
        // For example, an adapter count of 12 with one header and one footer gives 10 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The text of the TextView with this id under root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Pulls the list down and lets go, as a finger does to refresh it. */
    protected static void pullToRefresh(ListView list) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down at y 10, then move and up at y 400, makes a 390 px drag, which XListView damps
            // to a 216 px header before the release.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? 10 : 400, 0));
        }
    }

    /** Waits for the view to show a bitmap and returns it. */
    protected static Bitmap shownBitmap(ImageView view) throws Exception {
        // Images load asynchronously, so this waits until the drawable is a BitmapDrawable.
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Clicks the view with this id in the latest dialog. */
    protected static void clickInLatestDialog(int id) {
        // A dialog must already be shown; the latest one is the last dialog shown in this test.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }
}
