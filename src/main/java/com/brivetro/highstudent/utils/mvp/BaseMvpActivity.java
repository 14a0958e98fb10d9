/*
 * Base activity that wires a layout, a presenter and a lifecycle registry together. onCreate
 * inflates getLayoutId, lets the subclass build its views in initView2, creates the presenter and
 * attaches this activity to it as the view, sets up FileDownloader with the application and only
 * then calls initData2. onDestroy moves the registry to DESTROYED, drops the presenter reference
 * and pauses all FileDownloader tasks. Subclasses must also implement T, since the cast to T is
 * unchecked.
 */
package com.brivetro.highstudent.utils.mvp;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.liulishuo.filedownloader.FileDownloader;
import com.brivetro.highstudent.activity.BaseActivity;
import com.brivetro.highstudent.utils.mvp.presenter.BasePresenter;
import com.brivetro.highstudent.utils.mvp.presenter.MvpPresenter;
import com.brivetro.highstudent.utils.mvp.presenter.MvpView;

public abstract class BaseMvpActivity<T extends MvpView, P extends MvpPresenter<T>> extends BaseActivity implements MvpView, LifecycleOwner {
    private LifecycleRegistry lifecycleRegistry;
    protected P presenter;

    public abstract P createPresenter();

    public abstract void initData2();

    public abstract void initView2();

    public abstract int getLayoutId();

    @Override
    public Lifecycle getLifecycle() {
        // Created lazily so a registry exists even if getLifecycle runs before onCreate; onCreate
        // then replaces it with a fresh registry.
        if (lifecycleRegistry==null){
            lifecycleRegistry=new LifecycleRegistry(this);
        }
        return lifecycleRegistry;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        lifecycleRegistry=new LifecycleRegistry(this);
        getLifecycle().addObserver(new BasePresenter<>());
        initView2();
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView((T) this);
        }
        FileDownloader.setupOnApplicationOnCreate(getApplication());
        initData2();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marking DESTROYED delivers ON_DESTROY to the observer added in onCreate, which detaches
        // it and unregisters it.
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
        presenter = null;
        FileDownloader.getImpl().pauseAll();
    }
}
