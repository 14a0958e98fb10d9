/*
 * Builds the request parameter maps for practice papers, homework, exercises, messages, records
 * and school question banks. Each builder fills a Gson JsonObject or an org.json JSONObject,
 * usually with the current user id from MyApplication plus the caller's arguments. It then returns
 * the inherited getPublicParametersMap applied to the JSON text. Version, grade and unit come from
 * MyApplication, from caller arguments, or from three fields that the Context constructor reads
 * through SpHelper; only buildPaperTypeParams and buildSingleTypeParams read those fields. Inside
 * each try block a thrown exception is printed, and the map is still built from the keys added
 * before it.
 */
package com.brivetro.highstudent.request.params;

import android.content.Context;
import android.text.TextUtils;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;
import com.brivetro.highstudent.utils.SpHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class PracticeParams extends ObservableManager{

    /**
     * The version, grade and unit ids are read once through SpHelper by the Context constructor.
     * The no-argument constructor never assigns them, so they stay null there.
     */
    private String versionId;
    private String gradeId;
    private String unitId;
    /**
     * This field is static, so each Context construction replaces the helper shared by every
     * instance.
     */
    private static SpHelper preferenceHelper;

    /**
     * The saved selection is read only here, so later changes to the stored values are not seen by
     * this instance.
     */
    public PracticeParams(Context context){
        preferenceHelper = new SpHelper(context);
        versionId = preferenceHelper.getString("versionId");
        gradeId = preferenceHelper.getString("gradeId");
        unitId = preferenceHelper.getString("unitId");
    }

    /**
     * Leaves versionId, gradeId and unitId null; see buildPaperTypeParams and
     * buildSingleTypeParams for how each handles that.
     */
    public PracticeParams(){}
    //消息列表
    public Map<String, Object> buildMessageListParams(String time_type,String sender_type,String status,String page,String page_size,String start_time){
        JsonObject jsonBuilder = new JsonObject();
        // The user id is read before the try block and sent as a string via userId+"", unlike
        // builders that put the int directly.
        int userId = MyApplication.getInstance().getDefaultUser();
        try{
            jsonBuilder.addProperty("time_type",time_type);
            jsonBuilder.addProperty("sender_type",sender_type);
            jsonBuilder.addProperty("status",status);
            jsonBuilder.addProperty("page",page);
            jsonBuilder.addProperty("page_size",page_size);
            // start_time is optional: TextUtils.isEmpty is true for both null and "", and then the
            // key is left out.
            if (!TextUtils.isEmpty(start_time)){
                jsonBuilder.addProperty("start_time",start_time);
            }
            jsonBuilder.addProperty("userId",userId+"");
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonBuilder.toString());
    }

    //获取卷子列表
    public Map<String, Object> buildQuestionListParams(String type, String mode, String version,String grades,String unit,String page,String pageSize,String isKy) {
        JsonObject jsonBuilder = new JsonObject();
        int userId = MyApplication.getInstance().getDefaultUser();
        try {
            jsonBuilder.addProperty("type", type);
            jsonBuilder.addProperty("mode", mode);
            jsonBuilder.addProperty("version", version);
            jsonBuilder.addProperty("grades", grades);
            // unit is sent only for type "2"; for any other type the unit argument is ignored.
            if ("2".equals(type)){
                jsonBuilder.addProperty("unit", unit);
            }
            jsonBuilder.addProperty("page", page);
            jsonBuilder.addProperty("page_size", pageSize);
            jsonBuilder.addProperty("userId", userId + "");
            jsonBuilder.addProperty("is_nation_ky",isKy);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonBuilder.toString());
    }

    //微视频试题
    public Map<String, Object> buildTopicParams(String tid) {
        JsonObject jsonBuilder = new JsonObject();
        int userId = MyApplication.getInstance().getDefaultUser();
        try {
            jsonBuilder.addProperty("tid", tid);
            jsonBuilder.addProperty("userId", userId + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonBuilder.toString());
    }

    /**
     *
     * @param time_type 时间类型
     * @param page 页
     * @param subject_type 题的类型
     * @param page_num 页数
     */
    //练习记录
    public Map<String, Object> buildStudyRecordParams(int time_type,int page,int subject_type,int page_num){
        JSONObject jsonObject = new JSONObject();
        int userId = MyApplication.getInstance().getDefaultUser();
        try{
            jsonObject.put("userId",userId);
            // The time_type argument is sent under the key status, not time_type.
            jsonObject.put("status",time_type);
            jsonObject.put("page",page);
            jsonObject.put("subject_type",subject_type);
            // Only page_num 1 adds page_num:1 and forces time_type to 0. For example, page_num 2
            // adds neither key, and the caller's time_type still travels only as status.
            if (page_num == 1){
                jsonObject.put("page_num",1);
                jsonObject.put("time_type",0);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    //获取作业的小卷子列表
    public Map<String, Object> buildHomeworkParams(String hid, String cid) {
        JSONObject jsonObject = new JSONObject();
        try{
            // userId and uid carry the same id, here as strings; buildHomeworkDetailParams sends
            // the same pair as JSON numbers.
            jsonObject.put("userId", MyApplication.getInstance().getDefaultUser()+"");
            jsonObject.put("uid", MyApplication.getInstance().getDefaultUser()+"");
            jsonObject.put("hid", hid);
            jsonObject.put("cid", cid);
        }catch (JSONException e){
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonObject.toString());
    }

    /**获取作业详情列表
     */
    public Map<String, Object> buildHomeworkDetailParams(String hid) {
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.put("uid", MyApplication.getInstance().getDefaultUser());
            jsonObject.put("hid", hid);
        }catch (JSONException e){
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonObject.toString());
    }

    /**
     * 获取知识点记录(知识点)
     * @param mainType 语数英
     * @param knowledgeId 知识点id
     * @param originType 题的类型(0为国考)
     */
    public Map<String, Object> buildKnowledgeParams(String mainType,String knowledgeId,int originType) {
        JSONObject jsonObject = new JSONObject();
        try{
            // The id is sent under both user_id and userId, while version, grade and unit come
            // from MyApplication.
            jsonObject.put("user_id",MyApplication.getInstance().getDefaultUser());
            jsonObject.put("userId",MyApplication.getInstance().getDefaultUser());
            jsonObject.put("origin_type",originType); //题的类型
            jsonObject.put("version_id",MyApplication.getInstance().getVersionId()); //教材
            jsonObject.put("grade_id",MyApplication.getInstance().getGradeId()); //年级
            jsonObject.put("unit_id",MyApplication.getInstance().getUnitId()); //单元
            // main_type and knowledge_id are optional: each is added only when it is non-null and
            // non-empty, so "" and null both omit the key.
            if (mainType != null && !mainType.equals("")){
                jsonObject.put("main_type",mainType); //语数英
            }
            if (knowledgeId != null && !knowledgeId.equals("")){
                jsonObject.put("knowledge_id",knowledgeId);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return getPublicParametersMap(jsonObject.toString());
    }

    /**
     * Sends hid and prid as given with a string userId. setting:1 is added only when isSetting is
     * true; otherwise the key is absent rather than 0.
     */
    public Map<String, Object> buildPaperParams(String hid,String prid,boolean isSetting) {
        JsonObject jsonBuilder = new JsonObject();
        int userId = MyApplication.getInstance().getDefaultUser();
        try {
            jsonBuilder.addProperty("hid", hid);
            //试题记录id
            jsonBuilder.addProperty("prid", prid);
            jsonBuilder.addProperty("userId", userId + "");
            if (isSetting){
                jsonBuilder.addProperty("setting",1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonBuilder.toString());
    }


    //传过来id
    public Map<String, Object> buildIdParams(String id) {
        JsonObject jsonBuilder = new JsonObject();
        int userId = MyApplication.getInstance().getDefaultUser();
        try {
            jsonBuilder.addProperty("id", id);
            jsonBuilder.addProperty("userId", userId + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonBuilder.toString());
    }

    //试题id
    public Map<String, Object> buildPrecordParams(String hid,String precord_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            // hid and precord_id must be decimal integers. Parsing makes them JSON numbers, so
            // "12" is sent as 12. A NumberFormatException is not a JSONException, so it is not
            // caught here and reaches the caller.
            int hid2 = Integer.parseInt(hid);
            int precord2= Integer.parseInt(precord_id);
            jsonObject.put("hid",hid2);
            jsonObject.put("precord_id",precord2);
            jsonObject.put("userId", MyApplication.getInstance().getDefaultUser());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonObject.toString());
    }

    //传递两个参数类型和主类型
    public Map<String, Object> buildPaperTypeParams(int paper_type,String main_type) {
        JsonObject jsonBuilder = new JsonObject();
        int userId = MyApplication.getInstance().getDefaultUser();
        try {
            jsonBuilder.addProperty("paper_type", paper_type);
            // These values come from the fields set by the Context constructor, not from
            // MyApplication. After the no-argument constructor they are null, and Gson stores them
            // as JsonNull.
            jsonBuilder.addProperty("version_id", versionId);
            jsonBuilder.addProperty("grade_id", gradeId);
            jsonBuilder.addProperty("main_type", main_type);
            jsonBuilder.addProperty("userId", userId + "");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonBuilder.toString());
    }

    //传递hid
    public Map<String, Object> buildHidParams(String hid) {
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json drops a null hid, leaving only userId in the payload.
            jsonObject.put("hid", hid);
            jsonObject.put("userId", MyApplication.getInstance().getDefaultUser());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonObject.toString());
    }

    //传递知识点id
    public Map<String, Object> buildTypeIdParams(String type, String id) {
        JsonObject jsonBuilder = new JsonObject();
        int userId = MyApplication.getInstance().getDefaultUser();
        try {
            jsonBuilder.addProperty("type", type);
            jsonBuilder.addProperty("id", id);
            jsonBuilder.addProperty("userId", userId + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonBuilder.toString());
    }


    /**用来传ids
     * u_knowledge表对应flag
     * @param type 为0时传ids,否则直接作为id
     */
    public Map<String, Object> buildIdsParams(int type, String flag,List<Integer> ids) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", MyApplication.getInstance().getDefaultUser());
            // flag is sent under the key type, while the type argument decides what goes under id.
            jsonObject.put("type",flag);
            // With type 0, the id comes from ids: a single element becomes its decimal string,
            // e.g. [42] gives "42". An empty or longer list is put as the list object itself, and
            // a null ids leaves id out.
            if (type == 0){
                if (ids != null){
                    if (ids.size() == 1){
                        StringBuilder sb = new StringBuilder();
                        for(int i : ids) {
                            sb.append(i);
                        }
                        jsonObject.put("id",sb.toString());
                    }else{
                        jsonObject.put("id",ids);
                    }
                }
            }else {
                // Any non-zero type is itself the id, e.g. type 5 gives "id":5, and ids is
                // ignored.
                jsonObject.put("id",type);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonObject.toString());
    }

    /**
     * 首页点击模块进入的东西
     */
    public Map<String, Object> buildModeParams(String id,int type,int mode) {
        // This builder has no try block; Gson's addProperty declares no checked exception, and
        // type and mode go in as numbers.
        JsonObject jsonBuilder = new JsonObject();
        jsonBuilder.addProperty("userId",MyApplication.getInstance().getDefaultUser());
        jsonBuilder.addProperty("id",id);
        jsonBuilder.addProperty("type",type);
        jsonBuilder.addProperty("mode",mode);
        return getPublicParametersMap(jsonBuilder.toString());
    }

    /**
     *
     * @param type 用来区分国考,中考,知识点
     */
    public Map<String, Object> buildExerciseParams(String type, String id,String mode,Integer origin,String packageId) {
        JsonObject jsonBuilder = new JsonObject();
        int userId = MyApplication.getInstance().getDefaultUser();
        try {
            // type must be non-null. Otherwise the first equals check below throws, the catch only
            // prints it, and package_id, the version fields and origin are all left out.
            jsonBuilder.addProperty("type", type);
            jsonBuilder.addProperty("id", id);

            jsonBuilder.addProperty("mode", mode); //练习的模式
            jsonBuilder.addProperty("userId", userId + "");

            // package_id is added only for type "3" with a non-empty packageId.
            if (type.equals("3") && !TextUtils.isEmpty(packageId)){
                jsonBuilder.addProperty("package_id",packageId);
            }

            //教材,年级,单元
            if (type.equals("121")){
                // Type "121" adds version and grade only. The type checks here are independent and
                // test distinct values, so at most one group of version, grade and unit keys is
                // added. For example, "8" adds all three from MyApplication, and "43" adds only
                // version.
                jsonBuilder.addProperty("version", MyApplication.getInstance().getVersionId());
                jsonBuilder.addProperty("grade", MyApplication.getInstance().getGradeId());
            }

            if (type.equals("6")||type.equals("7")||type.equals("8")||type.equals("9")||type.equals("13")||type.equals("19")||type.equals("16")||type.equals("18")||type.equals("46")){
                jsonBuilder.addProperty("version", MyApplication.getInstance().getVersionId());
                jsonBuilder.addProperty("grade", MyApplication.getInstance().getGradeId());
                jsonBuilder.addProperty("unit", MyApplication.getInstance().getUnitId());    //单元
            }

            if (type.equals("43")||type.equals("44")||type.equals("45")){
                jsonBuilder.addProperty("version", MyApplication.getInstance().getVersionId());
            }

            if (type.equals("55")||type.equals("50")){
                jsonBuilder.addProperty("version", MyApplication.getInstance().getVersionId());
                jsonBuilder.addProperty("grade", MyApplication.getInstance().getGradeId());
                jsonBuilder.addProperty("unit", MyApplication.getInstance().getUnitId());    //单元
            }

            if(type.equals("142")||type.equals("152")){
                jsonBuilder.addProperty("version", MyApplication.getInstance().getVersionId());
            }
            //固定的版本、年级和单元
            if (type.equals("153")){
                // Type "153" sends these fixed literal ids instead of the app's current selection.
                jsonBuilder.addProperty("version", "38");
                jsonBuilder.addProperty("grade", "54");
                jsonBuilder.addProperty("unit", "00000101");
            }
            // origin is omitted when null and otherwise sent as a JSON number.
            if (origin != null)
            jsonBuilder.addProperty("origin", origin);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonBuilder.toString());
    }

    //类型
    public Map<String, Object> buildExerciseTypeParams(String type,String main_type) {

        JsonObject jsonBuilder = new JsonObject();
        int userId = MyApplication.getInstance().getDefaultUser();
        try {


            jsonBuilder.addProperty("userId", userId + "");
            jsonBuilder.addProperty("type",type);
            jsonBuilder.addProperty("id",main_type);
            // Only type "0" adds version, grade and unit from MyApplication; main_type is sent
            // under the key id, not main_type.
            if (type.equals("0")){
                jsonBuilder.addProperty("version", MyApplication.getInstance().getVersionId());
                jsonBuilder.addProperty("grade", MyApplication.getInstance().getGradeId());
                jsonBuilder.addProperty("unit", MyApplication.getInstance().getUnitId());    //单元

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonBuilder.toString());
    }



    //hid 和user_id
    public Map<String, Object> buildHidUserParams(String hid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.put("hid",hid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonObject.toString());
    }


    //获取练习二维码
    public Map<String, Object> buildSeedParams(long seed,long len) {
        JSONObject jsonObject = new JSONObject();
        int userId = MyApplication.getInstance().getDefaultUser();
        try {
            jsonObject.put("seed",seed);
            // userId is sent as a string, while seed and len go in as JSON numbers.
            jsonObject.put("userId",userId+"");
            jsonObject.put("len",len);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonObject.toString());
    }

    //第一次登陆
    public Map<String, Object> buildSingleTypeParams(int single_type) {
        JsonObject jsonBuilder = new JsonObject();
        int userId = MyApplication.getInstance().getDefaultUser();
        try {
            jsonBuilder.addProperty("single_type",single_type);
            // Prefers the ids stored when this instance was built from a Context, and falls back
            // to MyApplication for each one that is null, checked separately.
            if (versionId != null){
                jsonBuilder.addProperty("version_id",versionId);
            }else {
                jsonBuilder.addProperty("version_id",MyApplication.getInstance().getVersionId());
            }
            if (gradeId != null){
                jsonBuilder.addProperty("grade_id",gradeId);
            }else {
                jsonBuilder.addProperty("grade_id",MyApplication.getInstance().getGradeId());
            }
            jsonBuilder.addProperty("userId",userId+"");
            // unit_id is sent only when single_type is 1, with the same field-then-MyApplication
            // fallback.
            if (single_type == 1){
                if (unitId != null){
                    jsonBuilder.addProperty("unit_id",unitId);
                }else {
                    jsonBuilder.addProperty("unit_id",MyApplication.getInstance().getUnitId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonBuilder.toString());
    }

    /**
     * 保存试卷
     * @param isSetting 是否有设置记录
     */
    public Map<String, Object> buildPrecordSettingParams(String pr_record, String record, boolean isSetting) {
        JSONObject jsonObject = new JSONObject();
        try {
            // pr_record goes under hid and record under precord_id, both as strings, whereas
            // buildPrecordParams sends the same keys as numbers.
            jsonObject.put("hid", pr_record);
            jsonObject.put("precord_id", record);
            jsonObject.put("userId", MyApplication.getInstance().getDefaultUser());
            if (isSetting){
                jsonObject.put("setting",1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonObject.toString());
    }

    //获取top10里面个错题
    public Map<String, Object> buildPracticeIdsParams(String[] preIds) {
        JsonObject jsonBuilder = new JsonObject();
        int userId = MyApplication.getInstance().getDefaultUser();
        try {

            JsonArray jsonArray = new JsonArray();
            // A null preIds still sends practice_ids, as an empty array; each element is added as
            // a JSON string in array order.
            if (preIds != null){
                for (int i = 0 ;i < preIds.length; i++){
                    jsonArray.add(preIds[i]);
                }
            }

            jsonBuilder.add("practice_ids",jsonArray);
            jsonBuilder.addProperty("userId", userId + "");
            // group is always the literal "S" here, as in the RecordSyncParams upload payloads.
            jsonBuilder.addProperty("group","S");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonBuilder.toString());
    }

    /**
     * userId  temp
     */
    public Map<String, Object> buildUserParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", MyApplication.getInstance().getDefaultUser());
            // Sends the fixed temp value with a numeric user id; buildUserTempParams builds the
            // identical payload.
            jsonObject.put("temp","123");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonObject.toString());
    }

    /**
     * 定制,简单分析和单元测试那里
     */
    public Map<String, Object> buildUnitParams(String main_type,String version_id,String grade_id,String unit_id,int userId) {
        JsonObject jsonBuilder = new JsonObject();
        try {

            jsonBuilder.addProperty("version_id", version_id);
            jsonBuilder.addProperty("grade_id", grade_id);
            jsonBuilder.addProperty("unit_id", unit_id);
            jsonBuilder.addProperty("main_type", main_type);
            // userId comes from the caller rather than MyApplication, unlike the other builders
            // here, and is converted to a string.
            jsonBuilder.addProperty("userId", userId+ "");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonBuilder.toString());
    }

    /**
     * 图谱
     */
    public Map<String, Object> buildUserTempParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", MyApplication.getInstance().getDefaultUser());
            jsonObject.put("temp","123");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonObject.toString());
    }

    /**
     * 点击统一考试那里
     */
    public Map<String, Object> buildTypeIdPairParams(String type, String id) {

        // Builds the same type, id and string userId payload as buildTypeIdParams.
        JsonObject jsonBuilder = new JsonObject();
        int userId = MyApplication.getInstance().getDefaultUser();
        try {
            jsonBuilder.addProperty("type",type);
            jsonBuilder.addProperty("id",id);
            jsonBuilder.addProperty("userId",userId +"");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonBuilder.toString());
    }

    //学校云题库几个字段
    public Map<String, Object> buildSchoolParams(String school_type, int time_type,int origin, String grade,String unit, int type,String page,int page_size) {
        JsonObject jsonBuilder = new JsonObject();
        int userId = MyApplication.getInstance().getDefaultUser();
        try {
            // Mixes types: time_type, origin, type and page_size go in as JSON numbers, while
            // school_type, grade, unit, page and userId are strings.
            jsonBuilder.addProperty("school_type", school_type);
            jsonBuilder.addProperty("time_type",time_type);

            jsonBuilder.addProperty("origin", origin);
            jsonBuilder.addProperty("grade",grade);
            jsonBuilder.addProperty("unit",unit);
            jsonBuilder.addProperty("type",type);
            jsonBuilder.addProperty("page",page);
            jsonBuilder.addProperty("page_size",page_size);
            jsonBuilder.addProperty("userId",userId+"");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonBuilder.toString());

    }

    public Map<String, Object> buildTidNumParams(String tid,int number) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId",""+MyApplication.getInstance().getDefaultUser());
            jsonObject.put("tid",tid);
            // number is converted to a string, so num is sent as, for example, "5" rather than 5;
            // userId is likewise a string.
            jsonObject.put("num",""+number);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getPublicParametersMap(jsonObject.toString());
    }
}
