package com.priravex.vs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.os.Looper;
import android.widget.*;

import com.priravex.server.ApiServer;
import com.priravex.vs.api.*;
import com.priravex.vs.common.MyApplication;
import com.priravex.vs.login.*;
import com.priravex.vs.ui.activity.*;
import com.priravex.vs.ui.adapter.MineAdapter;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.Map;

/** Issue 4: log in with QQ or Weibo, stay logged in, log out. */
public class LoginTest extends AppTest {

    /** A new process: no LoginManager yet, only what the app stored. */
    @Before @After
    public void restart() throws Exception {
        Field f = LoginManager.class.getDeclaredField("login");
        f.setAccessible(true);
        f.set(null, null);
    }

    private static MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.bottomRg)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static MineAdapter mine(MainActivity main) {
        ListView list = (ListView) main.findViewById(R.id.listview);
        return (MineAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String header(MainActivity main) {
        return ((TextView) main.findViewById(R.id.listview).findViewById(R.id.tv_username)).getText().toString();
    }

    /** The Mine header's avatar opens LoginActivity. */
    private static LoginActivity loginFromMine(MainActivity main, int button) throws Exception {
        main.findViewById(R.id.listview).findViewById(R.id.iv_avatar).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opensLogin(main)).setup().get();
        login.findViewById(button).performClick();
        return login;
    }

    private static UserInfo signIn(String id) throws Exception {
        UserInfo user = new UserInfo();
        user.setIdStr(id);
        user.setName(id);
        LoginManager.getInstance(MyApplication.getInstance()).onAuthorized(user);
        waitFor(() -> UserInfo.getUserInfo() != null);
        return user;
    }

    private static String publish(String userUUID) throws Exception {
        File image = new File(MyApplication.getInstance().getCacheDir(), "a.jpg");
        Files.write(image.toPath(), new byte[9]);
        Map[] fight = {null};
        new RequestPublishHandler(MyApplication.getInstance()).submit(userUUID, "mine", null, image, null,
                new DataCallBack<Map>() {
                    protected void assembly(Map m) { fight[0] = m; }
                    protected void fail(String code, String message) { }
                });
        waitFor(() -> fight[0] != null);
        return (String) fight[0].get("topicUUID");
    }

    @Test
    public void qqLogin_registersAndShowsTheUser_andOutlivesARestart() throws Exception {
        MainActivity main = mineTab();
        assertEquals("未登录", header(main));
        LoginActivity login = loginFromMine(main, R.id.btn_qq);
        waitFor(login::isFinishing);
        UserInfo user = UserInfo.getUserInfo();
        assertEquals(LoginManager.SOURCE_TYPE_TENCENT, user.getSource());
        assertEquals(36, user.getUuid().length());
        waitFor(() -> user.getShowName().equals(header(main)));

        publish(user.getUuid());
        restart();
        MainActivity again = mineTab();
        waitFor(() -> mine(again).getCount() == 2);
        assertEquals(user.getShowName(), header(again));
        assertEquals(user.getAvatar(), mine(again).getItem(1).getUserAvatar());
    }

    @Test
    public void weiboLogin_keepsTheToken_andShowsTheUser() throws Exception {
        MainActivity main = mineTab();
        LoginActivity login = loginFromMine(main, R.id.btn_weibo);
        waitFor(login::isFinishing);
        UserInfo user = UserInfo.getUserInfo();
        assertEquals(LoginManager.SOURCE_TYPE_SINA, user.getSource());
        assertEquals(user.getIdStr(), main.getSharedPreferences("weibo_token", 0).getString("uid", null));
        waitFor(() -> user.getShowName().equals(header(main)));
    }

    @Test
    public void weiboAppAnswer_onlyAValidSessionLogsIn() throws Exception {
        shadowOf(MyApplication.getInstance().getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.sina.weibo", "com.sina.weibo.SSOActivity"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_weibo).performClick();
        Intent sso = shadowOf(login).getNextStartedActivityForResult().intent;
        Intent answer = new Intent().putExtra("uid", "42").putExtra("access_token", "t");
        shadowOf(login).receiveResult(sso, Activity.RESULT_OK, answer.putExtra("expires_in", "0"));
        assertNull(login.getSharedPreferences("weibo_token", 0).getString("uid", null));

        login.findViewById(R.id.btn_weibo).performClick();
        shadowOf(login).receiveResult(sso, Activity.RESULT_OK, answer.putExtra("expires_in", "3600"));
        waitFor(login::isFinishing);
        assertEquals("42", UserInfo.getUserInfo().getIdStr());
    }

    @Test
    public void registerFailure_toastsLoginError_nobodyLoggedIn() throws Exception {
        MainActivity main = mineTab();
        server.stop();
        try {
            LoginActivity login = loginFromMine(main, R.id.btn_qq);
            waitFor(() -> ShadowToast.showedToast(main.getString(R.string.login_error)));
            assertFalse(login.isFinishing());
            assertFalse(LoginManager.getInstance(main).isLogined());
            assertEquals("未登录", header(main));
        } finally {
            server = new ApiServer("1.1", 2, "http://api.example/files/vs-1.1.apk").start(80);
        }
    }

    @Test
    public void publishPkAndComment_askForLoginFirst() throws Exception {
        String topic = publish(signIn("a").getUuid());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_publish).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera));

        LoginManager.getInstance(main).logout();
        main.findViewById(R.id.btn_publish).performClick();
        opensLogin(main);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("uuid", topic)).setup().get();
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
        publish(signIn("b").getUuid());
        MainActivity main = mineTab();
        waitFor(() -> mine(main).getCount() == 2);
        main.findViewById(R.id.btn_setting).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        settings.findViewById(R.id.btn_logout).performClick();
        assertTrue(settings.isFinishing());
        assertNull(UserInfo.getUserInfo());
        assertEquals(1, mine(main).getCount());
        waitFor(() -> "未登录".equals(header(main)));
    }
}
