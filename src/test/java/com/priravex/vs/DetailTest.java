/*
 * Tests DetailActivity's topic screen against the test server, with users, fights and comments
 * created through the app's own request handlers and the AppTest helpers. open starts the activity
 * on a topic uuid and waits until the first data has arrived. row scrolls one fight row onto the
 * screen before it is read. comments reads the last data row, which holds the comment block, so
 * tests can check its count line and each comment. Tests that stop the server restart it in
 * finally, so later tests find it running.
 */
package com.priravex.vs;

import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.View;
import android.widget.*;

import com.priravex.vs.api.*;
import com.priravex.vs.data.domain.Fight;
import com.priravex.vs.login.*;
import com.priravex.vs.ui.activity.*;
import com.priravex.vs.ui.adapter.DetailAdapter;
import com.priravex.vs.util.AppHelper;
import com.priravex.vs.widget.texturevideoview.TextureVideoView;

import org.junit.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.*;

/** A topic's detail, on data put in through the app's own services. */
public class DetailTest extends AppTest {
    /**
     * The user's id doubles as the name, and the avatar is a square PNG avatarWidth pixels wide,
     * so the first test can tell avatars apart by bitmap width alone.
     */
    UserInfo user(String id, int avatarWidth) throws Exception {
        return registerUser(newUser(id, id, pngFile(".png", avatarWidth, avatarWidth).getPath()));
    }

    /** u's image (or video) fight in topic, null for a new topic. */
    Map<?, ?> publish(UserInfo u, Object topic, boolean video) throws Exception {
        // Exactly one of image and movie is non-null, picked by video, and both are 8x8.
        File image = video ? null : pngFile(".png", 8, 8), movie = video ? pngFile(".mp4", 8, 8) : null;
        // The description "by " plus the user's name is what the first test reads back from
        // tv_desc; a null topic makes the fight start a new topic.
        return publish(u.getUuid(), "by " + u.getName(), (String) topic, image, movie);
    }

    static ListView list(DetailActivity a) { return (ListView) a.findViewById(R.id.xlistview); }

    static DetailActivity open(Object topic) throws Exception {
        // The topic's uuid travels as the "uuid" extra, the same extra FeedTest and MineTest read
        // from intents that start DetailActivity.
        DetailActivity a = open(new Intent(app(), DetailActivity.class).putExtra("uuid", (String) topic));
        // Loading is done once the list has more than two items and either the footer is gone or
        // the comment block holds its count line plus at least one comment.
        waitFor(() -> list(a).getCount() > 2 && (list(a).getFooterViewsCount() == 0 || comments(a).size() > 1));
        return a;
    }

    /** Fight row i, scrolled onto the screen. */
    static View row(DetailActivity a, int i) throws Exception {
        var lv = list(a);
        // Fight row i sits at adapter position i + 1, because position 0 is taken by a list
        // header.
        lv.setSelection(i + 1);
        // setSelection only requests a layout, so the children are stale until it has run.
        waitFor(() -> !lv.isLayoutRequested());
        // Child index is position minus first visible position; for example, i = 2 with first
        // visible 1 gives child 2.
        return lv.getChildAt(i + 1 - lv.getFirstVisiblePosition());
    }

    static View v(View root, int id) { return root.findViewById(id); }

    /** The comment row: its header, then each comment. */
    static List<String> comments(DetailActivity a) {
        var lv = list(a);
        // The last data position is count minus one minus the footer count; for example, a count
        // of 5 with one footer gives position 3.
        var block = lv.getAdapter().getView(lv.getCount() - 1 - lv.getFooterViewsCount(), null, lv);
        var c = ((ListView) v(block, R.id.list_comment)).getAdapter();
        // Entry 0 is the tv_count line, and the comments follow in the inner adapter's order.
        var out = new ArrayList<>(List.of(text(block, R.id.tv_count)));
        for (int i = 0; i < c.getCount(); i++) out.add(text(c.getView(i, null, null), R.id.tv_comment));
        return out;
    }

    /**
     * Position count − 1 is the load-more footer while it exists, and clicking its view requests
     * the next page.
     */
    static void clickFooter(ListView lv) { lv.getAdapter().getView(lv.getCount() - 1, null, lv).performClick(); }

