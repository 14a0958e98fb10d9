/*
 * Base fragment that inflates getLayoutId and, once the view exists, runs initView, creates the
 * presenter with the host activity, attaches this fragment to it as the view and then calls
 * initData. The host activity is held from onAttach to onDetach, so the abstract hooks called from
 * onViewCreated get a live Activity. The context must be an Activity, or the cast in onAttach
 * throws ClassCastException.
 */
package com.brivetro.highstudent.utils.mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivetro.highstudent.utils.mvp.presenter.MvpPresenter;
import com.brivetro.highstudent.utils.mvp.presenter.MvpView;

public abstract class BaseMvpFragment<T extends MvpView, P extends MvpPresenter<T>> extends Fragment implements MvpView {
    private Activity activity;
    protected P presenter;

    public abstract P createPresenter(Activity activity);

    public abstract void initView(Activity activity, View view);

    public abstract void initData();

    public abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; the container only supplies layout parameters.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(activity, view);
        presenter = createPresenter(activity);
        if (presenter != null) {
            // Attached before initData so data loading can already call back into the view; the
            // unchecked cast needs the subclass to implement T.
            presenter.attachView((T) this);
        }
        initData();
    }
}
