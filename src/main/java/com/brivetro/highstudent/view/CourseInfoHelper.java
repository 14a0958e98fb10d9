package com.brivetro.highstudent.view;

import android.content.Context;
import android.content.Intent;

import com.brivetro.highstudent.activity.PrivacyAgreementActivity;

/**
 * Opens the course purchase agreement, document type 2 of the agreement page.
 */
public class CourseInfoHelper {
    private Context context;

    public CourseInfoHelper(Context context) {
        this.context = context;
    }

    public void showAgreement() {
        Intent intent = new Intent(context, PrivacyAgreementActivity.class);
        intent.putExtra("type", 2);
        context.startActivity(intent);
    }
}
