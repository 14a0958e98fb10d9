/*
 * Part of the backend stand-in (see StandInServer): areas, schools, classes and textbooks, as the
 * area, school, class and textbook pickers and the profile screens ask for them. The District
 * pages on the info host answer plain JSON (no envelope); the rest answer in the envelope. Data:
 * data/districts.json (provinces, cities, zones, grades, how many class numbers a grade offers),
 * data/schools.json, data/classes.json (a school class: school, grade, number, head teacher),
 * data/teachers.json and the textbook aliases and versions of data/catalogue.json.
 */
package standin;

import static standin.AccountEndpoints.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Area lists, schools of a district, class numbers and ids, teachers, textbook aliases. */
final class DistrictEndpoints {

    private DistrictEndpoints() {
    }

    static void register(Map<String, StandInServer.Endpoint> endpoints) {
        endpoints.put("District/province.html", (request, store) -> pick(store, "provinces", null, null));
        endpoints.put("District/city.html",
                (request, store) -> pick(store, "cities", "province_id", request.field("provinceId")));
        endpoints.put("District/zone.html",
                (request, store) -> pick(store, "zones", "city_id", request.field("cityId")));
        endpoints.put("District/schools.html", DistrictEndpoints::schools);
        endpoints.put("getDistrictVersions", (request, store) -> {
            JsonObject json = Envelope.data(request);
            JsonArray aliases = new JsonArray();
            for (JsonObject alias : aliases(store, text(json, "province_id"), text(json, "city_id"),
                    text(json, "zone_id"), text(json, "school_type"))) {
                JsonObject version = bookVersion(store, text(alias, "book_version_id"));
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "alias", "book_version_id", "province_id", "city_id", "zone_id",
                        "school_type", "status"}) {
                    row.addProperty(key, text(alias, key));
                }
                row.addProperty("name", text(version, "name"));
                row.addProperty("press", text(version, "press"));
                aliases.add(row);
            }
            JsonObject info = new JsonObject();
            info.addProperty("_ip", "127.0.0.1");
            info.addProperty("_server", "stand-in");
            info.add("versionAlias", aliases);
            return Envelope.ok(info);
        });
        endpoints.put("getStaticClasses", (request, store) -> {
            // The class numbers a grade may have; the picker shows each as "<n>班".
            JsonArray classes = new JsonArray();
            int count = store.object("districts").get("class_numbers").getAsInt();
            for (int n = 1; n <= count; n++) {
                JsonObject item = new JsonObject();
                item.addProperty("id", String.valueOf(n));
                item.addProperty("name", String.valueOf(n));
                classes.add(item);
            }
            JsonObject info = new JsonObject();
            info.add("classes", classes);
            return Envelope.ok(info);
        });
        endpoints.put("getOriginClassId", (request, store) -> {
            // "code,id": a code, when given, must be the school's own (",id" names the school by id).
            JsonObject json = Envelope.data(request);
            String schoolIds = text(json, "school");
            String code = schoolIds.substring(0, Math.max(schoolIds.indexOf(','), 0));
            JsonObject school = store.find("schools", "id", schoolId(schoolIds));
            if (school != null && !code.isEmpty() && !code.equals(text(school, "code"))) {
                return Envelope.refuse("0", "学校信息有误");
            }
            JsonObject schoolClass = classByNumber(store, schoolId(schoolIds), text(json, "grade_id"),
                    text(json, "class_id"));
            if (schoolClass == null) {
                return Envelope.refuse("0", "该班级暂未开通，请联系班主任");
            }
            JsonObject info = new JsonObject();
            info.addProperty("class_id", text(schoolClass, "id"));
            return Envelope.ok(info);
        });
        endpoints.put("getTeachers", (request, store) -> {
            // The head teachers of the school's classes in the grade.
            JsonObject json = Envelope.data(request);
            String school = schoolId(text(json, "school"));
            JsonArray teachers = new JsonArray();
            for (JsonElement element : store.list("classes")) {
                JsonObject schoolClass = element.getAsJsonObject();
                if (text(schoolClass, "school_id").equals(school)
                        && text(schoolClass, "grade_id").equals(text(json, "grade_id"))) {
                    JsonObject teacher = store.find("teachers", "id", text(schoolClass, "teacher_id"));
                    JsonObject item = new JsonObject();
                    item.addProperty("id", text(teacher, "id"));
                    item.addProperty("name", text(teacher, "name"));
                    teachers.add(item);
                }
            }
            JsonObject info = new JsonObject();
            info.add("teachers", teachers);
            return Envelope.ok(info);
        });
        endpoints.put("getCourseCityAlias", (request, store) -> {
            // Where each course is sold, for the cities the app names (ids "261,262").
            String ids = "," + text(Envelope.data(request), "ids") + ",";
            JsonArray rows = new JsonArray();
            for (JsonElement element : store.object("catalogue").getAsJsonArray("ccData")) {
                JsonObject course = element.getAsJsonObject();
                if (ids.contains("," + text(course, "city_id") + ",")) {
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"course_id", "province_id", "city_id", "zone_id"}) {
                        row.addProperty(key, text(course, key));
                    }
                    rows.add(row);
                }
            }
            JsonObject info = new JsonObject();
            info.add("courseCityAlias", rows);
            return Envelope.ok(info);
        });
    }

    /** The id and name of each row of a district list whose field equals the value (all rows for a null field). */
    private static String pick(Store store, String list, String field, String value) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : store.object("districts").getAsJsonArray(list)) {
            JsonObject row = element.getAsJsonObject();
            if (field == null || text(row, field).equals(value)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", text(row, "id"));
                item.addProperty("name", text(row, "name"));
                rows.add(item);
            }
        }
        return rows.toString();
    }

    /**
     * The district's schools: under "0" those of the requested school type; when it has none,
     * "0" is null and "1" lists the district's other schools.
     */
    private static String schools(Request request, Store store) {
        JsonArray ofType = new JsonArray();
        JsonArray others = new JsonArray();
        for (JsonElement element : store.list("schools")) {
            JsonObject school = element.getAsJsonObject();
            if (text(school, "zone_id").equals(request.field("zoneId"))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", text(school, "id"));
                item.addProperty("name", text(school, "name"));
                item.addProperty("code", text(school, "code"));
                (text(school, "school_type").equals(request.field("schoolType")) ? ofType : others).add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("0", ofType.size() > 0 ? ofType : JsonNull.INSTANCE);
        answer.add("1", ofType.size() > 0 ? JsonNull.INSTANCE : others);
        return answer.toString();
    }

    /**
     * The textbook aliases in use in an area: the district's own, else the city's (zone -1), else
     * the province's (city -1), as the app's textbook picker looks them up.
     */
    static List<JsonObject> aliases(Store store, String province, String city, String zone, String schoolType) {
        String[][] levels = {{city, zone}, {city, "-1"}, {"-1", "-1"}};
        for (String[] level : levels) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement element : store.object("catalogue").getAsJsonArray("bvaData")) {
                JsonObject alias = element.getAsJsonObject();
                if (text(alias, "province_id").equals(province) && text(alias, "city_id").equals(level[0])
                        && text(alias, "zone_id").equals(level[1]) && "1".equals(text(alias, "status"))
                        && (schoolType.isEmpty() || text(alias, "school_type").equals(schoolType))) {
                    found.add(alias);
                }
            }
            if (!found.isEmpty()) {
                return found;
            }
        }
        return new ArrayList<>();
    }

    /** A textbook version of the catalogue (name, press, default grade and unit), or null. */
    static JsonObject bookVersion(Store store, String id) {
        for (JsonElement element : store.object("catalogue").getAsJsonArray("bookVersions")) {
            if (text(element.getAsJsonObject(), "id").equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The school id of the app's "code,id" school field (a plain id stays as it is). */
    static String schoolId(String school) {
        return school.substring(school.indexOf(',') + 1);
    }

    /** The school class with this number in the school and grade, or null. */
    static JsonObject classByNumber(Store store, String schoolId, String gradeId, String number) {
        for (JsonElement element : store.list("classes")) {
            JsonObject schoolClass = element.getAsJsonObject();
            if (text(schoolClass, "school_id").equals(schoolId) && text(schoolClass, "grade_id").equals(gradeId)
                    && text(schoolClass, "number").equals(number)) {
                return schoolClass;
            }
        }
        return null;
    }

    /** A row of a district list by id ("provinces", "cities", "zones", "grades"), or null. */
    static JsonObject area(Store store, String list, String id) {
        for (JsonElement element : store.object("districts").getAsJsonArray(list)) {
            if (text(element.getAsJsonObject(), "id").equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }
}
