/*
 * Hosts an imitation exercise. It reads the pack details from the launching intent, saves the pack
 * type to shared preferences, uses the pack name as the title, and puts a FragmentWrittenImitate
 * holding the pack arguments into the container. Both the back image and the layout around it
 * close the screen.
 */
package com.brivetro.highstudent.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.fragment.FragmentSpeakImitate;
import com.brivetro.highstudent.fragment.FragmentWrittenImitate;

public class SpeakImtateActivity extends AppCompatActivity {
    private LinearLayout backLayout;
    private TextView titleView;
    private String type;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FragmentSpeakImitate fragmentSpeakImitate=new FragmentSpeakImitate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imitate_fragment_container);
        initView();
        initData();
        bindListeners();
    }

    private void initData() {
        Intent intent=getIntent();
        FragmentTransaction fragmentTransaction= getSupportFragmentManager().beginTransaction();
        Bundle bundle=new Bundle();
        String Speak=intent.getStringExtra("Speak");
        String GradeId=intent.getStringExtra("GradeId");
        String pid=intent.getStringExtra("pid");
        String packName=intent.getStringExtra("packName");
        String paperNum = intent.getStringExtra("paperNum");
        type= intent.getStringExtra("type");
        // The type is stored under "type" in the private "packMessage" preferences. commit writes
        // synchronously, so the value is saved before the fragment transaction below is committed.
        SharedPreferences preferences=getSharedPreferences("packMessage",MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString("type",type);
        editor.commit();
        titleView.setText(packName);

        // Speak, pid and paperNum are passed even when null. GradeId is added only when it is
        // non-empty, so a missing or empty grade leaves that key out of the arguments.
        bundle.putString("Speak",Speak);
        bundle.putString("pid",pid);
        bundle.putString("paperNum",paperNum);
        if (!TextUtils.isEmpty(GradeId)){
            bundle.putString("GradeId",GradeId);
        }
        FragmentWrittenImitate fragmentspeakImitate=new FragmentWrittenImitate();
        fragmentspeakImitate.setArguments(bundle);
        // replace removes whatever fragment the container held, so the screen shows only this
        // fragment.
        fragmentTransaction.replace(R.id.speakImitate,fragmentspeakImitate);
        fragmentTransaction.commit();
    }

    private void initView() {
        backButton = this.findViewById(R.id.iv_speak_back);
        backLayout = this.findViewById(R.id.ll_Back);
        titleView = this.findViewById(R.id.tv_title_follow1);
    }

    private void bindListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The layout around the back image closes the screen as well, so a tap next to the image
        // also finishes it.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
