/*
 * Shows a guide screen: a grid filled by GuideAdapter, plus a back image that closes the activity
 * when tapped.
 */
package com.brivetro.highstudent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.GuideAdapter;

public class BoundPhoneGuideActivity extends BaseActivity {
    private ImageView backButton;
    private GridView guideGrid;
    private GuideAdapter guideAdapter;

    private static final String TAG = BoundPhoneGuideActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bound_phone_guide);
        backButton = findViewById(R.id.guide_back);
        guideGrid = findViewById(R.id.guide_list);
        guideAdapter = new GuideAdapter(this);
        guideGrid.setAdapter(guideAdapter);
        // Clears any pressed state on the grid as it is set up.
        guideGrid.setPressed(false);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
