package com.brivetro.highstudent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * Knowledge-grasp section of the result page (R.id.knowledgeView_id). The result page only shows
 * or hides it; it holds no content of its own.
 */
public class KnowledgeGraspView extends LinearLayout {

    public KnowledgeGraspView(Context context) {
        super(context);
    }

    public KnowledgeGraspView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
