/*
 * Builds the parameter map for saving word-part levels. Each map in the list is turned into a JSON
 * element by the inherited mapToJson and collected into an array. That array is sent with the
 * caller's userId and a fixed group "S" through getPublicParametersMap.
 */
package com.brivetro.highstudent.request.params;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.brivetro.highstudent.data.remote.base.ObservableManager;

import java.util.List;
import java.util.Map;

public class WordLevelParams extends ObservableManager {
    public Map<String, Object> wordLevelParams(String userId, List<Map<String, String>> list){
        JsonObject temp = new JsonObject();
        try {
            JsonArray array = new JsonArray();
            // A null list sends an empty array rather than a missing key. A list of three maps
            // gives three array elements in list order.
            if (list != null) {
                for (int j = 0; j < list.size(); j++) {
                    array.add(mapToJson(list.get(j)));
                }
            }
            // The keys are added only after the array is complete. So if mapToJson throws, neither
            // userId, the array nor group is present, and the serialised text is just {}.
            temp.addProperty("userId",userId);
            temp.add("ts_personal_wordpart_level",array);
            temp.addProperty("group","S");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getPublicParametersMap(temp.toString());
    }
}
