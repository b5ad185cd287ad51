/*
 * Settings screen with three actions: clearing the app cache in the background, opening
 * AboutActivity, and logging out. onCreate styles the action bar and then wires the buttons, and
 * every click is routed through onClick by view id. The cache clear runs on an AsyncTask, and the
 * isCleaning flag makes sure only one clear runs at a time.
 */
package com.priravex.vs.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.priravex.vs.R;
import com.priravex.vs.common.MyApplication;
import com.priravex.vs.common.MyToast;
import com.priravex.vs.login.LoginManager;
import com.priravex.vs.util.AppHelper;

public class SettingActivity extends BasicActionBarActivity implements View.OnClickListener{

    private TextView mCleanBtn;
    private TextView mAboutBtn;
    private Button mLogoutBtn;
    private TextView mMianzBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        // A white background drawable replaces the action bar's default, and the home icon is
        // hidden while the up arrow is shown.
        ColorDrawable cd = new ColorDrawable();
        cd.setColor(getResources().getColor(R.color.white));
        mActionBar.setBackgroundDrawable(cd);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(true);

        initView();
    }

    private void initView() {

        mCleanBtn = (TextView) findViewById(R.id.btn_clean);

        mAboutBtn = (TextView) findViewById(R.id.btn_about);

        mLogoutBtn = (Button) findViewById(R.id.btn_logout);

        mCleanBtn.setOnClickListener(this);
        mAboutBtn.setOnClickListener(this);
        mLogoutBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clean:
                clean();
                break;
            case R.id.btn_about:
                AppHelper.gotoActivity(this, AboutActivity.class, null);
                break;
            case R.id.btn_logout:
                LoginManager.getInstance(this).logout();
                finish();
                break;
        }
    }

    /**
     * True from the start of a clear until onPostExecute, so taps during a clear are ignored. It
     * is read and written only on the main thread.
     */
    private boolean isCleaning = false;

    private void clean() {
        if(!isCleaning) {
            isCleaning = true;
            MyToast.showToastShort("清理中...");
            // deleteCache runs in doInBackground, off the main thread. The completion toast and
            // the flag reset wait for onPostExecute, which runs on the main thread.
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] objects) {
                    MyApplication.getInstance().deleteCache();
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    MyToast.showToastShort("清理完成！");
                    isCleaning = false;
                }
            }.execute();
        }
    }

}
