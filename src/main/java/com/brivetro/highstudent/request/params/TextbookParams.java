/*
 * Builds parameter maps for textbook version, unit, paging, practice-type and level requests with
 * Gson JsonObject. Every method adds the current user's numeric userId from MyApplication first,
 * then its own keys, and passes the serialised text to the inherited getPublicParametersMap. int
 * arguments become JSON numbers and String arguments stay quoted.
 */
package com.brivetro.highstudent.request.params;

import com.google.gson.JsonObject;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;

import java.util.Map;

public class TextbookParams extends ObservableManager {
    /**
     * The keys here are version_id and grade_id, while versionPageParams sends the same ideas as
     * version and grade.
     */
    public Map<String, Object> versionGradeParams(String versionId, String gradeId){
        JsonObject temp = new JsonObject();
        try {
            temp.addProperty("userId",MyApplication.getInstance().getDefaultUser());
            temp.addProperty("version_id",versionId);
            temp.addProperty("grade_id",gradeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(temp.toString());
    }

    /**
     * Paging is sent as three numbers with no range check. For sort 1, page 2 and pageSize 20, the
     * body carries "sort":1,"page":2,"page_size":20.
     */
    public Map<String, Object> versionPageParams(String version, String grade, int sort, int page, int pageSize){
        JsonObject temp = new JsonObject();
        try {
            temp.addProperty("userId",MyApplication.getInstance().getDefaultUser());
            temp.addProperty("version",version);
            temp.addProperty("grade",grade);
            temp.addProperty("sort",sort);
            temp.addProperty("page",page);
            temp.addProperty("page_size",pageSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(temp.toString());
    }

    public Map<String, Object> unitParams(String versionId, String gradeId, String unitId){
        JsonObject temp = new JsonObject();
        try {
            temp.addProperty("userId",MyApplication.getInstance().getDefaultUser());
            temp.addProperty("version_id", versionId);
            temp.addProperty("grade_id", gradeId);
            temp.addProperty("unit_id", unitId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(temp.toString());
    }

    public Map<String, Object> ptypeParams(int ptype, String version, String grade, int timeBlock){
        JsonObject temp = new JsonObject();
        try {
            temp.addProperty("userId",MyApplication.getInstance().getDefaultUser());
            temp.addProperty("ptype",ptype);
            // When ptype is 1 the version argument is ignored and "0" is sent. For ptype 2 and
            // version "5", the body carries "version":"5".
            temp.addProperty("version", ptype==1 ? "0" : version);
            temp.addProperty("grade", grade);
            temp.addProperty("time_block", timeBlock);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(temp.toString());
    }

    public Map<String, Object> levelOrderParams(int levelOrder){
        JsonObject temp = new JsonObject();
        try {
            temp.addProperty("userId",MyApplication.getInstance().getDefaultUser());
            // user_id repeats the numeric default user already stored under userId, read again
            // from MyApplication.
            temp.addProperty("user_id",MyApplication.getInstance().getDefaultUser());
            temp.addProperty("level_order",levelOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(temp.toString());
    }

    public Map<String, Object> typeParams(int type){
        JsonObject temp = new JsonObject();
        try {
            temp.addProperty("userId",MyApplication.getInstance().getDefaultUser());
            temp.addProperty("user_id",MyApplication.getInstance().getDefaultUser());
            temp.addProperty("type",type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(temp.toString());
    }
}
