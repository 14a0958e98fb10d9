package com.brivetro.highstudent.entity;

import android.content.Context;
import android.text.TextUtils;

import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.MicroLectureHelper;
import com.brivetro.highstudent.html.QuestionHtml;
import com.brivetro.highstudent.utils.PaperContentBean;
import com.brivetro.highstudent.utils.QuestionHtmlBuilder2;
import com.brivetro.highstudent.utils.QuestionHtmlPage;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the XML content of a question into its WebView page and checks the answers given on it.
 * <p>
 * Reading and listening pages (createHtml) are built by the page builders: QuestionHtmlPage for
 * sub types 7101 to 7104 and QuestionHtmlBuilder2 for the others. After a page is built, xml holds
 * the accepted answers of each question, and the resource names, answers and audio data of the
 * page can be read back. Spoken question-and-answer items (sub type 1621) are parsed into a
 * PaperContentBean by RecordandRelate and shown by get1621htmlString and get1621AnswerHtml.
 * <p>
 * Answers are judged per question as "0" (right) or "1" (wrong).
 */
public class Recite_DomparseXml {

    /**
     * Placeholder answer of a question taken out of the page, see Regain2900HainanAnswer.
     */
    private static final String REMOVED_ANSWER = "8";

    /**
     * Accepted answers of the page built last.
     */
    public XmlParseText xml = new XmlParseText();
    /**
     * Positions (from 0) of the questions taken out of the page built last; empty when none.
     */
    public List<Integer> removelist = new ArrayList<Integer>();

    private Context context;
    private QuestionHtml page;
    private List<String> resources = new ArrayList<String>();
    private List<String> answers = new ArrayList<String>();

    /**
     * Builds the page of one question. removeStr lists the numbers (from 1) of the questions left
     * out of the page, separated by ",", or is null. mode is "T" while testing and "R" when the
     * answers are reviewed.
     */
    public String createHtml(Context context, TestInfo info, String testId, String typeId, int page, String subDes,
                             String typeText, int questionIndex, String questionDescribe, int questionCount,
                             List<?> levels, List<Integer> signs, String removeStr, String mode, boolean preview,
                             boolean showScore, boolean answerShown, boolean correctAnswerShown, boolean playable,
                             boolean analysisShown) {
        this.context = context;
        int subType = info.getSubType();
        List<Integer> levelList = toIntegers(levels);
        if (subType >= 7101 && subType <= 7104) {
            this.page = new QuestionHtmlPage(context, subType, info.getQsContent(), questionIndex, questionCount, signs,
                    levelList, typeText, questionDescribe, subDes, info.getHint(), info.getMainIdea(), showScore);
        } else {
            this.page = new QuestionHtmlBuilder2(context, subType, info.getQsContent(), questionIndex, questionCount,
                    signs, levelList, typeText, questionDescribe, subDes, info.getHint(), info.getMainIdea(), mode,
                    answerShown, correctAnswerShown, analysisShown, preview);
        }
        this.page.prepare();
        String html = this.page.getType();

        List<List<String>> answerlist = new ArrayList<List<String>>();
        List<Map<String, Object>> questions = this.page.loadQuestions();
        if (questions != null) {
            for (Map<String, Object> question : questions) {
                List<String> accepted = new ArrayList<String>();
                Object as = question.get("QsAs");
                if (as instanceof List) {
                    for (Object answer : (List<?>) as) {
                        accepted.add(String.valueOf(answer));
                    }
                }
                answerlist.add(accepted);
            }
        }
        xml = new XmlParseText();
        xml.setSubType(String.valueOf(subType));
        xml.setQsContent(info.getQsContent());
        xml.setHintText(info.getHint());
        xml.setMainIdea(info.getMainIdea());
        xml.setAnswerlist(answerlist);

        removelist = parseRemoved(removeStr);
        List<String> options = this.page.getOptions();
        answers = options != null ? options : new ArrayList<String>();
        List<String> images = this.page.getAnswers();
        resources = images != null ? images : new ArrayList<String>();
        return html;
    }

    /**
     * Resource files (images and audio) of the page built last, to be downloaded before it shows.
     */
    public List<String> getImageNames() {
        return resources;
    }

    /**
     * The same resource list as getImageNames, also used after a 1621 item is parsed.
     */
    public List<String> getSpoken1621ImageResource() {
        return resources;
    }

    /**
     * The accepted answers of each question of the page built last, as the page builder writes them.
     */
    public List<String> getAnswer() {
        return answers;
    }

    /**
     * The accepted answers of the page built last, one entry a question.
     */
    public String[] getTrueAns2600() {
        return answers.toArray(new String[answers.size()]);
    }

    /**
     * Audio data of the page built last, as its builder hands it out.
     */
    public <T> T getMp3(int index) {
        return page == null ? null : page.<T>getItem(index);
    }

