/*
 * Base fragment that inflates getLayoutId() with the Activity context captured in onCreate and
 * calls initView on each new view. It defers initData and then loadData to the next onResume.
 * needLoad is set again in onDestroyView, so a recreated view loads its data once more on its
 * first resume, while plain resumes do not reload.
 */
package com.brivetro.highstudent.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class LazyFragment extends Fragment {
    private Context context;
    private boolean needLoad = true;

    protected abstract int getLayoutId();

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        this.context = getActivity();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View view = LayoutInflater.from(this.context).inflate(getLayoutId(), null);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.needLoad = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.needLoad) {
            initData();
            loadData();
            this.needLoad = false;
        }
    }

    protected void initView(View view) {
    }

    protected void initData() {
    }

    protected void loadData() {
    }
}
