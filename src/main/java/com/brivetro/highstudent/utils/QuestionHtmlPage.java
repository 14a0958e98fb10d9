/*
 * Builds the HTML page for one question type from a tagged source text. prepare parses the text
 * into lists of paragraphs, audio specs and answer groups. getType assembles them into a full HTML
 * document, and getItem gathers the audio references. prepare must run before getType or getItem,
 * because both read the lists it fills, which are null until then. Most inputs live in fields
 * inherited from QuestionHtml, as do helpers such as parseListening, parseAudioList,
 * splitParagraphs, buildNumberBar, encodeTags and decodeTags.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.util.Log;

import com.brivetro.highstudent.html.QuestionHtml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class QuestionHtmlPage extends QuestionHtml {

    private final static String TAG = "o0";
    /**
     * Holds the encoded source text after prepare and is overwritten with the finished page by
     * getType.
     */
    private String htmlContent;

    private boolean showScore;
    /**
     * Parsed from the Qs/T paragraphs. Each map comes from parseListening and is read here by the
     * keys text, type and mp3.
     */
    private List<Map<String, String>> questionItems;
    private Map<String, String> listenInfo;

    private List<Map<String, String>> textItems;

    /**
     * One entry per non-empty slash-separated piece of the first Sa element. answerCount is that
     * element's n attribute, which the answer table uses as its loop bound, so n must not exceed
     * the number of groups.
     */
    private List<List<Map<String, String>>> answerGroups;;
    private int answerCount;
    /**
     * Same as answerGroups, built from the second Sa element, with subAnswerCount taken from its n
     * attribute.
     */
    private List<List<Map<String, String>>> subAnswerGroups;
    private int subAnswerCount;
    private String sourceText2;
    /**
     * One list of sentences per non-empty #-separated paragraph inside the Sh section.
     */
    private List<List<String>> sentenceGroups;

    private StringBuffer htmlBuilder;


    /**
     * Stores the arguments for later use by prepare and getType and logs them; no parsing happens
     * here.
     */
    public QuestionHtmlPage(Context context, int pageIndex, String sourceText, int blankWidth, int blankCount,
                            List<Integer> correctIndexes, List<Integer> userIndexes, String hintText, String sectionTitle,
                            String extraText, String listenText, String listenTitle, boolean showScore) {
        this.context = context;
        this.pageIndex = pageIndex;
        this.sourceText = sourceText;
        this.blankWidth = blankWidth;
        this.blankCount = blankCount;
        this.correctIndexes = correctIndexes;
        this.userIndexes = userIndexes;
        this.hintText = hintText;
        this.sectionTitle = sectionTitle;
        this.extraText = extraText;
        this.listenText = listenText;
        this.listenTitle = listenTitle;
        this.showScore = showScore;
        Log.d(TAG, "Domparse_html_7101() called with: " +
                "context = [" + context + "], " +
                "subType = [" + pageIndex + "], " +
                "qsContent = [" + sourceText + "], " +
                "questionIndex = [" + blankWidth + "], " +
                "allquestionNum = [" + blankCount + "], " +
                "signList = [" + correctIndexes + "], " +
                "levellist = [" + userIndexes + "], " +
                "typeText = [" + hintText + "], " +
                "questionDescribe = [" + sectionTitle + "], " +
                "subDes = [" + extraText + "], " +
                "HintText = [" + listenText + "], " +
                "mainidea = [" + listenTitle + "]");
    }

    private String buildPlayButtons() {
        StringBuffer html = new StringBuffer();
        // The first button starts hidden. Each onclick names a JavaScript function that the loaded
        // page must provide.
        html.append("<img src=\"file:///android_asset/img/again_time.png\" width=\"35%\" style=\"margin-left: 10%; display: none;\" onclick=\"againtime()\"/>");
        html.append("<img src=\"file:///android_asset/img/play_original.png\" width=\"35%\" style=\"margin-left: 10%;\" onclick=\"playoriginal()\"/>");
        html.append("<img src=\"file:///android_asset/img/play_recording.png\" width=\"35%\" style=\"margin-left: 10%;\" onclick=\"playrecording()\"/>");
        return html.toString();
    }

    private String buildDoQuestionButton() {
        StringBuffer html = new StringBuffer();
        html.append("<p style=\"text-align: center;\"><img src=\"file:///android_asset/img/recordingh.png\" width=\"38%\" onclick=\"startanswer()\"/></p>");
        html.append("<p style=\"text-align: center;\">详细阅读题目后再答题</p>");
        return html.toString();
    }

    private String buildQuestionText() {
        StringBuffer html = new StringBuffer();
        for (Map<String, String> item : questionItems) {
            String content = item.get("text");
            html.append("<p>" + content + "</p>");
        }
        return html.toString();
    }

    /**
     * Empty wave markup: 16 bare i elements on each side of a time box whose minute and second
     * spans start empty.
     */
    private String buildRecordingWave() {
        StringBuffer html = new StringBuffer();
        html.append("<div class=\"wave_cnt\" style=\"margin: auto; margin-top: 50px;\">");
        html.append("<div class=\"w_left\">");
        html.append("<i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i>");
        html.append("</div>");
        html.append("<div class=\"time_box\">");
        html.append("<span class=\"minute\"></span> : <span class=\"second\"></span>");
        html.append("</div>");
        html.append("<div class=\"w_right\">");
        html.append("<i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i>");
        html.append("</div>");
        html.append("</div>");
        return html.toString();
    }

    /**
     * Writes the T paragraphs first, then every sentence of every Sh paragraph as its own p
     * element, keeping their order.
     */
    private String buildSentenceText() {
        StringBuffer html = new StringBuffer();
        for (Map<String, String> item : textItems) {
            html.append("<p>" + item.get("text") + "</p>");
        }
        //区分段落的文章内容
        for (List<String> paragraph : sentenceGroups) {
            for (String sentence : paragraph) {
                html.append("<p>" + sentence + "</p>");
            }
        }
        return html.toString();
    }

    /**
     * Builds two tables. The first has a single row numbered 1 whose content joins the first text
     * of each answer group with line breaks. The second has one row per sub-answer group, numbered
     * from 1. With showScore set, a heading line is added and scores print as a fixed 0.0;
     * otherwise the score cells show --.
     */
    private String buildShowAnswerTable() {
        StringBuffer html = new StringBuffer();
        if (showScore) {
            html.append("<p style=\"text-align: center;\">[本题得分:0.0分]</p>");
        }
        html.append("<table border=\"1\" cellspacing=\"0\" cellpadding=\"0\" class=\"tablestyle\">");
        html.append("<tr><th width=\"10%\">序号</th><th width=\"15%\">得分</th><th>题目内容</th></tr>");
        if (showScore) {
            html.append("<tr><td style=\"text-align: center;\">1</td><td style=\"text-align: center;\">0.0</td>");
        } else {
            html.append("<tr><td style=\"text-align: center;\">1</td><td style=\"text-align: center;\">--</td>");
        }
        html.append("<td>");
        // Only the first map of each group is shown. With answerCount 3 and texts A, B and C, the
        // cell reads A<br />B<br />C.
        for (int i=0; i<answerCount; i++) {
            List<Map<String, String>> groups = answerGroups.get(i);
            if (i == 0) {
                html.append(groups.get(0).get("text"));
            } else {
                html.append("<br />"+groups.get(0).get("text"));
            }
        }
        html.append("</td>");
        html.append("</tr>");
        html.append("</table>");

        html.append("<table border=\"1\" cellspacing=\"0\" cellpadding=\"0\" class=\"tablestyle\"  style=\"margin-top: 15px;\">");
        html.append("<tr><th width=\"10%\">序号</th><th width=\"15%\">得分</th><th>题目内容</th></tr>");
        for (int i=0; i<subAnswerCount; i++) {
            List<Map<String, String>> groups = subAnswerGroups.get(i);
            if (showScore) {
                html.append("<tr><td style=\"text-align: center;\">"+(i+1)+"</td><td style=\"text-align: center;\">0.0</td>");
            } else {
                html.append("<tr><td style=\"text-align: center;\">"+(i+1)+"</td><td style=\"text-align: center;\">--</td>");
            }
            html.append("<td>"+groups.get(0).get("text")+"</td>");
            html.append("</tr>");
        }
        html.append("</table>");
        return html.toString();
    }

    private String buildSourceText() {
        StringBuffer html = new StringBuffer();
        html.append("<p>" + sourceText2 + "</p>");
        return html.toString();
    }

    @Override
    public List<Map<String, Object>> loadQuestions() {
        return null;
    }

    /**
     * Returns the whole page HTML. It has a top area with title, question text, sentences and
     * source text, then the number bar, then a bottom area with the answer button, recording wave,
     * play buttons and answer table.
     */
    @Override
    public String getType() {
        htmlBuilder = new StringBuffer();
        htmlBuilder.append(buildHtmlHead("7101", "resolver_default", true));
        htmlBuilder.append("<body>");

        htmlBuilder.append("<div id=\"div_top\" style=\"overflow: scroll;overflow-x: hidden;\">");
        htmlBuilder.append("<div id=\"div_title\">");
        htmlBuilder.append(buildPassageHtml(this.hintText, this.sectionTitle, this.extraText));
        htmlBuilder.append("</div>");
        htmlBuilder.append("<div id=\"div_first\" class=\"div_text\">");
        htmlBuilder.append(buildQuestionText());
        htmlBuilder.append("</div>");
        htmlBuilder.append("<div id=\"div_second\" class=\"div_text\">");
        htmlBuilder.append(buildSentenceText());
        htmlBuilder.append("</div>");
        htmlBuilder.append("<div id=\"div_text\" class=\"div_text\">");
        htmlBuilder.append(buildSourceText());
        htmlBuilder.append("</div>");
        htmlBuilder.append("</div>");

        htmlBuilder.append("");
        htmlBuilder.append(buildNumberBar(blankWidth, blankCount, correctIndexes, userIndexes));

        htmlBuilder.append("<div id=\"div_bottom\" style=\"overflow: scroll;\">");
        htmlBuilder.append("<div id=\"div_doquestion\">");
        htmlBuilder.append(buildDoQuestionButton());
        htmlBuilder.append("</div>");
        htmlBuilder.append("<div id=\"div_recording\" style=\"margin-bottom: 20px;\">");
        htmlBuilder.append(buildRecordingWave());
        htmlBuilder.append("</div>");
        htmlBuilder.append("<div id=\"div_button\" style=\"margin-top: 20px;\">");
        htmlBuilder.append(buildPlayButtons());
        htmlBuilder.append("</div>");
        htmlBuilder.append("<div id=\"div_showanswer\">");
        htmlBuilder.append(buildShowAnswerTable());
        htmlBuilder.append("</div>");
        htmlBuilder.append("</div>");

        htmlBuilder.append("</body>");
        htmlBuilder.append("</html>");
        // decodeTags runs over the finished page, and the result is cached in htmlContent as well
        // as returned.
        htmlContent = htmlBuilder.toString();
        htmlContent = decodeTags(htmlContent);
        return htmlContent;
    }

    /**
     * The index is ignored. Returns a map with qs1 and qs2, the mp3 of the first two Lts question
     * items or empty strings. It also holds la, the mp3 from the La spec, and t, the mp3 of the
     * first Lts text item or empty. onesa holds zero, one and mp3 from each answer group's first
     * map, and twosa holds each sub-answer group's mp3. The unchecked cast means callers must
     * receive the result as a Map.
     */
    @Override
    public <T> T getItem(int index) {
        Map<String, Object> params = new HashMap<>();
        List<String> qsList = new ArrayList<>();
        List<Map<String, String>> onesaList = new ArrayList<>();
        List<String> twosaList = new ArrayList<>();
        for (Map<String, String> item : questionItems) {
            String type = item.get("type");
            if (type.equals("Lts")) {
                qsList.add(item.get("mp3"));
            }
        }
        String qs1 = qsList.size() > 0 ? qsList.get(0) : "";
        String qs2 = qsList.size() > 1 ? qsList.get(1) : "";
        // After a failed parse listenInfo is empty, so la becomes null.
        String la = listenInfo.get("mp3");
        String t = "";
        for (Map<String, String> item : textItems) {
            if (item.get("type").equals("Lts")) {
                t = item.get("mp3");
                break;
            }
        }

        for (List<Map<String, String>> item : answerGroups) {
            Map<String, String> datamap = new HashMap<>();
            datamap.put("zero", item.get(0).get("zero"));
            datamap.put("one", item.get(0).get("one"));
            datamap.put("mp3", item.get(0).get("mp3"));
            onesaList.add(datamap);
        }
        for (List<Map<String, String>> item : subAnswerGroups) {
            String mp3 = item.get(0).get("mp3");
            twosaList.add(mp3);
        }

        params.put("qs1", qs1);
        params.put("qs2", qs2);
        params.put("la", la);
        params.put("t", t);
        params.put("onesa", onesaList);
        params.put("twosa", twosaList);
        return (T)params;
    }

    /**
     * Wraps the encoded text in an xml root and reads children by tag: Qs/T and T paragraphs, La,
     * So, two Sa elements and the Sh section. The source must contain at least two Sa elements,
     * each with a numeric n attribute, plus an Sh pair. Otherwise get, parseInt or substring throw
     * unchecked exceptions out of prepare.
     */
    @Override
    public void prepare() {
        htmlContent = encodeTags(sourceText);
        try {
            Document doc = DocumentHelper.parseText("<xml>" + htmlContent + "</xml>");
            Element elements = doc.getRootElement();

            questionItems = new ArrayList<>();
            List<Element> Qs_T_paragraphs = elements.element("Qs").element("T").elements("p");
            for (Element item : Qs_T_paragraphs) {
                Map<String, String> dataMap = parseListening(item);
                questionItems.add(dataMap);
            }
            String La_text = elements.elementText("La");
            listenInfo = parseAudioSpec(La_text);

            sourceText2 = elements.elementText("So");
            textItems = new ArrayList<>();
            List<Element> T_paragraphs = elements.element("T").elements("p");
            for (Element p : T_paragraphs) {
                Map<String, String> dataMap = parseListening(p);
                textItems.add(dataMap);
            }

            List<Element> Sa_elements = elements.elements("Sa");
            Element element_one = Sa_elements.get(0);
            answerGroups = new ArrayList<>();
            answerCount = Integer.parseInt(element_one.attributeValue("n"));
            // Empty pieces are skipped: "/a/b" splits to "", "a" and "b", and yields two groups.
            for (String item : element_one.getText().split("/")) {
                if (item.length() > 0) {
                    List<Map<String, String>> dataAlist = parseAudioList(item);
                    answerGroups.add(dataAlist);
                }
            }
            Element element_two = Sa_elements.get(1);
            subAnswerGroups = new ArrayList<>();
            subAnswerCount = Integer.parseInt(element_two.attributeValue("n"));
            for (String item : element_two.getText().split("/")) {
                if (item.length() > 0) {
                    List<Map<String, String>> dataAlist = parseAudioList(item);
                    subAnswerGroups.add(dataAlist);
                }
            }

            //区分段落的文章内容
            sentenceGroups = new ArrayList<>();
            // Sh is cut from the raw string rather than the parsed tree. The +4 skips the four
            // characters of the opening tag, so "<Sh>x#y</Sh>" gives "x#y" and two paragraphs.
            int middlePos = htmlContent.indexOf("<Sh>");
            int lastPos = htmlContent.indexOf("</Sh>");
            String text = htmlContent.substring(middlePos+4, lastPos);
            for (String item : text.split("#")) {
                if (item.length() > 0) {
                    List<String> sentenceList = splitParagraphs(item);
                    sentenceGroups.add(sentenceList);
                }
            }
        } catch (DocumentException e) {
            // On a parse failure every field is reset to an empty value with zero counts. The
            // builders here then produce empty sections and tables, and getItem returns empty
            // lists.
            e.printStackTrace();
            questionItems = new ArrayList<>();
            listenInfo = new HashMap<>();
            sourceText2 = "";
            textItems = new ArrayList<>();
            answerGroups = new ArrayList<>();
            answerCount = 0;
            subAnswerGroups = new ArrayList<>();
            subAnswerCount = 0;
            sentenceGroups = new ArrayList<>();
        }
    }

    @Override
    public List<String> buildItems(String[] values) {
        return null;
    }

    @Override
    public List<String> getOptions() {
        return null;
    }

    @Override
    public List<String> getAnswers() {
        return null;
    }

}
