/*
 * Tests logging in through LoginActivity's QQ and Weibo buttons, reached from the Mine tab's
 * header avatar, and what follows: the stored user outlives a restart, publish, PK and send ask
 * for login first, and logout from settings clears the user. restart, run before and after each
 * test, drops the LoginManager so only what the app stored remains. The mine and header helpers
 * read the Mine list's unwrapped adapter and the header's user name, and opensLogin checks that
 * the next started activity is LoginActivity.
 */
package com.priravex.vs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.widget.*;

import com.priravex.vs.login.*;
import com.priravex.vs.ui.activity.*;
import com.priravex.vs.ui.adapter.MineAdapter;

import org.junit.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

/** Log in with QQ or Weibo, stay logged in, log out. */
public class LoginTest extends AppTest {

    /** A new process: no LoginManager yet, only what the app stored. */
    @Before @After
    public void restart() {
        resetLoginManager();
    }

    private static MineAdapter mine(MainActivity main) {
        ListView list = (ListView) main.findViewById(R.id.listview);
        // The Mine ListView wraps its MineAdapter in a HeaderViewListAdapter.
        return (MineAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String header(MainActivity main) {
        return text(main.findViewById(R.id.listview), R.id.tv_username);
    }

    /** The Mine header's avatar opens LoginActivity. */
    private static LoginActivity loginFromMine(MainActivity main, int button) throws Exception {
        main.findViewById(R.id.listview).findViewById(R.id.iv_avatar).performClick();
        // The intent from the avatar click is turned into a real LoginActivity, so its buttons can
        // be clicked.
        LoginActivity login = open(opensLogin(main));
        login.findViewById(button).performClick();
        return login;
    }

    /** A new topic of the user's, its image some bytes; the topic's uuid. */
    private static String publish(String userUUID) throws Exception {
        // The image is only a few bytes written to a.jpg in the cache directory.
        File image = Files.write(new File(app().getCacheDir(), "a.jpg").toPath(), new byte[9]).toFile();
        return publish(userUUID, "mine", null, image, null).getString("topicUUID");
    }

    @Test
    public void qqLogin_registersAndShowsTheUser_andOutlivesARestart() throws Exception {
        MainActivity main = openMineTab();
        assertEquals("未登录", header(main));
        LoginActivity login = loginFromMine(main, R.id.btn_qq);
        waitFor(login::isFinishing);
        UserInfo user = UserInfo.getUserInfo();
        assertEquals(LoginManager.SOURCE_TYPE_TENCENT, user.getSource());
        // 36 characters is the length of a standard hyphenated UUID string.
        assertEquals(36, user.getUuid().length());
        waitFor(() -> user.getShowName().equals(header(main)));
        // The singleton must hold the application context, so it never keeps a finished Activity.
        assertSame(app(), ReflectionHelpers.getField(LoginManager.getInstance(main), "mContext")); // not the Activity

        publish(user.getUuid());
        restart();
        MainActivity again = openMineTab();
        // A count of 2 means the header row plus the one topic published before the restart.
        waitFor(() -> mine(again).getCount() == 2);
        assertEquals(user.getShowName(), header(again));
        // The topic row's avatar comes from the stored user's avatar.
        assertEquals(user.getAvatar(), mine(again).getItem(1).getUserAvatar());
    }

    @Test
    public void weiboLogin_keepsTheToken_andShowsTheUser() throws Exception {
        MainActivity main = openMineTab();
        LoginActivity login = loginFromMine(main, R.id.btn_weibo);
        waitFor(login::isFinishing);
        UserInfo user = UserInfo.getUserInfo();
        assertEquals(LoginManager.SOURCE_TYPE_SINA, user.getSource());
        // The Weibo uid is kept in the "weibo_token" preferences.
        assertEquals(user.getIdStr(), main.getSharedPreferences("weibo_token", Context.MODE_PRIVATE).getString("uid", null));
        waitFor(() -> user.getShowName().equals(header(main)));
    }

    @Test
    public void weiboAppAnswer_onlyAValidSessionLogsIn() throws Exception {
        // Registering the Weibo SSO activity makes the button start it for a result instead of
        // taking another path.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.sina.weibo", "com.sina.weibo.SSOActivity"));
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.btn_weibo).performClick();
        Intent sso = shadowOf(login).getNextStartedActivityForResult().intent;
        Intent answer = new Intent().putExtra("uid", "42").putExtra("access_token", "t");
        shadowOf(login).receiveResult(sso, Activity.RESULT_OK, answer.putExtra("expires_in", "0"));
        // An answer whose expires_in is "0" is refused, and no uid is stored.
        assertNull(login.getSharedPreferences("weibo_token", Context.MODE_PRIVATE).getString("uid", null));

        login.findViewById(R.id.btn_weibo).performClick();
        // putExtra replaces expires_in on the same intent, so the only change is 3600, and that
        // answer logs user 42 in.
        shadowOf(login).receiveResult(sso, Activity.RESULT_OK, answer.putExtra("expires_in", "3600"));
        waitFor(login::isFinishing);
        assertEquals("42", UserInfo.getUserInfo().getIdStr());
    }

    @Test
    public void registerFailure_toastsLoginError_nobodyLoggedIn() throws Exception {
        MainActivity main = openMineTab();
        // With the server stopped, the registration that follows login fails.
        server.stop();
        try {
            LoginActivity login = loginFromMine(main, R.id.btn_qq);
            waitFor(() -> ShadowToast.showedToast(main.getString(R.string.login_error)));
            // The login screen stays open after the failure.
            assertFalse(login.isFinishing());
            assertFalse(LoginManager.getInstance(main).isLogined());
            assertEquals("未登录", header(main));
        } finally {
            startServer();
        }
    }

    @Test
    public void publishPkAndComment_askForLoginFirst() throws Exception {
        String topic = publish(signIn(newUser("a", "a", null)).getUuid());
        MainActivity main = open(MainActivity.class);
        // While logged in, publish shows a dialog with a camera button and starts no activity.
        main.findViewById(R.id.btn_publish).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera));

        // Once logged out, publish, PK and send must each start LoginActivity.
        LoginManager.getInstance(main).logout();
        main.findViewById(R.id.btn_publish).performClick();
        opensLogin(main);
        DetailActivity detail = open(new Intent(app(), DetailActivity.class).putExtra("uuid", topic));
        detail.findViewById(R.id.btn_pk).performClick();
        opensLogin(detail);
        ((EditText) detail.findViewById(R.id.et_msg)).setText("hi");
        detail.findViewById(R.id.btn_send).performClick();
        opensLogin(detail);
    }

    private static Intent opensLogin(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void settingsLogout_clearsTheUser_andTheMineTab() throws Exception {
        publish(signIn(newUser("b", "b", null)).getUuid());
        MainActivity main = openMineTab();
        // A count of 2 is the header plus the published topic.
        waitFor(() -> mine(main).getCount() == 2);
        main.findViewById(R.id.btn_setting).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity settings = open(next);
        settings.findViewById(R.id.btn_logout).performClick();
        // Logout finishes the settings screen at once.
        assertTrue(settings.isFinishing());
        assertNull(UserInfo.getUserInfo());
        // The Mine adapter drops back to its single header row.
        assertEquals(1, mine(main).getCount());
        waitFor(() -> "未登录".equals(header(main)));
    }
}
