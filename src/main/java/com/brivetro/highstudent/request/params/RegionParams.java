/*
 * Builds the parameter maps for a region school lookup and a dated request, using Gson JsonObject.
 * Each method serialises its object and returns the map from the inherited getPublicParametersMap,
 * with fixed values written in alongside the arguments.
 */
package com.brivetro.highstudent.request.params;

import com.google.gson.JsonObject;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.ObservableManager;

import java.util.Map;

public class RegionParams extends ObservableManager {
    public Map<String, Object> regionParams(String provinceId, String cityId, String zoneId){
        JsonObject temp = new JsonObject();
        try {
            temp.addProperty("province_id",provinceId);
            temp.addProperty("city_id",cityId);
            temp.addProperty("zone_id",zoneId);
            // school_type is always the string "3", whatever region is asked for, and no user id
            // is sent.
            temp.addProperty("school_type","3");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(temp.toString());
    }
    /**
     * The four date strings are sent exactly as given, with no parsing or checking. They travel
     * with the numeric current user, a fixed origin "Android" and group "S".
     */
    public Map<String, Object> dateRangeParams(String bvaDate, String ccDate, String cDate, String cbDate){
        JsonObject temp = new JsonObject();
        try {
            temp.addProperty("userId",MyApplication.getInstance().getDefaultUser());
            temp.addProperty("bvaDate",bvaDate);
            temp.addProperty("ccDate",ccDate);
            temp.addProperty("cDate",cDate);
            temp.addProperty("cbDate",cbDate);
            temp.addProperty("origin","Android");
            temp.addProperty("group","S");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(temp.toString());
    }
}
