package com.brivetro.highstudent.data.remote.base;

import d.a.g_2;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit turns each method into an HTTP call against the base URL of the Retrofit instance that
 * creates this interface. Paths have no leading slash, so they resolve under the base URL's path,
 * and Retrofit requires that base URL to end in '/'. Two result shapes are used.
 * BaseResponseEntity goes through the registered converter. ResponseBody is the raw body: the
 * caller parses it and must close it so the connection is released.
 */
public interface ObservableAPI {

    @FormUrlEncoded
    @POST("getTeachers")
    g_2<BaseResponseEntity> getTeachers(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("checkVersion")
    g_2<BaseResponseEntity> checkVersion(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("updatePersonalData")
    g_2<BaseResponseEntity> updatePersonalData(@FieldMap Map<String, Object> cityIds);

    /**
     * The query part of the path is static. mode=app always travels in the URL while the map
     * entries go in the body. The other District/ endpoints follow the same pattern and also
     * return the raw body for the caller to parse.
     */
    @FormUrlEncoded
    @POST("District/zone.html?mode=app")
    g_2<ResponseBody> getZoneInfo(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("verifyPhoneRegisterCode")
    g_2<ResponseBody> verifyPhoneRegisterCode(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getRegPhoneCode")
    g_2<ResponseBody> getRegPhoneCode(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("newPhoneRegister")
    g_2<BaseResponseEntity> newPhoneRegister(@FieldMap Map<String, Object> cityIds);

    /**
     * Same District/ pattern as the zone lookup: mode=app in the URL, fields in the body, raw body
     * returned.
     */
    @FormUrlEncoded
    @POST("District/city.html?mode=app")
    g_2<ResponseBody> getCityInfo(@FieldMap Map<String, Object> cityIds);

    /**
     * Same District/ pattern: static mode=app query, form fields in the body, raw body the caller
     * must close.
     */
    @FormUrlEncoded
    @POST("District/province.html?mode=app")
    g_2<ResponseBody> getProvinceInfo(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("fillBase")
    g_2<ResponseBody> fillBase(@FieldMap Map<String, Object> cityIds);

    /**
     * Same District/ pattern as the other lookups, with a raw body returned.
     */
    @FormUrlEncoded
    @POST("District/schools.html?mode=app")
    g_2<ResponseBody> getSchoolInfo(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("changeAvatar")
    g_2<ResponseBody> changeAvatar(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUserMobile")
    g_2<BaseResponseEntity> getUserMobile(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("sendModifyUserInfoCode")
    g_2<ResponseBody> sendModifyUserInfoCode(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("verifyModifyUserInfoCode")
    g_2<ResponseBody> verifyModifyUserInfoCode(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getBoundCode")
    g_2<ResponseBody> getBoundMobileCode(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("bound")
    g_2<ResponseBody> getBoundMobile(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUnBoundCode")
    g_2<ResponseBody> getRemoveMobileCode(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("unBound")
    g_2<ResponseBody> getRemoveBoundMobile(@FieldMap Map<String, Object> cityIds);

    /**
     * Uses the User/ prefix with the same static mode=app query as the District/ endpoints, but
     * its result goes through the converter to BaseResponseEntity.
     */
    @FormUrlEncoded
    @POST("User/snValidate.html?mode=app")
    g_2<BaseResponseEntity> verifySn(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("isUsernameExist")
    g_2<BaseResponseEntity> getIsUsernameExist(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("login")
    g_2<BaseResponseEntity> login(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getDynamicPasswordCode")
    g_2<ResponseBody> getDynamicPasswordCode(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("dynamicLogin")
    g_2<ResponseBody> getDynamicLogin(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("isCodeExit")
    g_2<BaseResponseEntity> getIsCodeExit(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getGroupQrcodeUrl")
    g_2<BaseResponseEntity> getGroupQrcodeUrl(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getAppDataUpdateRecord")
    g_2<BaseResponseEntity> getAppDataUpdateRecord(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("UrlTool.INFO_BASE_URL+Util/randomSequence.html?")
    g_2<BaseResponseEntity> DoGetRandomSequence(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getMainTypeLevels")
    g_2<BaseResponseEntity> getMainTypeLevels(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getPracticeMainTypeByIdAndType")
    g_2<BaseResponseEntity> getPracticeMainTypeByIdAndType(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getKnowledgesByUnit")
    g_2<BaseResponseEntity> getKnowledgesByUnit(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("uploadPracticeRecord")
    g_2<BaseResponseEntity> uploadPracticeRecord(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getWytHomeworkList")
    g_2<BaseResponseEntity> getWytHomeworkList(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUnitSingleItemTests")
    g_2<BaseResponseEntity> getUnitSingleItemTests(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getMainTypeReportDetail")
    g_2<BaseResponseEntity> getMainTypeReportDetail(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getKnowledgeReportDetail")
    g_2<BaseResponseEntity> getKnowledgeReportDetail(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("modifyUsername")
    g_2<ResponseBody> modifyUsername(@FieldMap Map<String, Object> cityIds);


    /**
     * Multipart upload. The String argument is sent as the value of the Pcm-Data header, and
     * Retrofit omits that header entirely when the value is null. The file travels as the single
     * multipart part. The Request-Origin header is fixed on every call.
     */
    @POST("uploadMp3")
    @Multipart
    @Headers({"Request-Origin:android", "Content-Type:application/octet-stream"})
    g_2<ResponseBody> findDoUploadBinary(@Header("Pcm-Data") String uid, @Part MultipartBody.Part file);

    /**
     * Not form-annotated, so Retrofit does no field encoding here. The String body passes through
     * the registered body converter, and the declared Content-Type labels whatever bytes result.
     * Callers supply the whole payload already in its final form.
     */
    @POST("recognize")
    @Headers({"Request-Origin:android", "Content-Type:application/x-www-form-urlencoded"})
    g_2<ResponseBody> findDoEndSpeak(@Body String s);

    /**
     * Same contract as the recognize call: one pre-built String body and fixed Request-Origin and
     * Content-Type headers, with the raw response returned.
     */
    @POST("newAsr")
    @Headers({"Request-Origin:android", "Content-Type:application/x-www-form-urlencoded"})
    g_2<ResponseBody> findStartMarkSpeak(@Body String s);

    @FormUrlEncoded
    @POST("findAccountConfirmLogin")
    g_2<BaseResponseEntity> findConfirmLogin(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("findAccountConfirmOrder")
    g_2<BaseResponseEntity> findConfirmOrder(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("findAccountConfirmOutside")
    g_2<BaseResponseEntity> findConfirmOutside(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("findAccountGetInfo")
    g_2<BaseResponseEntity> findGetInfo(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("findAccountGetLogin")
    g_2<ResponseBody> findGetLogin(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("findAccountGetMobileCode")
    g_2<ResponseBody> findGetMobileCode(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("findAccountGetOrder")
    g_2<ResponseBody> findGetOrder(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("findAccountGetOutside")
    g_2<BaseResponseEntity> findGetOutside(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("findAccountMatchName")
    g_2<BaseResponseEntity> findMatchName(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("findAccountRecordMobile")
    g_2<ResponseBody> findRecordMobile(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("findAccountResetPassword")
    g_2<BaseResponseEntity> findResetPwd(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("findAccountSearchExpand")
    g_2<BaseResponseEntity> findSearchExpand(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("GeneralBasicOCR")
    g_2<BaseResponseEntity> GeneralBasicOCR(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getCompositionWordList")
    g_2<BaseResponseEntity> GetCompositionWordList(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("EnglishOCR")
    g_2<BaseResponseEntity> englishOCR(@FieldMap Map<String, Object> cityIds);
    @FormUrlEncoded
    @POST("EnglishOcrByUrl")
    g_2<ResponseBody> EnglishOcrByUrl(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("editAnwser")
    g_2<ResponseBody> editAnwser(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("correctRecord")
    g_2<BaseResponseEntity> correctRecord(@FieldMap Map<String, Object> cityIds);

    @Streaming
    @GET
    g_2<ResponseBody> downloadFile(@Url String url);

    /**
     * The RANGE header value is sent verbatim (header names are case-insensitive in HTTP), so
     * callers pass the full range form. For example, "bytes=1024-" asks for everything after the
     * first 1024 bytes. A null value drops the header, and the call then behaves like the
     * single-argument overload. A server may ignore the range and answer 200 with the whole file,
     * so only a 206 reply is safe to append to an existing partial file.
     */
    @Streaming
    @GET
    g_2<ResponseBody> downloadFile(@Header("RANGE") String start,@Url String url);

    @FormUrlEncoded
    @POST("getUserQuestions")
    g_2<BaseResponseEntity> getUserQuestions(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getGradeSingleItemTests")
    g_2<BaseResponseEntity> getGradeSingleItemTests(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUserRecords")
    g_2<BaseResponseEntity> getUserRecords(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUserTestRecords")
    g_2<BaseResponseEntity> getUserTestRecords(@FieldMap Map<String, Object> cityIds);
    /**
     * Posts to the same getUserTestRecords path as the method above. The two differ only in name,
     * so a path change here must be made to both to keep them hitting one endpoint.
     */
    @FormUrlEncoded
    @POST("getUserTestRecords")
    g_2<BaseResponseEntity> getWrongTestRecord(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getKnowledgesForData")
    g_2<BaseResponseEntity> knowledgeListAndLevels(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("knowledgeAndLevelCount")
    g_2<BaseResponseEntity> knowledgeAndLevelCount(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getStudyMainTypeWeakTests")
    g_2<BaseResponseEntity> mainTypeWeakTests(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("insertPracticeAlltests")
    g_2<BaseResponseEntity> insertPracticeAllTests(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("knowledgeWeakTests")
    g_2<BaseResponseEntity> knowledgeWeakTests(@FieldMap Map<String, Object> cityIds);
    @FormUrlEncoded
    @POST("getPaperSingleItemTests")
    g_2<BaseResponseEntity> getPaperSingleItemTests(@FieldMap Map<String, Object> cityIds);
    @FormUrlEncoded
    @POST("mainTypeLevels")
    g_2<BaseResponseEntity> mainTypeLevels(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("uploadWordLevel")
    g_2<BaseResponseEntity> uploadWordLevel(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getTaskCounts")
    g_2<BaseResponseEntity> getTaskCounts(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("taskRecord")
    g_2<BaseResponseEntity> getTaskRecordList(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getResourceList")
    g_2<BaseResponseEntity> getResourceList(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getTaskTests")
    g_2<BaseResponseEntity> getTaskTestst(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUserWordpartLevels")
    g_2<BaseResponseEntity> getUserWordpartLevels(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUserUnitLevels")
    g_2<BaseResponseEntity> getUserUnitLevels(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getWytPaperList")
    g_2<BaseResponseEntity> getWhtPaperListData(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getPaperPracticeInfo")
    g_2<BaseResponseEntity> getWithPracticeData(@FieldMap Map<String, Object> cityIds);
    /**
     * Same getPaperPracticeInfo path and result type as getWithPracticeData; the two are
     * interchangeable at the HTTP level.
     */
    @FormUrlEncoded
    @POST("getPaperPracticeInfo")
    g_2<BaseResponseEntity> getPaperPracticeInfo(@FieldMap Map<String, Object> cityIds);
    /**
     * Targets getPracticeKnowledgesForApp, which is a different endpoint from
     * getPracticeKnowledges below, despite the similar method names.
     */
    @FormUrlEncoded
    @POST("getPracticeKnowledgesForApp")
    g_2<BaseResponseEntity> getPracticeKnowledgesNew(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getPracticeKnowledges")
    g_2<BaseResponseEntity> getPracticeKnowledges(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getPracticeTests")
    g_2<BaseResponseEntity> getPracticeTests(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getItemTestList")
    g_2<BaseResponseEntity> getItemTestBkwList(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getLiveList")
    g_2<BaseResponseEntity> getLiveList(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getLiveRecord")
    g_2<BaseResponseEntity> getLiveRecord(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("liveDown")
    g_2<BaseResponseEntity> getLiveCourseware(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUserDetailInfo")
    g_2<BaseResponseEntity> getUserDetailInfo(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getKnowledgeClassAndGradeLevel")
    g_2<BaseResponseEntity> getKnowledgeClassAndGradeLevel(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getPayStatus")
    g_2<BaseResponseEntity> getPayStatus(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getCompositionCourse")
    g_2<BaseResponseEntity> getCompositionCourse(@FieldMap Map<String, Object> cityIds);

    /**
     * The path carries a literal .html suffix and is appended to the base URL exactly as written.
     */
    @FormUrlEncoded
    @POST("getCompositionCourse2.html")
    g_2<BaseResponseEntity> getComHomeworkPracticeList2(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUserCompositionCourse")
    g_2<BaseResponseEntity> getUserCompositionCourse(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getCompositionImageInfo")
    g_2<BaseResponseEntity> getCompositionImageInfo(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("changePassword")
    g_2<ResponseBody> changePasswordSubmit(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("resetPassword")
    g_2<ResponseBody> resetPasswordSubmit(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getResetPasswordCode")
    g_2<ResponseBody> getResetPasswordCode(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("verifyResetPasswordCode")
    g_2<ResponseBody> verifyResetPasswordCode(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("logout")
    g_2<ResponseBody> logout(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUserClassApplyQrcode")
    g_2<BaseResponseEntity> getUserClassApplyQrcode(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUserClassAndKefuQrcode")
    g_2<BaseResponseEntity> getUserClassAndKefuQrcode(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUserTypeAndInfo")
    g_2<BaseResponseEntity> getUserBuyInfo(@FieldMap Map<String, Object> cityIds);

    /**
     * Same getUserTypeAndInfo path as getUserBuyInfo. This variant skips the converter and hands
     * back the raw body, for callers that parse the reply themselves. The caller must close that
     * body.
     */
    @FormUrlEncoded
    @POST("getUserTypeAndInfo")
    g_2<ResponseBody> getUserIsBuyInfo(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getHomeworkListAllSubject")
    g_2<BaseResponseEntity> getHomeworkListAllSubject(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getMessageTypeList")
    g_2<BaseResponseEntity> getMessageTypeList(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("readMessage")
    g_2<BaseResponseEntity> readMessage(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("removeMessage")
    g_2<BaseResponseEntity> removeMessage(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getMessage")
    g_2<BaseResponseEntity> getMessageList(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getMingshiData")
    g_2<BaseResponseEntity> getMingshiData(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUserOnlineInfo")
    g_2<BaseResponseEntity> getUserOnlineInfo(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("submitHomework")
    g_2<BaseResponseEntity> submitHomework(@FieldMap Map<String, Object> cityIds);

    /**
     * new_submitHomework is a separate endpoint from submitHomework above. Choosing one method or
     * the other chooses the server path.
     */
    @FormUrlEncoded
    @POST("new_submitHomework")
    g_2<BaseResponseEntity> newSubmitHomework(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getHomeworkListOutSide")
    g_2<BaseResponseEntity> getHomeworkListOutSide(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getSingleItems")
    g_2<BaseResponseEntity> getSingleItems(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("saveAnswerOutside")
    g_2<BaseResponseEntity> saveAnswerOutside(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("submitHomeworkOutside")
    g_2<BaseResponseEntity> submitHomeworkOutside(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("paperRecordOutside")
    g_2<BaseResponseEntity> paperRecordOutside(@FieldMap Map<String, Object> cityIds);

    /**
     * Posts to getCompositionScoreDetail2, which is distinct from the getCompositionScoreDetail
     * endpoint used by getCompositionScoreDetail further down.
     */
    @FormUrlEncoded
    @POST("getCompositionScoreDetail2")
    g_2<BaseResponseEntity> getMoreRelated(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUserStatus")
    g_2<BaseResponseEntity> getUserStatus(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getProfileCourseList")
    g_2<BaseResponseEntity> getProfileCourseList(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("orderInfo")
    g_2<BaseResponseEntity> getOrderInfo(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("myOrders")
    g_2<BaseResponseEntity> getMyOrdersList(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getPracticeWeikes")
    g_2<BaseResponseEntity> getPracticeWeikes(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("addWeikeHomeworkRecord")
    g_2<BaseResponseEntity> getMicroHomeworkPlayFinish(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("WeikePlayAuthAndUserCourseAuth")
    g_2<BaseResponseEntity> queryMicroCoursePlay(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getMoreWeikePayContent")
    g_2<BaseResponseEntity> getMicroLookMore(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("testIsFamilyChild")
    g_2<BaseResponseEntity> testIsFamilyChild(@FieldMap Map<String, Object> cityIds);

    /**
     * Like getCompositionCourse2.html, this path includes the .html suffix verbatim, unlike most
     * endpoints here.
     */
    @FormUrlEncoded
    @POST("getSeniorTrailCourseMsg.html")
    g_2<BaseResponseEntity> getPresenterStudentMenuList(@FieldMap Map<String, Object> cityIds);

    /**
     * Payment parameters come back as the raw body, so the caller parses them and must close the
     * body.
     */
    @FormUrlEncoded
    @POST("getPayParams")
    g_2<ResponseBody> getPayParams(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("addCompositionCourseOrder")
    g_2<BaseResponseEntity> addCompositionCourseOrder(@FieldMap Map<String, Object> cityIds);

    /**
     * The order-paid check also returns the raw body, which the caller parses and must close.
     */
    @FormUrlEncoded
    @POST("ifOrderPayed")
    g_2<ResponseBody> ifOrderPayed(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getComHomeworkPracticeList")
    g_2<BaseResponseEntity> getComHomeworkPracticeList(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("editUser")
    g_2<BaseResponseEntity> changePersonInfo(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("compositionStatisticsInfo")
    g_2<BaseResponseEntity> compositionStatisticsInfo(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getCompositionTestInfo")
    g_2<BaseResponseEntity> getCompositionTestInfo(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("submitCompositionEvaluate")
    g_2<BaseResponseEntity> submitCompositionEvaluate(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("submitComposition")
    g_2<ResponseBody> submitComposition(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getTeacherInfo")
    g_2<BaseResponseEntity> getTeacherInfo(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getAdvertisingMainInUse")
    g_2<BaseResponseEntity> getAllAdvertisingInUse(@FieldMap Map<String, Object> cityIds);
    @FormUrlEncoded
    @POST("addTestToBank")
    g_2<BaseResponseEntity> addTestToBank(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("removeTestFromBank")
    g_2<BaseResponseEntity> removeTestFromBank(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("changeDefaultBook")
    g_2<BaseResponseEntity> changeDefaultBook(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getStaticClasses")
    g_2<BaseResponseEntity> getClassInfo(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("joinClass")
    g_2<BaseResponseEntity> doJoinClass(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("leaveClass")
    g_2<BaseResponseEntity> doLeaveClass(@FieldMap Map<String, Object> cityIds);
    @FormUrlEncoded
    @POST("revokeClass")
    g_2<ResponseBody> doRevokeClass(@FieldMap Map<String, Object> cityIds);
    @FormUrlEncoded
    @POST("selfApplyList")
    g_2<BaseResponseEntity> selfApplyList(@FieldMap Map<String, Object> cityIds);
    @FormUrlEncoded
    @POST("selfApplyDel")
    g_2<ResponseBody> selfApplyDel(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("selfSubmit")
    g_2<ResponseBody> selfSubmit(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("selfSubmitCheck")
    g_2<BaseResponseEntity> selfSubmitCheck(@FieldMap Map<String, Object> cityIds);


    @FormUrlEncoded
    @POST("joinClassForRegister")
    g_2<BaseResponseEntity> doJoinClassForRegister(@FieldMap Map<String, Object> cityIds);
    @FormUrlEncoded
    @POST("joinOutsideClass")
    g_2<ResponseBody> joinOutsideClass(@FieldMap Map<String, Object> cityIds);
    @FormUrlEncoded
    @POST("leaveOutsideClass")
    g_2<ResponseBody> leaveOutsideClass(@FieldMap Map<String, Object> cityIds);
    @FormUrlEncoded
    @POST("cancelOutsideClassApply")
    g_2<ResponseBody> cancelOutsideClassApply(@FieldMap Map<String, Object> cityIds);


    @FormUrlEncoded
    @POST("getIsPayCourseList")
    g_2<BaseResponseEntity> getIsPayCourseList(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getCourseList")
    g_2<BaseResponseEntity> getRecordCourseList(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("coursePlay")
    g_2<BaseResponseEntity> getRecordCourseDetail(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("courseCheckPlay")
    g_2<BaseResponseEntity> getRecordCourseCheckPlay(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("addRecordCourseOrder")
    g_2<BaseResponseEntity> addRecordCourseOrder(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getCourseTypeList")
    g_2<BaseResponseEntity> getRecordTypeList(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("groupDetail")
    g_2<BaseResponseEntity> getRecordGroupDetail(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("markCourseSingle")
    g_2<ResponseBody> markRecordCourseSingle(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("markCourseGroupAll")
    g_2<ResponseBody> markRecordCourseGroupAll(@FieldMap Map<String, Object> cityIds);
    @FormUrlEncoded
    @POST("addPlayHistory")
    g_2<ResponseBody> addRecordPlayHistory(@FieldMap Map<String, Object> cityIds);


    @FormUrlEncoded
    @POST("getGaotuGiftLog")
    g_2<BaseResponseEntity> getGaotuGiftLog(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("receiveGaotuGift")
    g_2<BaseResponseEntity> receiveGaotuGift(@FieldMap Map<String, Object> cityIds);
    @FormUrlEncoded
    @POST("submitLiveApplyInfo")
    g_2<ResponseBody> submitLiveApplyInfo(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getCorrectRecordByType")
    g_2<BaseResponseEntity> getCorrectRecordByType(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getOriginClassId")
    g_2<BaseResponseEntity> getOriginClassId(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("compositionLineInfo")
    g_2<BaseResponseEntity> compositionLineInfo(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getWeikeByVersionGradeUnitAndUser")
    g_2<BaseResponseEntity> getMicroCenterRank(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getCourseCityAlias")
    g_2<BaseResponseEntity> getCourseCityAlias(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getLiveInData")
    g_2<BaseResponseEntity> getLiveInData(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getCommonLiveList ")
    g_2<BaseResponseEntity> getLiveCommonList(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("conncetionTest")
    g_2<ResponseBody> connectionTest(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getBookClassAndGradeRank")
    g_2<BaseResponseEntity> getBookClassAndGradeRank(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getClassCompositionScore")
    g_2<BaseResponseEntity> getClassCompositionScore(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("addSaveCompositionTest")
    g_2<ResponseBody> addSaveCompositionTest(@FieldMap Map<String, Object> cityIds);

    /**
     * This is the unsuffixed score-detail endpoint; getMoreRelated posts to the "2" variant.
     */
    @FormUrlEncoded
    @POST("getCompositionScoreDetail")
    g_2<BaseResponseEntity> getCompositionScoreDetail(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("submitCompositionCheck")
    g_2<BaseResponseEntity> submitCompositionCheck(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUserCourseInfoByUserId")
    g_2<BaseResponseEntity> getUserCourseInfoByUserId(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUserCompositionCourseUseRecord")
    g_2<BaseResponseEntity> getUserCompositionCourseUseRecord(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getReportWeakTests")
    g_2<BaseResponseEntity> getReportWeakTests(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getReportMonthCountsAndlists")
    g_2<BaseResponseEntity> getReportMonthCountsAndlists(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getCompositionStatus")
    g_2<BaseResponseEntity> getCompositionStatus(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getOutsideTeacherInfo")
    g_2<BaseResponseEntity> getOutsideTeacherInfo(@FieldMap Map<String, Object> cityIds);

    g_2<BaseResponseEntity> getWyHomeWork(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("cancelUser")
    g_2<BaseResponseEntity> getCancelUser(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getPracticeListOutside")
    g_2<BaseResponseEntity> getPracticeListOutside(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getPracticeOutside")
    g_2<BaseResponseEntity> getPracticeOutside(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("saveAnswerAllSubject")
    g_2<BaseResponseEntity> saveAnswerAllSubject(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("submitHomeworkAllSubject")
    g_2<BaseResponseEntity> submitHomeworkAllSubject(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("paperRecordAllSubject")
    g_2<BaseResponseEntity> paperRecordAllSubject(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getPracticeAllSubject")
    g_2<BaseResponseEntity> getPracticeAllSubject(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getPracticeResult")
    g_2<BaseResponseEntity> getPracticeResult(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getPracticeListAllSubject")
    g_2<BaseResponseEntity> getPracticeListAllSubject(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUserPracticeDetail")
    g_2<BaseResponseEntity> getUserPracticeDetail(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("userHasMonthCountReport")
    g_2<BaseResponseEntity> userHasMonthCountReport(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getClassicLddws")
    g_2<BaseResponseEntity> getClassicLddws(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getClassicLddwTest")
    g_2<BaseResponseEntity> getClassicLddwTest(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getCompositionBuyRuleInfo")
    g_2<BaseResponseEntity> getCompositionBuyRuleInfo(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getNotpayDikouOrder")
    g_2<BaseResponseEntity> getNotPayDikouOrder(@FieldMap Map<String, Object> cityIds);
    @FormUrlEncoded
    @POST("getDeductionOrder")
    g_2<BaseResponseEntity> getRecordDeductionOrder(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("courseCancelOrder")
    g_2<ResponseBody> cancelCourseOrder(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getPracticeMainTypeByBookAndType")
    g_2<BaseResponseEntity> getPracticeMainTypeByBookAndType(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getMaintypeAndKnowledgeTests")
    g_2<BaseResponseEntity> getMaintypeAndKnowledgeTests(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getTestsRecordByPracticeids")
    g_2<BaseResponseEntity> getTestsRecordByPracticeIds(@FieldMap Map<String, Object> cityIds);

    /**
     * Same getTestsRecordByPracticeids path and result type as getTestsRecordByPracticeIds above.
     * The two names differ only in letter case and are equivalent on the wire.
     */
    @FormUrlEncoded
    @POST("getTestsRecordByPracticeids")
    g_2<BaseResponseEntity> getTestsRecordByPracticeids(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getHotCourseList")
    g_2<BaseResponseEntity> gerHotCourseList(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("weikeHomework")
    g_2<BaseResponseEntity> submitWeiKeHomework(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getOutsideClassApply")
    g_2<BaseResponseEntity> getOutsideClassApply(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("syncData")
    g_2<BaseResponseEntity> syncVersionAlias(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUnsubmitHomeworkNum")
    g_2<BaseResponseEntity> getUnSubmitHomeworkNum(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getTestComposition")
    g_2<BaseResponseEntity> getTestComposition(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getSubHomeworkList")
    g_2<BaseResponseEntity> getSubHomeworkList(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("updateViewCountsByWidAndUid")
    g_2<BaseResponseEntity> updateMicroCount(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("testIsBindWeixin")
    g_2<BaseResponseEntity> testIsBindWeixin(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUserAgreement")
    g_2<BaseResponseEntity> getUserAgreement(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getHomeworkTimeRemaining")
    g_2<BaseResponseEntity> TestWorkTime(@FieldMap Map<String, Object> cityIds);
    @FormUrlEncoded
    @POST("getDatasByUidAndHidAndCid")
    g_2<BaseResponseEntity> getDatasByUidAndHidAndCid(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getProficiency")
    g_2<BaseResponseEntity> getHighExam(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("seniorSmartLevels")
    g_2<BaseResponseEntity> getSeniorSmartLevels(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getSeniorGrammar")
    g_2<BaseResponseEntity> getKnowLedgeDetailGaoKaoData(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getSeniorExamination")
    g_2<BaseResponseEntity> getKnowLedgeGaoKaoData(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getDistrictVersions")
    g_2<BaseResponseEntity> getDistrictVersions(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("jumpToGangYao")
    g_2<BaseResponseEntity> jumpToGangYao(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getWordWeikeAndLevel")
    g_2<BaseResponseEntity> getWordWeikeAndLevel(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("publicStuSelfWrongTest")
    g_2<BaseResponseEntity> getStuSelfWrongTest(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("syncToTc")
    g_2<BaseResponseEntity> getQualityCompositionList(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUserWrongCountChanged")
    g_2<BaseResponseEntity> getUserWrongCountChanged(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getPaperPackage")
    g_2<BaseResponseEntity> getPaperPackage(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getPaperByPackage")
    g_2<BaseResponseEntity> getPaperByPackage(@FieldMap Map<String, Object> cityIds);

    // 判断是否看过用户协议
    @FormUrlEncoded
    @POST("isReadRule")
    g_2<ResponseBody> isReadRule(@FieldMap Map<String, Object> cityIds);

    // 判断是否需要强制修改密码
    @FormUrlEncoded
    @POST("needModifyPassword")
    g_2<ResponseBody> needModifyPassword(@FieldMap Map<String, Object> cityIds);

    // 判断是否需要进行微信模板设置
    @FormUrlEncoded
    @POST("needWeixinTemplateSetting")
    g_2<ResponseBody> needWeixinTemplateSetting(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("boundSnForApp")
    g_2<ResponseBody> boundSnForApp(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("isPracticeAndBuyCourse")
    g_2<BaseResponseEntity> isPracticeAndBuyCourse(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getRecommendData")
    g_2<BaseResponseEntity> getRecommendData(@FieldMap Map<String, Object> cityIds);
}