    @Test
    public void fightsShowSponsorAvatarsByPraiseCrownAndEachRow_anImageOpensItsPreview() throws Exception {
        // a starts the topic with an 11px avatar, and b and c answer with 12px and 13px avatars.
        var fa = publish(user("a", 11), null, false);
        var topic = fa.get("topicUUID");
        Map<?, ?> fb = publish(user("b", 12), topic, false), fc = publish(user("c", 13), topic, false);
        // c is praised twice and b once, so c leads and the header's avatars should show c (13)
        // then b (12).
        for (var f : List.of(fc, fc, fb))
            call(cb -> new RequestPraiseNumHandler(app()).submit((String) f.get("uuid"), (String) topic, cb));
        var act = open(topic);
        var head = row(act, 0);
        // With only two challengers the third avatar slot stays hidden.
        assertTrue(v(head, R.id.iv_sponsor).isShown() && !v(head, R.id.iv_avatar_3).isShown());
        assertEquals(List.of(13, 12), List.of(shownBitmap(head.findViewById(R.id.iv_avatar_1)).getWidth(), shownBitmap(head.findViewById(R.id.iv_avatar_2)).getWidth()));
        // Row 0 is the sponsor's unpraised fight, so it shows no crown.
        assertFalse(v(head, R.id.iv_champion).isShown());
        v(head, R.id.preview_image).performClick();
        // The image click starts PreviewImageActivity with the sponsor's imageSourceUrl as the
        // "url" extra.
        var next = shadowOf(act).getNextStartedActivity();
        assertEquals(PreviewImageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(fa.get("imageSourceUrl"), next.getStringExtra("url"));

        // Only row 2, c's fight with the most praises, wears the crown.
        assertFalse(v(row(act, 1), R.id.iv_champion).isShown());
        var top = row(act, 2);
        assertTrue(v(top, R.id.iv_champion).isShown());
        // The create time is checked through AppHelper.getUpdateTime on the server's createAt, so
        // the test follows whatever format the app uses.
        assertEquals(List.of("c", AppHelper.getUpdateTime((Long) fc.get("createAt")), "2次", "by c"),
                List.of(text(top, R.id.tv_username), text(top, R.id.tv_create_at), text(top, R.id.tv_praise), text(top, R.id.tv_desc)));
    }

    /**
     * The tall h1000dp screen lets both video rows be laid out at once.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void aVideoRowPlaysOneAtATimeAndStopsWhenScrolledAway() throws Exception {
        // Every media source reports 60000 ms, so playback cannot end by itself during the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        var a = user("a", 9);
        var topic = publish(a, null, true).get("topicUUID");
        publish(a, topic, true);
        publish(a, topic, true);
        var lv = list(open(topic));
        // Positions 1 and 2 are the first two fight rows; their child indexes are found by
        // subtracting the first visible position.
        int first = lv.getFirstVisiblePosition();
        var second = lv.getChildAt(2 - first);
        // The second row starts first, then the first row, and starting v1 must stop v2 and bring
        // back v2's play button.
        TextureVideoView v2 = play(second), v1 = play(lv.getChildAt(1 - first));
        assertTrue(!v2.isPlaying() && v(second, R.id.previre_play).isShown());
        // The list scrolls 20px at a time, up to 1000px, until v1 stops; a negative top then shows
        // it stopped because it left the screen.
        for (int i = 0; i < 50 && v1.isPlaying(); i++) lv.scrollListBy(20);
        int[] at = new int[2];
        v1.getLocationOnScreen(at);
        assertTrue(!v1.isPlaying() && at[1] < 0);
    }

    /** Taps the row's play button, its surface there as when drawn on a device. */
    static TextureVideoView play(View row) throws Exception {
        var tv = (TextureVideoView) v(row, R.id.preview_video);
        // The surface-available callback is fired by hand with a 320x320 size before the click, so
        // the view has a surface when play is requested.
        tv.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 320);
        v(row, R.id.previre_play).performClick();
        waitFor(tv::isPlaying);
        // Once playing, the preview image is hidden over the video.
        assertFalse(v(row, R.id.preview_image).isShown());
        return tv;
    }

