/*
 * Turns the app's tagged question and composition text into HTML strings for display, and builds
 * the block of review buttons for one composition record. Inline tags such as B, I, U, Mid, Rit
 * and Idx are first rewritten into plain "~~~" text markers, by toMarkers or inside
 * buildQuestionHtml, and the markers are later swapped for span or p markup, by toHtmlStyles or
 * again inside buildQuestionHtml. buildQuestionHtml walks the T and p structure with an XML pull
 * parser, while buildReviewHtml reads a CompositionStatusBean to choose which buttons show and
 * what they say.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.CompositionStatusBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析html数据
 */
public class CompositionHtml {
    /**
     * These static fields are read when the class is first initialized, so
     * MyApplication.getInstance() must already return the running application by then.
     */
    private static MyApplication application = MyApplication.getInstance();
    private static SQLiteDatabase readableDb = application.getGzkklDatabase();
    private SQLiteDatabase writableDb = application.getRecordDatabase();

    public CompositionHtml(Context context) {

    }


    /**
     * Each marker pair is replaced only when both its start and end marker occur somewhere in the
     * text; a lone start marker stays as literal text. Replacement is global, so "bold_start~~~A
     * bold_end~~~ bold_start~~~C bold_end~~~" yields two bold spans. Only bold, italic, underline
     * and right markers are handled here; mid and idx markers from toMarkers pass through
     * unchanged. A null htmlText throws.
     */
    public String toHtmlStyles(String htmlText) {
        if (htmlText.contains("bold_start~~~") && htmlText.contains("bold_end~~~")) {
            htmlText = htmlText.replace("bold_start~~~", "<span style=\"font-weight: bold;\">");
            htmlText = htmlText.replace("bold_end~~~", "</span>");
        }
        if (htmlText.contains("italic_start~~~") && htmlText.contains("italic_end~~~")) {
            htmlText = htmlText.replace("italic_start~~~", "<span style=\"font-style:italic\">");
            htmlText = htmlText.replace("italic_end~~~", "</span>");
        }
        if (htmlText.contains("line_start~~~") && htmlText.contains("line_end~~~")) {
            htmlText = htmlText.replace("line_start~~~", "<span style=\"text-decoration: underline;\">");
            htmlText = htmlText.replace("line_end~~~", "</span>");
        }
        if (htmlText.contains("right_start~~~") && htmlText.contains("right_end~~~")) {
            htmlText = htmlText.replace("right_start~~~", "<p class=\"compositionRit\" align=\"right\">");
            htmlText = htmlText.replace("right_end~~~", "</p>");
        }
        return htmlText;
    }


