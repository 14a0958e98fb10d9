/*
 * Shows a dialog with two QR code images: it asks UserRepository for the class group data, then
 * loads a service image and an optional group image with Glide at the same time and displays them
 * together. showGroupQrcode is the entry point; its success callback clears both bitmap fields and
 * calls loadQrcodes, whose Glide callbacks fill those fields before signalling through two
 * Observables that zip joins. The joined result reaches the dialog on the main thread, and the
 * disposable field holds the current zip subscription, so a new call disposes an older one still
 * running.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivetro.highstudent.entity.GroupQrcodeBean;
import com.brivetro.highstudent.view.ServiceDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

/**
 * <p/>二维码请求与弹框管理辅助类
 */

public class GroupQrcodeHelper {
    private Context context;
    private UserRepository groupQrcodeRepository;
    private Disposable disposable;
    private ServiceDialog qrcodeDialog;
    /**
     * Written by the Glide targets in loadQrcodes and read in onNext; showGroupQrcode resets both
     * to null before each load, so an image from an earlier call cannot carry over.
     */
    private Bitmap groupQrBitmap = null;
    private Bitmap serviceQrBitmap = null;

    /**
     * Each helper owns its own repository and dialog, so two create calls give two independent
     * dialogs.
     */
    private GroupQrcodeHelper(Context context) {
        this.context = context;
        groupQrcodeRepository = new UserRepository(context);
        qrcodeDialog = new ServiceDialog(context);
    }

    public static GroupQrcodeHelper create(Context context) {
        return new GroupQrcodeHelper(context);
    }

    private void loadQrcodes(final String serviceUrl, final String groupUrl) {
        // Emits only once the service bitmap is ready; a Glide failure becomes onError, which ends
        // the whole zip.
        Observable<Integer> getServiceObservable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
                requestBuilder.load(serviceUrl);
                // Both listener methods return false, so Glide goes on to notify the target; the
                // image itself arrives through the SimpleTarget below.
                requestBuilder.listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException error, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        emitter.onError(new Exception("获取专属客服信息失败"));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                });
                // SimpleTarget(1000, 1000) asks Glide for a 1000 by 1000 pixel load. The field is
                // set before onNext(1), so the subscriber already sees the bitmap. This emitter
                // never completes.
                requestBuilder.into(new SimpleTarget<Bitmap>(1000, 1000) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        serviceQrBitmap = resource;
                        emitter.onNext(1);
                    }

                });
            }
        });

        Observable<Integer> getGroupObservable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                // Unlike the service image, the group image is optional.
                if (!TextUtils.isEmpty(groupUrl)) {
                    RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap();
                    requestBuilder.load(groupUrl);
                    requestBuilder.listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException error, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            emitter.onError(new Exception("获取专属班级群信息失败"));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    });

                    requestBuilder.into(new SimpleTarget<Bitmap>(1000, 1000) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            groupQrBitmap = resource;
                            emitter.onNext(1);
                        }

                    });
                } else {
                    // An empty or null group URL still emits 0 so zip is not left waiting on this
                    // source; the sum is then 1 instead of 2.
                    emitter.onNext(0);
                }


            }
        });
        // zip pairs the first item from each source, so the subscriber fires once both images are
        // in, or once the service image is in when there is no group URL. Each source is
        // subscribed on the io scheduler, so the two Glide requests start in parallel.
        Observable.zip(
                //线程一信号
                getServiceObservable.subscribeOn(Schedulers.io()),
                //线程二信号
                getGroupObservable.subscribeOn(Schedulers.io()),
                //合并两个信号
                new BiFunction<Integer, Integer, Integer>() {
                    @Override
                    public Integer apply(Integer serviceLoaded, Integer groupLoaded) throws Exception {
                        //两个信号的结果相加
                        return serviceLoaded + groupLoaded;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Disposes a still-running subscription from an earlier call before
                        // keeping this one, so only the latest load can reach the dialog.
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                        }
                        disposable = d;
                    }

                    @Override
                    public void onNext(Integer loadedCount) {
                        if (serviceQrBitmap == null && groupQrBitmap == null) {
                            Toast.makeText(context, "当前地区暂无专属客服", Toast.LENGTH_LONG).show();
                        } else {
                            // The dialog is opened once; a result that arrives while it is showing
                            // only replaces its images.
                            if (!qrcodeDialog.isShowing()){
                                qrcodeDialog.showDialog();
                            }
                            // The dialog's service slot is the optional one: a null there hides it
                            // and asks the user to join the class group through the service, so the
                            // group image goes there and the service image into the other slot.
                            qrcodeDialog.setGroupQr(serviceQrBitmap);
                            qrcodeDialog.setServiceQr(groupQrBitmap);
                        }
                        // Disposing after the first result stops both sources; neither completes
                        // on its own, so this is what ends the subscription.
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows the message of whichever load failed first, taken from the
                        // exceptions created in the two Glide listeners.
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                        }
                    }
                });
    }

    /**
     * Entry point: fetches the QR data, then loads and shows it. Calling it again while a load
     * runs replaces the earlier subscription once the new zip subscribes.
     */
    public void showGroupQrcode() {
        groupQrcodeRepository.fetchGroupQrcode(new UserRepository.GroupQrcodeCallback() {
            @Override
            public void onSuccess(GroupQrcodeBean bean) {
                groupQrBitmap = null;
                serviceQrBitmap = null;
                // A missing bean or group ends here with a toast, leaving the dialog untouched.
                if (bean == null || bean.getGroup() == null) {
                    Toast.makeText(context, "获取二维码异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                // kf_url is loaded as the service image and qr_url as the optional group image.
                loadQrcodes(bean.getGroup().getKf_url(), bean.getGroup().getQr_url());
            }

            @Override
            public void onError(String errorMsg) {
                // Repository errors are only shown as a toast; no image is loaded.
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
