/*
 * Shows a teaching-target screen by placing one of two fragments in the content area, chosen by
 * the "type" extra and passed the "level" extra. initData reads both extras and swaps in a fresh
 * fragment each time it runs. It runs once in onCreate and again whenever a CountEvent with count
 * 7 arrives over EventBus. The activity registers with the bus in onCreate and unregisters in
 * onDestroy.
 */
package com.brivetro.highstudent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.CountEvent;
import com.brivetro.highstudent.fragment.FragmentTeachTarget1;
import com.brivetro.highstudent.fragment.FragmentTeachTargets;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TeachTargetActivity extends BaseActivity {

    private int level;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private FragmentTeachTargets fragmentTeachTargets;
    private FragmentTeachTarget1 fragmentTeachTarget1;
    private LinearLayout backLayout;

    private int type;

    private void initData() {
        level = getIntent().getIntExtra("level",0);
        type = getIntent().getIntExtra("type",0);

        fragmentManager = getSupportFragmentManager();

        // Type 0, which is also the value when the extra is missing, picks FragmentTeachTarget1.
        // Any other value picks FragmentTeachTargets. Both get the same "level" argument.
        if (type == 0)
        {
            transaction = fragmentManager.beginTransaction();

            fragmentTeachTarget1 = new FragmentTeachTarget1();

            Bundle bundle = new Bundle();
            bundle.putInt("level", level);
            fragmentTeachTarget1.setArguments(bundle);

            transaction.replace(R.id.teach_target_content, fragmentTeachTarget1);
            // commitAllowingStateLoss lets a rebuild triggered by an event go through after the
            // state has been saved, where commit() would throw. The cost is that the swap can be
            // lost if the activity is later restored.
            transaction.commitAllowingStateLoss();
        }else{
            transaction = fragmentManager.beginTransaction();

            fragmentTeachTargets = new FragmentTeachTargets();

            Bundle bundle = new Bundle();
            bundle.putInt("level", level);
            fragmentTeachTargets.setArguments(bundle);

            transaction.replace(R.id.teach_target_content, fragmentTeachTargets);
            transaction.commitAllowingStateLoss();
        }
    }

    private void setBackClickListener() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teach_target);
        // backLayout must be found before setBackClickListener runs, or setting the listener fails
        // on a null view.
        backLayout = findViewById(R.id.left_iv);
        initData();
        setBackClickListener();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(CountEvent event) {
        // Only a count of exactly 7 rebuilds the fragment, and other counts are ignored. The
        // rebuild re-reads the same intent extras, so the same fragment type comes back in a new
        // instance.
        if (event.getCount() == 7) {
            initData();
        }
    }

}
