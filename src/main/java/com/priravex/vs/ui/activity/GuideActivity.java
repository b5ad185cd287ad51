/*
 * Shows a guide screen whose single button opens MainActivity and finishes this one, so Back from
 * the main screen does not return here; onResume and onPause report the screen to the
 * UMMobclickAgent statistics helper.
 */
package com.priravex.vs.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.priravex.vs.R;
import com.priravex.vs.common.UMMobclickAgent;
import com.priravex.vs.util.AppHelper;

public class GuideActivity extends Activity  implements View.OnClickListener{
	
	private ImageButton btn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		btn = (ImageButton) findViewById(R.id.btn_go);
		btn.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_go:
			AppHelper.gotoActivity(this, MainActivity.class, null);
			finish();
			break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计
		UMMobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		UMMobclickAgent.onResume(this);
	}

}
