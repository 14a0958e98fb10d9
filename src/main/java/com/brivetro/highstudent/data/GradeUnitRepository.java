/*
 * Turns numeric textbook-version codes, grade ids and packed unit codes from a bundled SQLite
 * database into labels and lists for a grade-and-unit picker. Two static tables map codes to
 * display names. buildUnitName splits a unit code, looks up a type short name in ts_unittype and
 * appends the two-digit unit number. getGrades and getGradeIds merge grade-id strings held by
 * MyApplication with the ts_book grades for the version, drop repeats and sort by id. getGrades
 * also calls loadUnits for each grade and keeps only grades that have units. The instance query
 * methods fetch the database from DatabaseManager on every call, close their own cursors and turn
 * query errors into empty or partial lists.
 */
package com.brivetro.highstudent.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.config.DatabaseManager;
import com.brivetro.highstudent.entity.GradeInfo;
import com.brivetro.highstudent.entity.UnitInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*
 *
 *  单元名称      0=考场，其他情况第5-6位是TypeId(查询ShortName)，第7-8位为Unit的值
 *
 * */
public class GradeUnitRepository {

    /**
     * Read only by getGrades, which builds a LocalDataDao from it when the MyApplication grade
     * lists are missing.
     */
    private Context context = null;

    /**
     * Overwritten with DatabaseManager's database at the start of each instance query method, so
     * it holds the handle fetched most recently. The static helpers use their own local variable
     * instead.
     */
    private SQLiteDatabase db = null;

    /**
     * Stores the context as given. Nothing is queried until one of the load methods runs.
     */
    public GradeUnitRepository(Context mContext) {
        this.context = mContext;
    }

