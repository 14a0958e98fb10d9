package com.brivetro.highstudent.utils;

import android.content.Context;
import android.text.TextUtils;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds the WebView page of a written question group from its XML content: passage paragraphs
 * (T/p), word boxes (Box/Itm), parts (Part, Tk) and questions (Qs: stem T/p, options Opt, accepted
 * answers in the As attribute and in Ext). A question with options, or under a word box, is a
 * choice (As gives the option number; a box of two items is true/false); any other is answered in
 * its blanks (Blk), which the answer keyboard fills. Each question carries its accepted answers,
 * so js/written.js can judge the page when the screen calls submit / submit2 (page type 4) or
 * showResults / showResults2 (page type 5) and hand one "flag#!#score#!#answer" a question (flag
 * 0 = right) to android.callback2Android. Mode "T" is answering; "R" shows the given answers with
 * the accepted answers and the analysis, "E" the given answers only.
 */
public class CommonHtmlBuilder {

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String BLANK = "[[Blk]]";
    private static final Pattern IMAGE = Pattern.compile("\\[\\[img]](.*?)\\[\\[/img]]|\\[img](.*?)\\[/img]");

    /** How every page built here ends. */
    static final String PAGE_END = "</div></body></html>";

    private final String mode;
    private final List<String> imageList = new ArrayList<>();
    private String imageDir;
    /** Accepted answers of each question of the page being built. */
    private List<List<String>> questions;
    private List<String> boxItems;
    private List<String> pageAnswers;
    private String[] hints;
    private int firstNumber;
    private boolean showAnswer;
    private boolean showCorrect;
    private boolean showAnalysis;

    /**
     * mode: "T" (answering), "R" (result with answers) or "E" (result without the accepted
     * answers).
     */
    public CommonHtmlBuilder(String mode) {
        this.mode = mode == null ? "T" : mode;
    }

    /**
     * Builds the page of one question group.
     *
     * @param questionIndex number of the group's first question in the whole test
     * @param questionCount number of questions in the whole test
     * @param signs         per question 0 (marked for review) or 1, or null when marking is off
     * @param userAnswers   the answers given, one a question (result modes); answerArray is used
     *                      when this is empty
     * @param removeStr     numbers (from 1) of the group's questions left out of the page, "," between
     * @param preview       the page is opened only to be looked at
     * @param playable      written pages play nothing; kept with the other page builders' flags
     */
    public String buildHtml(Context context, String testId, String typeId, String subType, String qsContent,
                            String hint, String questionIndex, int questionCount, List<?> levels, String typeText,
                            String subDes, String questionDescribe, int page, List<Integer> signs,
                            List<String> userAnswers, String removeStr, String[] answerArray, boolean preview,
                            boolean answerShown, boolean correctAnswerShown, boolean playable, boolean analysisShown) {
        imageList.clear();
        imageDir = "file:///" + StorageUtils.getRootPath(0L) + "Resource/images/";
        firstNumber = parseInt(questionIndex, 1);
        showAnswer = !"T".equals(mode) && answerShown;
        showCorrect = "R".equals(mode) && correctAnswerShown;
        showAnalysis = "R".equals(mode) && analysisShown;
        pageAnswers = new ArrayList<>();
        if (userAnswers != null && !userAnswers.isEmpty()) {
            pageAnswers.addAll(userAnswers);
        } else if (answerArray != null) {
            for (String answer : answerArray) {
                pageAnswers.add(answer);
            }
        }
        hints = TextUtils.isEmpty(hint) ? new String[0] : hint.replace("|", "##").split("##");

        StringBuilder html = new StringBuilder();
        html.append(pageHead());
        html.append("<div class=\"Mode\" mode=\"").append(mode).append("\" style=\"display: none;\"></div>");
        html.append("<div class=\"MainSubject\" id=\"ms\" data_testid=\"").append(attr(testId))
                .append("\" main_typeid=\"").append(attr(typeId)).append("\" data_typeid=\"").append(attr(subType))
                .append("\" data_page=\"").append(page).append("\">");
        html.append(titleBar(typeText, subDes, questionDescribe, firstNumber, questionCount, signs));
        html.append(questionContent(qsContent, parseRemoved(removeStr)));
        html.append(PAGE_END);
        return html.toString();
    }