    /**
     * 拼接作文批改视图
     */
    public String buildReviewHtml(CompositionStatusBean bean, String recordId, boolean isPaper) {
        // Both label colours are fixed and only inserted into the style attributes below.
        String finalAIText = "#333333";
        String finalCoachText = "#333333";
        // Every section starts hidden, so a null bean or a recordId that matches no test leaves
        // the whole review block at display:none.
        String aiDisplay = "none";
        String coachDisplay = "none";
        String machineDisplay = "none";
        String aiText = "查看AI批改";
        // Outside paper mode the teacher label starts empty and stays empty unless a match below
        // sets it.
        String coachText = isPaper ? "查看教师批改" : "";

        //获取批改数据列表
        if (bean != null) {
            // Every status list and every test list is scanned and later matches overwrite earlier
            // ones, so with duplicate record ids the last match decides. getStatus_list and
            // getTest_list must not return null.
            for (int i = 0; i < bean.getStatus_list().size(); i++) {
                List<List<CompositionStatusBean.StatusListBean.TestListBean>> testList = bean.getStatus_list().get(i).getTest_list();
                for (int j = 0; j < testList.size(); j++) {
                    // Each inner list is read by position: index 0 holds the record id and the
                    // status that controls the outer block, index 1 the AI status, index 2 the
                    // teacher status. Every inner list needs at least one element and a matching
                    // one at least three. Concatenating with "" makes a null recordId compare as
                    // the text "null".
                    if (testList.get(j).get(0).getTest_record_id().equals("" + recordId)) {
                        aiDisplay = "display";
                        // In paper mode the AI button ends hidden either way and only the teacher
                        // button can show, when index 2 has status "2". Outside paper mode both
                        // buttons show and only their labels follow the codes 0, 1 and 2; any
                        // other code keeps the previous label, which for the teacher button may be
                        // empty.
                        if (isPaper) {
                            if ("2".equals(testList.get(j).get(2).getStatus())) {
                                coachDisplay = "display";
                                aiDisplay = "none";
                            } else {
                                coachDisplay = "none";
                                aiDisplay = "none";
                            }
                        } else {
                            if ("0".equals(testList.get(j).get(1).getStatus())) {
                                aiText = "申请AI批改";
                            } else if ("1".equals(testList.get(j).get(1).getStatus())) {
                                aiText = "AI批改中...";
                            } else if ("2".equals(testList.get(j).get(1).getStatus())) {
                                aiText = "查看AI批改";
                            }
                            if ("0".equals(testList.get(j).get(2).getStatus())) {
                                coachText = "申请精细批改";
                            } else if ("1".equals(testList.get(j).get(2).getStatus())) {
                                coachText = "精细批改中...";
                            } else if ("2".equals(testList.get(j).get(2).getStatus())) {
                                coachText = "查看精细批改";
                            }
                            coachDisplay = "display";
                        }
                        // Status "0" at index 0 hides the outer div and with it all three buttons;
                        // any other value, null included, shows it as a block.
                        if ("0".equals(testList.get(j).get(0).getStatus())) {
                            machineDisplay = "none";
                        } else {
                            machineDisplay = "block";
                        }
                    }
                }
            }
        }


        // The three divs call getCompositionReview with 1 from machine_review, 2 from ai_review
        // and 3 from experts_review; that function has to exist in the page this HTML is placed
        // into.
        StringBuilder htmlString = new StringBuilder();
        htmlString.append("<div class=\"composition_review\" style=\"display:" + machineDisplay + "\">");
        htmlString.append("<div class=\"machine_review\" onclick=\"getCompositionReview(1)\">");
        htmlString.append("<img class=\"machine_icon\" src=\"file:///android_asset/img/icon_composition_machine.png\" />");
        htmlString.append("<p class=\"machine_text\">查看系统分析</p>");
        htmlString.append("</div>");
        htmlString.append("<div class=\"ai_review\" style=\"display:" + aiDisplay + "\" onclick=\"getCompositionReview(2)\">");
        htmlString.append("<img class=\"ai_icon\" src=\"file:///android_asset/img/icon_composition_coarse.png\" />");
        htmlString.append("<p class=\"ai_text\" style=\"color:" + finalAIText + ";\" >" + aiText + "</p>");
        htmlString.append("</div>");
        htmlString.append("<div class=\"experts_review\" style=\"display:" + coachDisplay + "\" onclick=\"getCompositionReview(3)\">");
        htmlString.append("<img class=\"experts_icon\" src=\"file:///android_asset/img/icon_composition_fine.png\" />");
        htmlString.append("<p class=\"experts_text\" style=\"color:" + finalCoachText + ";\" >" + coachText + "</p>");
        htmlString.append("</div>");
        htmlString.append("</div>");
        return htmlString.toString();

    }

    /**
     * Produces the marker form that toHtmlStyles consumes. Mid becomes mid markers and only the
     * exact empty pair "<Idx></Idx>" becomes idx~~~; empty Mmo pairs are deleted and img tags
     * become [img] and [/img]. Rit maps to right_start~~~ here, while buildQuestionHtml uses
     * rit_start~~~ for the same tag.
     */
    public String toMarkers(String textData) {
        String htmlText = textData.replace("<Mid>", "mid_start~~~").replace("</Mid>", "mid_end~~~").    //段落居中
                replace("<Idx></Idx>", "idx~~~").replace("<Mmo></Mmo>", "").replace("<I>", "italic_start~~~").replace("</I>", "italic_end~~~").
                replace("<img>", "[img]").replace("</img>", "[/img]").
                replace("<B>", "bold_start~~~").replace("</B>", "bold_end~~~").replace("<U>", "line_start~~~").replace("</U>", "line_end~~~").
                replace("<Rit>", "right_start~~~").replace("</Rit>", "right_end~~~");
        return htmlText;
    }