    /**
     * Judges the answers given on the page built last, with that page's own rules.
     */
    public List<String> CompareAnswer(String[] userAnswers) {
        if (page == null) {
            return new ArrayList<String>();
        }
        return page.buildItems(userAnswers);
    }

    /**
     * Judges each answer against the accepted answers of its question.
     */
    public List<String> Correct_Question_2(String[] userAnswers, List<List<String>> answerList) {
        List<String> list = new ArrayList<String>();
        for (String answer : userAnswers) {
            list.add(answer);
        }
        return Correct2900(list, answerList);
    }

    /**
     * Judges each answer against the accepted answers of its question; an answer without a
     * question is wrong.
     */
    public List<String> Correct2900(List<String> userAnswers, List<List<String>> answerList) {
        List<String> results = new ArrayList<String>();
        for (int i = 0; i < userAnswers.size(); i++) {
            boolean right = false;
            if (answerList != null && i < answerList.size()) {
                for (String accepted : answerList.get(i)) {
                    if (accepted != null && CommonUtils.isEqualNormalized(userAnswers.get(i), accepted)) {
                        right = true;
                        break;
                    }
                }
            }
            results.add(right ? "0" : "1");
        }
        return results;
    }

    /**
     * Leaves out the entries of the questions taken out of the page.
     */
    public List<String> set2900Answer(List<Integer> removed, List<String> answers) {
        List<String> kept = new ArrayList<String>();
        for (int i = 0; i < answers.size(); i++) {
            if (!removed.contains(i)) {
                kept.add(answers.get(i));
            }
        }
        return kept;
    }

    /**
     * The accepted answers of the questions still on the page, those of one question joined by "#".
     */
    public List<String> set2900TrueAnswer(List<Integer> removed, List<List<String>> answerList) {
        List<String> kept = new ArrayList<String>();
        for (int i = 0; i < answerList.size(); i++) {
            if (!removed.contains(i)) {
                kept.add(TextUtils.join("#", answerList.get(i)));
            }
        }
        return kept;
    }

    /**
     * Puts the placeholder answer "8" back at the positions of the questions taken out of the page,
     * so the answers line up with the accepted answers again.
     */
    public List<String> Regain2900HainanAnswer(List<Integer> removed, List<String> answers) {
        List<String> full = new ArrayList<String>();
        int next = 0;
        int total = answers.size() + removed.size();
        for (int i = 0; i < total; i++) {
            if (removed.contains(i)) {
                full.add(REMOVED_ANSWER);
            } else if (next < answers.size()) {
                full.add(answers.get(next++));
            }
        }
        return full;
    }

    /**
     * The single answers of records that hold several blanks joined by "--sf--"; an unanswered
     * blank ("(#SFFS#)") becomes "".
     */
    public List<String> AnswerSplit(String[] records) {
        List<String> list = new ArrayList<String>();
        for (String record : records) {
            for (String blank : record.split("--sf--")) {
                list.add(blank.replace("(#SFFS#)", ""));
            }
        }
        return list;
    }

    /**
     * A JavaScript array of the strings.
     */
    public String returnshuzhu1(String[] values) {
        return CommonUtils.arrayToJsArray(values);
    }

    /**
     * A JavaScript array of the strings.
     */
    public String returnshuzhu2(List<String> values) {
        return CommonUtils.listToJsArray(values);
    }

