/*
 * Wraps the recorded-course network calls: play history, course types, bought and VIP course
 * lists, play checks, course and group details, completion marks and deduction orders, plus a
 * WeChat link share. Each request method checks connectivity through CourseRequestParams and
 * builds its parameters. It then calls RetrofitHandler, composes the result with
 * RxTransformerHelper.observableIO2Main using the stored context, and subscribes an observer. That
 * observer parses the response string with Gson and hands the result to the method's own callback
 * interface. Every disposable is registered with RxDisposableManagerImpl under a string key. The
 * constructor's context is the only state, shared by all calls.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.request.params.CourseRequestParams;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RootObserver;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.data.remote.base.UrlTool;
import com.brivetro.highstudent.entity.RecordCourseBean;
import com.brivetro.highstudent.entity.RecordDeductOrderBean;
import com.brivetro.highstudent.entity.RecordGroupDetailBean;
import com.brivetro.highstudent.entity.RecordSingleDetailBean;
import com.brivetro.highstudent.entity.RecordTypeBean;
import com.brivetro.highstudent.utils.share.WeChatShareHelper;

import java.lang.reflect.Type;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class RecordRepository {

    /**
     * Kept for the repository's lifetime and used for the connectivity checks, the Rx transformer
     * and, when sharing, resources.
     */
    private Context context;

    public RecordRepository(Context context) {
        this.context = context;
    }

    /**
     * Callback for addPlayHistory. When offline, onError receives ObservableManager.ERROR_0x0101;
     * otherwise it receives the observer's failure message.
     */
    public interface AddPlayHistoryCallback {

        void onSuccess();

        void onError(String errorMsg);

    }

    public void addPlayHistory(int did, final AddPlayHistoryCallback callback) {
        CourseRequestParams params = new CourseRequestParams();
        // The offline short-circuit applies only when a callback is given. With a null callback
        // the request is still sent while offline; every request method below follows the same
        // rule.
        if (!params.isNetworkConnected(context, true) && null != callback) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }

        // Uses RootObserver and ignores the response payload, so success only means the call
        // completed.
        RetrofitHandler.init().addRecordPlayHistory(params.buildIdParams(did))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new RootObserver<String>() {
                    @Override
                    protected void onSuccess(String jsonObject) {
                        if (null != callback) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        if (null != callback) {
                            callback.onError(errorMsg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // Disposable kept under the key addPlayHistory so it can be handled
                        // through the shared manager.
                        RxDisposableManagerImpl.getInstance().add("addPlayHistory", disposable);
                    }
                });
    }

    /**
     * Receives the course types parsed from the list member of the response.
     */
    public interface CourseTypeListCallback {

        void onSuccess(List<RecordTypeBean> recordTypeBeanList);

        void onError(String errorMsg);

    }

    public void getCourseTypeList(final CourseTypeListCallback callback) {
        CourseRequestParams params = new CourseRequestParams();
        if (!params.isNetworkConnected(context, true) && null != callback) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }

        // The request uses buildUserParams.
        RetrofitHandler.init().getRecordTypeList(params.buildUserParams())
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String jsonString) {
                        // Expects a top-level object whose list member is an array. A non-object
                        // body, or a missing or non-array list, throws here inside onSuccess
                        // before the callback runs.
                        JsonArray d = new JsonParser().parse(jsonString).getAsJsonObject().get("list").getAsJsonArray();
                        // TypeToken captures the generic List<RecordTypeBean> type, which Gson
                        // needs to build typed elements instead of generic maps.
                        java.lang.reflect.Type listType = new TypeToken<List<RecordTypeBean>>() {
                        }.getType();
                        // Gson builds the list straight from the JsonArray, with no second round
                        // trip through text.
                        List<RecordTypeBean> recordTypeBeanList = new Gson().fromJson(d, listType);
                        if (null != callback) {
                            callback.onSuccess(recordTypeBeanList);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        if (null != callback) {
                            callback.onError(errorMsg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        RxDisposableManagerImpl.getInstance().add("getCourseTypeList", disposable);
                    }
                });
    }

    /**
     * Receives exactly one RecordDeductOrderBean per successful response, filled by one of the two
     * branches in getDeductionOrder.
     */
    public interface DeductionOrderCallback {

        void onSuccess(RecordDeductOrderBean recordDeductOrderBean);

        void onError(String errorMsg);

    }

    public void getDeductionOrder(final DeductionOrderCallback callback) {
        CourseRequestParams params = new CourseRequestParams();
        if (!params.isNetworkConnected(context, true) && null != callback) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }

        // Sent with buildDefaultUserParams. The response must carry both deductionOrder and
        // vipList, or parsing throws inside onSuccess.
        RetrofitHandler.init().getRecordDeductionOrder(params.buildDefaultUserParams())
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String jsonString) {
                        JsonParser parser = new JsonParser();
                        JsonObject jsonObject1 = parser.parse(jsonString).getAsJsonObject();
                        // deductionOrder arrives as a string that itself holds encoded JSON, so it
                        // is read as text and then decoded a second time by Gson.
                        String deductionOrderString = jsonObject1.get("deductionOrder").getAsString();
                        RecordDeductOrderBean.DeductionOrder deductionOrder = new Gson()
                                .fromJson(deductionOrderString, RecordDeductOrderBean.DeductionOrder.class);

                        // vipList is either an array of orders or a JSON string holding has_vip
                        if (jsonObject1.get("vipList") instanceof JsonArray) {
                            // Array case: the element is written back to text and decoded as a
                            // list of VipOrderBean. hasVip is left unset on the result bean.
                            JsonElement d = jsonObject1.get("vipList").getAsJsonArray();
                            java.lang.reflect.Type listType = new TypeToken<List<RecordDeductOrderBean.VipOrderBean>>() {
                            }.getType();
                            List<RecordDeductOrderBean.VipOrderBean> vipOrderBeanList = new Gson().fromJson(d.toString(), listType);
                            RecordDeductOrderBean recordDeductOrderBean = new RecordDeductOrderBean();
                            recordDeductOrderBean.setDeductionOrder(deductionOrder);
                            recordDeductOrderBean.setVipList(vipOrderBeanList);
                            if (null != callback) {
                                callback.onSuccess(recordDeductOrderBean);
                            }
                        } else {
                            // String case: the text is parsed again as an object and only its
                            // has_vip member is kept. The VIP list is left unset on the result
                            // bean.
                            String vipListString = jsonObject1.get("vipList").getAsString();
                            String hasVip = parser.parse(vipListString).getAsJsonObject().get("has_vip").getAsString();
                            RecordDeductOrderBean recordDeductOrderBean = new RecordDeductOrderBean();
                            recordDeductOrderBean.setDeductionOrder(deductionOrder);
                            recordDeductOrderBean.setHasVip(hasVip);
                            if (null != callback) {
                                callback.onSuccess(recordDeductOrderBean);
                            }
                        }

                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        if (null != callback) {
                            callback.onError(errorMsg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // Registered under the key addRecordCourseOrder rather than under this
                        // method's name.
                        RxDisposableManagerImpl.getInstance().add("addRecordCourseOrder", disposable);
                    }
                });
    }

    /**
     * Receives the courses decoded from the list member; the list may be null when the member is
     * missing.
     */
    public interface CourseListCallback {

        void onSuccess(List<RecordCourseBean> recordCourseBeanList);

        void onError(String errorMsg);

    }

    public void getCourseList(final CourseListCallback callback) {
        CourseRequestParams params = new CourseRequestParams();
        if (!params.isNetworkConnected(context, true) && null != callback) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }

        // The request uses buildUserIdOnlyParams, unlike the user parameter builders used by
        // getCourseTypeList and getDeductionOrder.
        RetrofitHandler.init().getIsPayCourseList(params.buildUserIdOnlyParams())
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String jsonString) {
                        // list is passed to Gson as a JsonElement. If it is absent, get returns
                        // null, Gson returns null for it, and the callback receives a null list.
                        JsonElement listJson = new JsonParser().parse(jsonString).getAsJsonObject().get("list");
                        java.lang.reflect.Type bannerListType = new TypeToken<List<RecordCourseBean>>() {
                        }.getType();
                        List<RecordCourseBean> recordCourseBeanList = new Gson().fromJson(listJson, bannerListType);
                        if (null != callback) {
                            callback.onSuccess(recordCourseBeanList);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        if (null != callback) {
                            callback.onError(errorMsg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        RxDisposableManagerImpl.getInstance().add("getCourseList", disposable);
                    }
                });
    }

    /**
     * Receives the mode text from the check-play response without any change.
     */
    public interface CheckPlayCallback {

        void onSuccess(String mode);

        void onError(String errorMsg);

    }

    public void checkCoursePlay(int groupId, int type, int did, final CheckPlayCallback callback) {
        CourseRequestParams params = new CourseRequestParams();
        if (!params.isNetworkConnected(context, true) && null != callback) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }

        // groupId, type and did all go to buildGroupTypeParams. The only value read from the
        // response is the mode member, taken as a string.
        RetrofitHandler.init().getRecordCourseCheckPlay(params.buildGroupTypeParams(groupId, type, did))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String jsonString) {
                        String mode = new JsonParser().parse(jsonString).getAsJsonObject().get("mode").getAsString();
                        if (null != callback) {
                            callback.onSuccess(mode);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        if (null != callback) {
                            callback.onError(errorMsg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        RxDisposableManagerImpl.getInstance().add("courseCheckPlay", disposable);
                    }
                });
    }

    /**
     * Receives the info object of a course detail response mapped onto RecordSingleDetailBean.
     */
    public interface CourseDetailCallback {

        void onSuccess(RecordSingleDetailBean recordSingleDetailBean);

        void onError(String errorMsg);

    }

    public void getCourseDetail(String id, final CourseDetailCallback callback) {
        CourseRequestParams params = new CourseRequestParams();
        if (!params.isNetworkConnected(context, true) && null != callback) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }

        // The string id goes to the request through buildIdOriginParams.
        RetrofitHandler.init().getRecordCourseDetail(params.buildIdOriginParams(id))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String jsonString) {
                        // Only the info member is mapped. If it is absent, Gson returns null and
                        // the callback receives null.
                        JsonElement infoJson = new JsonParser().parse(jsonString).getAsJsonObject().get("info");
                        RecordSingleDetailBean recordSingleDetailBean = new Gson().fromJson(infoJson, RecordSingleDetailBean.class);
                        if (null != callback) {
                            callback.onSuccess(recordSingleDetailBean);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        if (null != callback) {
                            callback.onError(errorMsg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // Registered under the key coursePlay rather than under this method's
                        // name.
                        RxDisposableManagerImpl.getInstance().add("coursePlay", disposable);
                    }
                });
    }

    /**
     * onSuccess gets the vip flag text and the course list, both taken from the same response.
     */
    public interface VipCourseListCallback {

        void onSuccess(String isVip, List<RecordCourseBean> recordCourseBeanList);

        void onError(String errorMsg);

    }

    public void getVipCourseList(int type, final VipCourseListCallback callback) {
        CourseRequestParams params = new CourseRequestParams();
        if (!params.isNetworkConnected(context, true) && null != callback) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }

        // The type argument is sent through buildTypeParams.
        RetrofitHandler.init().getRecordCourseList(params.buildTypeParams(type))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String jsonString) {
                        // Reads list, which must be an array, and vip, read as a string. Both are
                        // passed together so callers get the VIP flag with its list.
                        JsonObject jo = new JsonParser().parse(jsonString).getAsJsonObject();
                        JsonArray listJson = jo.get("list").getAsJsonArray();
                        String isVip = jo.get("vip").getAsString();
                        java.lang.reflect.Type bannerListType = new TypeToken<List<RecordCourseBean>>() {
                        }.getType();
                        List<RecordCourseBean> recordCourseBeanList = new Gson().fromJson(listJson, bannerListType);
                        if (null != callback) {
                            callback.onSuccess(isVip, recordCourseBeanList);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        if (null != callback) {
                            callback.onError(errorMsg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // Uses the same key, getCourseList, as the subscription in getCourseList.
                        RxDisposableManagerImpl.getInstance().add("getCourseList", disposable);
                    }
                });
    }

    /**
     * Receives the info object of a group detail response mapped onto RecordGroupDetailBean.
     */
    public interface GroupDetailCallback {

        void onSuccess(RecordGroupDetailBean recordGroupDetailBean);

        void onError(String errorMsg);

    }

    public void getGroupDetail(String groupId, final GroupDetailCallback callback) {
        CourseRequestParams params = new CourseRequestParams();
        if (!params.isNetworkConnected(context, true) && null != callback) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }

        // Same flow as getCourseDetail, but the group id is a string sent through
        // buildGroupIdStringParams.
        RetrofitHandler.init().getRecordGroupDetail(params.buildGroupIdStringParams(groupId))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String jsonString) {
                        // If info is absent, Gson returns null and the callback receives null.
                        JsonElement infoJson = new JsonParser().parse(jsonString).getAsJsonObject().get("info");
                        RecordGroupDetailBean recordGroupDetailBean = new Gson().fromJson(infoJson, RecordGroupDetailBean.class);
                        if (null != callback) {
                            callback.onSuccess(recordGroupDetailBean);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        if (null != callback) {
                            callback.onError(errorMsg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        RxDisposableManagerImpl.getInstance().add("groupDetail", disposable);
                    }
                });
    }

    public interface MarkGroupCallback {

        void onSuccess();

        void onError(String errorMsg);

    }

    public void markCourseGroupAll(int groupId, final MarkGroupCallback callback) {
        CourseRequestParams params = new CourseRequestParams();
        if (!params.isNetworkConnected(context, true) && null != callback) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }

        // Marks a whole group through buildGroupIdParams. Like addPlayHistory and
        // markCourseSingle, it uses RootObserver and ignores the payload.
        RetrofitHandler.init().markRecordCourseGroupAll(params.buildGroupIdParams(groupId))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new RootObserver<String>() {
                    @Override
                    protected void onSuccess(String jsonObject) {
                        if (null != callback) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        if (null != callback) {
                            callback.onError(errorMsg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        RxDisposableManagerImpl.getInstance().add("markCourseGroupAll", disposable);
                    }
                });
    }

    public interface MarkSingleCallback {

        void onSuccess();

        void onError(String errorMsg);

    }

    public void markCourseSingle(int id, final MarkSingleCallback callback) {
        CourseRequestParams params = new CourseRequestParams();
        if (!params.isNetworkConnected(context, true) && null != callback) {
            callback.onError(ObservableManager.ERROR_0x0101);
            return;
        }

        // Single-course counterpart of markCourseGroupAll; the id is sent through
        // buildCourseIdParams.
        RetrofitHandler.init().markRecordCourseSingle(params.buildCourseIdParams(id))
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new RootObserver<String>() {
                    @Override
                    protected void onSuccess(String jsonObject) {
                        if (null != callback) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        if (null != callback) {
                            callback.onError(errorMsg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        RxDisposableManagerImpl.getInstance().add("markCourseSingle", disposable);
                    }
                });
    }

    /**
     * Shares a web page link to a WeChat chat through WeChatShareHelper, passing a fixed text and
     * shareTitle as the two text arguments with a drawable bitmap as the thumbnail.
     */
    public void shareCourse(String shareTitle) {
        WeChatShareHelper shareHelper = new WeChatShareHelper(context);
        // The link is the UrlTool.SHANGCHENG_URL constant with "uid=" and an encrypted user value
        // appended directly.
        String url = UrlTool.SHANGCHENG_URL;
        // share thumbnail drawable
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_share_thumb);
        String uid = null;
        try {
            // The default user is turned into text with + "" and encrypted with AesCipherUtils
            // under MyApplication.appName. A failure is only printed, and the share still goes
            // ahead.
            uid = AesCipherUtils.encrypt(MyApplication.appName, MyApplication.getInstance().getDefaultUser() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        url += "uid=" + uid;
        shareHelper.shareWebpageToSession(url, "帮我升级学习资料", shareTitle, thumb);
    }

}