    /**
     * Image files (under Resource/images/) the page built last shows; they are fetched before the
     * page loads.
     */
    public List<String> getImageList() {
        return imageList;
    }

    /** The start of the page: scripts, styles and the body tag. */
    private String pageHead() {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\" />"
                + "<script type=\"text/javascript\" src=\"file:///android_asset/js/written.js\"></script>"
                + "<link href=\"file:///android_asset/css/written.css\" rel=\"stylesheet\" type=\"text/css\" />"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=no\">"
                + "</head><body>";
    }

    /**
     * Type name, question range of the page, mark button and the texts above the questions. The
     * mark button's value holds the marks of the page's questions, "#" after each.
     */
    private String titleBar(String typeText, String subDes, String questionDescribe, int first, int questionCount,
                    List<Integer> signs) {
        StringBuilder html = new StringBuilder();
        html.append("<table class=\"title_bar\"><tr>");
        html.append("<td class=\"type_text\">").append(text(typeText)).append("</td>");
        html.append("<td class=\"progress\"><span id=\"currentItem\">").append(first)
                .append("</span>/<span id=\"totalItem\">").append(questionCount).append("</span></td>");
        if (signs != null) {
            StringBuilder marks = new StringBuilder();
            for (Integer sign : signs) {
                marks.append(sign).append('#');
            }
            html.append("<td class=\"mark\"><img id=\"btnHelp\" src=\"file:///android_asset/img/mark_normal.png\""
                    + " onclick=\"mark()\" value=\"").append(marks).append("\" /></td>");
        }
        html.append("</tr></table>");
        if (!TextUtils.isEmpty(subDes)) {
            html.append("<div class=\"sub_des\">").append(inline(subDes, false)).append("</div>");
        }
        if (!TextUtils.isEmpty(questionDescribe)) {
            html.append("<div class=\"describe\">").append(inline(questionDescribe, false)).append("</div>");
        }
        return html.toString();
    }

    /**
     * The passages, boxes and questions of the content. Questions whose number (from 1) is in
     * removed stay on the page hidden, so that the answers keep their positions.
     */
    private String questionContent(String qsContent, List<Integer> removed) {
        questions = new ArrayList<>();
        boxItems = new ArrayList<>();
        StringBuilder html = new StringBuilder("<div class=\"questions\">");
        try {
            Document document = DocumentHelper.parseText("<xml>" + prepare(qsContent) + "</xml>");
            renderChildren(document.getRootElement(), html, removed);
        } catch (DocumentException e) {
            // Content that is no XML is shown as one passage.
            html.append("<p class=\"passage\">").append(inline(qsContent, false)).append("</p>");
        }
        html.append("</div>");
        return html.toString();
    }

    /** Number of questions on the page built last. */
    int getQuestionCount() {
        return questions == null ? 0 : questions.size();
    }

    /**
     * Numbers the Num placeholders, turns phonetic codes into characters and hides the inline tags
     * from the XML parser as [[tag]] tokens, so that they stay in place inside the texts.
     */
    private String prepare(String content) {
        String s = content == null ? "" : content;
        Matcher num = Pattern.compile("<Num></Num>").matcher(s);
        StringBuffer numbered = new StringBuffer();
        int n = 1;
        while (num.find()) {
            num.appendReplacement(numbered, String.valueOf(n++));
        }
        num.appendTail(numbered);
        s = numbered.toString().replaceAll("<phc>(\\d+)</phc>", "&#$1;");
        s = s.replaceAll("<Blk>[^<]*</Blk>", BLANK).replace("<Idx></Idx>", "[[Idx]]");
        s = s.replace("<nop>", "").replace("</nop>", "").replace("<Af>", "").replace("</Af>", "");
        for (String tag : new String[]{"U", "B", "I", "Mid", "Rit", "img"}) {
            s = s.replace("<" + tag + ">", "[[" + tag + "]]").replace("</" + tag + ">", "[[/" + tag + "]]");
        }
        return s;
    }

