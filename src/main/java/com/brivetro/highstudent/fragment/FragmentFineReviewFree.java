/*
 * Shows the title and apply label for expert or teacher correction of a composition. Status,
 * record ids and the self-correct flag come from SpHelper preferences, not from fragment
 * arguments. Views are bound before the preferences are read, because updateTexts writes to them.
 */
package com.brivetro.highstudent.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.CompositionReviewActivity;
import com.brivetro.highstudent.utils.CompositionHelper;
import com.brivetro.highstudent.utils.SpHelper;

public class FragmentFineReviewFree extends Fragment implements View.OnClickListener {
    private FragmentActivity activity;
    private String correctStatus = null;
    private String practiceRecordId = null;
    private String testRecordId = null;
    private boolean isSelfCorrect = false;
    private SpHelper prefs;
    private TextView tvApply;
    private TextView tvTitle;

    private void updateTexts() {
        // The self-correct flag overrides the status and sets both texts to the teacher wording.
        if (this.isSelfCorrect) {
            this.tvTitle.setText("作文教师批改功能");
            this.tvApply.setText("等待教师批改");
            return;
        }
        // Status "0" or "1" picks the apply label; any other value keeps the label from the
        // layout. The expert title is set in every case that is not self-correct.
        if ("0".equals(this.correctStatus)) {
            this.tvApply.setText("申请专家批改");
        } else if ("1".equals(this.correctStatus)) {
            this.tvApply.setText("等待专家批改");
        }
        this.tvTitle.setText("作文专家批改功能");
    }

    private void readArguments() {
        new CompositionHelper(this.activity);
        this.prefs = new SpHelper(this.activity);
        this.correctStatus = this.prefs.getString("correct_status");
        this.practiceRecordId = this.prefs.getString("practice_record_id");
        this.testRecordId = this.prefs.getString("test_record_id");
        // Defaults to false when the key is missing, so the expert texts are shown.
        this.isSelfCorrect = this.prefs.getBoolean("isSelfCorrect", false);
        updateTexts();
    }

    private void bindViews(View view) {
        this.tvTitle = view.findViewById(R.id.tv_title);
        this.tvApply = view.findViewById(R.id.tv_review_apply);
    }

    private void setListeners() {
        this.tvApply.setOnClickListener(this);
    }

    private void onSubmitClick() {
        if (this.isSelfCorrect) {
            return;
        }
        "0".equals(this.correctStatus);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (FragmentActivity) context;
        // the host has to be a CompositionReviewActivity
        CompositionReviewActivity reviewActivity = (CompositionReviewActivity) context;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_review_apply) {
            onSubmitClick();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_fine_review_free, null);
        bindViews(view);
        readArguments();
        setListeners();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment does not hold on to the activity after it detaches.
        this.activity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