    /**
     * 拼接题目内容HTML
     */
    public String buildQuestionHtml(String textData) {
        // Output collects here; after a parse exception this content is discarded and the marker
        // text is returned instead.
        StringBuffer htmlString = new StringBuffer();
        htmlString.append("<div class=\"question_model\" >");
        // Only paragraphs inside a T element are emitted, so input that has a p but no T is read
        // as if a T held it.
        if (textData.contains("<T>") || textData.contains("<p>")) {
            // Inline tags become plain-text markers before parsing because nextText accepts a p
            // element only when it holds text alone; img and Mmo are taken as toMarkers takes them.
            // A p with any other child element throws, and the method falls back to the marker text.
            String htmlText = (textData.contains("<T>") ? textData : "<T>" + textData + "</T>").replace("<Mid>", "mid_start~~~").replace("</Mid>", "mid_end~~~").
                    replace("<Idx></Idx>", "idx~~~").replace("<B>", "bold_start~~~").replace("</B>", "bold_end~~~").
                    replace("<Mmo></Mmo>", "").replace("<img>", "[img]").replace("</img>", "[/img]").
                    replace("<Rit>", "rit_start~~~").replace("</Rit>", "rit_end~~~").
                    replace("<I>", "italic_start~~~").replace("</I>", "italic_end~~~").
                    replace("<U>", "line_start~~~").replace("</U>", "line_end~~~");
            try {
                // getBytes uses the platform default charset, which on Android is UTF-8, matching
                // the encoding given to setInput. An unescaped & or < left in the text makes the
                // parser throw, which leads to the fallback return.
                ByteArrayInputStream htmlStream = new ByteArrayInputStream(htmlText.getBytes());
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(htmlStream, "utf-8");
                int eventType = parser.getEventType();
                // Only START_TAG events for T do any work; next() passes over every other event,
                // so each T in the input adds its paragraphs to the same div.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    String nodeName = parser.getName();
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            // nextTag skips whitespace to the first child tag and throws if T
                            // begins with other text, which also ends in the fallback return. An
                            // empty T lands on its own END_TAG, so the loop below adds nothing.
                            if ("T".equals(nodeName)) {
                                //移到T标签内的下一个节点
                                eventType = parser.nextTag();
                                String tagName = parser.getName();
                                //所有的Text拼起来
                                String textHtml = "";
                                // Collects consecutive p siblings of T. nextTag skips whitespace
                                // between them; the first tag that is not a p ends this loop.
                                while ("p".equals(tagName)) {
                                    // nextText leaves the parser on the p END_TAG, which lets
                                    // nextTag at the end of the loop step to the next sibling.
                                    // Once a tag other than p stops the loop, the outer walk never
                                    // comes back to this T, so p elements after it are not
                                    // emitted.
                                    String paragraphHtml = "<p class=\"compositionModel\" align=\"left\">" + parser.nextText() + "</p>";
                                    //解析有无空格
                                    if (paragraphHtml.contains("idx~~~")) {
                                        paragraphHtml = paragraphHtml.replace("idx~~~", "").replace("<p class=\"compositionModel\" align=\"left\">", "<p class=\"compositionModel\" style=\"text-indent:2em\">");
                                    }
                                    //处理  <Mid>警察</Mid>
                                    if (paragraphHtml.contains("mid_start~~~") && paragraphHtml.contains("mid_end~~~")) {
                                        paragraphHtml = paragraphHtml.replace("mid_start~~~", "").replace("mid_end~~~", "").replace("<p class=\"compositionModel\" align=\"left\">", "<p class=\"compositionModel\" align=\"center\">");
                                    }
                                    if (paragraphHtml.contains("rit_start~~~") && paragraphHtml.contains("rit_end~~~")) {
                                        paragraphHtml = paragraphHtml.replace("rit_start~~~", "").replace("rit_end~~~", "").replace("<p class=\"compositionModel\" align=\"left\">", "<p class=\"compositionModel\" align=\"right\">");
                                    }
                                    // Underline is converted per paragraph, while bold and italic
                                    // are converted over the whole output after parsing; both
                                    // markers of a pair must be present either way.
                                    if (paragraphHtml.contains("line_start~~~") && paragraphHtml.contains("line_end~~~")) {
                                        paragraphHtml = paragraphHtml.replace("line_start~~~", "<span style=\"text-decoration: underline;\">");
                                        paragraphHtml = paragraphHtml.replace("line_end~~~", "</span>");
                                    }
                                    textHtml += paragraphHtml;
                                    eventType = parser.nextTag();
                                    tagName = parser.getName();
                                }
                                htmlString.append(textHtml);
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            break;
                        default:
                            break;
                    }
                    eventType = parser.next();
                }
                // The closing div is added only on a successful parse; the fallback text has no
                // wrapper.
                htmlString.append("</div>");

                String htmlStyle = htmlString.toString();
                // This check covers the whole document, so a bold start in one paragraph and a
                // bold end in another are both converted.
                if (htmlStyle.contains("bold_start~~~") && htmlStyle.contains("bold_end~~~")) {
                    htmlStyle = htmlStyle.replace("bold_start~~~", "<span style=\"font-weight: bold;\">");
                    htmlStyle = htmlStyle.replace("bold_end~~~", "</span>");
                }
                if (htmlStyle.contains("italic_start~~~") && htmlStyle.contains("italic_end~~~")) {
                    htmlStyle = htmlStyle.replace("italic_start~~~", "<span style=\"font-style:italic\">");
                    htmlStyle = htmlStyle.replace("italic_end~~~", "</span>");
                }
                return htmlStyle;
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached only after a parse exception: returns the marker text itself, wrapped in T
            // if that was added above, with no marker turned into HTML.
            return htmlText;
        } else {
            // Input with neither <T> nor <p> becomes a single paragraph inserted as it is, so any
            // tags in it stay raw.
            htmlString.append("<p>" + textData + "</p>");

            htmlString.append("</div>");
        }
        return htmlString.toString();
    }

}
