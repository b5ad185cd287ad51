/*
 * Launch screen that waits three seconds, then opens GuideActivity on the first launch or
 * MainActivity on later launches, and closes itself with a fade. The Timer set up in onCreate and
 * the cancel in onDestroy work as a pair. onResume and onPause forward lifecycle events to
 * UMMobclickAgent.
 */
package com.priravex.vs.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.priravex.vs.R;
import com.priravex.vs.common.UMMobclickAgent;
import com.priravex.vs.util.AppHelper;
import com.priravex.vs.util.SPHelper;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {

	private static final String TAG = SplashActivity.class.getSimpleName();
	private Timer timer;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        initData();

        timer = new Timer();
        final TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag defaults to true when it was never stored. It is cleared before
                        // the guide opens, so the guide appears once and every later launch goes
                        // straight to MainActivity.
                        boolean isFirst = SPHelper.getBooleanValue("isFirst", true);

                        if(isFirst) {
                            SPHelper.putBooleanValue("isFirst", false);
                            AppHelper.gotoActivity(SplashActivity.this, GuideActivity.class, null);
                        } else {
                            AppHelper.gotoActivity(SplashActivity.this, MainActivity.class, null);
                        }
                        finish();
                        // The transition override follows finish, so the splash fades out instead
                        // of using the default animation.
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });
            }
        };

        // The task runs once, on the Timer's own thread, which hands the navigation to the main
        // thread; onDestroy cancels the timer, so leaving the splash early opens nothing.
        timer.schedule(timerTask, 3000);
    }

	private void initData() {
	}

    @Override
    protected void onPause() {
        super.onPause();
        UMMobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMMobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }


}
