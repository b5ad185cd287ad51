/*
 * Tests MainActivity's two feed tabs, the ViewPager pages 0 and 1, each an XListView loaded from a
 * server emptied before every test. list(page, rows) starts MainActivity once, keeps it in main,
 * and waits until that page's list holds the given number of rows. The host draws no frames, so
 * frames advances the main looper in 16 ms steps and draws the decor view to let the pager's
 * scroll progress; tapTab clicks an indicator tab and then runs frames. Tests cover row content,
 * loading only when shown, paging, the adapter's set, resetting on a revisit and pull-to-refresh.
 */
package com.priravex.vs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.*;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;
import androidx.test.platform.app.InstrumentationRegistry;
import com.alibaba.fastjson.JSONObject;
import com.priravex.vs.api.*;
import com.priravex.vs.data.dto.UIResourceInfo;
import com.priravex.vs.ui.activity.*;
import com.priravex.vs.ui.adapter.ResourceJHAdapter;
import com.priravex.vs.widget.xlistview.XListView;
import java.time.Duration;
import java.util.*;
import org.junit.*;
import org.robolectric.shadows.ShadowToast;

/** The 精华 and 最新 tabs of MainActivity, on data published to the server replacement. */
public class FeedTest extends AppTest {
    /**
     * This stays null until the first list call in a test, and the later helpers use it.
     */
    private MainActivity main;

    @Before
    public void emptyServer() {
        // An empty server makes every row count start from zero; the pull-to-refresh test also
        // calls this to get an empty result.
        restartServer();
    }

    private static String user(String id) throws Exception {
        // Each user gets an 8x6 avatar and no name.
        return registerUser(newUser(id, null, pngFile(".png", 8, 6).getPath())).getUuid();
    }

    private static JSONObject post(String user, String desc, String topic) throws Exception {
        return publish(user, desc, topic, pngFile(".png", 8, 6), null);
    }

