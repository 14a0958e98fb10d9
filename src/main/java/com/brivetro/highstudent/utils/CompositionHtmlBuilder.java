/*
 * Builds the HTML page for a composition (essay) question, which a web view loads with bundled
 * assets and driven by the mode code carried in a hidden Mode div. buildPreviewHtml lays out a
 * question from a flat map of title, guidance and model fields. buildCompositionHtml parses
 * marked-up content with a pull parser and records the image file names it finds in the shared
 * imageNames list, which getImageNames then exposes. Both methods write the same frame in the same
 * order: head with scripts and CSS, a MainSubject div holding the question, a progress bar with a
 * mark button, a mode-specific answer area and, in mode "R", the guidance and model panels. The
 * CompositionHtml helper supplies the review block, the model-essay HTML and the marker and style
 * rewriting used by the parsing path.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.brivetro.highstudent.entity.CompositionStatusBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 作文 html builder（统一管理各种模式生成的作文题 html）
 */
public class CompositionHtmlBuilder {

    /**
     * Helper created from the Context; it renders the review section and the model essay and
     * rewrites content before and after parsing.
     */
    private CompositionHtml helper;
    /**
     * Image file names collected by the last buildCompositionHtml call; the list is reset at the
     * start of each call, so read it only after the build it belongs to.
     */
    private List<String> imageNames = new ArrayList<>();

    public CompositionHtmlBuilder(Context context) {
        this.helper = new CompositionHtml(context);
    }

    /**
     * Directory under the storage root that holds downloaded question resources; image tags
     * resolve file names against its images/ subfolder.
     */
    private String getResourceDir() {
        return StorageUtils.getRootDir(0L) + "Resource/";
    }

    private String buildImageTag(String fileName) {
        return "<img src=\"file:///" + getResourceDir() + "images/" + fileName+ " \"  style=\"width:90%; align:center;\" />";
    }

