/*
 * Declares the HTTP endpoints the app calls. Retrofit turns it into a generated client whose
 * methods each return an RxJava Observable of either a parsed BaseResponseEntity or a raw OkHttp
 * ResponseBody. Almost every method is a form-encoded POST that takes a single map, so the caller
 * builds the whole body as key-value pairs and the path string alone picks the endpoint. Relative
 * paths resolve against the base URL the Retrofit instance was built with. The exceptions are one
 * multipart upload, two POSTs whose body is a caller-made string, and two streaming GET downloads
 * addressed by URL.
 */
package com.brivetro.highstudent.data.remote.base;

import io.reactivex.Observable;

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

public interface ObservableAPI {

    @FormUrlEncoded
    @POST("getTeachers")
    Observable<BaseResponseEntity> getTeachers(@FieldMap Map<String, Object> cityIds);

    /**
     * A BaseResponseEntity result needs a converter factory registered on the Retrofit instance to
     * parse the body. If the body cannot be converted, the Observable reports an error instead of
     * emitting a value.
     */
    @FormUrlEncoded
    @POST("checkVersion")
    Observable<BaseResponseEntity> checkVersion(@FieldMap Map<String, Object> cityIds);

    /**
     * Map values are sent in string form, via toString unless a registered converter supplies
     * another. A list value therefore arrives as one field with text like [1, 2], not as repeated
     * fields.
     */
    @FormUrlEncoded
    @POST("updatePersonalData")
    Observable<BaseResponseEntity> updatePersonalData(@FieldMap Map<String, Object> cityIds);

    /**
     * The path carries its own query string. mode=app goes into the URL, while the map still goes
     * into the form body. With no leading slash, the path resolves under the base URL's path,
     * which Retrofit requires to end in '/'. For example, a base path of /api/ gives
     * /api/District/zone.html?mode=app.
     */
    @FormUrlEncoded
    @POST("District/zone.html?mode=app")
    Observable<ResponseBody> getZoneInfo(@FieldMap Map<String, Object> cityIds);

    /**
     * ResponseBody comes back unparsed, so the subscriber must read it, read it only once, and
     * close it. Interpreting its content is left entirely to the caller.
     */
    @FormUrlEncoded
    @POST("verifyPhoneRegisterCode")
    Observable<ResponseBody> verifyPhoneRegisterCode(@FieldMap Map<String, Object> cityIds);

    /**
     * OkHttp's ResponseBody holds the response stream, so leaving it unclosed can stop the
     * underlying connection from being reused.
     */
    @FormUrlEncoded
    @POST("getRegPhoneCode")
    Observable<ResponseBody> getRegPhoneCode(@FieldMap Map<String, Object> cityIds);

    /**
     * Unlike the two calls above, this reply is converted into BaseResponseEntity, so the
     * subscriber receives an object rather than text.
     */
    @FormUrlEncoded
    @POST("newPhoneRegister")
    Observable<BaseResponseEntity> newPhoneRegister(@FieldMap Map<String, Object> cityIds);

