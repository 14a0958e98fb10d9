/*
 * Base for fragments that supply a layout id and three setup hooks. onCreateView inflates
 * getLayoutId() without attaching the result to the container, then onViewCreated calls initView,
 * initData and initListeners in that order, so data setup can use views found in initView and
 * listeners can use both. onAttach hands the host to onAttachActivity before any view exists, and
 * the stored reference is cleared in onDetach.
 */
package com.brivetro.highstudent.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    private Activity activity;

    public abstract void initView(View rootView);

    @LayoutRes
    public abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to a context that is not
        // an Activity.
        activity = (Activity) context;
        onAttachActivity(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        initListeners();
    }

    public abstract void onAttachActivity(Activity activity);

    public abstract void initListeners();

    public abstract void initData();
}