    /**
     * Builds the page from a map of ready-made fields. The keys title, mainIdea and hint, each
     * with an Img and a Type variant, are looked up; a Type of "1" selects the text and "2"
     * selects the image URL. Mode "EA" adds the one-edit notice, "T" and "EA" get the full text
     * and photo input area, "R" and "E" get a bare textarea, and "R" alone adds the guidance and
     * model panels. The review block appears only when the mode is "R" and isBgImgGone is set.
     */
    public String buildPreviewHtml(Map<String, String> map, String mid, int main_typeid, String data_typeid,
                                   int currentItem, int totalItem, List<Integer> markList, String mode,
                                   boolean isReview, boolean isBgImgGone, CompositionStatusBean compositionBean,
                                   String basePath, String cssPath, boolean hideBG,
                                   boolean isbatchcorrect, boolean isbigdatareport) {

        String title = map.get("title");
        String titleImg = map.get("titleImg");
        String titleType = map.get("titleType");

        String mainIdea = map.get("mainIdea");
        String mainIdeaImg = map.get("mainIdeaImg");
        String mainIdeaType = map.get("mainIdeaType");

        String hint = map.get("hint");
        String tipsImg = map.get("hintImg");
        String tipsType = map.get("hintType");

        // Joins the marked item numbers with a trailing '#', for example [3, 5] gives "3#5#". The
        // result is stored in the mark button's value attribute for the page script to read; an
        // empty list leaves the value empty.
        String marks = "";
        if (markList != null && markList.size() != 0) {
            for (int i = 0; i < markList.size(); i++) {
                marks += String.valueOf(markList.get(i)) + "#";
            }
        }
        StringBuffer htmlBuffer = new StringBuffer();
        String markHtml = "";
        htmlBuffer.append(
                "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"referrer\" content=\"no-referrer\">");


        String typeHtml = "<div class=\"MainSubject\" main_typeid=\"" + main_typeid
                + "\" data_typeid=\"" + data_typeid + "\" id = \"ms\">";
        // A null list is treated differently from an empty one: it yields the value "1", while an
        // empty list yields "".
        if (markList == null) {
            marks = "1";
        }
        // Mode "EA" adds a middle cell telling the student the essay may be edited only once, with
        // a tap handler that opens the edit tips. Every other mode gets only the progress counter
        // and the mark button, for example "2/10" when currentItem is 2 and totalItem is 10.
        if ("EA".equals(mode)) {
            markHtml = "<div class=\"progress\">"
                    + "<table class=\"progress\" width=\"100%\">"
                    + "<tr>"
                    + "<td width=\"20%\" align=\"left\"><span id=\"currentItem\">"+ currentItem + "</span>/<span id=\"totalItem\">"+ totalItem+ "</span></td>"
                    + "<td onclick=\"compositionEditTips()\"><img class=\"edit_tips\" src=\"file:///android_asset/img/icon_composition_upload_tips.png\"><span class=\"tips\">本篇作文仅有一次修改机会</span></td>"
                    + "<td width=\"20%\" align=\"right\"><img id=\"btnHelp\" src=\"file:///android_asset/img/mark_normal.png\" height=\"34px\" onclick=\"mark()\" value=\"" + marks + "\"></td>"
                    + "</tr>" + "</table>" + "</div>";
        } else {
            markHtml = "<div class=\"progress\">"
                    + "<table class=\"progress\" width=\"100%\">"
                    + "<tr>"
                    + "<td width=\"20%\" align=\"left\"><span id=\"currentItem\">"+ currentItem + "</span>/<span id=\"totalItem\">"+ totalItem+ "</span></td>"
                    + "<td width=\"20%\" align=\"right\"><img id=\"btnHelp\" src=\"file:///android_asset/img/mark_normal.png\" height=\"34px\" onclick=\"mark()\" value=\"" +marks + "\"></td>"
                    + "</tr>" + "</table>" + "</div>";
        }
        htmlBuffer.append(
                "<script src=\"file:///android_asset/js/jquery-1.8.3.js\" type=\"text/javascript\" charset=\"utf-8\"></script>" +
                        "<script src=\"file:///android_asset/js/composition.js\"></script>" +
                        "<link  href=\"file:///android_asset/css/composition.css\" rel=\"stylesheet\" type=\"text/css\"/>"+
                        "<meta name=\"viewport\" content=\"width=device-width,height=device-height,inital-scale=1.0,maximum-scale=1.0,user-scalable=no;\"></head><body>");
        // The hidden Mode div carries the mode string into the DOM so that composition.js can
        // branch on it. The MainSubject div that follows is left open and holds the question
        // block.
        htmlBuffer.append("<div class=\"Mode\" mode=\"" + mode
                + "\" style=\"display: none;\"></div>").append(typeHtml);

        // 第一种，纯文本标题,图片标题
        String imgTitle = "";
        String div = "<div class=\"content_img\" align=\"center\" ><img src=\""
                + titleImg
                + "\" width=\"100%\" align=\"center\"/></div>";
        String title_text = "<p class=\"compositionTips\">" + title + "</p>";

        // Title type "1" renders the title text as a paragraph and "2" renders the titleImg URL as
        // a centred image. Any other value opens no question_subject div, yet the closing tag
        // below is still written.
        if ("1".equals(titleType)) {
            imgTitle = "<div class=\"question_subject\" id=\"qs\" style=\"height: 270px\">"
                    + title_text;
        } else if ("2".equals(titleType)) {
            imgTitle = "<div class=\"question_subject\" id=\"qs\" style=\"height: 270px\">"
                    + div;
        }

        htmlBuffer.append(imgTitle);
        htmlBuffer.append("</div>");
        // Drag handle labelled "slide up and down", placed between the question block and the
        // answer panel.
        htmlBuffer.append("<div id=\"btnMove\"/>上下滑动</div>");

        // Opens the progress_select panel, which holds the mark bar and everything mode-specific;
        // it is closed by the final closing div before the body ends.
        htmlBuffer.append("<div class=\"progress_select\" id=\"ps\">");
        htmlBuffer.append(markHtml);

        // Writing modes: the student can switch between typed text (changeCompositionStyle(0)) and
        // a handwritten photo (changeCompositionStyle(1)). The upload controls, photo menu and
        // answer image start hidden, for the script to reveal. hideBG is written into the
        // showTipsDialog call as the literal true or false.
        if ("T".equals(mode) || "EA".equals(mode)) {
            htmlBuffer
                    .append(
                            "<div class = \"questionOption\" id =\"bottomDiv\" >")
                    .append("<div class=\"text_input\" id=\"div_text_input\" onclick=\"changeCompositionStyle(0)\" ><img class=\"text_input\" id=\"img_text_input\" src=\"file:///android_asset/img/icon_text_input_checked.png\"><span class=\"text_input\">文本输入</span></div>")
                                  .append("<div class=\"hand_write\" id=\"div_hand_write\" onclick=\"changeCompositionStyle(1)\"><img class=\"hand_write\" id=\"img_hand_write\" src=\"file:///android_asset/img/icon_hand_write_unchecked.png\"><span class=\"hand_write\">手写作文</span></div>")
                                  .append("<div class=\"upload_tips\" style=\"display: none;\"><div class=\"tool_btn tips\" onclick = \"showTipsDialog(" + hideBG + ")\"><img class=\"tips\" src=\"file:///android_asset/img/icon_composition_upload_tips.png\">说明</div></div>")
                    .append("<div class=\"upload_image\" style=\"display:none\"><img class=\"upload_image\" src=\"file:///android_asset/img/upload_img_blue.png\"><span class=\"upload_image\">上传手写作文</span></div>")
                                  .append("<div class=\"pop_menu_upload\" style=\"display: none\"><div class=\"take_photo\">拍照</div>" + "<div class=\"select_picture\">选择图片</div>" + "</div>")
                    .append("<img class=\"picture\" userAnsImg=\"-1\" style=\"display:none\"/>")
                    .append("<div class=\"write_area\"><textarea id=\"input_text1\" class=\"input_area\" type=\"text\" placeholder=\"点击此处开始作答\" onclick = \"openKeyboardView(1)\" onpaste = \"textareaOnpaste()\"></textarea></div>"
                            + "</div>");
                    // Bottom toolbar with retake, OCR and view-image buttons, all initially
                    // hidden, plus a word counter starting at "0 词" for the script to update.
                    htmlBuffer.append("<div class=\"input_tools_bottom\"><div class=\"input_tools_box_bottom\"><div class=\"tool_btn photo\" style=\"display: none\"><div class=\"pop_menu\" style=\"display: none\"><div class=\"take_photo\">拍照</div>" + "<div class=\"select_picture\">选择图片</div>" + "</div>" + "<img class=\"tool_icon\" src=\"file:///android_asset/img/upload_img.png\"><span id=\"photo_upload\">重新上传</span></div><div class=\"tool_btn ocr\" style=\"display: none\" onclick=\"OCRImageByUrl()\"><img class=\"tool_icon\" id=\"ocr_img\" src=\"file:///android_asset/img/ocr.png\">识别图片文字</div><div class=\"tool_btn review\" style=\"display: none\" onclick=\"reviewOCRImage()\"><img class=\"tool_icon\" src=\"file:///android_asset/img/review_ocr_img.png\">查看图片</div></div><div class=\"input_tools_box_bottom\"><div class=\"tool_btn word_count\"> 0 词</div></div>");
            // The "try one-tap photo upload" hint appears only in mode "T", and only when the page
            // is neither a batch correction nor a big-data report.
            if(!isbatchcorrect && !isbigdatareport && "T".equals(mode)){
                htmlBuffer.append("<div class=\"photo_tip\"><div class=\"photo_tip_bg\">").append("<div class=\"photo_tip_text\">试试一键拍照上传作文吧</div>").append("<img class=\"photo_tip_close\" src=\"file:///android_asset/img/icon_ocr_tip_close.png\" onclick=\"hidePhotoTip()\"></div>").append("<div class=\"photo_tip_content\"></div></div>");
            }
            // In mode "EA" a hidden OCR tip is prepared, telling the student there are no
            // text-recognition attempts left and to type the essay instead.
            if("EA".equals(mode)){
                htmlBuffer.append("<div class=\"ocr_tip\" style=\"display: none;\"><div class=\"ocr_tip_bg\">").append("<div class=\"ocr_tip_text\">当前您没有识别文字机会，请文本输入作文</div>").append("<img class=\"ocr_tip_close\" src=\"file:///android_asset/img/icon_ocr_tip_close.png\" onclick=\"hideOcrTip()\"></div>").append("<div class=\"ocr_tip_content\"></div></div>");
            }
            htmlBuffer.append("</div>");
        } else if ("R".equals(mode) || "E".equals(mode)) {
            // Read-only and other modes get only the hidden answer image and an 11-row textarea,
            // with no switch or photo tools.
            htmlBuffer.append("<img class=\"picture\" userAnsImg=\"-1\" style=\"display:none\"/>").append("<div class=\"write_area\"><textarea id=\"input_text1\" class=\"input_area\" type=\"text\" onclick = \"openKeyboardView(1)\" type=\"text\" rows=\"11\" ></textarea></div>");
        }

        // The review section, with a hidden button to view the original image, is added only in
        // result mode and only when isBgImgGone is true. Its body comes from the helper, which
        // receives basePath and hideBG.
        if ("R".equals(mode) && isBgImgGone) {
            htmlBuffer.append("<div class=\"result_review_ocr\" style=\"display: none\" onclick = \"resultReviewOCRImage()\" >").append("<div class=\"result_review_img\">").append("<img class=\"result_review_icon\" src=\"file:///android_asset/img/review_ocr_img.png\" />").append("<span class=\"result_review_text\">查看图片</span>").append("</div></div>");
            htmlBuffer.append(helper.buildReviewHtml(compositionBean, basePath, hideBG));
        }

        if ("R".equals(mode)) {

            // Collapsible writing-guidance panel. Type "1" shows the mainIdea text, or a "teacher
            // has not uploaded guidance" notice when it is empty. Type "2" shows mainIdeaImg as an
            // image, and any other type leaves the paragraph empty.
            String titleHtml = "<div class=\"composition_guidance\">"
                    + "<table width=\"100%\">"
                    + "<tr>"
                    + "<td width=\"20%\" align=\"left\"><span id=\"composition_guidance\">写作指导</span></td>"
                    + "<td width=\"20%\" align=\"right\"><span  class=\"composition_guidance_show\" id=\"composition_guidance_show\" onclick=\"composition_guidance_show()\">展开</span></td>"
                    + "</tr>"
                    + "</table>"
                    + "<div class=\"content_mainIdea\" id=\"mainIdea\">"
                    + "<p>" + (("1".equals(mainIdeaType))?(TextUtils.isEmpty(mainIdea)?"教师未上传写作指导":mainIdea):(("2".equals(mainIdeaType)) ? ("<img src=\"" + mainIdeaImg + "\" width=\"90%\" align=\"center\"/>"):""))+ "</p>"
                    + "</div>"
                    + "<p align=\"right\" class=\"composition_guidance_hide\" id=\"composition_guidance_hide\" onclick=\"composition_guidance_show()\">收起</p>"
                    + "</div>";
            htmlBuffer.append(titleHtml);

            // Collapsible model-essay panel using the hint fields, with the same choice as the
            // guidance panel. Empty text under type "1" becomes a "teacher has not uploaded a
            // model essay" notice.
            String modelHtml = "<div class=\"composition_model\">"
                    + "<table width=\"100%\">"
                    + "<tr>"
                    + "<td width=\"20%\" align=\"left\"><span id=\"composition_model\">查看范文</span></td>"
                    + "<td width=\"20%\" align=\"right\"><span id=\"composition_model_show\" onclick=\"composition_model_show()\">展开</span></td>"
                    + "</tr>"
                    + "</table>"
                    + "<div class=\"question_model\">"
                    + "<p class=\"compositionModel\">" + (("1".equals(tipsType))?(TextUtils.isEmpty(hint)?"教师未上传写作范文":hint):("2".equals(tipsType))?("<img src=\"" + tipsImg + "\" width=\"90%\" align=\"center\"/>"):"")+ "</p>"
                    + "</div>"
                    + "<p align=\"right\" id=\"composition_model_hide\" onclick=\"composition_model_show()\">收起</p>"
                    + "</div>";


            htmlBuffer.append(modelHtml);
        }

        // Closes the block left open by the mode-specific layout before ending the document. This
        // method returns the HTML without the helper's style pass that buildCompositionHtml
        // applies.
        htmlBuffer.append("</div>");
        htmlBuffer.append("</body></html>");
        return htmlBuffer.toString();
    }


