/*
 * Reads the progress level from the launching intent again on every resume and shows it in a
 * progress bar and percent label. onCreate binds views and click listeners, and the first onResume
 * builds the two-page ViewPager. The practice button starts a practice launcher with fixed
 * arguments and shows any failure message as a toast.
 */
package com.brivetro.highstudent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.FragmentAdapter;
import com.brivetro.highstudent.fragment.FragmentGaoKaoKl;
import com.brivetro.highstudent.fragment.FragmentGaoKaoPaper;
import com.brivetro.highstudent.utils.CallbackHolder.FailureCallback;
import com.brivetro.highstudent.utils.PracticeTestLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * Sprint page with the paper fragment and the knowledge-point fragment, and a progress level taken
 * from the intent.
 */
public class GaoKaoSprintActivity extends BaseActivity {

    private ViewPager viewPager;
    private LinearLayout container;
    private ProgressBar progressBar;
    private TextView percentText;
    private TextView practiceButton;

    private ImageView backButton;
    private FragmentAdapter pagerAdapter;
    private List<Fragment> fragments;
    private FragmentGaoKaoPaper paperFragment;

    /**
     * Read from the "level" extra, defaulting to 0; 40 shows as "40%" and sets progress 40.
     */
    private int level = 0;

    private void initData() {
        // This runs on every resume; the pager and its fragment list are built only the first time.
        if (pagerAdapter == null) {
            // Relies on initView, which onCreate runs before the first onResume, having found the
            // pager and container.
            setupPager();
        }
        level = getIntent().getIntExtra("level", 0);
        percentText.setText(level + "%");
        progressBar.setProgress(level);
    }

    private void initView() {
        backButton = findViewById(R.id.img_title_back);
        viewPager = findViewById(R.id.view_pager);
        progressBar = findViewById(R.id.progressBar);
        percentText = findViewById(R.id.tv_title_progress);
        container = findViewById(R.id.bottom_container);
        practiceButton = findViewById(R.id.tv_practice);
    }

    private void setupPager() {
        fragments = new ArrayList<>();

        paperFragment = new FragmentGaoKaoPaper();

        fragments.add(paperFragment);
        fragments.add(new FragmentGaoKaoKl());

        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        // ViewPager raises a limit below 1 to 1, so the adjacent page is still kept alive.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setCurrentItem(0);
        // The bottom container appears only once the pager has been set up.
        container.setVisibility(View.VISIBLE);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        practiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launcher instance is not kept. Errors come back through onFail and are shown
                // as a short toast.
                new PracticeTestLauncher(
                        GaoKaoSprintActivity.this,
                        "153", "", "0", null,
                        new FailureCallback() {
                            @Override
                            public void onFail(String errorMessage) {
                                Toast.makeText(GaoKaoSprintActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        }
                );
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gaokao_sprint);
        initUItimateBar(3, "#FFFFFF");
        initView();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the level shown follows the current intent.
        initData();
    }
}