    /**
     * Same path-with-query form as getZoneInfo. Five paths here carry mode=app: the four District
     * ones and User/snValidate.
     */
    @FormUrlEncoded
    @POST("District/city.html?mode=app")
    Observable<ResponseBody> getCityInfo(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("District/province.html?mode=app")
    Observable<ResponseBody> getProvinceInfo(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("fillBase")
    Observable<ResponseBody> fillBase(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("District/schools.html?mode=app")
    Observable<ResponseBody> getSchoolInfo(@FieldMap Map<String, Object> cityIds);

    /**
     * This is a plain form POST, not multipart, so whatever it sends must fit into string field
     * values. The only multipart call in this interface is findDoUploadBinary.
     */
    @FormUrlEncoded
    @POST("changeAvatar")
    Observable<ResponseBody> changeAvatar(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUserMobile")
    Observable<BaseResponseEntity> getUserMobile(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("sendModifyUserInfoCode")
    Observable<ResponseBody> sendModifyUserInfoCode(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("verifyModifyUserInfoCode")
    Observable<ResponseBody> verifyModifyUserInfoCode(@FieldMap Map<String, Object> cityIds);

    /**
     * Paths for the bound group are getBoundCode, bound, getUnBoundCode and unBound, which differ
     * from the method names. All four return raw bodies, so trace server calls by the path string.
     */
    @FormUrlEncoded
    @POST("getBoundCode")
    Observable<ResponseBody> getBoundMobileCode(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("bound")
    Observable<ResponseBody> getBoundMobile(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUnBoundCode")
    Observable<ResponseBody> getRemoveMobileCode(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("unBound")
    Observable<ResponseBody> getRemoveBoundMobile(@FieldMap Map<String, Object> cityIds);

    /**
     * Like the District calls, this path has its own directory and query, but its reply is parsed
     * into BaseResponseEntity rather than left raw.
     */
    @FormUrlEncoded
    @POST("User/snValidate.html?mode=app")
    Observable<BaseResponseEntity> verifySn(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("isUsernameExist")
    Observable<BaseResponseEntity> getIsUsernameExist(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("login")
    Observable<BaseResponseEntity> login(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getDynamicPasswordCode")
    Observable<ResponseBody> getDynamicPasswordCode(@FieldMap Map<String, Object> cityIds);

    /**
     * This call returns raw text while login above returns a parsed object, so callers handle the
     * two replies differently.
     */
    @FormUrlEncoded
    @POST("dynamicLogin")
    Observable<ResponseBody> getDynamicLogin(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("isCodeExit")
    Observable<BaseResponseEntity> getIsCodeExit(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getGroupQrcodeUrl")
    Observable<BaseResponseEntity> getGroupQrcodeUrl(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getAppDataUpdateRecord")
    Observable<BaseResponseEntity> getAppDataUpdateRecord(@FieldMap Map<String, Object> cityIds);

    /**
     * The path ends in a bare '?', which adds no query parameter. Unlike the mode=app paths,
     * everything this request sends is in the form body.
     */
    @FormUrlEncoded
    @POST("Util/randomSequence.html?")
    Observable<BaseResponseEntity> DoGetRandomSequence(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getMainTypeLevels")
    Observable<BaseResponseEntity> getMainTypeLevels(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getPracticeMainTypeByIdAndType")
    Observable<BaseResponseEntity> getPracticeMainTypeByIdAndType(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getKnowledgesByUnit")
    Observable<BaseResponseEntity> getKnowledgesByUnit(@FieldMap Map<String, Object> cityIds);

    /**
     * The whole map becomes one URL-encoded body, which can grow in size. Each non-ASCII UTF-8
     * byte becomes three characters, so a 3-byte character takes 9.
     */
    @FormUrlEncoded
    @POST("uploadPracticeRecord")
    Observable<BaseResponseEntity> uploadPracticeRecord(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getWytHomeworkList")
    Observable<BaseResponseEntity> getWytHomeworkList(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUnitSingleItemTests")
    Observable<BaseResponseEntity> getUnitSingleItemTests(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getMainTypeReportDetail")
    Observable<BaseResponseEntity> getMainTypeReportDetail(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getKnowledgeReportDetail")
    Observable<BaseResponseEntity> getKnowledgeReportDetail(@FieldMap Map<String, Object> cityIds);

    /**
     * Raw reply, unlike the parsed report calls just above it.
     */
    @FormUrlEncoded
    @POST("modifyUsername")
    Observable<ResponseBody> modifyUsername(@FieldMap Map<String, Object> cityIds);


    @POST("uploadMp3")
    @Multipart
    @Headers({"Request-Origin:android"})
    Observable<ResponseBody> findDoUploadBinary(@Header("Pcm-Data") String uid, @Part MultipartBody.Part file);

    @POST("recognize")
    @Headers({"Request-Origin:android", "Content-Type:application/x-www-form-urlencoded"})
    Observable<ResponseBody> findDoEndSpeak(@Body String s);

    /**
     * Same annotations and body handling as findDoEndSpeak; only the path differs.
     */
    @POST("newAsr")
    @Headers({"Request-Origin:android", "Content-Type:application/x-www-form-urlencoded"})
    Observable<ResponseBody> findStartMarkSpeak(@Body String s);

    /**
     * Every path in this group of twelve carries the findAccount prefix that the method names
     * leave out. Four of them (findGetLogin, findGetMobileCode, findGetOrder and findRecordMobile)
     * return raw bodies; the other eight are parsed.
     */
    @FormUrlEncoded
    @POST("findAccountConfirmLogin")
    Observable<BaseResponseEntity> findConfirmLogin(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("findAccountConfirmOrder")
    Observable<BaseResponseEntity> findConfirmOrder(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("findAccountConfirmOutside")
    Observable<BaseResponseEntity> findConfirmOutside(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("findAccountGetInfo")
    Observable<BaseResponseEntity> findGetInfo(@FieldMap Map<String, Object> cityIds);

    /**
     * Raw body, unlike the parsed findGetInfo just above.
     */
    @FormUrlEncoded
    @POST("findAccountGetLogin")
    Observable<ResponseBody> findGetLogin(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("findAccountGetMobileCode")
    Observable<ResponseBody> findGetMobileCode(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("findAccountGetOrder")
    Observable<ResponseBody> findGetOrder(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("findAccountGetOutside")
    Observable<BaseResponseEntity> findGetOutside(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("findAccountMatchName")
    Observable<BaseResponseEntity> findMatchName(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("findAccountRecordMobile")
    Observable<ResponseBody> findRecordMobile(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("findAccountResetPassword")
    Observable<BaseResponseEntity> findResetPwd(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("findAccountSearchExpand")
    Observable<BaseResponseEntity> findSearchExpand(@FieldMap Map<String, Object> cityIds);

    /**
     * OkHttp sends the path with its case exactly as written, so GeneralBasicOCR and
     * generalBasicOCR would reach different URLs.
     */
    @FormUrlEncoded
    @POST("GeneralBasicOCR")
    Observable<BaseResponseEntity> GeneralBasicOCR(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getCompositionWordList")
    Observable<BaseResponseEntity> GetCompositionWordList(@FieldMap Map<String, Object> cityIds);

    /**
     * englishOCR is parsed, while EnglishOcrByUrl below returns raw text. The two also differ in
     * the case of their paths.
     */
    @FormUrlEncoded
    @POST("EnglishOCR")
    Observable<BaseResponseEntity> englishOCR(@FieldMap Map<String, Object> cityIds);
    @FormUrlEncoded
    @POST("EnglishOcrByUrl")
    Observable<ResponseBody> EnglishOcrByUrl(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("editAnwser")
    Observable<ResponseBody> editAnwser(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("correctRecord")
    Observable<BaseResponseEntity> correctRecord(@FieldMap Map<String, Object> cityIds);

    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);

    /**
     * Overload used to resume a download. The first argument goes verbatim into the RANGE header
     * (HTTP header names ignore case), so it must be a complete range value. For example,
     * bytes=1024- asks for the file from byte 1024 to its end. A null start omits the header,
     * which makes this behave like the one-argument form.
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Header("RANGE") String start,@Url String url);

    @FormUrlEncoded
    @POST("getUserQuestions")
    Observable<BaseResponseEntity> getUserQuestions(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getGradeSingleItemTests")
    Observable<BaseResponseEntity> getGradeSingleItemTests(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUserRecords")
    Observable<BaseResponseEntity> getUserRecords(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUserTestRecords")
    Observable<BaseResponseEntity> getUserTestRecords(@FieldMap Map<String, Object> cityIds);
    /**
     * Sends the same request to getUserTestRecords as the method just above; only the method names
     * differ.
     */
    @FormUrlEncoded
    @POST("getUserTestRecords")
    Observable<BaseResponseEntity> getWrongTestRecord(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getKnowledgesForData")
    Observable<BaseResponseEntity> knowledgeListAndLevels(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("knowledgeAndLevelCount")
    Observable<BaseResponseEntity> knowledgeAndLevelCount(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getStudyMainTypeWeakTests")
    Observable<BaseResponseEntity> mainTypeWeakTests(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("insertPracticeAlltests")
    Observable<BaseResponseEntity> insertPracticeAllTests(@FieldMap Map<String, Object> cityIds);

    /**
     * Parsed reply, like the other weak-test calls in this part of the interface.
     */
    @FormUrlEncoded
    @POST("knowledgeWeakTests")
    Observable<BaseResponseEntity> knowledgeWeakTests(@FieldMap Map<String, Object> cityIds);
    @FormUrlEncoded
    @POST("getPaperSingleItemTests")
    Observable<BaseResponseEntity> getPaperSingleItemTests(@FieldMap Map<String, Object> cityIds);
    @FormUrlEncoded
    @POST("mainTypeLevels")
    Observable<BaseResponseEntity> mainTypeLevels(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("uploadWordLevel")
    Observable<BaseResponseEntity> uploadWordLevel(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getTaskCounts")
    Observable<BaseResponseEntity> getTaskCounts(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("taskRecord")
    Observable<BaseResponseEntity> getTaskRecordList(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getResourceList")
    Observable<BaseResponseEntity> getResourceList(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getTaskTests")
    Observable<BaseResponseEntity> getTaskTestst(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUserWordpartLevels")
    Observable<BaseResponseEntity> getUserWordpartLevels(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUserUnitLevels")
    Observable<BaseResponseEntity> getUserUnitLevels(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getWytPaperList")
    Observable<BaseResponseEntity> getWhtPaperListData(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getPaperPracticeInfo")
    Observable<BaseResponseEntity> getWithPracticeData(@FieldMap Map<String, Object> cityIds);
    /**
     * Same path and return type as getWithPracticeData above, so the two methods send identical
     * requests.
     */
    @FormUrlEncoded
    @POST("getPaperPracticeInfo")
    Observable<BaseResponseEntity> getPaperPracticeInfo(@FieldMap Map<String, Object> cityIds);
    @FormUrlEncoded
    @POST("getPracticeKnowledgesForApp")
    Observable<BaseResponseEntity> getPracticeKnowledgesNew(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getPracticeKnowledges")
    Observable<BaseResponseEntity> getPracticeKnowledges(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getPracticeTests")
    Observable<BaseResponseEntity> getPracticeTests(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getItemTestList")
    Observable<BaseResponseEntity> getItemTestBkwList(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getLiveList")
    Observable<BaseResponseEntity> getLiveList(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getLiveRecord")
    Observable<BaseResponseEntity> getLiveRecord(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("liveDown")
    Observable<BaseResponseEntity> getLiveCourseware(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUserDetailInfo")
    Observable<BaseResponseEntity> getUserDetailInfo(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getKnowledgeClassAndGradeLevel")
    Observable<BaseResponseEntity> getKnowledgeClassAndGradeLevel(@FieldMap Map<String, Object> cityIds);

    /**
     * Parsed reply. The fields in the map decide what the server receives, since the path takes no
     * arguments.
     */
    @FormUrlEncoded
    @POST("getPayStatus")
    Observable<BaseResponseEntity> getPayStatus(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getCompositionCourse")
    Observable<BaseResponseEntity> getCompositionCourse(@FieldMap Map<String, Object> cityIds);

    /**
     * The .html suffix is part of the path and is sent literally. getCompositionCourse above has
     * no suffix, so these are two separate endpoints.
     */
    @FormUrlEncoded
    @POST("getCompositionCourse2.html")
    Observable<BaseResponseEntity> getComHomeworkPracticeList2(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUserCompositionCourse")
    Observable<BaseResponseEntity> getUserCompositionCourse(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getCompositionImageInfo")
    Observable<BaseResponseEntity> getCompositionImageInfo(@FieldMap Map<String, Object> cityIds);

    /**
     * The password change, the reset and its two code calls below all return raw bodies, so each
     * caller reads and closes its own response.
     */
    @FormUrlEncoded
    @POST("changePassword")
    Observable<ResponseBody> changePasswordSubmit(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("resetPassword")
    Observable<ResponseBody> resetPasswordSubmit(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getResetPasswordCode")
    Observable<ResponseBody> getResetPasswordCode(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("verifyResetPasswordCode")
    Observable<ResponseBody> verifyResetPasswordCode(@FieldMap Map<String, Object> cityIds);

    /**
     * Raw reply. Like every call here, the request only runs once the returned Observable is
     * subscribed.
     */
    @FormUrlEncoded
    @POST("logout")
    Observable<ResponseBody> logout(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUserClassApplyQrcode")
    Observable<BaseResponseEntity> getUserClassApplyQrcode(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUserClassAndKefuQrcode")
    Observable<BaseResponseEntity> getUserClassAndKefuQrcode(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUserTypeAndInfo")
    Observable<BaseResponseEntity> getUserBuyInfo(@FieldMap Map<String, Object> cityIds);

    /**
     * Same path as getUserBuyInfo above, but this one returns the raw body. The caller can take
     * the same endpoint either parsed or as text, depending on which method it uses.
     */
    @FormUrlEncoded
    @POST("getUserTypeAndInfo")
    Observable<ResponseBody> getUserIsBuyInfo(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getHomeworkListAllSubject")
    Observable<BaseResponseEntity> getHomeworkListAllSubject(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getMessageTypeList")
    Observable<BaseResponseEntity> getMessageTypeList(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("readMessage")
    Observable<BaseResponseEntity> readMessage(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("removeMessage")
    Observable<BaseResponseEntity> removeMessage(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getMessage")
    Observable<BaseResponseEntity> getMessageList(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getMingshiData")
    Observable<BaseResponseEntity> getMingshiData(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUserOnlineInfo")
    Observable<BaseResponseEntity> getUserOnlineInfo(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("submitHomework")
    Observable<BaseResponseEntity> submitHomework(@FieldMap Map<String, Object> cityIds);

    /**
     * The underscore in new_submitHomework is part of the path. This call and submitHomework above
     * are separate endpoints with the same return type.
     */
    @FormUrlEncoded
    @POST("new_submitHomework")
    Observable<BaseResponseEntity> newSubmitHomework(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getHomeworkListOutSide")
    Observable<BaseResponseEntity> getHomeworkListOutSide(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getSingleItems")
    Observable<BaseResponseEntity> getSingleItems(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("saveAnswerOutside")
    Observable<BaseResponseEntity> saveAnswerOutside(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("submitHomeworkOutside")
    Observable<BaseResponseEntity> submitHomeworkOutside(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("paperRecordOutside")
    Observable<BaseResponseEntity> paperRecordOutside(@FieldMap Map<String, Object> cityIds);

    /**
     * The path getCompositionScoreDetail2 is a different endpoint from getCompositionScoreDetail,
     * which is declared further down.
     */
    @FormUrlEncoded
    @POST("getCompositionScoreDetail2")
    Observable<BaseResponseEntity> getMoreRelated(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUserStatus")
    Observable<BaseResponseEntity> getUserStatus(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getProfileCourseList")
    Observable<BaseResponseEntity> getProfileCourseList(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("orderInfo")
    Observable<BaseResponseEntity> getOrderInfo(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("myOrders")
    Observable<BaseResponseEntity> getMyOrdersList(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getPracticeWeikes")
    Observable<BaseResponseEntity> getPracticeWeikes(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("addWeikeHomeworkRecord")
    Observable<BaseResponseEntity> getMicroHomeworkPlayFinish(@FieldMap Map<String, Object> cityIds);

    /**
     * Parsed reply. The path differs from the method name, so search by the path string when
     * tracing this call.
     */
    @FormUrlEncoded
    @POST("WeikePlayAuthAndUserCourseAuth")
    Observable<BaseResponseEntity> queryMicroCoursePlay(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getMoreWeikePayContent")
    Observable<BaseResponseEntity> getMicroLookMore(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("testIsFamilyChild")
    Observable<BaseResponseEntity> testIsFamilyChild(@FieldMap Map<String, Object> cityIds);

    /**
     * The .html suffix is sent literally as part of the path.
     */
    @FormUrlEncoded
    @POST("getSeniorTrailCourseMsg.html")
    Observable<BaseResponseEntity> getPresenterStudentMenuList(@FieldMap Map<String, Object> cityIds);

    /**
     * Raw body, so whatever the reply contains is parsed by the caller.
     */
    @FormUrlEncoded
    @POST("getPayParams")
    Observable<ResponseBody> getPayParams(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("addCompositionCourseOrder")
    Observable<BaseResponseEntity> addCompositionCourseOrder(@FieldMap Map<String, Object> cityIds);

    /**
     * Raw reply, while addCompositionCourseOrder just above is parsed.
     */
    @FormUrlEncoded
    @POST("ifOrderPayed")
    Observable<ResponseBody> ifOrderPayed(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getComHomeworkPracticeList")
    Observable<BaseResponseEntity> getComHomeworkPracticeList(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("editUser")
    Observable<BaseResponseEntity> changePersonInfo(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("compositionStatisticsInfo")
    Observable<BaseResponseEntity> compositionStatisticsInfo(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getCompositionTestInfo")
    Observable<BaseResponseEntity> getCompositionTestInfo(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("submitCompositionEvaluate")
    Observable<BaseResponseEntity> submitCompositionEvaluate(@FieldMap Map<String, Object> cityIds);

    /**
     * Raw reply, while submitCompositionEvaluate above is parsed.
     */
    @FormUrlEncoded
    @POST("submitComposition")
    Observable<ResponseBody> submitComposition(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getTeacherInfo")
    Observable<BaseResponseEntity> getTeacherInfo(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getAdvertisingMainInUse")
    Observable<BaseResponseEntity> getAllAdvertisingInUse(@FieldMap Map<String, Object> cityIds);
    @FormUrlEncoded
    @POST("addTestToBank")
    Observable<BaseResponseEntity> addTestToBank(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("removeTestFromBank")
    Observable<BaseResponseEntity> removeTestFromBank(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("changeDefaultBook")
    Observable<BaseResponseEntity> changeDefaultBook(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getStaticClasses")
    Observable<BaseResponseEntity> getClassInfo(@FieldMap Map<String, Object> cityIds);

    /**
     * The class calls mix return types. joinClass, leaveClass, selfApplyList and selfSubmitCheck
     * are parsed, while revokeClass, selfApplyDel and selfSubmit return raw bodies.
     */
    @FormUrlEncoded
    @POST("joinClass")
    Observable<BaseResponseEntity> doJoinClass(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("leaveClass")
    Observable<BaseResponseEntity> doLeaveClass(@FieldMap Map<String, Object> cityIds);
    @FormUrlEncoded
    @POST("revokeClass")
    Observable<ResponseBody> doRevokeClass(@FieldMap Map<String, Object> cityIds);
    @FormUrlEncoded
    @POST("selfApplyList")
    Observable<BaseResponseEntity> selfApplyList(@FieldMap Map<String, Object> cityIds);
    @FormUrlEncoded
    @POST("selfApplyDel")
    Observable<ResponseBody> selfApplyDel(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("selfSubmit")
    Observable<ResponseBody> selfSubmit(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("selfSubmitCheck")
    Observable<BaseResponseEntity> selfSubmitCheck(@FieldMap Map<String, Object> cityIds);


    @FormUrlEncoded
    @POST("joinClassForRegister")
    Observable<BaseResponseEntity> doJoinClassForRegister(@FieldMap Map<String, Object> cityIds);
    /**
     * All three outside-class calls (join, leave, cancel apply) return raw bodies, unlike the
     * parsed doJoinClassForRegister above.
     */
    @FormUrlEncoded
    @POST("joinOutsideClass")
    Observable<ResponseBody> joinOutsideClass(@FieldMap Map<String, Object> cityIds);
    @FormUrlEncoded
    @POST("leaveOutsideClass")
    Observable<ResponseBody> leaveOutsideClass(@FieldMap Map<String, Object> cityIds);
    @FormUrlEncoded
    @POST("cancelOutsideClassApply")
    Observable<ResponseBody> cancelOutsideClassApply(@FieldMap Map<String, Object> cityIds);


    @FormUrlEncoded
    @POST("getIsPayCourseList")
    Observable<BaseResponseEntity> getIsPayCourseList(@FieldMap Map<String, Object> cityIds);

    /**
     * Course calls whose paths differ from their method names: getCourseList, coursePlay,
     * courseCheckPlay, getCourseTypeList and groupDetail. All of them are parsed.
     */
    @FormUrlEncoded
    @POST("getCourseList")
    Observable<BaseResponseEntity> getRecordCourseList(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("coursePlay")
    Observable<BaseResponseEntity> getRecordCourseDetail(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("courseCheckPlay")
    Observable<BaseResponseEntity> getRecordCourseCheckPlay(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("addRecordCourseOrder")
    Observable<BaseResponseEntity> addRecordCourseOrder(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getCourseTypeList")
    Observable<BaseResponseEntity> getRecordTypeList(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("groupDetail")
    Observable<BaseResponseEntity> getRecordGroupDetail(@FieldMap Map<String, Object> cityIds);

    /**
     * markCourseSingle, markCourseGroupAll and addPlayHistory return raw bodies, unlike the parsed
     * course queries above.
     */
    @FormUrlEncoded
    @POST("markCourseSingle")
    Observable<ResponseBody> markRecordCourseSingle(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("markCourseGroupAll")
    Observable<ResponseBody> markRecordCourseGroupAll(@FieldMap Map<String, Object> cityIds);
    @FormUrlEncoded
    @POST("addPlayHistory")
    Observable<ResponseBody> addRecordPlayHistory(@FieldMap Map<String, Object> cityIds);


    @FormUrlEncoded
    @POST("getGaotuGiftLog")
    Observable<BaseResponseEntity> getGaotuGiftLog(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("receiveGaotuGift")
    Observable<BaseResponseEntity> receiveGaotuGift(@FieldMap Map<String, Object> cityIds);
    @FormUrlEncoded
    @POST("submitLiveApplyInfo")
    Observable<ResponseBody> submitLiveApplyInfo(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getCorrectRecordByType")
    Observable<BaseResponseEntity> getCorrectRecordByType(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getOriginClassId")
    Observable<BaseResponseEntity> getOriginClassId(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("compositionLineInfo")
    Observable<BaseResponseEntity> compositionLineInfo(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getWeikeByVersionGradeUnitAndUser")
    Observable<BaseResponseEntity> getMicroCenterRank(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getCourseCityAlias")
    Observable<BaseResponseEntity> getCourseCityAlias(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getLiveInData")
    Observable<BaseResponseEntity> getLiveInData(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getCommonLiveList")
    Observable<BaseResponseEntity> getLiveCommonList(@FieldMap Map<String, Object> cityIds);

    /**
     * The path and the method name differ. Only the path string is sent.
     */
    @FormUrlEncoded
    @POST("conncetionTest")
    Observable<ResponseBody> connectionTest(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getBookClassAndGradeRank")
    Observable<BaseResponseEntity> getBookClassAndGradeRank(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getClassCompositionScore")
    Observable<BaseResponseEntity> getClassCompositionScore(@FieldMap Map<String, Object> cityIds);

    /**
     * Raw reply, while the score and check calls around it are parsed.
     */
    @FormUrlEncoded
    @POST("addSaveCompositionTest")
    Observable<ResponseBody> addSaveCompositionTest(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getCompositionScoreDetail")
    Observable<BaseResponseEntity> getCompositionScoreDetail(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("submitCompositionCheck")
    Observable<BaseResponseEntity> submitCompositionCheck(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUserCourseInfoByUserId")
    Observable<BaseResponseEntity> getUserCourseInfoByUserId(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUserCompositionCourseUseRecord")
    Observable<BaseResponseEntity> getUserCompositionCourseUseRecord(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getReportWeakTests")
    Observable<BaseResponseEntity> getReportWeakTests(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getReportMonthCountsAndlists")
    Observable<BaseResponseEntity> getReportMonthCountsAndlists(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getCompositionStatus")
    Observable<BaseResponseEntity> getCompositionStatus(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getOutsideTeacherInfo")
    Observable<BaseResponseEntity> getOutsideTeacherInfo(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getWyHomeWork")
    Observable<BaseResponseEntity> getWyHomeWork(@FieldMap Map<String, Object> cityIds);

    /**
     * Parsed reply from the cancelUser path, even though the method name starts with get.
     */
    @FormUrlEncoded
    @POST("cancelUser")
    Observable<BaseResponseEntity> getCancelUser(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getPracticeListOutside")
    Observable<BaseResponseEntity> getPracticeListOutside(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getPracticeOutside")
    Observable<BaseResponseEntity> getPracticeOutside(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("saveAnswerAllSubject")
    Observable<BaseResponseEntity> saveAnswerAllSubject(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("submitHomeworkAllSubject")
    Observable<BaseResponseEntity> submitHomeworkAllSubject(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("paperRecordAllSubject")
    Observable<BaseResponseEntity> paperRecordAllSubject(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getPracticeAllSubject")
    Observable<BaseResponseEntity> getPracticeAllSubject(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getPracticeResult")
    Observable<BaseResponseEntity> getPracticeResult(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getPracticeListAllSubject")
    Observable<BaseResponseEntity> getPracticeListAllSubject(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUserPracticeDetail")
    Observable<BaseResponseEntity> getUserPracticeDetail(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("userHasMonthCountReport")
    Observable<BaseResponseEntity> userHasMonthCountReport(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getClassicLddws")
    Observable<BaseResponseEntity> getClassicLddws(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getClassicLddwTest")
    Observable<BaseResponseEntity> getClassicLddwTest(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getCompositionBuyRuleInfo")
    Observable<BaseResponseEntity> getCompositionBuyRuleInfo(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getNotpayDikouOrder")
    Observable<BaseResponseEntity> getNotPayDikouOrder(@FieldMap Map<String, Object> cityIds);
    @FormUrlEncoded
    @POST("getDeductionOrder")
    Observable<BaseResponseEntity> getRecordDeductionOrder(@FieldMap Map<String, Object> cityIds);

    /**
     * Raw reply, unlike the two order queries just above.
     */
    @FormUrlEncoded
    @POST("courseCancelOrder")
    Observable<ResponseBody> cancelCourseOrder(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getPracticeMainTypeByBookAndType")
    Observable<BaseResponseEntity> getPracticeMainTypeByBookAndType(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getMaintypeAndKnowledgeTests")
    Observable<BaseResponseEntity> getMaintypeAndKnowledgeTests(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getTestsRecordByPracticeids")
    Observable<BaseResponseEntity> getTestsRecordByPracticeIds(@FieldMap Map<String, Object> cityIds);

    /**
     * Same path and return type as getTestsRecordByPracticeIds above. The two method names differ
     * only in case, and both send identical requests.
     */
    @FormUrlEncoded
    @POST("getTestsRecordByPracticeids")
    Observable<BaseResponseEntity> getTestsRecordByPracticeids(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getHotCourseList")
    Observable<BaseResponseEntity> gerHotCourseList(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("weikeHomework")
    Observable<BaseResponseEntity> submitWeiKeHomework(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getOutsideClassApply")
    Observable<BaseResponseEntity> getOutsideClassApply(@FieldMap Map<String, Object> cityIds);

    /**
     * The path is syncData, which the method name does not show.
     */
    @FormUrlEncoded
    @POST("syncData")
    Observable<BaseResponseEntity> syncVersionAlias(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUnsubmitHomeworkNum")
    Observable<BaseResponseEntity> getUnSubmitHomeworkNum(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getTestComposition")
    Observable<BaseResponseEntity> getTestComposition(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getSubHomeworkList")
    Observable<BaseResponseEntity> getSubHomeworkList(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("updateViewCountsByWidAndUid")
    Observable<BaseResponseEntity> updateMicroCount(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("testIsBindWeixin")
    Observable<BaseResponseEntity> testIsBindWeixin(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUserAgreement")
    Observable<BaseResponseEntity> getUserAgreement(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getHomeworkTimeRemaining")
    Observable<BaseResponseEntity> TestWorkTime(@FieldMap Map<String, Object> cityIds);
    @FormUrlEncoded
    @POST("getDatasByUidAndHidAndCid")
    Observable<BaseResponseEntity> getDatasByUidAndHidAndCid(@FieldMap Map<String, Object> cityIds);

    /**
     * The path getProficiency differs from the method name; the reply is parsed.
     */
    @FormUrlEncoded
    @POST("getProficiency")
    Observable<BaseResponseEntity> getHighExam(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("seniorSmartLevels")
    Observable<BaseResponseEntity> getSeniorSmartLevels(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getSeniorGrammar")
    Observable<BaseResponseEntity> getKnowLedgeDetailGaoKaoData(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getSeniorExamination")
    Observable<BaseResponseEntity> getKnowLedgeGaoKaoData(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getDistrictVersions")
    Observable<BaseResponseEntity> getDistrictVersions(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("jumpToGangYao")
    Observable<BaseResponseEntity> jumpToGangYao(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getWordWeikeAndLevel")
    Observable<BaseResponseEntity> getWordWeikeAndLevel(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("publicStuSelfWrongTest")
    Observable<BaseResponseEntity> getStuSelfWrongTest(@FieldMap Map<String, Object> cityIds);

    /**
     * The path is syncToTc, which the method name does not show; the reply is parsed.
     */
    @FormUrlEncoded
    @POST("syncToTc")
    Observable<BaseResponseEntity> getQualityCompositionList(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getUserWrongCountChanged")
    Observable<BaseResponseEntity> getUserWrongCountChanged(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getPaperPackage")
    Observable<BaseResponseEntity> getPaperPackage(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getPaperByPackage")
    Observable<BaseResponseEntity> getPaperByPackage(@FieldMap Map<String, Object> cityIds);

    // 判断是否看过用户协议
    @FormUrlEncoded
    @POST("isReadRule")
    Observable<ResponseBody> isReadRule(@FieldMap Map<String, Object> cityIds);

    // 判断是否需要强制修改密码
    @FormUrlEncoded
    @POST("needModifyPassword")
    Observable<ResponseBody> needModifyPassword(@FieldMap Map<String, Object> cityIds);

    // 判断是否需要进行微信模板设置
    @FormUrlEncoded
    @POST("needWeixinTemplateSetting")
    Observable<ResponseBody> needWeixinTemplateSetting(@FieldMap Map<String, Object> cityIds);

    /**
     * Raw body, like the three check calls just above it.
     */
    @FormUrlEncoded
    @POST("boundSnForApp")
    Observable<ResponseBody> boundSnForApp(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("isPracticeAndBuyCourse")
    Observable<BaseResponseEntity> isPracticeAndBuyCourse(@FieldMap Map<String, Object> cityIds);

    @FormUrlEncoded
    @POST("getRecommendData")
    Observable<BaseResponseEntity> getRecommendData(@FieldMap Map<String, Object> cityIds);
}