    /**
     * Returns the live list itself, not a copy. Its contents change on the next
     * buildCompositionHtml call, so callers that need the names later must copy them.
     */
    public List<String> getImageNames() {
        return imageNames;
    }

    /**
     * Builds the page by parsing the question content as XML. T elements become the question text
     * and images; Led elements become a lead-in block appended after them. userAnswerList fills
     * the mark button and must not be null. When mid is non-empty, the helper turns it into the
     * model-essay HTML shown in mode "R".
     */
    public String buildCompositionHtml(String basePath, int main_typeid, String data_typeid, String pName, String ins, String title, String content, int content_type, String mid, String comp, int multi, int currentItem, int totalItem, List<Integer> markList, List<Integer> userAnswerList, String mode, String[] ch_space,
                                       boolean isDelete, boolean isReview, CompositionStatusBean compositionBean, String basePath2, boolean islearnreport, boolean islearningreport,
                                       boolean isbatchcorrect, boolean isbigdatareport, boolean isBgImgGone, boolean isBgDesGone, String cssPath,
                                       boolean hidePhoto, boolean hideCamera) {
        // Cleared first so that only images from this content are reported; names from an earlier
        // build would otherwise accumulate.
        imageNames.clear();

        String marks = "";
        for (int i = 0; i < userAnswerList.size(); i++) {
            marks += String.valueOf(userAnswerList.get(i)) + "#";
        }
        StringBuffer htmlBuffer = new StringBuffer();
        String markHtml = "";
        String content_img = "";
        htmlBuffer.append(
                "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"referrer\" content=\"no-referrer\">");

        // A null or empty mid is kept as is, and later selects the "model essay still being
        // chosen" placeholder instead of helper output.
        String defaultTips;
        if (mid == null || "".equals(mid)) {
            defaultTips = mid;
        } else {
            defaultTips = helper.buildQuestionHtml(mid);
        }

        // The helper rewrites the raw content before parsing, so the parser below sees its output
        // rather than the original string.
        String allContent = helper.toMarkers(content);

        String sub_info = "<div class=\"MainSubject\" main_typeid=\"" + main_typeid
                + "\" data_typeid=\"" + data_typeid + "\" id = \"ms\">";
        String main_type = "<div class=\"MainType\" ><p id=\"ins\">" + ins + "</p></div>";
        String title_type = "<div class=\"title_div\"><p>" + title + "</p></div>";
        String content_type0 = "";
        // Same mark bar as in the preview, filled from userAnswerList, for example [1, 4] gives
        // "1#4#". Mode "EA" again adds the one-edit notice.
        if ("EA".equals(mode)) {
            markHtml = "<div class=\"progress\">"
                    + "<table class=\"progress\" width=\"100%\">"
                    + "<tr>"
                    + "<td width=\"20%\" align=\"left\"><span id=\"currentItem\">"+ currentItem + "</span>/<span id=\"totalItem\">"+ totalItem+ "</span></td>"
                    + "<td onclick=\"compositionEditTips()\"><img class=\"edit_tips\" src=\"file:///android_asset/img/icon_composition_upload_tips.png\"><span class=\"tips\">本篇作文仅有一次修改机会</span></td>"
                    + "<td width=\"20%\" align=\"right\"><img id=\"btnHelp\" src=\"file:///android_asset/img/mark_normal.png\" height=\"34px\" onclick=\"mark()\" value=\"" + marks + "\"></td>"
                    + "</tr>" + "</table>" + "</div>";
        } else {
            markHtml = "<div class=\"progress\">"
                    + "<table class=\"progress\" width=\"100%\">"
                    + "<tr>"
                    + "<td width=\"20%\" align=\"left\"><span id=\"currentItem\">"+ currentItem + "</span>/<span id=\"totalItem\">"+ totalItem+ "</span></td>"
                    + "<td width=\"20%\" align=\"right\"><img id=\"btnHelp\" src=\"file:///android_asset/img/mark_normal.png\" height=\"34px\" onclick=\"mark()\" value=\"" +marks + "\"></td>"
                    + "</tr>" + "</table>" + "</div>";
        }
        htmlBuffer.append(
                "<script src=\"file:///android_asset/js/jquery-1.8.3.js\" type=\"text/javascript\" charset=\"utf-8\"></script>" +
                        "<script src=\"file:///android_asset/js/composition.js\"></script>" +
                        "<link  href=\"file:///android_asset/css/composition.css\" rel=\"stylesheet\" type=\"text/css\"/>"+
                        "<meta name=\"viewport\" content=\"width=device-width,height=device-height,inital-scale=1.0,maximum-scale=1.0,user-scalable=no;\"></head><body>");
        htmlBuffer.append("<div class=\"Mode\" mode=\"" + mode
                + "\" style=\"display: none;\"></div>").append(sub_info);
        try {
            // On Android, String.getBytes() encodes with the platform default charset, UTF-8,
            // which matches the encoding passed to setInput.
            ByteArrayInputStream is = new ByteArrayInputStream(
                    allContent.getBytes());
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(is, "utf-8");
            int event = pullParser.getEventType();
            // Walks every event until END_DOCUMENT and acts only on start tags named "T" or "Led".
            // Other elements and text are skipped by the next() call at the bottom of the loop.
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String tagName = pullParser.getName();
                        // After a T start tag, the parser is moved onto its first child.
                        // Paragraphs are read while the current event is a p start tag. Whitespace
                        // text between tags is a TEXT event whose getName() is null, which ends
                        // the loop.
                        if ("T".equals(tagName)) {
                            pullParser.next();
                            String tag = pullParser.getName();
                            String content_text = "";
                            while ("p".equals(tag)) {
                                String preStr = pullParser.nextText();
                                // A paragraph holding an [img]...[/img] pair becomes an image and
                                // its other text is not shown. Only the first pair is used,
                                // because indexOf finds the first occurrence. For example
                                // "x[img]a.png[/img]" gives the name "a.png": the start index is
                                // 1+5=6 and the end index is 11.
                                if (preStr.contains("[img]")
                                        && preStr.contains("[/img]")) {
                                    String imageName = preStr.substring(
                                            preStr.indexOf("[img]") + 5,
                                            preStr.indexOf("[/img]"));
                                    imageNames.add(imageName);
                                    String imageTag = buildImageTag(imageName);
                                    // When the mid_start~~~ and mid_end~~~ markers are both
                                    // present, the image is centred; otherwise it is left-aligned.
                                    if (preStr.contains("mid_start~~~")
                                            && preStr.contains("mid_end~~~")) {
                                        preStr = preStr.replace("mid_start~~~",
                                                "");
                                        preStr = preStr
                                                .replace("mid_end~~~", "");
                                        content_img += "<div class=\"content_img\" align=\"center\" >"
                                                + imageTag + "</div>";
                                    } else {
                                        content_img += "<div class=\"content_img\">" + imageTag + "</div>";
                                    }
                                    // nextText() leaves the parser on the paragraph's end tag;
                                    // next() moves on to the following sibling so that the loop
                                    // can check whether it is another p.
                                    pullParser.next();
                                    tag = pullParser.getName();
                                } else {
                                    // Text paragraphs lose the two centring markers, which have no
                                    // visual effect for text here.
                                    if (preStr.contains("mid_start~~~")
                                            && preStr.contains("mid_end~~~")) {
                                        preStr = preStr.replace("mid_start~~~",
                                                "");
                                        preStr = preStr
                                                .replace("mid_end~~~", "");
                                    }
                                    String prebuff = "<p class=\"compositionTips\">"
                                            + preStr + "</p>";
                                    // An "idx~~~" marker anywhere in the paragraph is removed, and
                                    // the opening tag is swapped for one with a two-character
                                    // first-line indent.
                                    if (prebuff.contains("idx~~~")) {
                                        prebuff = prebuff.replace("idx~~~", "");
                                        prebuff = prebuff
                                                .replace("<p class=\"compositionTips\">",
                                                        "<p class=\"compositionTips\" style=\"text-indent: 2em;\">");
                                    }
                                    content_text += prebuff;
                                    pullParser.next();
                                    tag = pullParser.getName();
                                }
                            }
                            // All text paragraphs come first and all images after them, in that
                            // order. content_img is never reset, so images from earlier T elements
                            // appear again in each later T block.
                            String titleDiv = "<div class=\"question_subject\" id=\"qs\" style=\"height: 50%;\">" + main_type
                                    + title_type + content_text + content_img;
                            htmlBuffer.append(titleDiv);
                        } else if ("Led".equals(tagName)) {
                            pullParser.next();
                            String tag = pullParser.getName();
                            while ("p".equals(tag)) {
                                String paragraph = "<p>" + pullParser.nextText() + "</p>";
                                content_type0 += paragraph;
                                pullParser.next();
                                tag = pullParser.getName();
                            }
                            // The markers are tested on the whole collected block, so one marked
                            // paragraph centres the entire lead-in. Without both markers the block
                            // is wrapped in an unaligned content_img div.
                            if (content_type0.contains("mid_start~~~")
                                    && content_type0.contains("mid_end~~~")) {
                                content_type0 = content_type0.replace(
                                        "mid_start~~~", "");
                                content_type0 = content_type0.replace(
                                        "mid_end~~~", "");
                                content_type0 = "<div class=\"content_img\" align=\"center\"  >"
                                        + content_type0 + "</div>";
                            } else {
                                content_type0 = "<div class=\"content_img\"  >"
                                        + content_type0 + "</div>";
                            }
                            // Likewise, a single "idx~~~" anywhere indents every paragraph in the
                            // block, because all plain <p> tags are replaced.
                            if (content_type0.contains("idx~~~")) {
                                content_type0 = content_type0
                                        .replace("idx~~~", "");
                                content_type0 = content_type0.replace("<p>",
                                        "<p style=\"text-indent: 2em;\">");
                            }
                        }
                        break;
                }
                event = pullParser.next();
            }

        } catch (XmlPullParserException e) {
            // A parse or read failure is only logged. The page is still completed with whatever
            // was appended before the failure, so a broken document can yield a page with no
            // question text.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Lead-in block, empty when the content has no Led element, placed inside the question
        // area before that area is closed.
        htmlBuffer.append(content_type0);

        htmlBuffer.append("</div>");
        htmlBuffer.append("<div id=\"btnMove\"/>上下滑动</div>");
        htmlBuffer.append("<div class=\"progress_select\" id=\"ps\">");
        htmlBuffer.append(markHtml);

        // Same writing-mode answer area as the preview, but the labels read "keyboard input" and
        // "photo upload", and the tips dialog receives isBgImgGone.
        if ("T".equals(mode) || "EA".equals(mode)) {
            String inputDiv = "<div class = \"questionOption\" id =\"bottomDiv\" >" +
                    "<div class=\"text_input\" id=\"div_text_input\" onclick=\"changeCompositionStyle(0)\" ><img class=\"text_input\" id=\"img_text_input\" src=\"file:///android_asset/img/icon_text_input_checked.png\"><span class=\"text_input\">键盘输入</span></div>";
            // The handwriting switch is offered only when neither hidePhoto nor hideCamera is set.
            // Otherwise the student sees only the keyboard option.
            if(!hidePhoto && !hideCamera){
                inputDiv += "<div class=\"hand_write\" id=\"div_hand_write\" onclick=\"changeCompositionStyle(1)\"><img class=\"hand_write\" id=\"img_hand_write\" src=\"file:///android_asset/img/icon_hand_write_unchecked.png\"><span class=\"hand_write\">拍照上传</span></div>";
            }
            inputDiv += "<div class=\"upload_tips\" style=\"display: none;\"><div class=\"tool_btn tips\" onclick = \"showTipsDialog(" + isBgImgGone + ")\"><img class=\"tips\" src=\"file:///android_asset/img/icon_composition_upload_tips.png\">说明</div></div>" +
                    "<div class=\"upload_image\" style=\"display:none\"><img class=\"upload_image\" src=\"file:///android_asset/img/upload_img_blue.png\"><span class=\"upload_image\">拍照上传作文</span></div>" +
                    "<div class=\"pop_menu_upload\" style=\"display: none\"><div class=\"take_photo\">拍照</div>"
                    + "<div class=\"select_picture\">选择图片</div>" + "</div>" +
                    "<img class=\"picture\" userAnsImg=\"-1\" style=\"display:none\"/>" +
                    "<div class=\"write_area\"><textarea id=\"input_text1\" class=\"input_area\" type=\"text\" placeholder=\"点击此处开始作答\" onclick = \"openKeyboardView(1)\" onpaste = \"textareaOnpaste()\"></textarea></div>"
                    + "</div>";
            htmlBuffer.append(inputDiv);

            // The photo, OCR and view-image toolbar and the word counter are written only when
            // photos are allowed. With either flag set, no word_count element exists on the page.
            if(!hidePhoto && !hideCamera){
                htmlBuffer.append("<div class=\"input_tools_bottom\"><div class=\"input_tools_box_bottom\"><div class=\"tool_btn photo\" style=\"display: none\"><div class=\"pop_menu\" style=\"display: none\"><div class=\"take_photo\">拍照</div>" + "<div class=\"select_picture\">选择图片</div>" + "</div>" + "<img class=\"tool_icon\" src=\"file:///android_asset/img/upload_img.png\"><span id=\"photo_upload\">重新上传</span></div><div class=\"tool_btn ocr\" style=\"display: none\" onclick=\"OCRImageByUrl()\"><img class=\"tool_icon\" id=\"ocr_img\" src=\"file:///android_asset/img/ocr.png\">识别图片文字</div><div class=\"tool_btn review\" style=\"display: none\" onclick=\"reviewOCRImage()\"><img class=\"tool_icon\" src=\"file:///android_asset/img/review_ocr_img.png\">查看图片</div></div><div class=\"input_tools_box_bottom\"><div class=\"tool_btn word_count\"> 0 词</div></div>");
            }

            // The photo-upload hint needs photos allowed and mode "T". Unlike the preview, it does
            // not depend on the batch-correction or report flags.
            if(!hidePhoto && !hideCamera && "T".equals(mode)){
                htmlBuffer.append("<div class=\"photo_tip\"><div class=\"photo_tip_bg\">").append("<div class=\"photo_tip_text\">试试一键拍照上传作文吧</div>").append("<img class=\"photo_tip_close\" src=\"file:///android_asset/img/icon_ocr_tip_close.png\" onclick=\"hidePhotoTip()\"></div>").append("<div class=\"photo_tip_content\"></div></div>");
            }

            if("EA".equals(mode)){
                htmlBuffer.append("<div class=\"ocr_tip\" style=\"display: none;\"><div class=\"ocr_tip_bg\">").append("<div class=\"ocr_tip_text\">当前您没有识别文字机会，请文本输入作文</div>").append("<img class=\"ocr_tip_close\" src=\"file:///android_asset/img/icon_ocr_tip_close.png\" onclick=\"hideOcrTip()\"></div>").append("<div class=\"ocr_tip_content\"></div></div>");
            }

            htmlBuffer.append("</div>");
        } else if ("R".equals(mode) || "E".equals(mode)) {
            htmlBuffer.append("<img class=\"picture\" userAnsImg=\"-1\" style=\"display:none\"/>").append("<div class=\"write_area\"><textarea id=\"input_text1\" class=\"input_area\" type=\"text\" onclick = \"openKeyboardView(1)\" type=\"text\" rows=\"11\" ></textarea></div>");
        }

        // Here the review section depends on isReview, and the helper receives basePath2 and
        // isBgImgGone, not the flags used by the preview.
        if ("R".equals(mode) && isReview) {
            htmlBuffer.append("<div class=\"result_review_ocr\" style=\"display: none\" onclick = \"resultReviewOCRImage()\" >").append("<div class=\"result_review_img\">").append("<img class=\"result_review_icon\" src=\"file:///android_asset/img/review_ocr_img.png\" />").append("<span class=\"result_review_text\">查看图片</span>").append("</div></div>");
            htmlBuffer.append(helper.buildReviewHtml(compositionBean, basePath2, isBgImgGone));
        }

        if ("R".equals(mode)) {
            // The guidance panel shows comp, or "sorry, no guidance available" when comp is null
            // or empty. The non-short-circuit | evaluates both tests, but neither dereferences
            // comp, so a null comp is handled.
            String titleHtml = "<div class=\"composition_guidance\">"
                    + "<table width=\"100%\">"
                    + "<tr>"
                    + "<td width=\"20%\" align=\"left\"><span id=\"composition_guidance\">写作指导</span></td>"
                    + "<td width=\"20%\" align=\"right\"><span  class=\"composition_guidance_show\" id=\"composition_guidance_show\" onclick=\"composition_guidance_show()\">展开</span></td>"
                    + "</tr>"
                    + "</table>"
                    + "<div class=\"content_mainIdea\" id=\"mainIdea\">"
                    + "<p>"
                    + ((("".equals(comp)) | (comp == null))?("非常抱歉,不能指导你了~"):comp)
                    + "</p>"
                    + "</div>"
                    + "<p align=\"right\" class=\"composition_guidance_hide\" id=\"composition_guidance_hide\" onclick=\"composition_guidance_show()\">收起</p>"
                    + "</div>";
            htmlBuffer.append(titleHtml);
            String modelHtml = "<div class=\"composition_model\">"
                    + "<table width=\"100%\">"
                    + "<tr>"
                    + "<td width=\"20%\" align=\"left\"><span id=\"composition_model\">查看范文</span></td>"
                    + "<td width=\"20%\" align=\"right\"><span id=\"composition_model_show\" onclick=\"composition_model_show()\">展开</span></td>"
                    + "</tr>"
                    + "</table>";
            // Without model-essay HTML from the helper, a placeholder paragraph is shown.
            // Otherwise the helper's markup is inserted between the header table and the collapse
            // link.
            if (defaultTips == null || "".equals(defaultTips)) {
                modelHtml = modelHtml
                        + "<div class=\"question_model\" ><p>"
                        + "非常抱歉,范文还在挑选中~"
                        + "</p></div>";
            } else {
                modelHtml += defaultTips;
            }
            modelHtml += "<p align=\"right\" id=\"composition_model_hide\" onclick=\"composition_model_show()\">收起</p>"
                    + "</div>";
            htmlBuffer.append(modelHtml);
        }
        htmlBuffer.append("</div>");
        htmlBuffer.append("</body></html>");
        // The finished page passes through the helper's style rewriting before it is returned, a
        // step buildPreviewHtml does not take.
        return helper.toHtmlStyles(htmlBuffer.toString());
    }

}
