package com.brivetro.highstudent.utils;

import android.content.Context;
import android.text.TextUtils;

import com.brivetro.highstudent.entity.CompositionStatusBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the WebView page of the written question kinds of page type 5 (filling in words, word
 * boxes, true or false, short writing tasks). The questions are laid out as CommonHtmlBuilder lays
 * them out; content without questions is a writing task answered in one text area. In the result
 * modes the page adds the passage's main idea and, for a corrected piece of writing, its
 * correction report.
 */
public class QuestionHtmlBuilder {

    private final Context context;
    private List<String> imageList = new ArrayList<>();

    public QuestionHtmlBuilder(Context context) {
        this.context = context;
    }

    /**
     * Builds the page of one question group.
     *
     * @param page          position of the group in the test, from 1
     * @param questionIndex number of the group's first question in the whole test
     * @param questionCount number of questions in the whole test
     * @param signs         per question 0 (marked for review) or 1, or null when marking is off
     * @param mode          "T" (answering), "R" (result) or "E" (result without the accepted answers)
     * @param answers       the answers given, one a question (or the result records that end with
     *                      them), or null
     * @param isReview      the writing has been corrected and status holds the correction
     * @param recordPath    where the correction report finds the record's files
     */
    public String buildCompositionHtml(Context context, String testId, int typeId, String subType, String typeText,
                                       String questionDescribe, String subDes, String qsContent, int qsNum,
                                       String hint, String mainIdea, int page, int questionIndex, int questionCount,
                                       List<?> levels, List<Integer> signs, String mode, String[] answers,
                                       boolean preview, boolean isReview, CompositionStatusBean status,
                                       String recordPath, boolean answerShown, boolean correctAnswerShown,
                                       boolean playable, boolean analysisShown, boolean answerLocked,
                                       boolean allowCorrect, String cssPath) {
        String pageMode = mode == null ? "T" : mode;
        CommonHtmlBuilder builder = new CommonHtmlBuilder(pageMode);
        List<String> given = new ArrayList<>();
        if (answers != null) {
            for (String answer : answers) {
                // The result screen hands its records "flag#!#score#!#answer": the answer is the last field.
                int field = answer == null ? -1 : answer.lastIndexOf("#!#");
                given.add(field < 0 ? answer : answer.substring(field + 3));
            }
        }
        String html = builder.buildHtml(context, testId, String.valueOf(typeId), subType, qsContent, hint,
                String.valueOf(questionIndex), questionCount, levels, typeText, subDes, questionDescribe, page, signs,
                given, null, null, preview, answerShown, correctAnswerShown, playable, analysisShown);
        imageList = builder.getImageList();

        StringBuilder extra = new StringBuilder();
        if (builder.getQuestionCount() == 0) {
            String text = given.isEmpty() || given.get(0) == null ? "" : given.get(0);
            extra.append("<div class=\"question essay\" data-index=\"0\" data-kind=\"essay\" data-answer=\"\">");
            extra.append("<textarea class=\"essay_text\" readonly=\"readonly\" placeholder=\"点击此处开始作答\"");
            extra.append("T".equals(pageMode) ? " onclick=\"openKeyboardTextArea(this)\"" : " disabled=\"disabled\"");
            extra.append('>').append(CommonHtmlBuilder.text(text)).append("</textarea></div>");
        }
        if ("R".equals(pageMode) && analysisShown && !TextUtils.isEmpty(mainIdea)) {
            extra.append("<div class=\"main_idea\"><p class=\"main_idea_title\">文章大意</p><p>")
                    .append(CommonHtmlBuilder.text(mainIdea)).append("</p></div>");
        }
        if ("R".equals(pageMode) && isReview && status != null) {
            extra.append(new CompositionHtml(this.context).buildReviewHtml(status, recordPath, false));
        }
        return html.substring(0, html.length() - CommonHtmlBuilder.PAGE_END.length()) + extra
                + CommonHtmlBuilder.PAGE_END;
    }

    /**
     * Image files (under Resource/images/) the page built last shows; they are fetched before the
     * page loads.
     */
    public List<String> getImageNames() {
        return imageList;
    }
}
