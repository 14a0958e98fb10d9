/*
 * Loads the current user's detail record once and copies its version, book, grade, unit, region,
 * alias and serial number into MyApplication, the sn preference and the provinceId and cityId
 * config entries, then tells the listener whether to continue. start stores the listener and
 * launches the request, and cancel marks the run as abandoned so later callbacks return without
 * touching state. A failed request or an exception during setup still ends with onSuccess. Only
 * bad version or grade data that remains after the fallback produces onError.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.UpdateDao;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.entity.UserDetailInfoBean;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

/**
 * 获取当前用户的版本、教材、年级、单元、地区及序列号信息，缓存到本地后回调。
 * 返回数据异常时使用默认参数。
 */
public class UserInfoLoader {

    private Context context;
    /**
     * Set to a fresh Disposables.empty() marker on each load; it is not tied to the network
     * request, and disposing it only makes the pending callbacks return early.
     */
    private Disposable disposable;
    private UserVersionListener listener;

    public UserInfoLoader(Context context) {
        this.context = context;
    }

    public interface UserVersionListener {
        /** 流程结束，可继续后续加载 */
        void onSuccess();

        /** 版本/年级数据异常 */
        void onError(String message);
    }

    public void start(UserVersionListener l) {
        this.listener = l;
        loadUserInfo();
    }

    public void cancel() {
        RxDisposableManagerImpl.getInstance().cancel(disposable);
        // Disposing the marker is what the isDisposed checks in the callbacks see; this line does
        // not stop the request.
        if (disposable != null) disposable.dispose();
    }

    /**
     * 请求用户详细信息，并缓存版本、年级、单元、地区与序列号
     */
    private void loadUserInfo() {
        final SpHelper instance = new SpHelper(context);
        UpdateDao updateDao = new UpdateDao();

        String defaultUserId = MyApplication.getInstance().getDefaultUser() + "";
        final Disposable request = Disposables.empty();
        disposable = request;

        try {
            UserRepository userRepository = new UserRepository(context);
            userRepository.fetchUserDetailInfo(new UserRepository.UserDetailCallback() {
                @Override
                public void onSuccess(UserDetailInfoBean userDetailInfoBean) {
                    if (request.isDisposed()) return;

                    UserDetailInfoBean.UserInfo userInfo = userDetailInfoBean.getUserInfo();

                    // Integer.parseInt throws on null or non-numeric text and nothing in this
                    // callback catches it, so such a field ends the callback before anything is
                    // stored or the listener hears back.
                    int bookId = Integer.parseInt(userInfo.getBookId());
                    int versionId = Integer.parseInt(userInfo.getVersionId());
                    int unitNum = Integer.parseInt(userInfo.getGradeId());
                    String codeId = userInfo.getUnitId();
                    // 只校验是否为数字，结果不使用
                    Integer.parseInt(userInfo.getVersionSchoolType());
                    int versionAliasId = Integer.parseInt(userInfo.getVersionAliasId()); //别名ID
                    String province_id = userInfo.getPid();

                    String city_id = userInfo.getCid();

                    int areaId = Integer.parseInt(userInfo.getZid());
                    String snValue = "";
                    try {
                        if (userInfo.getSns() != null) {
                            for (int i = 0; i < userInfo.getSns().size(); i++) {
                                // If several serials belong to the default user, the last one in
                                // the list wins; an exception while scanning keeps the value found
                                // so far.
                                if (userInfo.getSns().get(i).getUserId().equals(defaultUserId)) {
                                    snValue = userInfo.getSns().get(i).getSn();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.isEmpty(snValue)) {
                        snValue = "A3E";
                    }

                    // 如果返回数据异常，使用默认值
                    if (versionId == -1 || unitNum == -1 || versionAliasId == -1 || TextUtils.isEmpty(codeId)
                            || TextUtils.isEmpty(province_id) || TextUtils.isEmpty(city_id)) {
                        versionId = 2;
                        unitNum = 13;
                        codeId = "00000201";
                        province_id = "18";
                        city_id = "261";
                    }

                    //地区
                    MyApplication.getInstance().setProvinceId(province_id);
                    MyApplication.getInstance().setCityId(city_id);

                    MyApplication.getInstance().setVersionId(String.valueOf(versionId));
                    MyApplication.getInstance().setBookId(bookId);
                    MyApplication.getInstance().setGradeId(String.valueOf(unitNum));
                    MyApplication.getInstance().setUnitId(codeId);
                    instance.putString("sn",
                            snValue);
                    MyApplication.getInstance().setZoneId(areaId);

                    MyApplication.getInstance().setVersionAliasId(versionAliasId);

                    //缓存省市ID
                    updateDao.saveConfig(province_id, "provinceId");
                    updateDao.saveConfig(city_id, "cityId");

                    // Same test after the fallback, which never changes versionAliasId, so a
                    // parsed -1 there still leads to onError, while any other bad field has been
                    // replaced and leads to onSuccess; the values are stored in both cases.
                    if (versionId == -1 || unitNum == -1 || versionAliasId == -1 || TextUtils.isEmpty(codeId)
                            || TextUtils.isEmpty(province_id) || TextUtils.isEmpty(city_id)) {
                        listener.onError("版本年级数据异常");
                    } else {
                        if (listener != null) listener.onSuccess();
                    }
                    Log.d("sjson数据：", versionId + "");
                    Log.d("sjson数据：", unitNum + "");
                }

                @Override
                public void onError(String msg) {
                    if (request.isDisposed()) return;
                    // 获取用户详细信息失败，仍结束流程
                    if (listener != null) listener.onSuccess();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while creating the repository or sending the request is handled like a
            // failed response, and the flow continues.
            if (listener != null) listener.onSuccess();
        }
    }

}
