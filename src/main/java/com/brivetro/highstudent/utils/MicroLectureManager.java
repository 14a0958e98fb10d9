/*
 * Renders a knowledge point's micro lecture list as an HTML fragment and keeps, in the same order,
 * a list of study records for taps the page reports by index. loadMicroList fetches the data
 * through MicroLectureRemoteRepository, passes a non-empty result to buildMicroListHtml and
 * returns the markup through MicroListCallback. The markup calls page functions with each entry's
 * index, and collectMicro and downloadMicro look that index up in studyDataList. A build must
 * therefore come before either of them, and each new build replaces the previous entries.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.MicroLectureStudyData;
import com.brivetro.highstudent.entity.MicroLectureStudyDataNew;
import com.brivetro.highstudent.data.KnowledgePresenter;
import com.brivetro.highstudent.data.MicroLectureHelper;
import com.brivetro.highstudent.config.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class MicroLectureManager {

    /**
     * Passed to the repository in loadMicroList and to MicroLectureHelper.playMicro in
     * downloadMicro.
     */
    private Context context;
    /**
     * Parallel to the rendered blocks: element i belongs to the block with id father i. It is
     * emptied at the start of every build.
     */
    private List<MicroLectureStudyData> studyDataList;

    /**
     * The helper that collectMicro and downloadMicro hand the selected record to.
     */
    private MicroLectureHelper microLectureHelper;
    private static SQLiteDatabase database;

    static  {
        MyApplication.getInstance();
        // Runs once when the class is first initialized, before any constructor. The handle is
        // shared by all instances.
        database = DatabaseManager.getInstance().getGzkklDatabase();
    }

    /**
     * studyDataList starts empty, so collectMicro or downloadMicro called before any build throw
     * IndexOutOfBoundsException.
     */
    public MicroLectureManager(Context context) {
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        this.context = context;
        new KnowledgePresenter(context);
        new MicroLectureHelper(context);
        new SpHelper(context);
        studyDataList = new ArrayList<>();
        new ArrayList<>();
        microLectureHelper = new MicroLectureHelper(context);
    }

    /**
     * Flattens every group in mlsdn.getTestWeikes() into one list and writes one block per entry
     * after the title. The index i in the father/son ids, in microPosition(i) and in
     * playMicroVideo(..., i) is the position in this flattened list, so page scripts must use the
     * same order; studyDataList is refilled in that order for collectMicro and downloadMicro. Any
     * exception, such as a null flag string, stops the build and returns what was appended so far,
     * possibly only the title.
     */
    public String buildMicroListHtml(MicroLectureStudyDataNew mlsdn) {
        String result = "";
        try {
            result += buildTitleHtml();
            // Cleared right after the title is appended, so a build that fails later leaves an
            // empty or partial list rather than the previous page's entries.
            studyDataList.clear();

            List<MicroLectureStudyDataNew.TestWeikes.Weikes> mWeikesList = new ArrayList<>();
            // getTestWeikes returns nested lists, and both levels are walked in order. Each
            // group's weikes are appended whole, so groups of 2 and 3 give indices 0 to 4.
            for (List<MicroLectureStudyDataNew.TestWeikes> twListList : mlsdn.getTestWeikes()) {
                for (MicroLectureStudyDataNew.TestWeikes tw : twListList) {
                    mWeikesList.addAll(tw.getWeikes());
                }
            }

            // With an empty flattened list, only the title is returned.
            if (mWeikesList.size() > 0) {
                String tmp_level = "";
                for (int i = 0; i < mWeikesList.size(); i++) {
                    String tmp_level_display;
                    // Frequency "0" hides the level badge, "1" labels it 高频 and "2" labels it 中频.
                    // Below, core and difficult "0" hide their badges and any other value shows
                    // them.
                    if (mWeikesList.get(i).getWordFrequency().equals("0")) {
                        tmp_level_display = "none";
                    } else {
                        tmp_level_display = "inline-block";
                        if (mWeikesList.get(i).getWordFrequency().equals("1")) {
                            tmp_level = "高频";
                        } else if (mWeikesList.get(i).getWordFrequency().equals("2")) {
                            tmp_level = "中频";
                        }
                    }

                    String tmp_core_display;
                    if (mWeikesList.get(i).getCore().equals("0")) {
                        tmp_core_display = "none";
                    } else {
                        tmp_core_display = "inline-block";
                    }

                    String tmp_difficult_display;
                    if (mWeikesList.get(i).getDifficult().equals("0")) {
                        tmp_difficult_display = "none";
                    } else {
                        tmp_difficult_display = "inline-block";
                    }

                    // freeWeike is inverted: "0" shows the VIP badge and any other value hides it.
                    String tmp_vip_display;
                    if (mWeikesList.get(i).getFreeWeike().equals("0")) {
                        tmp_vip_display = "inline-block";
                    } else {
                        tmp_vip_display = "none";
                    }

                    result += "<div id=\"father" + i + "\" class=\"micro\" " +
                            "onclick=\"microPosition(" + i + ")\">";
                    result += "<div class=\"div_micro_title\">";
                    // The VIP image is emitted only for "0", so its display value is inline-block
                    // whenever it appears.
                    if (mWeikesList.get(i).getFreeWeike().equals("0")) {
                        result += "<img class=\"weike_vip\" display=\"" + tmp_vip_display + "\" " +
                                "src=\"file:///android_asset/img/weike_vip.png\" />";
                    }
                    // Titles and tags go through htmlText, so characters such as < or & in the
                    // data cannot break the markup.
                    result += "<span class=\"micro_title\" display=\"inline-block\" " +
                            "style=\"width:230px;word-wrap:break-word;white-space:nowrap;text-overflow:ellipsis;overflow:hidden;margin-right:20px;\">" +
                            htmlText(mWeikesList.get(i).getFileName()) + "</span>";
                    result += "</div>";
                    result += "<span class=\"micro_tags\" style=\"width:230px;word-wrap:break-word;white-space:nowrap;text-overflow:ellipsis;overflow:hidden;\" >" +
                            htmlText(mWeikesList.get(i).getTags()) + "</span>";
                    result += "<div class=\"micro_info\">";
                    result += "<div class=\"micro_level\" style=\"display:" + tmp_level_display + "\"><span class=\"micro_text\">" +
                            tmp_level + "</span></div>";
                    result += "<div class=\"micro_core\" style=\"display:" + tmp_core_display + "\"><span class=\"micro_text\">核心</span></div>";
                    result += "<div class=\"micro_difficult\" style=\"display:" + tmp_difficult_display + "\"><span class=\"micro_text\">难点</span></div>";
                    result += "</div>";
                    result += "<img class=\"micro_arrow\" src=\"file:///android_asset/img/micro_arrow.png\" />";
                    // The onclick passes the escaped md5, an empty second argument, the file name
                    // with every ' turned into # and then escaped, the id as written, and the
                    // index i.
                    result += "<img id=\"son" + i + "\" class=\"micro_play\" " +
                            "src=\"file:///android_asset/img/micro_play.png\" " +
                            "onclick=\"playMicroVideo('" +
                            jsStringInAttribute(mWeikesList.get(i).getMd5()) + "','','" + jsStringInAttribute(mWeikesList.get(i).getFileName().replaceAll("'", "#")) + "'," +
                            mWeikesList.get(i).getId() + "," + i + ")\" />";
                    result += "</div>";

                    // The record is added only after its HTML block. If Integer.parseInt throws on
                    // the id or freeWeike, the markup already holds that block while studyDataList
                    // does not, and the catch ends the build.
                    MicroLectureStudyData msd = new MicroLectureStudyData();
                    msd.setId(Integer.parseInt(mWeikesList.get(i).getId()));
                    msd.setTitle(mWeikesList.get(i).getFileName());
                    msd.setTags(mWeikesList.get(i).getTags());
                    msd.setMd5(mWeikesList.get(i).getMd5());
                    msd.setIntroduction(String.valueOf(mWeikesList.get(i).getIntroduction()));
                    msd.setFreeWeike(Integer.parseInt(mWeikesList.get(i).getFreeWeike()));
                    studyDataList.add(msd);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * String.valueOf turns null into "null" before encoding. TextUtils.htmlEncode then escapes <,
     * >, &, ' and ", so A&B becomes A&amp;B.
     */
    private static String htmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Escapes a value for a single-quoted JavaScript string inside a double-quoted HTML attribute.
     * Backslash is replaced first so the backslashes added by later replacements are not doubled.
     * U+2028 and U+2029 end a string literal in older JavaScript engines. HTML encoding comes last
     * because entities in the attribute are decoded before the script sees it: O'Neil becomes
     * O\'Neil, then O\&#39;Neil in the markup, and the script reads O\'Neil again.
     */
    private static String jsStringInAttribute(Object value) {
        String js = String.valueOf(value)
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
        return TextUtils.htmlEncode(js);
    }

    /**
     * Fixed header markup, independent of any state. buildMicroListHtml always places it first.
     */
    public String buildTitleHtml() {
        String title = "";
        title += "<div class=\"title_micro\" align=\"center\">";
        title += "<div class=\"title_img\" style=\"margin-right:5px;\"><img style=\"width:9px;height:6px;\" src=\"file:///android_asset/img/weike_title_icon.png\" /></div>";
        title += "<div class=\"title_text\"><span class=\"weike_title\" style=\"display:block;text-align:center;\">相关微课</span></div>";
        title += "<div class=\"title_img\" style=\"margin-left:5px;\"><img style=\"width:9px;height:6px;\" src=\"file:///android_asset/img/weike_title_icon.png\" /></div>";
        title += "</div>";
        return title;
    }

    /**
     * 加载微课列表
     */
    public void loadMicroList (String knowledgeId, final MicroListCallback callback) {
        // A one-element array lets the anonymous callback store the markup, since a captured local
        // must be effectively final.
        final String[] microList = {""};
        MicroLectureRemoteRepository repository = new MicroLectureRemoteRepository(context);
        repository.loadMicroLectures("0", knowledgeId, new CallbackHolder.MicroLectureCallback() {
            @Override
            public <T> void onSuccess(T result) {
                // The generic result is cast without a check, so a result of any other type throws
                // ClassCastException here.
                MicroLectureStudyDataNew mlsdn = (MicroLectureStudyDataNew) result;
                // A null result or an empty outer list goes to onEmpty. A non-empty outer list
                // whose groups hold no weikes still goes to onLoaded with just the title.
                if (mlsdn != null && mlsdn.getTestWeikes() != null && mlsdn.getTestWeikes().size() > 0) {
                    microList[0] = buildMicroListHtml(mlsdn);
                    // callback is used without a null check here and in onFail, so callers must
                    // pass a non-null one.
                    callback.onLoaded(microList[0]);
                } else {
                    callback.onEmpty();
                }
            }

            @Override
            public void onFail(String errMsg) {
                callback.onError(errMsg);
            }
        });
    }

    public void collectMicro(int pos) {
        // pos must be a valid index of studyDataList, the list of the last buildMicroListHtml,
        // otherwise get throws IndexOutOfBoundsException.
        MicroLectureStudyData msd = studyDataList.get(pos);
        microLectureHelper.showIntroPopup(msd);
    }

    /**
     * Same index rule as collectMicro. It uses the context stored at construction.
     */
    public void downloadMicro(int pos) {
        MicroLectureStudyData msd = studyDataList.get(pos);
        microLectureHelper.playMicro(context, msd);
    }

    /**
     * From loadMicroList, a success reaches onLoaded or onEmpty and a failure reaches onError.
     * Markup from a build that stopped early still arrives through onLoaded.
     */
    public interface MicroListCallback {
        void onLoaded(String html);
        void onError(String errMsg);
        void onEmpty();
    }

}