    private void renderChildren(Element parent, StringBuilder html, List<Integer> removed) {
        for (Element element : parent.elements()) {
            String name = element.getName();
            if ("T".equals(name)) {
                for (Element p : element.elements("p")) {
                    html.append("<p class=\"passage\">").append(inline(p.getText(), false)).append("</p>");
                }
            } else if ("Box".equals(name)) {
                boxItems = new ArrayList<>();
                html.append("<div class=\"box\">");
                for (Element item : element.elements("Itm")) {
                    boxItems.add(item.getTextTrim());
                    html.append("<span class=\"box_item\">").append(LETTERS.charAt((boxItems.size() - 1) % 26))
                            .append(". ").append(inline(item.getTextTrim(), false)).append("</span>");
                }
                html.append("</div>");
            } else if ("Part".equals(name) || "Tk".equals(name)) {
                html.append("<div class=\"part\">");
                renderChildren(element, html, removed);
                html.append("</div>");
            } else if ("Qs".equals(name)) {
                renderQuestion(element, html, removed.contains(questions.size() + 1));
            }
            // Audio (La, Lt, Sm) and other elements are not shown on written pages.
        }
    }

    private void renderQuestion(Element qs, StringBuilder html, boolean hidden) {
        int index = questions.size();
        List<String> options = new ArrayList<>();
        for (Element opt : qs.elements("Opt")) {
            Element t = opt.element("T");
            options.add(t == null ? opt.getTextTrim() : paragraphs(t));
        }
        boolean trueFalse = options.isEmpty() && boxItems.size() == 2;
        boolean choice = !options.isEmpty() || !boxItems.isEmpty();
        List<String> accepted = new ArrayList<>();
        String as = qs.attributeValue("As");
        if (choice) {
            accepted.add(toLetter(as, trueFalse));
        } else {
            accepted.addAll(splitAnswers(as));
            accepted.addAll(splitAnswers(qs.elementText("Ext")));
        }
        questions.add(accepted);
        String given = index < pageAnswers.size() && pageAnswers.get(index) != null ? pageAnswers.get(index) : "";

        html.append("<div class=\"question\" data-index=\"").append(index).append("\" data-kind=\"")
                .append(choice ? "choice" : "blank").append("\" data-answer=\"")
                .append(attr(TextUtils.join("|", accepted))).append('"');
        if (hidden) {
            html.append(" style=\"display: none;\"");
        }
        html.append('>');
        Element stem = qs.element("T");
        String stemHtml = stem == null ? "" : paragraphs(stem);
        String[] blanks = given.split("\\*", -1);
        html.append("<div class=\"stem\"><span class=\"number\">").append(firstNumber + index).append(". </span>")
                .append(choice ? line(stemHtml) : blanks(stemHtml, index, blanks)).append("</div>");
        if (choice) {
            List<String> labels = options.isEmpty() ? boxItems : options;
            for (int i = 0; i < labels.size(); i++) {
                String value = trueFalse ? (i == 0 ? "T" : "F") : String.valueOf(LETTERS.charAt(i % 26));
                html.append("<label class=\"option\"><input type=\"radio\" name=\"q").append(index)
                        .append("\" value=\"").append(value).append('"');
                if (value.equalsIgnoreCase(given.trim())) {
                    html.append(" checked=\"checked\"");
                }
                if (!"T".equals(mode)) {
                    html.append(" disabled=\"disabled\"");
                }
                html.append(" />").append(value).append(". ").append(options.isEmpty() ? inline(labels.get(i), false)
                        : line(labels.get(i))).append("</label>");
            }
        } else if (!stemHtml.contains(BLANK)) {
            // No blank in the stem: the answer goes into one blank below it.
            html.append("<div class=\"answer_line\">").append(blankInput(index, blanks.length > 0 ? blanks[0] : ""))
                    .append("</div>");
        }
        if (!"T".equals(mode)) {
            html.append(review(given, accepted, index));
        }
        html.append("</div>");
    }

    /** The given answer, the accepted answers and the analysis of one question, as the mode allows. */
    private String review(String given, List<String> accepted, int index) {
        StringBuilder html = new StringBuilder("<div class=\"review\">");
        if (showAnswer) {
            html.append("<p>你的答案：<span class=\"given\">").append(text(given.replace("*", " / ")))
                    .append("</span></p>");
        }
        if (showCorrect) {
            html.append("<p>正确答案：<span class=\"correct\">")
                    .append(text(TextUtils.join(" | ", accepted).replace("*", " / "))).append("</span></p>");
        }
        if (showAnalysis) {
            String hint = index < hints.length && !"-".equals(hints[index]) ? hints[index] : "略";
            html.append("<p>解析：<span class=\"analysis\">").append(inline(hint, false)).append("</span></p>");
        }
        return html.append("</div>").toString();
    }