    @Test
    public void commentsPageNewestFirstUntilNoMoreAndToastAFailure() throws Exception {
        var a = user("a", 9);
        var topic = publish(a, null, false).get("topicUUID");
        // This posts 21 comments, c0 to c20, one request at a time, so c20 is the newest.
        for (int i = 0; i < 21; i++) {
            var text = "c" + i;
            call(cb -> new RequestCommentHandler(app()).submit((String) topic, a.getUuid(), null, text, cb));
        }
        var act = open(topic);
        var lv = list(act);
        // The first page holds 20 comments, newest first, from c20 at index 1 down to c1 at index
        // 20; c0 is left for the second page.
        assertEquals(List.of("共有21条评论", "c20", "c1"), List.of(comments(act).get(0), comments(act).get(1), comments(act).get(20)));
        clickFooter(lv);
        // 22 entries means the count line plus all 21 comments.
        waitFor(() -> comments(act).size() == 22);
        assertEquals("c0", comments(act).get(21));
        clickFooter(lv);
        // A click with nothing left to load removes the footer.
        waitFor(() -> lv.getFooterViewsCount() == 0);

        // A freshly opened activity has its footer again, and the server is stopped before it is
        // clicked so the load fails.
        var again = list(open(topic));
        server.stop();
        try {
            clickFooter(again);
            waitFor(() -> app().getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
            // After the failure the footer stays, so loading can be tried again.
            assertEquals(1, again.getFooterViewsCount());
        } finally {
            startServer();
        }
    }

    @Test
    public void sendingACommentNeedsLoginAndTextThenShowsItFirst() throws Exception {
        var login = LoginManager.getInstance(app());
        // Logging out first makes the first send go through the login check.
        login.logout();
        var a = user("a", 9);
        var topic = publish(a, null, false).get("topicUUID");
        call(cb -> new RequestCommentHandler(app()).submit((String) topic, a.getUuid(), null, "old", cb));
        var act = open(topic);
        var input = (EditText) act.findViewById(R.id.et_msg);
        var send = act.findViewById(R.id.btn_send);
        input.setText("hi");
        send.performClick();
        // While logged out, send starts LoginActivity instead of posting.
        assertEquals(LoginActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // Authorizing with user a directly stands in for finishing the login screen.
        login.onAuthorized(a);
        waitFor(login::isLogined);
        input.setText(" ");
        send.performClick();
        // Text that is only whitespace is refused with a toast and nothing is sent.
        assertEquals("请正确输入评论内容", ShadowToast.getTextOfLatestToast());
        input.setText("hi");
        send.performClick();
        // The input is cleared only after a send succeeds, which is what this wait relies on.
        waitFor(() -> input.length() == 0);
        // The new comment is shown first at once, ahead of "old", without a reload.
        assertEquals(List.of("hi", "old"), comments(act).subList(1, 3));
        // Reopening the topic confirms the server stored the comment and counts 2.
        assertEquals(List.of("共有2条评论", "hi", "old"), comments(open(topic)));
    }

    @Test
    public void aFightIsPraisedOnceItsCountUpByOneHereAndOnTheServer() throws Exception {
        var a = user("a", 9);
        var topic = publish(a, null, false).get("topicUUID");
        // The second fight gives row 1, used later to check that praise is per fight.
        publish(a, topic, false);
        var head = row(open(topic), 0);
        var praise = (ImageButton) v(head, R.id.ib_praise);
        praise.performClick();
        // The button is disabled at once, so a fight can be praised only once here.
        assertFalse(praise.isEnabled());
        assertEquals(R.drawable.btn_praise_selected, shadowOf(praise.getDrawable()).getCreatedFromResId());
        assertEquals("1次", text(head, R.id.tv_praise));
        // The tv_count_1 view gets the count-up animation.
        assertNotNull(v(head, R.id.tv_count_1).getAnimation());

        // The array lets the lambda keep the last opened activity, since a local captured by a
        // lambda must be effectively final.
        DetailActivity[] again = {null};
        // Each poll opens the topic again until the server reports the praise.
        waitFor(() -> text(row(again[0] = open(topic), 0), R.id.tv_praise).equals("1次"));
        assertFalse(v(row(again[0], 0), R.id.ib_praise).isEnabled());
        // After a reload only the praised fight's button stays disabled.
        assertTrue(v(row(again[0], 1), R.id.ib_praise).isEnabled());
    }

    static Fight fight(String name, int praise) {
        var f = new Fight();
        // The uuid and userName are both set to name, and praiseNum carries the praise count.
        f.assembly(Map.of("uuid", name, "userName", name, "praiseNum", praise));
        return f;
    }

    @Test
    public void anAdapterBuiltWithFightsOrAddedToDrawsThemAboveTheComments() throws Exception {
        var act = open(publish(user("a", 9), null, false).get("topicUUID"));
        var lv = list(act);
        var built = new DetailAdapter(new ArrayList<>(List.of(fight("h", 1), fight("x", 2))), act);
        // Position 1 holds x, which has the most praises, so x shows the crown.
        assertEquals(VISIBLE, v(built.getView(1, null, lv), R.id.iv_champion).getVisibility());
        // The activity's ListView wraps its adapter in a HeaderViewListAdapter, so the
        // DetailAdapter is unwrapped here.
        var shown = (DetailAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        var empty = new DetailAdapter(act);
        for (var adapter : List.of(shown, empty)) {
            adapter.add(fight("y", 0));
            int last = adapter.getCount() - 1;
            // add puts the fight just before the comment block, which always stays in the last
            // position.
            assertEquals("y", text(adapter.getView(last - 1, null, lv), R.id.tv_username));
            assertTrue(text(adapter.getView(last, null, lv), R.id.tv_count).startsWith("共有"));
        }
        // An adapter started empty holds one fight plus the comment block.
        assertEquals(2, empty.getCount());
    }

    @Test
    public void theKeyboardSwapsSendForShareAndPk() throws Exception {
        var root = open(publish(user("a", 9), null, false).get("topicUUID")).findViewById(android.R.id.content);
        for (int keyboard : new int[] {200, 0}) {
            // A bottom padding of 200 stands in for an open keyboard taking screen space, and 0
            // for a closed one.
            root.setPadding(0, 0, 0, keyboard);
            waitFor(() -> v(root, R.id.btn_send).isShown() == keyboard > 0);
            // Share and PK show only while the keyboard is closed, and send only while it is open.
            assertTrue(v(root, R.id.btn_share).isShown() == (keyboard == 0) && v(root, R.id.btn_pk).isShown() == (keyboard == 0));
        }
    }
}
