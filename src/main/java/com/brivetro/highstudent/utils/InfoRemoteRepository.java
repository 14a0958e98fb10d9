/*
 * Wraps the app's profile, class and region endpoints in callback-style methods for screens. Every
 * public method follows one sequence: build a SchoolParams helper, check the network through it,
 * send the Retrofit request through RxTransformerHelper.observableIO2Main, register the
 * subscription's Disposable with the RxDisposableManagerImpl singleton under a per-request key,
 * then pass the result or error message to the caller's callback interface. Province, city, zone
 * and school lookups use the API service bound to UrlTool.INFO_BASE_URL, while the other requests
 * use RetrofitHandler.init(). School results arrive as raw JSON text and pass through parseSchools
 * before reaching the callback.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RootObserver;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.data.remote.base.UrlTool;
import com.brivetro.highstudent.entity.CityBean;
import com.brivetro.highstudent.entity.CourseCityAliasBean;
import com.brivetro.highstudent.entity.EditUserBean;
import com.brivetro.highstudent.entity.ProvinceBean;
import com.brivetro.highstudent.entity.SchoolBean;
import com.brivetro.highstudent.entity.StaticClassesBean;
import com.brivetro.highstudent.entity.ZoneBean;
import com.brivetro.highstudent.request.params.SchoolParams;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class InfoRemoteRepository {
    /**
     * Held for the repository's lifetime; every request passes it to the network check and to the
     * RxTransformerHelper transformer.
     */
    private Context context;

    public InfoRemoteRepository(Context context) {
        this.context = context;
    }

    // The school list sits under key "0" or "1"; the key that was found goes to the callback.
    private void parseSchools(String jsonResponse, SchoolCallback callback) {
        // TextUtils.isEmpty treats null and "" alike, but the ERROR_0x0104 return happens only
        // when a callback is present.
        if (TextUtils.isEmpty(jsonResponse) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0104);
            return;
        }
        try {
            JsonParser parser = new JsonParser();
            // A body that is not a JSON object throws here, and the catch below reports it.
            JsonObject rootObj = parser.parse(jsonResponse).getAsJsonObject();
            JsonElement dataElement = null;
            String gridKey = "0";
            // Key "0" wins when both keys hold arrays. If "0" is absent, get returns null and
            // isJsonNull throws, so the catch reports a parse error and "1" is never tried.
            if (!rootObj.get("0").isJsonNull()) {
                dataElement = rootObj.get("0").getAsJsonArray();
            } else if (!rootObj.get("1").isJsonNull()) {
                dataElement = rootObj.get("1").getAsJsonArray();
                gridKey = "1";
            } else {
                // When both keys are JSON null, dataElement stays null and the toString call at
                // the Gson step throws, so the callback receives the parse-error message rather
                // than this empty key.
                gridKey = "";
            }
            // The anonymous TypeToken subclass keeps the full List<SchoolBean> type for Gson,
            // which a plain List.class would lose.
            Type listType = new TypeToken<List<SchoolBean>>() {
            }.getType();
            // The array is turned back into text and read again by Gson to map each element to a
            // SchoolBean.
            List<SchoolBean> schools = new Gson().fromJson(dataElement.toString(), listType);
            if (callback != null) {
                callback.onSuccess(schools, gridKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                // Every parse failure, including a missing key or a value that is not an array,
                // reaches the caller as this fixed message rather than an ObservableManager error
                // code.
                callback.onError("数据解析异常");
            }
        }
    }

    /**
     * Sends one profile-edit request whose parameters tsUserParams builds from both maps, and
     * hands the returned EditUserBean to the callback.
     */
    public void editUser(Map<String, String> params, Map<String, String> extra, EditUserCallback callback) {
        SchoolParams helper = new SchoolParams();
        // The early return needs both a missing network and a non-null callback; every request
        // method below opens with the same guard.
        if (!helper.isNetworkConnected(context, true) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        RetrofitHandler.init().changePersonInfo(helper.tsUserParams(params, extra))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<EditUserBean>() {
                    @Override
                    protected void onSuccess(EditUserBean bean) {
                        if (callback != null) callback.onSuccess(bean);
                    }

                    @Override
                    protected void onFailure(String error) {
                        if (callback != null) callback.onError(error);
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        // The shared manager holds this Disposable under the key "editUser"; each
                        // method uses its own key.
                        RxDisposableManagerImpl.getInstance().add("editUser", d);
                    }
                });
    }

    /**
     * Sends avatarId through capIdParams; the server's string reply is dropped, so success carries
     * no data.
     */
    public void changeAvatar(int avatarId, AvatarCallback callback) {
        SchoolParams helper = new SchoolParams();
        if (!helper.isNetworkConnected(context, true) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        RetrofitHandler.init().changeAvatar(helper.capIdParams(avatarId))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new RootObserver<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        if (callback != null) callback.onSuccess();
                    }

                    @Override
                    protected void onFailure(String error) {
                        if (callback != null) callback.onError(error);
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("changeAvatar", d);
                    }
                });
    }

    /**
     * All five location and book values go into one versionParams request; success reports nothing
     * back.
     */
    public void changeDefaultBook(String province, String city, String district, String school, int bookId, ChangeDefaultBookCallback callback) {
        SchoolParams helper = new SchoolParams();
        if (!helper.isNetworkConnected(context, true) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        RetrofitHandler.init().changeDefaultBook(helper.versionParams(province, city, district, school, bookId))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        if (callback != null) callback.onSuccess();
                    }

                    @Override
                    protected void onFailure(String error) {
                        if (callback != null) callback.onError(error);
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("changeDefaultBook", d);
                    }
                });
    }

    /**
     * Looks up a class id from school, grade and class number, which classParams packs into the
     * request.
     */
    public void getOriginClassId(String schoolId, String grade, String classNumber, OriginClassIdCallback callback) {
        SchoolParams helper = new SchoolParams();
        if (!helper.isNetworkConnected(context, true) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        RetrofitHandler.init().getOriginClassId(helper.classParams(schoolId, grade, classNumber))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String response) {
                        JsonParser parser = new JsonParser();
                        // The reply body is JSON text parsed here; a body that is not an object,
                        // or one without class_id, throws inside onSuccess before the callback is
                        // reached.
                        JsonObject obj = parser.parse(response).getAsJsonObject();
                        // getAsString returns text even for a numeric class_id, so the callback
                        // always receives a String.
                        String classId = obj.get("class_id").getAsString();
                        if (callback != null) callback.onSuccess(classId);
                    }

                    @Override
                    protected void onFailure(String error) {
                        if (callback != null) callback.onError(error);
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("getOriginClassId", d);
                    }
                });
    }

    public void getCityInfo(String provinceId, CityCallback callback) {
        SchoolParams helper = new SchoolParams();
        if (!helper.isNetworkConnected(context, true) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        // Uses the INFO_BASE_URL service instead of init(); provinceParams wraps the province id
        // and the typed list is handed on unchanged.
        RetrofitHandler.getInstance(UrlTool.INFO_BASE_URL).getAPIService().getCityInfo(helper.provinceParams(provinceId))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new RootObserver<List<CityBean>>() {
                    @Override
                    protected void onSuccess(List<CityBean> list) {
                        if (callback != null) callback.onSuccess(list);
                    }

                    @Override
                    protected void onFailure(String error) {
                        if (callback != null) callback.onError(error);
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        // District lookups use the endpoint path as their disposable key instead
                        // of a method name.
                        RxDisposableManagerImpl.getInstance().add("District/city.html?mode=app", d);
                    }
                });
    }

    public void getStaticClasses(StaticClassesCallback callback) {
        SchoolParams helper = new SchoolParams();
        if (!helper.isNetworkConnected(context, true) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        // The request carries only the parameters built by userIdEmptyParams.
        RetrofitHandler.init().getClassInfo(helper.userIdEmptyParams())
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<StaticClassesBean>() {
                    @Override
                    protected void onSuccess(StaticClassesBean bean) {
                        // Logs the received bean at info level under the tag "tag" before passing
                        // it on.
                        Log.i("tag", "onSuccess: " + bean);
                        if (callback != null) callback.onSuccess(bean);
                    }

                    @Override
                    protected void onFailure(String error) {
                        if (callback != null) callback.onError(error);
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("getStaticClasses", d);
                    }
                });
    }

    public void getCourseCityAlias(String cityId, CourseCityAliasCallback callback) {
        SchoolParams helper = new SchoolParams();
        if (!helper.isNetworkConnected(context, true) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        // Whatever getDefaultUser returns on the MyApplication singleton is turned into text with
        // String.valueOf and sent together with cityId.
        RetrofitHandler.init().getCourseCityAlias(helper.idsParams(String.valueOf(MyApplication.getInstance().getDefaultUser()), cityId))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<CourseCityAliasBean>() {
                    @Override
                    protected void onSuccess(CourseCityAliasBean bean) {
                        if (callback != null) callback.onSuccess(bean);
                    }

                    @Override
                    protected void onFailure(String error) {
                        if (callback != null) callback.onError(error);
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("getCourseCityAlias", d);
                    }
                });
    }

    public void getProvinceInfo(ProvinceCallback callback) {
        SchoolParams helper = new SchoolParams();
        if (!helper.isNetworkConnected(context, true) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        // The province list needs no filter, so emptyParams supplies the request body.
        RetrofitHandler.getInstance(UrlTool.INFO_BASE_URL).getAPIService().getProvinceInfo(helper.emptyParams())
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new RootObserver<List<ProvinceBean>>() {
                    @Override
                    protected void onSuccess(List<ProvinceBean> list) {
                        if (callback != null) callback.onSuccess(list);
                    }

                    @Override
                    protected void onFailure(String error) {
                        if (callback != null) callback.onError(error);
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("District/province.html?mode=app", d);
                    }
                });
    }

    public void getSchoolInfo(String zone, String schoolName, SchoolCallback callback) {
        SchoolParams helper = new SchoolParams();
        if (!helper.isNetworkConnected(context, true) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        // zone and schoolName are packed by zoneSchoolParams; the reply is taken as raw text so
        // parseSchools can choose between the "0" and "1" keys.
        RetrofitHandler.getInstance(UrlTool.INFO_BASE_URL).getAPIService().getSchoolInfo(helper.zoneSchoolParams(zone, schoolName))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new RootObserver<String>() {
                    @Override
                    protected void onSuccess(String s) {
                        // Empty bodies and parse errors are reported from inside parseSchools, not
                        // through onFailure.
                        parseSchools(s, callback);
                    }

                    @Override
                    protected void onFailure(String s) {
                        if (callback != null) callback.onError(s);
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("District/schools.html?mode=app", d);
                    }
                });
    }

    public void getZoneInfo(String cityId, ZoneCallback callback) {
        SchoolParams helper = new SchoolParams();
        if (!helper.isNetworkConnected(context, true) && callback != null) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }
        // cityParams wraps the city id; the typed zone list is handed on unchanged.
        RetrofitHandler.getInstance(UrlTool.INFO_BASE_URL).getAPIService().getZoneInfo(helper.cityParams(cityId))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new RootObserver<List<ZoneBean>>() {
                    @Override
                    protected void onSuccess(List<ZoneBean> list) {
                        if (callback != null) callback.onSuccess(list);
                    }

                    @Override
                    protected void onFailure(String error) {
                        if (callback != null) callback.onError(error);
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        RxDisposableManagerImpl.getInstance().add("District/zone.html?mode=app", d);
                    }
                });
    }

    public interface EditUserCallback {
        void onSuccess(EditUserBean bean);
        void onError(String error);
    }

    public interface AvatarCallback {
        void onSuccess();
        void onError(String error);
    }

    public interface ChangeDefaultBookCallback {
        void onSuccess();
        void onError(String error);
    }

    /**
     * classId is the text read from the response's class_id field.
     */
    public interface OriginClassIdCallback {
        void onSuccess(String classId);
        void onError(String error);
    }

    public interface CityCallback {
        void onSuccess(List<CityBean> list);
        void onError(String error);
    }

    public interface StaticClassesCallback {
        void onSuccess(StaticClassesBean bean);
        void onError(String error);
    }

    public interface CourseCityAliasCallback {
        void onSuccess(CourseCityAliasBean bean);
        void onError(String error);
    }

    public interface ProvinceCallback {
        void onSuccess(List<ProvinceBean> list);
        void onError(String error);
    }

    /**
     * key is "0" or "1", naming the root entry that held the list.
     */
    public interface SchoolCallback {
        void onSuccess(List<SchoolBean> list, String key);
        void onError(String error);
    }

    public interface ZoneCallback {
        void onSuccess(List<ZoneBean> list);
        void onError(String error);
    }
}