    /**
     * A JavaScript array with one array of strings a question.
     */
    public String returnshuzhu3(List<List<String>> values) {
        StringBuilder array = new StringBuilder("new Array(");
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                array.append(",");
            }
            array.append(CommonUtils.listToJsArray(values.get(i)));
        }
        return array.append(")").toString();
    }

    /**
     * Parses the XML of a spoken question-and-answer item (bean.getName()) into the bean: the lead
     * paragraphs (first T), each question's text and reference answer (Qs with its As attribute),
     * the closing paragraphs (second T), So, the answer audio (Sa), the listening audio (La) and
     * the picture (Img). The audio files and the picture become the resources to download.
     */
    public void RecordandRelate(PaperContentBean bean, String subType) {
        List<String> title1 = new ArrayList<String>();
        List<String> questions = new ArrayList<String>();
        List<String> referenceAnswers = new ArrayList<String>();
        List<String> title2 = new ArrayList<String>();
        List<String> so = new ArrayList<String>();
        List<Map<String, String>> sa = new ArrayList<Map<String, String>>();
        List<String> la = new ArrayList<String>();
        resources = new ArrayList<String>();
        XmlPage helper = new XmlPage(context);
        try {
            Document doc = DocumentHelper.parseText("<xml>" + helper.encodeTags(String.valueOf(bean.getName())) + "</xml>");
            Element root = doc.getRootElement();
            List<Element> texts = root.elements("T");
            if (texts.size() > 0) {
                title1.addAll(paragraphs(texts.get(0)));
            }
            if (texts.size() > 1) {
                title2.addAll(paragraphs(texts.get(1)));
            }
            for (Element qs : root.elements("Qs")) {
                Element t = qs.element("T");
                questions.add(t != null ? TextUtils.join("", paragraphs(t)) : qs.getTextTrim());
                referenceAnswers.add(qs.attributeValue("As") != null ? qs.attributeValue("As") : "");
            }
            for (Element element : root.elements("So")) {
                so.add(element.getTextTrim());
            }
            for (Element element : root.elements("Sa")) {
                if (element.getText().contains("(")) {
                    sa.addAll(helper.parseAudioList(element.getText()));
                }
            }
            for (Element element : root.elements("La")) {
                String text = element.getTextTrim();
                la.add(text.contains("(") ? helper.parseAudioSpec(text).get("mp3") : text);
            }
            String img = root.elementTextTrim("Img");
            bean.setImg(img);
            if (!TextUtils.isEmpty(img)) {
                resources.add(img);
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        for (Map<String, String> item : sa) {
            if (!TextUtils.isEmpty(item.get("mp3"))) {
                resources.add(item.get("mp3"));
            }
        }
        for (String mp3 : la) {
            if (!TextUtils.isEmpty(mp3)) {
                resources.add(mp3);
            }
        }
        bean.setTitle1list(title1);
        bean.setQs2list(questions);
        bean.setQslist(referenceAnswers);
        bean.setTitle2list(title2);
        bean.setSolist(so);
        bean.setSalist(sa);
        bean.setLalist(la);
    }

    /**
     * Builds the answering page of a parsed 1621 item into bean.getTitle().
     */
    public void get1621htmlString(PaperContentBean bean, Context context, int questionIndex, int questionCount,
                                  List<Integer> signs, List<?> levels, String subType) {
        this.context = context;
        XmlPage helper = new XmlPage(context);
        StringBuilder html = new StringBuilder();
        html.append(helper.buildHtmlHead(subType, "resolver_default", true));
        html.append("<body>");
        html.append("<div id=\"div_top\" style=\"overflow: scroll;overflow-x: hidden;\">");
        html.append("<div id=\"div_text\" class=\"div_text\">");
        appendParagraphs(html, bean.getTitle1list());
        if (!TextUtils.isEmpty(bean.getImg())) {
            html.append("<p style=\"text-align: center;\"><img src=\"").append(bean.getImg()).append("\" width=\"90%\"/></p>");
        }
        appendParagraphs(html, bean.getTitle2list());
        html.append("</div>");
        html.append("</div>");
        html.append(helper.buildNumberBar(questionIndex, questionCount, signs, toIntegers(levels)));
        html.append("<div id=\"div_bottom\" style=\"overflow: scroll;\">");
        List<String> questions = bean.getQs2list();
        for (int i = 0; questions != null && i < questions.size(); i++) {
            html.append("<div class=\"divmargin_top\">");
            html.append("<p>").append(i + 1).append(". ").append(questions.get(i)).append("</p>");
            html.append("<p style=\"text-align: center;\"><img src=\"file:///android_asset/img/recordingh.png\" width=\"38%\" onclick=\"startanswer(")
                    .append(i).append(")\"/></p>");
            html.append("</div>");
        }
        html.append("<div id=\"div_button\" style=\"margin-top: 20px;\">");
        html.append("<img src=\"file:///android_asset/img/play_original.png\" width=\"35%\" style=\"margin-left: 10%;\" onclick=\"playoriginal()\"/>");
        html.append("<img src=\"file:///android_asset/img/play_recording.png\" width=\"35%\" style=\"margin-left: 10%;\" onclick=\"playrecording()\"/>");
        html.append("</div>");
        html.append("</div>");
        html.append("</body></html>");
        bean.setTitle(helper.decodeTags(html.toString()));
    }

    /**
     * The review page of a parsed 1621 item: each question with its reference answer, and the
     * score when showScore is set (a negative score shows as "--").
     */
    public String get1621AnswerHtml(Context context, PaperContentBean bean, int questionIndex, int questionCount,
                                    float score, String userLabel, String answerLabel, float fullScore,
                                    List<Integer> signs, List<?> levels, String subType, boolean showScore,
                                    boolean answerShown) {
        this.context = context;
        XmlPage helper = new XmlPage(context);
        StringBuilder html = new StringBuilder();
        html.append(helper.buildHtmlHead(subType, "resolver_default", true));
        html.append("<body>");
        html.append("<div id=\"div_top\" style=\"overflow: scroll;overflow-x: hidden;\">");
        html.append("<div id=\"div_text\" class=\"div_text\">");
        appendParagraphs(html, bean.getTitle1list());
        appendParagraphs(html, bean.getTitle2list());
        html.append("</div>");
        html.append("</div>");
        html.append(helper.buildNumberBar(questionIndex, questionCount, signs, toIntegers(levels)));
        html.append("<div id=\"div_bottom\" style=\"overflow: scroll;\">");
        if (showScore) {
            html.append("<p style=\"text-align: center;\">[本题得分:").append(score < 0 ? "--" : String.valueOf(score))
                    .append("/").append(fullScore).append("分]</p>");
        }
        List<String> questions = bean.getQs2list();
        List<String> referenceAnswers = bean.getQslist();
        for (int i = 0; questions != null && i < questions.size(); i++) {
            html.append("<div class=\"divmargin_top\">");
            html.append("<p>").append(i + 1).append(". ").append(questions.get(i)).append("</p>");
            html.append("<p class=\"").append(userLabel).append("\" onclick=\"playrecording(").append(i).append(")\">")
                    .append("我的录音</p>");
            if (answerShown && referenceAnswers != null && i < referenceAnswers.size()) {
                html.append("<p class=\"").append(answerLabel).append("\">参考答案：<span style=\"color: green;\">")
                        .append(referenceAnswers.get(i)).append("</span></p>");
            }
            html.append("</div>");
        }
        html.append("</div>");
        html.append("</body></html>");
        return helper.decodeTags(html.toString());
    }

    /**
     * Plays the micro lecture with this id, after the server allows it.
     */
    public void showMicroLectureStudyData(int microId) {
        MicroLectureStudyData micro = loadMicro(microId);
        if (micro != null) {
            new MicroLectureHelper(context).playMicro(context, micro);
        }
    }

    /**
     * Shows the introduction popup of the micro lecture with this id.
     */
    public void showMicroDialog(int microId) {
        MicroLectureStudyData micro = loadMicro(microId);
        if (micro != null) {
            new MicroLectureHelper(context).showIntroPopup(micro);
        }
    }

    private MicroLectureStudyData loadMicro(int microId) {
        if (context == null) {
            return null;
        }
        Map<String, Integer> row = new HashMap<String, Integer>();
        row.put("fileId", microId);
        row.put("wordFrequency", 0);
        row.put("core", 0);
        row.put("difficult", 0);
        row.put("freeWeike", 0);
        List<Map<String, Integer>> rows = new ArrayList<Map<String, Integer>>();
        rows.add(row);
        List<MicroLectureStudyData> micros = new MicroLectureHelper(context).parseMicros(rows, true);
        return micros.isEmpty() ? null : micros.get(0);
    }

    private static List<Integer> parseRemoved(String removeStr) {
        List<Integer> removed = new ArrayList<Integer>();
        if (TextUtils.isEmpty(removeStr)) {
            return removed;
        }
        for (String number : removeStr.split(",")) {
            try {
                removed.add(Integer.parseInt(number.trim()) - 1);
            } catch (NumberFormatException e) {
                // Anything that is not a question number is skipped.
            }
        }
        return removed;
    }

    private static List<Integer> toIntegers(List<?> values) {
        if (values == null) {
            return null;
        }
        List<Integer> list = new ArrayList<Integer>();
        for (Object value : values) {
            try {
                list.add(value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value).trim()));
            } catch (NumberFormatException e) {
                list.add(0);
            }
        }
        return list;
    }

    private static List<String> paragraphs(Element element) {
        List<String> list = new ArrayList<String>();
        for (Element p : element.elements("p")) {
            if (p.getText().length() > 0) {
                list.add(p.getText());
            }
        }
        return list;
    }

    private static void appendParagraphs(StringBuilder html, List<String> paragraphs) {
        if (paragraphs == null) {
            return;
        }
        for (String paragraph : paragraphs) {
            html.append("<p>").append(paragraph).append("</p>");
        }
    }

    /**
     * Gives access to the markup helpers of QuestionHtml for the 1621 pages, which have no builder
     * of their own.
     */
    private static class XmlPage extends QuestionHtml {

        XmlPage(Context context) {
            this.context = context;
        }

        @Override
        public List<String> buildItems(String[] texts) {
            return new ArrayList<String>();
        }

        @Override
        public List<Map<String, Object>> loadQuestions() {
            return new ArrayList<Map<String, Object>>();
        }

        @Override
        public void prepare() {
        }

        @Override
        public List<String> getOptions() {
            return new ArrayList<String>();
        }

        @Override
        public List<String> getAnswers() {
            return new ArrayList<String>();
        }

        @Override
        public String getType() {
            return "";
        }

        @Override
        public <T> T getItem(int i) {
            return null;
        }
    }
}