    /** The p texts of a T element, one line each. */
    private String paragraphs(Element t) {
        StringBuilder html = new StringBuilder();
        for (Element p : t.elements("p")) {
            if (html.length() > 0) {
                html.append("<br />");
            }
            html.append(inline(p.getText(), true));
        }
        return html.length() == 0 ? inline(t.getText(), true) : html.toString();
    }

    /** Replaces the blank markers of a question's stem with inputs holding the given answers. */
    private String blanks(String stemHtml, int index, String[] given) {
        StringBuilder html = new StringBuilder();
        int from = 0;
        int blank = 0;
        int at;
        while ((at = stemHtml.indexOf(BLANK, from)) >= 0) {
            html.append(stemHtml, from, at).append(blankInput(index, blank < given.length ? given[blank] : ""));
            blank++;
            from = at + BLANK.length();
        }
        return html.append(stemHtml.substring(from)).toString();
    }

    private String blankInput(int index, String value) {
        return "<input type=\"text\" class=\"blank\" data-index=\"" + index + "\" readonly=\"readonly\" value=\""
                + attr(value) + "\"" + ("T".equals(mode) ? " onclick=\"openKeyboardView(this)\"" : " disabled=\"disabled\"")
                + " />";
    }

    /**
     * Text with its inline tokens turned into HTML. Blank markers stay as tokens in question stems
     * (keepBlanks) and become a line elsewhere.
     */
    private String inline(String value, boolean keepBlanks) {
        String s = text(value);
        Matcher image = IMAGE.matcher(s);
        StringBuffer withImages = new StringBuffer();
        while (image.find()) {
            String name = (image.group(1) != null ? image.group(1) : image.group(2)).trim();
            imageList.add(name);
            image.appendReplacement(withImages, Matcher.quoteReplacement(
                    "<img class=\"content_img\" src=\"" + imageDir + name + "\" />"));
        }
        image.appendTail(withImages);
        s = withImages.toString()
                .replace("[[U]]", "<u>").replace("[[/U]]", "</u>")
                .replace("[[B]]", "<b>").replace("[[/B]]", "</b>")
                .replace("[[I]]", "<i>").replace("[[/I]]", "</i>")
                .replace("[[Mid]]", "<center>").replace("[[/Mid]]", "</center>")
                .replace("[[Rit]]", "<span class=\"right\">").replace("[[/Rit]]", "</span>")
                .replace("[[Idx]]", "&nbsp;&nbsp;");
        return keepBlanks ? s : line(s);
    }

    /** Blank markers shown as a line, where nothing is typed in. */
    private static String line(String html) {
        return html.replace(BLANK, "<span class=\"line\">______</span>");
    }

    /** The option letter of an As option number (1 = A); with trueFalse 1 = T and 2 = F. */
    private static String toLetter(String as, boolean trueFalse) {
        String value = as == null ? "" : as.replace("#", "").trim();
        int number = parseInt(value, 0);
        if (number < 1) {
            return value.toUpperCase();
        }
        if (trueFalse) {
            return number == 1 ? "T" : "F";
        }
        return String.valueOf(LETTERS.charAt((number - 1) % 26));
    }

    /**
     * Accepted answers written "a#b" or "a/b"; a "*" inside one answer joins the answers of
     * several blanks.
     */
    private static List<String> splitAnswers(String value) {
        List<String> answers = new ArrayList<>();
        if (value == null) {
            return answers;
        }
        for (String part : value.split("[#/]")) {
            if (part.trim().length() > 0) {
                answers.add(part.trim());
            }
        }
        return answers;
    }

    private static List<Integer> parseRemoved(String removeStr) {
        List<Integer> removed = new ArrayList<>();
        if (!TextUtils.isEmpty(removeStr)) {
            for (String part : removeStr.split(",")) {
                int number = parseInt(part.trim(), 0);
                if (number > 0) {
                    removed.add(number);
                }
            }
        }
        return removed;
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }

    /** Text made safe inside HTML. */
    static String text(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Text made safe inside a double-quoted HTML attribute. */
    static String attr(String value) {
        return text(value).replace("\"", "&quot;");
    }
}