    /**
     * 根据册别编号返回系列名称
     */
    public static String getSeriesName(String testCode) {
        // This initial value is replaced on every path, because the chain ends in a final else. A
        // code that matches no branch therefore yields an empty string, not this default. testCode
        // must be non-null, since each branch calls equals on it.
        String seriesName = "必修七";
        // Codes are compared as exact strings, so "011" or " 11" match nothing. For example,
        // getSeriesName("12") fails this test, passes the next one and returns "6B".
        if (testCode.equals("11")) {
            seriesName = "6A";
        } else
            if (testCode.equals("12")) {
                seriesName = "6B";
            } else
                if (testCode.equals("13")) {
                    seriesName = "7A";
                } else
                    if (testCode.equals("14")) {
                        seriesName = "7B";
                    } else
                        if (testCode.equals("15")) {
                            seriesName = "8A";
                        } else
                            if (testCode.equals("16")) {
                                seriesName = "8B";
                            } else
                                if (testCode.equals("17")) {
                                    seriesName = "9A";
                                } else
                                    if (testCode.equals("18")) {
                                        seriesName = "9B";
                                    } else
                                        if (testCode.equals("19")) {
                                            seriesName = "9全";
                                        } else
                                            if (testCode.equals("20")) {
                                                // Codes 20 to 30 get the 必修 prefix with Arabic
                                                // numerals, while most later codes in the chain
                                                // spell their numbers in Chinese numerals.
                                                seriesName = "必修1";
                                            } else
                                                if (testCode.equals("21")) {
                                                    seriesName = "必修2";
                                                } else
                                                    if (testCode.equals("22")) {
                                                        seriesName = "必修3";
                                                    } else
                                                        if (testCode.equals("23")) {
                                                            seriesName = "必修4";
                                                        } else
                                                            if (testCode.equals("24")) {
                                                                seriesName = "必修5";
                                                            } else
                                                                if (testCode.equals("25")) {
                                                                    seriesName = "必修6";
                                                                } else
                                                                    if (testCode.equals("26")) {
                                                                        seriesName = "必修7";
                                                                    } else
                                                                        if (testCode.equals("27")) {
                                                                            seriesName = "必修8";
                                                                        } else
                                                                            if (testCode.equals("28")) {
                                                                                seriesName = "必修9";
                                                                            } else
                                                                                if (testCode.equals("29")) {
                                                                                    seriesName = "必修10";
                                                                                } else
                                                                                    if (testCode.equals("30")) {
                                                                                        seriesName = "必修11";
                                                                                    } else
                                                                                        if (testCode.equals("31")) {
                                                                                            seriesName = "模块一";
                                                                                        } else
                                                                                            if (testCode.equals("32")) {
                                                                                                seriesName = "模块二";
                                                                                            } else
                                                                                                if (testCode.equals("33")) {
                                                                                                    seriesName = "模块三";
                                                                                                } else
                                                                                                    if (testCode.equals("34")) {
                                                                                                        seriesName = "模块四";
                                                                                                    } else
                                                                                                        if (testCode.equals("35")) {
                                                                                                            seriesName = "模块五";
                                                                                                        } else
                                                                                                            if (testCode.equals("36")) {
                                                                                                                seriesName = "必修六";
                                                                                                            } else
                                                                                                                if (testCode.equals("37")) {
                                                                                                                    seriesName = "必修七";
                                                                                                                } else
                                                                                                                    if (testCode.equals("35")) {
                                                                                                                        seriesName = "模块五";
                                                                                                                    } else
                                                                                                                        if (testCode.equals("36")) {
                                                                                                                            seriesName = "必修六";
                                                                                                                        } else
                                                                                                                            if (testCode.equals("37")) {
                                                                                                                                seriesName = "必修七";
                                                                                                                            } else
                                                                                                                                if (testCode.equals("38")) {
                                                                                                                                    seriesName = "模块八";
                                                                                                                                } else
                                                                                                                                    if (testCode.equals("39")) {
                                                                                                                                        seriesName = "必修九";
                                                                                                                                    } else
                                                                                                                                        if (testCode.equals("40")) {
                                                                                                                                            seriesName = "必修十";
                                                                                                                                        } else
                                                                                                                                            if (testCode.equals("41")) {
                                                                                                                                                seriesName = "模块十一";
                                                                                                                                            } else
                                                                                                                                                if (testCode.equals("42")) {
                                                                                                                                                    // For codes 42 to 63 the labels are the same as the
                                                                                                                                                    // ones getGradeName returns for the same numbers.
                                                                                                                                                    // The two tables are separate, so a label changed in
                                                                                                                                                    // one is not changed in the other.
                                                                                                                                                    seriesName = "高一A";
                                                                                                                                                } else
                                                                                                                                                    //高一B
                                                                                                                                                    if (testCode.equals("43")) {
                                                                                                                                                        seriesName = "高一B";
                                                                                                                                                    } else
                                                                                                                                                        //高二A
                                                                                                                                                        if (testCode.equals("44")) {
                                                                                                                                                            seriesName = "高二A";
                                                                                                                                                        } else
                                                                                                                                                            // 高二B
                                                                                                                                                            if (testCode.equals("45")) {
                                                                                                                                                                seriesName = "高二B";
                                                                                                                                                            } else
                                                                                                                                                                //高三A
                                                                                                                                                                if (testCode.equals("46")) {
                                                                                                                                                                    seriesName = "高三A";
                                                                                                                                                                } else
                                                                                                                                                                    //高三B
                                                                                                                                                                    if (testCode.equals("47")) {
                                                                                                                                                                        seriesName = "高三B";
                                                                                                                                                                    } else
                                                                                                                                                                        //starter book
                                                                                                                                                                        if (testCode.equals("48")) {
                                                                                                                                                                            seriesName = "Starter Book";
                                                                                                                                                                        } else
                                                                                                                                                                            //book1
                                                                                                                                                                            if (testCode.equals("49")) {
                                                                                                                                                                                seriesName = "Book 1";
                                                                                                                                                                            } else
                                                                                                                                                                                //book2
                                                                                                                                                                                if (testCode.equals("50")) {
                                                                                                                                                                                    seriesName = "Book 2";
                                                                                                                                                                                } else
                                                                                                                                                                                    //book 3
                                                                                                                                                                                    if (testCode.equals("51")) {
                                                                                                                                                                                        seriesName = "Book 3";
                                                                                                                                                                                    } else
                                                                                                                                                                                        //book 4
                                                                                                                                                                                        if (testCode.equals("52")) {
                                                                                                                                                                                            seriesName = "Book 4";
                                                                                                                                                                                        } else
                                                                                                                                                                                            //book 5
                                                                                                                                                                                            if (testCode.equals("53")) {
                                                                                                                                                                                                seriesName = "Book 5";
                                                                                                                                                                                            } else
                                                                                                                                                                                                //必修一
                                                                                                                                                                                                if (testCode.equals("54")) {
                                                                                                                                                                                                    seriesName = "必修一";
                                                                                                                                                                                                } else
                                                                                                                                                                                                    //必修二
                                                                                                                                                                                                    if (testCode.equals("55")) {
                                                                                                                                                                                                        seriesName = "必修二";
                                                                                                                                                                                                    } else
                                                                                                                                                                                                        //必修三
                                                                                                                                                                                                        if (testCode.equals("56")) {
                                                                                                                                                                                                            seriesName = "必修三";
                                                                                                                                                                                                        } else
                                                                                                                                                                                                            //选择性必修一
                                                                                                                                                                                                            if (testCode.equals("57")) {
                                                                                                                                                                                                                seriesName = "选择性必修一";
                                                                                                                                                                                                            } else
                                                                                                                                                                                                                //选择性必修二
                                                                                                                                                                                                                if (testCode.equals("58")) {
                                                                                                                                                                                                                    seriesName = "选择性必修二";
                                                                                                                                                                                                                } else
                                                                                                                                                                                                                    //选择性必修三
                                                                                                                                                                                                                    if (testCode.equals("59")) {
                                                                                                                                                                                                                        seriesName = "选择性必修三";
                                                                                                                                                                                                                    } else
                                                                                                                                                                                                                        //选择性必修四
                                                                                                                                                                                                                        if (testCode.equals("60")) {
                                                                                                                                                                                                                            seriesName = "选择性必修四";
                                                                                                                                                                                                                        } else
                                                                                                                                                                                                                            //选修(提高类)选修系列一
                                                                                                                                                                                                                            if (testCode.equals("61")) {
                                                                                                                                                                                                                                seriesName = "选修(提高类)一";
                                                                                                                                                                                                                            } else
                                                                                                                                                                                                                                //选修系列二
                                                                                                                                                                                                                                if (testCode.equals("62")) {
                                                                                                                                                                                                                                    seriesName = "选修(提高类)二";
                                                                                                                                                                                                                                } else
                                                                                                                                                                                                                                    //选修系列三
                                                                                                                                                                                                                                    if (testCode.equals("63")) {
                                                                                                                                                                                                                                        seriesName = "选修(提高类)三";
                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                    //迎考
                                                                                                                                                                                                                                    else if (testCode.equals("99")) {
                                                                                                                                                                                                                                        seriesName = "迎高考";
                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                    else {
                                                                                                                                                                                                                                        // Unknown codes end here, so callers get "" rather
                                                                                                                                                                                                                                        // than null. getGradeName, by contrast, falls back
                                                                                                                                                                                                                                        // to a placeholder label.
                                                                                                                                                                                                                                        seriesName = "";
                                                                                                                                                                                                                                    }


        return seriesName;
    }

    /**
     * The label comes from buildUnitName(unit) alone. loadUnits calls this once per unit row, and
     * every unit other than "0" triggers one ts_unittype lookup while the outer cursor is still
     * open.
     */
    public static String getUnitName(String testCode, String unit) {
        return buildUnitName(unit);
    }

    /**
     * Returns the ShortName of the first ts_unittype row whose TypeId equals typeId. It returns
     * null when no row matches or when reading the row fails.
     */
    private static String queryTypeShortName(String typeId) {
        // Fetched fresh from DatabaseManager on each call, because this static helper cannot use
        // the instance db field.
        SQLiteDatabase db = DatabaseManager.getInstance().getGzkklDatabase();
        // typeId is written into the SQL text without quotes, so it is compared as a bare literal.
        // It arrives from buildUnitName as a two-character slice of the unit code. This call sits
        // outside the try, so an exception from rawQuery reaches the caller; in loadUnits that is
        // the caller's catch.
        Cursor cursor = db.rawQuery("SELECT ShortName FROM ts_unittype WHERE TypeId = " + typeId, null);

        try {
            // No matching type yields null. buildUnitName then appends that null as the text
            // "null" in front of the unit number.
            if (!cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(cursor.getColumnIndex("ShortName"));
        } catch (Exception e) {
            // Any exception while reading the row is printed and turned into null, so
            // buildUnitName still produces a label.
            e.printStackTrace();
            return null;
        } finally {
            // The finally block closes the cursor on every exit, including the early return for an
            // empty result and the return from the catch.
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Turns a stored unit code into a display label. Null or empty gives null, "0" gives the fixed
     * room label, and anything else is split at fixed character positions.
     */
    private static String buildUnitName(String unit) {
        StringBuffer unitName = new StringBuffer();
        // TextUtils.isEmpty treats null and the empty string alike, so neither value reaches the
        // substring calls below.
        if (TextUtils.isEmpty(unit)) {
            return null;
        }
        // Checked before slicing because "0" is a single character, and substring(4, 6) would
        // throw on it.
        if ("0".equals(unit)) {
            return "考场";
        }
        // substring(4, 6) takes the characters at indexes 4 and 5. For "12340705" that gives
        // typeId "07". A code shorter than six characters throws StringIndexOutOfBoundsException
        // here.
        String typeId = unit.substring(4, 6);
        // One database query per label. The short name returned may be null.
        String shortName = queryTypeShortName(typeId);
        // Indexes 6 and 7 give the unit number as two characters, keeping any leading zero, so
        // "12340705" yields "05". Codes shorter than eight characters throw here, and any
        // characters after index 7 are ignored.
        String unitNo = unit.substring(6, 8);
        // The short name is followed directly by the unit number with no separator, so a short
        // name S gives "S05". A null short name is appended as the four characters "null".
        unitName.append(shortName).append(unitNo);
        return unitName.toString();
    }

    /**
     * Builds the grade list for a version. Paid ids come first, then free ids, or every grade
     * ts_book has for the version when the free list is null. Only grades with at least one unit
     * are kept, and the result is sorted by id.
     */
    public List<GradeInfo> getGrades(final String testCode) {
        // Stored in the field. The actual reads happen inside loadUnits and loadGradeIds, which
        // each fetch the database again.
        db = DatabaseManager.getInstance().getGzkklDatabase();
        List<GradeInfo> gradeInfos = new ArrayList<>();
        // Grade ids are held in MyApplication as strings. The unit-names list is used as the free
        // grades and the grade-names list as the paid (vip) grades. Both are parsed with
        // Integer.parseInt, so a non-numeric entry throws NumberFormatException out of this
        // method.
        List<String> freeGrades = MyApplication.getUnitNames();
        List<String> vipGrades = MyApplication.getGradeNames();
        // Holds the Integer ids already added to the result. contains compares autoboxed values by
        // equals, so the same number matches. This list is what keeps a grade present in both
        // lists from appearing twice.
        List<Integer> loadedGrades = new ArrayList<>();
        // If either list is null, the course settings are reloaded once and both lists are read
        // again. Any list still null after that is handled by the null checks below, not by
        // another reload.
        if (vipGrades == null || freeGrades == null) {
            new LocalDataDao(context).loadUserCourseSettings(false);
            freeGrades = MyApplication.getUnitNames();
            vipGrades = MyApplication.getGradeNames();
        }
        // Paid grades are handled first, so a grade listed as both paid and free keeps the vip
        // flag and the label from getGradeName(gradeId, 1).
        if (vipGrades != null) {
            for (int i = 0; i < vipGrades.size(); i++) {
                int gradeId = Integer.parseInt(vipGrades.get(i));
                // Skips repeats within the paid list itself as well as ids added earlier.
                if (loadedGrades.contains(gradeId)) {
                    continue;
                }
                GradeInfo gradeInfo = new GradeInfo();
                gradeInfo.setGradeId(gradeId);
                gradeInfo.setGradeName(getGradeName(gradeId, 1));
                gradeInfo.setCanSelected(true);
                gradeInfo.setVip(true);
                // testCode is parsed again on every iteration, so a non-numeric code throws
                // NumberFormatException at the first grade.
                List<UnitInfo> units = loadUnits(Integer.parseInt(testCode), gradeId);
                // A grade with no units is dropped and is not recorded in loadedGrades. If the
                // same id is also in the free list, it is queried again below and gets the same
                // empty result.
                if (units != null && units.size() > 0) {
                    gradeInfo.setContainUnitArray(units);
                    gradeInfos.add(gradeInfo);
                    loadedGrades.add(gradeId);
                }
            }
        }
        // Free grades fill in ids the paid list did not supply. They are marked non-vip and
        // labelled with getGradeName(gradeId, 2).
        if (freeGrades != null) {
            for (int j = 0; j < freeGrades.size(); j++) {
                int gradeId = Integer.parseInt(freeGrades.get(j));
                if (loadedGrades.contains(gradeId)) {
                    continue;
                }
                GradeInfo gradeInfo = new GradeInfo();
                gradeInfo.setGradeId(gradeId);
                gradeInfo.setGradeName(getGradeName(gradeId, 2));
                gradeInfo.setCanSelected(true);
                gradeInfo.setVip(false);
                List<UnitInfo> units = loadUnits(Integer.parseInt(testCode), gradeId);
                if (units != null && units.size() > 0) {
                    gradeInfo.setContainUnitArray(units);
                    gradeInfos.add(gradeInfo);
                    loadedGrades.add(gradeId);
                }

            }
        } else {
            // Without a free list, every grade ts_book has for this version is offered. These
            // still come after the paid grades and still skip ids already added.
            List<String> enabledGrades = this.loadGradeIds(testCode);
            // loadGradeIds returns an empty list rather than null on failure, so an error there
            // adds nothing here.
            if (enabledGrades != null) {
                for (int k = 0; k < enabledGrades.size(); k++) {
                    int gradeId = Integer.parseInt(enabledGrades.get(k));
                    if (loadedGrades.contains(gradeId)) {
                        continue;
                    }
                    GradeInfo gradeInfo = new GradeInfo();
                    gradeInfo.setGradeId(gradeId);
                    gradeInfo.setGradeName(getGradeName(gradeId, 2));
                    gradeInfo.setCanSelected(true);
                    gradeInfo.setVip(false);
                    List<UnitInfo> units = loadUnits(Integer.parseInt(testCode), gradeId);
                    // Attaching the units before the check does not change the output, because a
                    // grade without units is never added to the result.
                    gradeInfo.setContainUnitArray(units);
                    // For example, if the version's books cover grades 20, 21 and 21 again, the
                    // second 21 is skipped through loadedGrades. Of the rest, only grades with
                    // units are added.
                    if (units != null && units.size() > 0) {
                        gradeInfos.add(gradeInfo);
                        loadedGrades.add(gradeId);
                    }
                }
            }
        }

        // Sorts ascending by grade id, so paid and free grades end up interleaved. For example,
        // paid [16, 14] and free [14, 15] become 14 (paid), 15 (free), 16 (paid).
        Collections.sort(gradeInfos, new Comparator<GradeInfo>() {
            public int compare(GradeInfo info, GradeInfo another) {
                return info.getGradeId() - another.getGradeId();
            }
        });
        return gradeInfos;
    }

    /**
     * Returns the same id set getGrades starts from: paid ids, then free or version grades,
     * without repeats and sorted. It loads no units, so grades with no units are included here
     * while getGrades leaves them out. It also never triggers the settings reload that getGrades
     * performs when a list is null.
     */
    public List<Integer> getGradeIds(final String testCode) {
        // Stored in the field. This method itself reads only MyApplication and loadGradeIds.
        db = DatabaseManager.getInstance().getGzkklDatabase();
        List<Integer> gradeIds = new ArrayList<Integer>();
        // A raw ArrayList used as a seen-set. It only ever holds the Integer ids added below.
        List<Integer> loadedGradeIds = new ArrayList();
        // A null paid list is skipped without any reload.
        List<String> vipGrades = MyApplication.getGradeNames();
        if (vipGrades != null) {
            for (int i = 0; i < vipGrades.size(); i++) {
                int gradeId = Integer.parseInt(vipGrades.get(i));
                if (!loadedGradeIds.contains(gradeId)) {
                    gradeIds.add(gradeId);
                    loadedGradeIds.add(gradeId);
                }
            }
        }

        // 未付费考试的部分，获取已加载的
        List<String> freeGrades = MyApplication.getUnitNames();
        // As in getGrades, a null free list switches to the ts_book grades for the version instead
        // of adding nothing.
        if (freeGrades != null) {
            for (int i = 0; i < freeGrades.size(); i++) {
                // A non-numeric entry throws NumberFormatException out of this method.
                int gradeId = Integer.parseInt(freeGrades.get(i));
                if (!loadedGradeIds.contains(gradeId)) {
                    gradeIds.add(gradeId);
                    loadedGradeIds.add(gradeId);
                }
            }
        } else {
            // For example, paid null, free null and ts_book rows 54, 55, 54 for the version give
            // [54, 55].
            List<String> enabledGrades = this.loadGradeIds(testCode);
            if (enabledGrades != null) {
                for (int k = 0; k < enabledGrades.size(); k++) {
                    int gradeId = Integer.parseInt(enabledGrades.get(k));
                    if (!loadedGradeIds.contains(gradeId)) {
                        gradeIds.add(gradeId);
                        loadedGradeIds.add(gradeId);
                    }

                }
            }
        }

        // Ascending numeric order, matching the order getGrades gives its GradeInfo objects.
        Collections.sort(gradeIds, new Comparator<Integer>() {
            public int compare(Integer info, Integer another) {
                return info - another;
            }
        });
        return gradeIds;
    }

    /**
     * Lists the GradeId of every ts_book row for the version that also has a ts_grade row, as
     * strings in cursor order. A grade with several matching rows appears several times, and the
     * callers remove the repeats.
     */
    public List<String> loadGradeIds(String testCode) {
        db = DatabaseManager.getInstance().getGzkklDatabase();
        List<String> gradeIds = new ArrayList<String>();
        Cursor cursor = null;
        try {
            // testCode is passed as a bound selection argument, so it is matched as a value rather
            // than spliced into the SQL. The join drops books whose GradeId has no ts_grade row.
            cursor = db.rawQuery("SELECT tb.GradeId FROM ts_book tb,ts_grade tg WHERE VersionId = ? AND tb.GradeId = tg.GradeId ", new String[]{testCode});
            // moveToFirst is false for an empty result, which leaves the list empty.
            if (cursor.moveToFirst()) {
                do {
                    // GradeId is read as text so that callers can run it through Integer.parseInt,
                    // like the MyApplication lists.
                    String gradeId = cursor.getString(cursor.getColumnIndex("GradeId"));
                    gradeIds.add(gradeId);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Errors are only printed. The method still returns the ids read before the failure,
            // and it never returns null.
            e.printStackTrace();
        } finally {
            // The finally block also runs after the catch. The null check covers a rawQuery that
            // threw before the cursor was assigned.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return gradeIds;
    }

    /**
     * Builds selectable GradeInfo objects straight from the database for a numeric version. Each
     * grade is named with ts_grade.AbbreviationName instead of the getGradeName table. The vip
     * flag and units are left unset, and repeats are not removed.
     */
    public List<GradeInfo> loadGradesByVersion(int testCode) {
        db = DatabaseManager.getInstance().getGzkklDatabase();
        List<GradeInfo> grades = new ArrayList<>();
        Cursor cursor = null;
        try {
            // testCode + "" turns the int into its decimal string for the bound argument, so 55
            // becomes "55".
            cursor = db.rawQuery("SELECT tb.GradeId,tg.AbbreviationName FROM ts_book tb,ts_grade tg WHERE VersionId = ? AND tb.GradeId = tg.GradeId ", new String[]{testCode + ""});
            if (cursor.moveToFirst()) {
                do {
                    // GradeId is read as an int here, while loadGradeIds reads the same column as
                    // text.
                    int gradeId = cursor.getInt(cursor.getColumnIndex("GradeId"));
                    String gradeName = cursor.getString(cursor.getColumnIndex("AbbreviationName"));
                    GradeInfo gradeInfo = new GradeInfo();
                    gradeInfo.setGradeId(gradeId);
                    gradeInfo.setGradeName(gradeName);
                    gradeInfo.setCanSelected(true);
                    grades.add(gradeInfo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // On error the list keeps the grades read so far.
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return grades;
    }

    /**
     * Loads every unit row of the book that matches the version and grade. Each row becomes a
     * selectable, unselected UnitInfo whose name comes from getUnitName and whose title is the
     * Title column.
     */
    public List<UnitInfo> loadUnits(int testCode, int gradeId) {
        db = DatabaseManager.getInstance().getGzkklDatabase();
        List<UnitInfo> units = new ArrayList<>();
        // The subquery finds the book for this version and grade. As a SQLite scalar subquery it
        // yields the first matching BookId if several match, and NULL if none match, in which case
        // the outer query returns no rows. Both numbers are written into the SQL as quoted
        // literals.
        String unitSQL = "select * from ts_bookunit_info where " +
                "VersionId ='" + testCode + "' and " +
                "BookId = (select BookId from ts_book where VersionId ='" + testCode + "' " +
                "and GradeId= '" + gradeId + "')";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(unitSQL, null);
            if (cursor.moveToFirst()) {
                do {
                    // Unit is the packed code that buildUnitName slices. It is also stored
                    // unchanged as the unit id.
                    String unit = cursor.getString(cursor.getColumnIndex("Unit"));
                    UnitInfo unitInfo = new UnitInfo();
                    unitInfo.setCanSelect(true);
                    unitInfo.setSelect(false);
                    unitInfo.setUnitId(unit);
                    // Each row runs a ts_unittype query through getUnitName while this cursor is
                    // still open. A unit code shorter than eight characters, other than "0",
                    // throws inside buildUnitName. That ends the loop through the catch below, and
                    // only the earlier units are kept.
                    unitInfo.setUnitName(getUnitName(String.valueOf(testCode), unit));
                    unitInfo.setTitle(cursor.getString(cursor.getColumnIndex("Title")));
                    units.add(unitInfo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Failures are only printed, so callers see an empty or shortened list. getGrades
            // drops the grade when the list is empty.
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return units;
    }

    /**
     * Maps a grade id to a fixed display label. Ids without a case get the placeholder label from
     * the default branch, so the result is never null.
     */
    public static String getGradeName(int gradeId, int state) {
        String gradeName = null;
        // Ids 1 to 18 follow one pattern: each school year takes two consecutive ids, odd for 上
        // and even for 下, so 15 and 16 are the two halves of the eighth year. Id 19 covers the
        // whole ninth year.
        switch (gradeId) {
            case 1:
                gradeName = "一年级上";
                break;
            case 2:
                gradeName = "一年级下";
                break;
            case 3:
                gradeName = "二年级上";
                break;
            case 4:
                gradeName = "二年级下";
                break;
            case 5:
                gradeName = "三年级上";
                break;
            case 6:
                gradeName = "三年级下";
                break;
            case 7:
                gradeName = "四年级上";
                break;
            case 8:
                gradeName = "四年级下";
                break;
            case 9:
                gradeName = "五年级上";
                break;
            case 10:
                gradeName = "五年级下";
                break;
            case 11:
                gradeName = "六年级上";
                break;
            case 12:
                gradeName = "六年级下";
                break;
            case 13:
                gradeName = "七年级上";
                break;
            case 14:
                gradeName = "七年级下";
                break;
            case 15:
                gradeName = "八年级上";
                break;
            case 16:
                gradeName = "八年级下";
                break;
            case 17:
                gradeName = "九年级上";
                break;
            case 18:
                gradeName = "九年级下";
                break;
            case 19:
                gradeName = "九年级全";
                break;
            // For several ids from 25 to 40, the labels here differ from the ones getSeriesName
            // gives for the same numbers; 25, for example, is 选修6 here and 必修6 there. The two
            // tables therefore cannot be swapped for one another.
            case 20:
                gradeName = "必修1";
                break;
            case 21:
                gradeName = "必修2";
                break;
            case 22:
                gradeName = "必修3";
                break;
            case 23:
                gradeName = "必修4";
                break;
            case 24:
                gradeName = "必修5";
                break;
            case 25:
                gradeName = "选修6";
                break;
            case 26:
                gradeName = "选修7";
                break;
            case 27:
                gradeName = "选修8";
                break;
            case 28:
                gradeName = "选修9";
                break;
            case 29:
                gradeName = "选修10";
                break;
            case 30:
                gradeName = "选修11";
                break;
            case 31:
                gradeName = "模块一";
                break;
            case 32:
                gradeName = "模块二";
                break;
            case 33:
                gradeName = "模块三";
                break;
            case 34:
                gradeName = "模块四";
                break;
            case 35:
                gradeName = "模块五";
                break;
            case 36:
                gradeName = "模块六";
                break;
            case 37:
                gradeName = "模块七";
                break;
            case 38:
                gradeName = "模块八";
                break;
            case 39:
                gradeName = "模块九";
                break;
            case 40:
                gradeName = "模块十";
                break;
            case 41:
                gradeName = "模块十一";
                break;
            // From 42 to 63 the labels match those in getSeriesName for the same codes.
            case 42:
                gradeName = "高一A";
                break;
            //高一B
            case 43:
                gradeName = "高一B";
                break;
            //高二A
            case 44:
                gradeName = "高二A";
                break;
            // 高二B
            case 45:
                gradeName = "高二B";
                break;
            //高三A
            case 46:
                gradeName = "高三A";
                break;
            //高三B
            case 47:
                gradeName = "高三B";
                break;
            //starter book
            case 48:
                gradeName = "Starter Book";
                break;
            //book1
            case 49:
                gradeName = "Book 1";
                break;
            //book2
            case 50:
                gradeName = "Book 2";
                break;
            //book 3
            case 51:
                gradeName = "Book 3";
                break;
            //book 4
            case 52:
                gradeName = "Book 4";
                break;
            //book 5
            case 53:
                gradeName = "Book 5";
                break;
            //必修一
            case 54:
                gradeName = "必修一";
                break;
            //必修二
            case 55:
                gradeName = "必修二";
                break;
            //必修三
            case 56:
                gradeName = "必修三";
                break;
            //选择性必修一
            case 57:
                gradeName = "选择性必修一";
                break;
            //选择性必修二
            case 58:
                gradeName = "选择性必修二";
                break;
            //选择性必修三
            case 59:
                gradeName = "选择性必修三";
                break;
            //选择性必修四
            case 60:
                gradeName = "选择性必修四";
                break;
            //选修(提高类)选修系列一
            case 61:
                gradeName = "选修(提高类)一";
                break;
            //选修系列二
            case 62:
                gradeName = "选修(提高类)二";
                break;
            //选修系列三
            case 63:
                gradeName = "选修(提高类)三";
                break;
            //迎考
            case 99:
                gradeName = "迎考";
                break;
            // Covers 0, negative ids and every gap, such as 64 to 98.
            default:
                gradeName = "暂无信息";
                break;
        }
        return gradeName;
    }
}