    /** The first call starts MainActivity. */
    private XListView list(int page, int rows) throws Exception {
        if (main == null) main = open(MainActivity.class);
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_episode);
        // The page's fragment comes from the FragmentPagerAdapter, and its view holds the
        // xlistview.
        XListView l = (XListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.xlistview);
        waitFor(() -> rowCount(l) == rows);
        return l;
    }

    private static String desc(XListView l, int row) {
        // Data row i sits at position i + 1 behind the list header, and only the topic's first
        // fight's description is read.
        return ((UIResourceInfo) l.getItemAtPosition(row + 1)).getFights().get(0).getDesc();
    }

    /** The host draws no frames: the pager scrolls as it draws. */
    private void frames() {
        Canvas canvas = new Canvas();
        // 30 steps of 16 ms advance 480 ms of simulated time, drawing after each step.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            main.getWindow().getDecorView().draw(canvas);
        }
    }

    private void tapTab(int tab) {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(tab).performClick();
        frames();
    }

    @Test
    public void essenceTabShowsFourThumbsRoundAvatarsCountPraiseAndDesc() throws Exception {
        JSONObject first = post(user("a"), "top", null), last = null;
        String topic = first.getString("topicUUID");
        // b to e answer a's topic, and last ends up holding e's fight.
        for (String id : new String[]{"b", "c", "d", "e"}) last = post(user(id), "me", topic);
        // f's topic has no answers, and the essence tab is expected to show only a's topic as its
        // one row.
        post(user("f"), "alone", null);
        for (JSONObject f : new JSONObject[]{first, last}) {
            // a's first fight and e's fight are praised once each, so the row's praise count is 2.
            call(cb -> new RequestPraiseNumHandler(app()).submit(f.getString("uuid"), topic, cb));
        }
        XListView list = list(0, 1);
        frames();
        View row = list.getChildAt(1);
        // The count reads 4 challengers, the praise reads 2, and the description is the sponsor's
        // "top".
        assertEquals("应战\n4人 2 top", text(row, R.id.tv_count) + " " + text(row, R.id.tv_praise_num) + " " + text(row, R.id.tv_desc));
        ImageView thumb = (ImageView) row.findViewById(R.id.iv_4);
        waitFor(() -> thumb.getDrawable() != null);
        Bitmap avatar = shownBitmap((ImageView) row.findViewById(R.id.iv_avatar_4));
        assertEquals("6x6", avatar.getWidth() + "x" + avatar.getHeight()); // the circle cut from the 8x6 picture
    }

    @Test
    public void newestTabLoadsWhenShown_newestFirst_aTapOpensTheTopicsDetail() throws Exception {
        String a = user("a"), older = post(a, "older", null).getString("topicUUID");
        String newer = post(a, "newer", null).getString("topicUUID");
        post(user("b"), "answer", older);
        // The newest tab holds no rows until it is shown.
        XListView list = list(1, 0);
        tapTab(1);
        waitFor(() -> rowCount(list) == 2);
        assertEquals("newer older", desc(list, 0) + " " + desc(list, 1));
        // Position 1 is the first data row, the newer topic, whose uuid the detail intent must
        // carry.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName() + " " + newer, detail.getComponent().getClassName() + " " + detail.getStringExtra("uuid"));
    }

    @Test
    public void loadMorePagesEssenceByUpdateAtAndNewestByCreateAt_a105TurnsItOff() throws Exception {
        String a = user("a"), b = user("b");
        String[] topics = new String[22];
        // Topics t1 to t21 are created in order, so t21 is the newest by creation.
        for (int i = 1; i <= 21; i++) topics[i] = post(a, "t" + i, null).getString("topicUUID");
        for (int i = 21; i >= 1; i--) post(b, "answer", topics[i]); // t1 answered last
        // The first page of each tab holds 20 rows.
        XListView hot = list(0, 20);
        tapTab(1);
        XListView fresh = list(1, 20);
        // Essence sorts by last update: t1 is first and t20 is at index 19, leaving t21 for page
        // two. Newest sorts by creation: t21 is first and t2 at index 19, leaving t1.
        assertEquals("t1 t20 t21 t2", desc(hot, 0) + " " + desc(hot, 19) + " " + desc(fresh, 0) + " " + desc(fresh, 19));
        for (XListView l : new XListView[]{hot, fresh}) {
            // The footer view is fetched once and clicked twice: first to load the 21st row, then
            // to find nothing more and drop the footer.
            View footer = l.getAdapter().getView(l.getCount() - 1, null, l);
            footer.performClick();
            waitFor(() -> rowCount(l) == 21);
            footer.performClick();
            waitFor(() -> l.getFooterViewsCount() == 0);
        }
        // The second page appends exactly the topic each tab left out.
        assertEquals("t21 t1", desc(hot, 20) + " " + desc(fresh, 20));
    }

    @Test
    public void aTopicWithNoFightsIsARow_setKeepsTheGivenListAndTellsTheListOfNull() throws Exception {
        ResourceJHAdapter adapter = new ResourceJHAdapter(open(MainActivity.class));
        int[] changes = {0};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override public void onChanged() { changes[0]++; }
        });
        UIResourceInfo topic = new UIResourceInfo();
        topic.setFights(new ArrayList<>());
        List<UIResourceInfo> rows = new ArrayList<>(List.of(topic));
        // The same list is set twice, and each set notifies the observer.
        adapter.set(rows);
        adapter.set(rows);
        // A topic with an empty fights list still produces a row view without failing.
        adapter.getView(0, null, null);
        adapter.set(null);
        // set(null) leaves the given list at size 1, empties the adapter, and makes the third
        // notification.
        assertEquals("1 0 3", rows.size() + " " + adapter.getCount() + " " + changes[0]);
    }

    @Test
    public void aPagedTabShownAgainListsFromTheTop() throws Exception {
        String a = user("a");
        // 41 topics make two full pages of 20 and a third page of one.
        for (int i = 1; i <= 41; i++) post(a, "t" + i, null);
        // This first call starts MainActivity and confirms the newest tab is empty before it is
        // shown.
        list(1, 0);
        tapTab(1);
        XListView fresh = list(1, 20);
        fresh.getAdapter().getView(fresh.getCount() - 1, null, fresh).performClick();
        // One load-more brings the second page, for 40 rows.
        waitFor(() -> rowCount(fresh) == 40);
        tapTab(0);
        tapTab(1);
        // Leaving the tab and coming back drops the extra pages and reloads page one with t41 at
        // the top.
        waitFor(() -> rowCount(fresh) == 20);
        assertEquals("t41", desc(fresh, 0));
    }

    @Test
    public void pullToRefreshReloadsFromTheTop_failureToasts_105ShowsTheEmptyView() throws Exception {
        String a = user("a"), b = user("b");
        post(b, "answer", post(a, "first", null).getString("topicUUID"));
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as a phone's screen is
        XListView list = list(0, 1);
        // A second answered topic is added after the first load, so only a refresh can show it.
        post(a, "answer", post(b, "second", null).getString("topicUUID"));
        pullToRefresh(list);
        waitFor(() -> rowCount(list) == 2);
        assertEquals("second", desc(list, 0));
        server.stop();
        try {
            pullToRefresh(list);
            waitFor(() -> main.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
            // A failed refresh keeps the rows already shown.
            assertEquals(2, rowCount(list));
        } finally {
            // This starts an empty server, so the next refresh returns no topics.
            emptyServer();
        }
        pullToRefresh(list);
        waitFor(() -> rowCount(list) == 0);
        View empty = main.findViewById(R.id.rl_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // With no rows, the empty view shows the ic_empty image and the nodata text.
        assertEquals(R.drawable.ic_empty, shadowOf(((ImageView) empty.findViewById(R.id.iv_empty)).getDrawable()).getCreatedFromResId());
        assertEquals(main.getString(R.string.nodata), text(empty, R.id.tv_empty));
    }
}
