package com.brivetro.highstudent.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivetro.highstudent.entity.GroupQrcodeBean;
import com.brivetro.highstudent.view.ServiceDialog;

/**
 * <p/>二维码请求与弹框管理辅助类
 */

public class GroupQrcodeHelper {
    private Context context;
    private UserRepository groupQrcodeRepository;
    private d.a.t.b disposable;
    private ServiceDialog qrcodeDialog;
    private Bitmap groupQrBitmap = null;
    private Bitmap serviceQrBitmap = null;

    private GroupQrcodeHelper(Context context) {
        this.context = context;
        groupQrcodeRepository = new UserRepository(context);
        qrcodeDialog = new ServiceDialog(context);
    }

    /**
     * The constructor is private, and each call builds a new helper with its own dialog and
     * repository.
     */
    public static GroupQrcodeHelper create(Context context) {
        return new GroupQrcodeHelper(context);
    }

    private void loadQrcodes(final String serviceUrl, final String groupUrl) {
        d.a.g_2<Integer> getServiceObservable = d.a.g_2.d(new d.a.i_2<Integer>() {
            @Override
            public void a(final d.a.h_2<Integer> emitter) throws Exception {
                com.bumptech.glide.i_2<Bitmap> requestBuilder = com.bumptech.glide.c_2.u(context).j();
                requestBuilder.w0(serviceUrl);
                requestBuilder.t0(new com.bumptech.glide.p.e_2<Bitmap>() {
                    @Override
                    public boolean a(@Nullable com.bumptech.glide.load.n.q error, Object model, com.bumptech.glide.p.j.h_2<Bitmap> target, boolean isFirstResource) {
                        // This exception's message is the text onError shows in the toast.
                        emitter.onError(new Exception("获取专属客服信息失败"));
                        return false;
                    }

                    @Override
                    public boolean b(Bitmap resource, Object model, com.bumptech.glide.p.j.h_2<Bitmap> target, com.bumptech.glide.load.a dataSource, boolean isFirstResource) {
                        return false;
                    }
                });
                // Both QR images are requested at 1000 by 1000 pixels.
                requestBuilder.o0(new com.bumptech.glide.p.j.f_2<Bitmap>(1000, 1000) {
                    @Override
                    public void b(@NonNull Bitmap resource, @Nullable com.bumptech.glide.p.k.b<? super Bitmap> transition) {
                        serviceQrBitmap = resource;
                        emitter.onNext(1);
                    }

                });
            }
        });

        d.a.g_2<Integer> getGroupObservable = d.a.g_2.d(new d.a.i_2<Integer>() {
            @Override
            public void a(final d.a.h_2<Integer> emitter) throws Exception {
                // An empty group URL is not an error: the group signal emits 0 and only the
                // service image is loaded. The service loader has no such check.
                if (!TextUtils.isEmpty(groupUrl)) {
                    com.bumptech.glide.i_2<Bitmap> requestBuilder = com.bumptech.glide.c_2.u(context).j();
                    requestBuilder.w0(groupUrl);
                    requestBuilder.t0(new com.bumptech.glide.p.e_2<Bitmap>() {
                        @Override
                        public boolean a(@Nullable com.bumptech.glide.load.n.q error, Object model, com.bumptech.glide.p.j.h_2<Bitmap> target, boolean isFirstResource) {
                            emitter.onError(new Exception("获取专属班级群信息失败"));
                            return false;
                        }

                        @Override
                        public boolean b(Bitmap resource, Object model, com.bumptech.glide.p.j.h_2<Bitmap> target, com.bumptech.glide.load.a dataSource, boolean isFirstResource) {
                            return false;
                        }
                    });

                    requestBuilder.o0(new com.bumptech.glide.p.j.f_2<Bitmap>(1000, 1000) {
                        @Override
                        public void b(@NonNull Bitmap resource, @Nullable com.bumptech.glide.p.k.b<? super Bitmap> transition) {
                            groupQrBitmap = resource;
                            emitter.onNext(1);
                        }

                    });
                } else {
                    emitter.onNext(0);
                }


            }
        });
        d.a.g_2.E(
                //线程一信号
                getServiceObservable.y(d.a.y.a.c()),
                //线程二信号
                getGroupObservable.y(d.a.y.a.c()),
                //合并两个信号
                new d.a.v.b<Integer, Integer, Integer>() {
                    // The sum counts loaded images, from 0 to 2, but the observer below decides
                    // from the bitmap fields instead.
                    @Override
                    public Integer a(Integer integer, Integer integer2) throws Exception {
                        //两个信号的结果相加
                        return integer + integer2;
                    }
                })
                .q(d.a.s.b.a.a())
                .a(new d.a.l<Integer>() {
                    @Override
                    public void onSubscribe(d.a.t.b d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Integer a) {
                        // Because both bitmaps were cleared before this fetch, this sees only
                        // images loaded by the current call. The combined count is not read here.
                        if (serviceQrBitmap == null && groupQrBitmap == null) {
                            Toast.makeText(context, "当前地区暂无专属客服", Toast.LENGTH_LONG).show();
                        } else {
                            // The dialog is opened only once, and later results just replace its
                            // images.
                            if (!qrcodeDialog.isShowing()){
                                qrcodeDialog.showDialog();
                            }
                            qrcodeDialog.setGroupQr(serviceQrBitmap);
                            qrcodeDialog.setServiceQr(groupQrBitmap);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure from either loader shows that loader's message as a long
                        // toast.
                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onComplete() {
                        if (disposable != null && !disposable.b()) {
                            disposable.d();
                        }
                    }
                });
    }

    /**
     * Both images are cleared first, so QR codes from a previous call are never shown for a new
     * result. kf_url feeds the service image and qr_url the group image.
     */
    public void showGroupQrcode() {
        groupQrcodeRepository.fetchGroupQrcode(new UserRepository.GroupQrcodeCallback() {
            @Override
            public void onSuccess68(GroupQrcodeBean bean) {
                groupQrBitmap = null;
                serviceQrBitmap = null;
                if (bean == null || bean.getGroup() == null) {
                    Toast.makeText(context, "获取二维码异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                loadQrcodes(bean.getGroup().getKf_url(), bean.getGroup().getQr_url());
            }

            @Override
            public void onError(String errorMsg) {
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
