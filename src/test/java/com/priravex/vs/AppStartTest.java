/*
 * Drives the app from its launcher entry under Robolectric. The first launch must route through
 * GuideActivity to MainActivity with its two feed tabs. A second launch in the same test must go
 * straight to MainActivity. The test also checks that a CrashHandler is the default
 * uncaught-exception handler.
 */
package com.priravex.vs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.priravex.vs.ui.activity.GuideActivity;
import com.priravex.vs.ui.activity.MainActivity;
import com.priravex.vs.ui.fragment.MainFragment;
import com.priravex.vs.util.CrashHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The app's start, as the launcher runs it; also the README's start command. */
public class AppStartTest extends AppTest {

    @SuppressWarnings("unchecked")
    private Intent launch() throws Exception {
        // The launcher intent and its activity come from the package manager, as declared in the
        // manifest, so changing the entry activity needs no change here.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        Activity splash = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(info.activityInfo.name), intent).setup().get();
        System.out.println("started " + splash.getClass().getSimpleName());
        // The next activity may start only later, so the test runs the looper until one is
        // started.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The entry activity must finish itself once it has sent the user on.
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsTheGuideThenTheFeed_laterRunsGoStraightToTheFeed() throws Exception {
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        Intent guideIntent = launch();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        Activity guide = open(guideIntent);
        guide.findViewById(R.id.btn_go).performClick();
        Intent mainIntent = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());

        MainActivity main = open(mainIntent);
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof MainFragment);
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_episode);
        assertEquals("精华", pager.getAdapter().getPageTitle(0));
        assertEquals("最新", pager.getAdapter().getPageTitle(1));
        assertEquals(2, ((RadioGroup) main.findViewById(R.id.bottomRg)).getChildCount());

        // Launching again after the guide was passed must lead straight to MainActivity, so the
        // guide shows only on the first run.
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }
}
