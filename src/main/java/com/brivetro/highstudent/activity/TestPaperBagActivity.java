/*
 * Shows a paper package screen: a title bar with the package name, an optional tip, and a
 * paper-list fragment below. onCreate reads all intent extras first, then builds the views and
 * then adds the fragment. Both steps read those extras, so that order is required.
 */
package com.brivetro.highstudent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.fragment.FragmentPaperPackageImitate;

public class TestPaperBagActivity extends BaseActivity {
    private ImageView backButton;
    /**
     * The empty-string defaults are overwritten in onCreate, and getStringExtra returns null for
     * any extra that is missing.
     */
    private String packName ="",paperId = "",paperType = "",gradeId = "";
    private TextView titleview ,tip;
    private String ztType;

    private void initViews() {

        backButton = findViewById(R.id.back_btn);
        FrameLayout paperListView = findViewById(R.id.paper_list_fragment_container);

        titleview = findViewById(R.id.pack_title_bar);
        tip = findViewById(R.id.tip_tv);
        titleview.setText(packName);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A missing "ztType" leaves the tip at whatever visibility the layout gives it. Only "1"
        // shows it, and any other value hides it.
        if(ztType != null){
            if(ztType.equals("1")){
                tip.setVisibility(View.VISIBLE);
            }else{
                tip.setVisibility(View.GONE);
            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_paper_bag);

        Intent intent = getIntent();
        packName = intent.getStringExtra( "packName");
        paperId = intent.getStringExtra("pid");
        paperType = intent.getStringExtra("type");
        gradeId = intent.getStringExtra("GradeId");
        ztType = intent.getStringExtra("ztType");

        initViews();
        loadPaperFragment();
    }
    private void loadPaperFragment() {
        FragmentPaperPackageImitate fragment = new FragmentPaperPackageImitate();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle args = new Bundle();


        // The "type" extra must be present, since equals is called on it. Example: "book_bs" or
        // "1" map to fragment type "1", and anything else, such as "2", maps to "0".
        if (paperType.equals("book_bs") || paperType.equals("1")){
            args.putString("type", "1");
        }else {
            args.putString("type", "0");
        }
        args.putString("grades", gradeId);
        // is_nation_ky is always sent as "0" from this screen, whatever the intent holds.
        args.putString("is_nation_ky", "0");
        args.putString("pid", paperId);
        fragment.setArguments(args);
        transaction.replace(R.id.paper_list_fragment_container, fragment);
        // A plain commit is safe here because it runs inside onCreate, before any state has been
        // saved.
        transaction.commit();
    }


}
