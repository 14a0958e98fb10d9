/*
 * Shows the fixed serial-binding instructions from its layout and closes when the back image is
 * tapped.
 */
package com.brivetro.highstudent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brivetro.highstudent.R;

/**
 * @description : 绑定序列号说明活动
 */

public class SnInstructionActivity extends BaseActivity {
	private final static String TAG = SnInformationActivity.class.getName();
	private ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sn_instruction);
		this.backButton = this.findViewById(R.id.iv_sn_instruction_back);
		// Tapping the back image only finishes this activity, which returns to whichever screen
		// started it.
		this.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
}
