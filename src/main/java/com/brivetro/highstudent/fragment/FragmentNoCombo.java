/*
 * Shows a notice page: an active VIP course selects the user's course aliases as the text, and any
 * other case selects a fixed message telling the user the account lacks this feature.
 */
package com.brivetro.highstudent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.utils.CourseAuthHelper;

/**
 * 无权限提示页
 */
public class FragmentNoCombo extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root layout_* attributes are not applied
        // against the container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_course_free, null);
        TextView textView = view.findViewById(R.id.tv_fragment_my_cousre_free);
        // Uses the application's default user; the alias text appears only when CourseAuthHelper
        // reports an active VIP course for that user.
        textView.setText(CourseAuthHelper.hasActiveVipCourse(getContext(), MyApplication.getInstance().getDefaultUser()) ? CourseAuthHelper.getCourseAliases(getContext()) : "您的帐号不包含该功能，\n请登录示例学习网了解详情。\n网址：http://www.learning.example");
        return view;
    }
}
