/*
 * Builds the HTML page for one listening-test item shown in an Android WebView, and grades the
 * answers a user gives on it. buildHtml chooses a layout number from the subtype code and content
 * type, wraps the XML content in a <My> root and walks it with dom4j in parseXmlContent. That walk
 * fills shared fields: answer results, question infos, box and part texts, image paths and audio
 * names. buildHtml then appends the page head, an audio player, the question markup for the
 * layout, the optional listening text and one answer panel per question. getImageUrls and
 * getAudioList read those fields, so they reflect the most recent buildHtml call.
 */
package com.brivetro.highstudent.utils;

import android.text.TextUtils;
import android.webkit.WebView;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.UrlString;
import com.brivetro.highstudent.entity.ListenHtmlInfo;
import com.brivetro.highstudent.entity.ListenHtmlResult;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * One instance keeps the state of its last build. buildHtml recreates answerResults,
 * questionAudios and the lists its layout needs. mainAudio, questionImage, imagePaths and
 * audioNames are set only when the content contains the element that feeds them. When later
 * content lacks that element, those fields keep the values from an earlier build on the same
 * instance.
 */
public class ListenHtmlBuilder {

    /**
     * Parallel lists filled by parseSmElements, one entry per Sm child of the La element, so the
     * same index refers to the same Sm entry. Only the names are read later: for the audio player,
     * per-question audio and getAudioList.
     */
    private List<String> audioNames;
    private List<String> audioTexts;
    private List<String> audioExtras;

    /**
     * Both prefixes are set by initResourceUrls on every buildHtml. Image options, the question
     * image and layout-5 pictures are rendered as imageBaseUrl plus the file name taken from the
     * XML.
     */
    private String imageBaseUrl;
    private String mp3BaseUrl;

    /**
     * Created fresh in buildHtml just before any markup is written. appendTestHeader writes into
     * this same buffer, so it may only run after buildHtml has created it.
     */
    private StringBuffer html;
    /**
     * Indexed by answer number minus one in getAnswerLetter, so "1" gives "A" and "3" gives "C".
     * Any number above 26 has no entry.
     */
    private String[] letters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    //判断是对错题的正确答案字母
    private String[] trueFalse = new String[]{"T", "F"};
    /**
     * Set by parseListenText from the last Lt element parsed. buildHtml inserts it as-is into the
     * listening-text block when showListenText is true.
     */
    private String listenTextHtml;
    //层次
    private int layoutType;
    /**
     * Copied from the buildHtml argument. A value above 1 switches on the "start-end" range in the
     * header and the "1/groupSize" position banner above the questions.
     */
    private int groupSize = 0;
    /**
     * Integer form of subtypeId, set in buildHtml before parsing. It decides the layout and the
     * special cases: 1707 picks T/F letters, and some codes get per-question audio.
     */
    int typeCode;
    // 题干
    private String mainAudio;
    /**
     * Audio file names from Lts elements, appended in document order. Rendering reads entry i-1
     * for question i, so there must be one entry per question that shows a player.
     */
    private List<String> questionAudios;
    /**
     * Image file name read from a top-level T/p/img element in the default parse branch. Layouts
     * 2, 3 and 8 show it above the test header.
     */
    private String questionImage;

    // 选项
    private List<String> optionList;
    /**
     * Every option value containing ".jpg" from any Qs in the current content, in order. It is
     * reset only when the first Qs of a build is parsed, because answerResults is still empty at
     * that point.
     */
    private List<String> imageOptionPaths;
    /**
     * Scratch value while parsing options: -1 means no option has been read yet, 0 means a text
     * option and 1 means an image option. The value left after the last option is stored on the
     * question's info.
     */
    private int optionStyle;

    //图片题干的图片路径
    private List<String> imagePaths;
    // box
    private List<String> boxTexts;
    // box下所有的文字
    private List<String> partTexts;
    //BOX内容
    private List<Element> boxElements;
    /**
     * The child lists of the most recently parsed Box element and T element. They are only
     * iterated inside parseXmlContent while box texts or image paths are collected.
     */
    private List<Element> imageElements;
    /**
     * questionInfos holds the stem and options of each question. answerResults holds one result
     * per Qs element. In every layout except 4 the two lists line up by index, so the renderers
     * read both with the same i.
     */
    private List<ListenHtmlInfo> questionInfos;
    /**
     * Holds the ListenHtmlInfo being filled during parsing. The layout-4 renderer later reuses it
     * as a loop variable.
     */
    private ListenHtmlInfo currentInfo;
    public List<ListenHtmlResult> answerResults;
    private ListenHtmlResult currentResult;

    /**
     * Lists created once and then cleared on every getter call. A caller that keeps a list
     * returned earlier will see its contents replaced by the next call.
     */
    private List<String> audioPathList;
    private List<String> imageUrlList;
    /**
     * First and last question numbers of a combined group. For startIndex 5 and groupSize 3,
     * buildHtml sets 5 and 7, and the header shows "(5-7)".
     */
    private int startNo = 0;
    private int endNo = 0;
    /**
     * The typeid1 argument of buildHtml. It chooses layouts 7 and 8 and decides whether La is read
     * as a list of Sm entries.
     */
    private int contentType;
    private void initResourceUrls() {
        //mp3 图片的基本路径
        String rootPath = StorageUtils.getRootPath(0L);
        imageBaseUrl = "file:///" + rootPath + "Resource/images/";
        mp3BaseUrl = "file:///" + rootPath + "Resource/mp3/";
    }

    /**
     * Writes the opening of the test_div container and leaves it open, plus the number, level and
     * mark row. Both lists must hold at least one entry, because get(0) runs without a size check
     * and an empty list throws IndexOutOfBoundsException.
     */
    private void appendTestHeader(String test_id, int typeid, String subtypeId, int part, int testSum, List<Integer> match_ratio, List<Integer> mark_list) {
        int bigIndex = part;
        // Joins every ratio with commas for the hidden levelList input, so [80, 60, 40] becomes
        // "80,60,40". The mark list below is joined the same way for signList.
        String level = "";
        level += String.valueOf(match_ratio.get(0));
        if (match_ratio.size() > 1) {
            for (int j = 1; j < match_ratio.size(); j++) {
                level += "," + String.valueOf(match_ratio.get(j));
            }
        }
        String signlist = "";
        signlist += String.valueOf(mark_list.get(0));
        if (mark_list.size() > 1) {
            for (int j = 1; j < mark_list.size(); j++) {
                signlist += "," + String.valueOf(mark_list.get(j));
            }
        }

        // The test, type and subtype ids go into data attributes of the container. The type id
        // comes from buildHtml's typeid1 argument, not from its typeid argument.
        html.append("<div class=\"test_div\" id=\"test_div\" " + "style=\"overflow: hidden\" " + "data_testid=\"" + test_id + "\" " + "data_typeid=\"" + typeid + "\" " + "data_subtypeid=\"" + subtypeId + "\">");
        html.append("<input type=\"hidden\" id=\"levelList\" value=\"" + level + "\"/>");
        html.append("<input type=\"hidden\" id=\"signList\" value=\"" + signlist + "\"/>");
        html.append("<input type=\"hidden\" id=\"signSingle\" value=\"0\"/>");
        html.append("<div id = \"movebt\" class=\"movebt\">上下滑动</div>");
        html.append("<table class=\"detailTest_table\">");
        html.append("<tr>");
        // For a group, the number cell reads part, then range, then total: part 3, startNo 5,
        // endNo 7 and testSum 20 give "3(5-7)/20". A single question gives "3/20".
        if (groupSize > 1) {
            html.append("<td class=\"testNum\"><span class=\"smartNum\" id=\"smartNum\">" + bigIndex + "</span>(" + this.startNo + "-" + this.endNo + ")/" + testSum + "</td>");
        } else {
            html.append("<td class=\"testNum\"><span class=\"smartNum\" id=\"smartNum\">" + bigIndex + "</span>/" + testSum + "</td>");
        }
        // The visible level shows only the first ratio as a percentage. The full list is available
        // only through the hidden input above.
        html.append("<td class=\"level\" id=\"level\">熟练度：" + String.valueOf(match_ratio.get(0)) + "%</td>");
        html.append("<td class=\"mark\"><img class=\"mark\" onclick=\"setListenSign()\" id=\"sign\" align=\"right\" src=\"file:///android_asset/img/mark_normal.png\"/></td>");
        html.append("</tr>");
        html.append("</table>");
    }

    /**
     * Expects the element text in the form "(name)(text)(ext)". Splitting on ")" gives "(name",
     * "(text" and "(ext", and substring(1) removes each leading "(". With fewer than three groups
     * the array is too short and an ArrayIndexOutOfBoundsException is thrown.
     */
    private void parseAudioElement(Element element, int i) {
        String[] names = element.getText().split("\\)");
        mainAudio = names[0].substring(1, names[0].length());
        String mainText = names[1].substring(1, names[1].length());
        String mainExt = names[2].substring(1, names[2].length());
    }

    /**
     * Uses the same "(name)(text)(ext)" format as parseAudioElement but appends the name to
     * questionAudios. Call order therefore decides which question each audio belongs to.
     */
    private void parseQuestionAudio(Element element, int i) {
        String[] names = element.getText().split("\\)");
        questionAudios.add(names[0].substring(1, names[0].length()));
        String questionText = names[1].substring(1, names[1].length());
        String questionExt = names[2].substring(1, names[2].length());
    }

    /**
     * Converts a 1-based answer number into the letter shown to the user. A value that is not
     * numeric throws NumberFormatException, and 0 or a number past the end of the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getAnswerLetter(String answerNumberStr) {
        int answerNo = Integer.parseInt(answerNumberStr);
        String firstLetter = "";
        // Subtype 1707 uses the two-entry T/F table, so "1" gives "T" and "2" gives "F". Every
        // other subtype uses the alphabet.
        if (typeCode == 1707) {
            firstLetter = trueFalse[(answerNo - 1)];
        } else {
            firstLetter = letters[(answerNo - 1)];
        }
        return firstLetter;
    }

    /**
     * Replaces all three lists on every call, so only the Sm entries of the most recently parsed
     * La element remain. Each Sm text must follow the "(name)(text)(ext)" format.
     */
    private void parseSmElements(Element element) {
        audioNames = new ArrayList<>();
        audioTexts = new ArrayList<>();
        audioExtras = new ArrayList<>();
        List<Element> elements = element.elements("Sm");
        for (int i = 0; i < elements.size(); i++) {
            String[] names = elements.get(i).getText().split("\\)");
            String audioName = names[0].substring(1, names[0].length());
            String audioText = names[1].substring(1, names[1].length());
            String audioExt = names[2].substring(1, names[2].length());
            audioNames.add(audioName);
            audioTexts.add(audioText);
            audioExtras.add(audioExt);
        }
    }

    /**
     * Requires the Lt element to have a T child; without it, element("T") returns null and the
     * next call throws. Each p under T becomes one paragraph with class answerDown_div.
     */
    private void parseListenText(Element element) {
        List<Element> elements = element.element("T").elements("p");
        listenTextHtml = "";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i).elements("I") != null && elements.get(i).elements("I").size() > 0) {
                String xml = elements.get(i).asXML();
                String one = xml.replace("<p>", "<p class=\"answerDown_div\">");
                sb.append(one);
            } else {
                sb.append("<p class=\"answerDown_div\">" + elements.get(i).asXML() + "</p>");
            }
        }
        listenTextHtml = sb.toString();
    }

    /**
     * Fills the shared fields from the wrapped content by looking only at top-level children, each
     * read according to layoutType. If the text is not well-formed XML, the exception is printed,
     * document stays null and nothing is filled.
     */
    private void parseXmlContent(String content, int typeid, int startIndex) {
        Document document = null;
        try {
            document = DocumentHelper.parseText(content);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        if (document != null) {
            Element root = document.getRootElement();
            // Children are handled in document order. Because lists grow by append, the order of
            // Qs elements becomes the question order, and a later Lt, La or T replaces what an
            // earlier one set.
            List<Element> elements = root.elements();
            for (int i = 0; i < elements.size(); i++) {
                Element element = elements.get(i);
                // The Box children give one box text each; they become the choices, or the table
                // rows, in layout 4. Text of the T children below the box fills partTexts for the
                // paragraphs around the table.
                if (layoutType == 4) {//box层次解析及保存box内容
                    if (element.getName().equals("Box")) {
                        boxElements = element.elements();
                        for (int j = 0; j < boxElements.size(); j++) {
                            boxTexts.add(boxElements.get(j).getText());
                        }
                    } else if (element.getName().equals("T")) {//保存box以下的文字内容
                        List<Element> pElements = element.elements();
                        for (int j = 0; j < pElements.size(); j++) {
                            partTexts.add(pElements.get(j).getText());
                        }
                    } else if (element.getName().equals("Qs")) {//保存问题答案
                        // Every Qs in layout 4 adds one answer result, with its letter computed
                        // from the As attribute. Only some Qs also add a question info, so
                        // answerResults can be longer than questionInfos here.
                        currentResult = new ListenHtmlResult();
                        List<Element> options = element.elements();
                        String answerNo = element.attributeValue("As");
                        String first = getAnswerLetter(answerNo);
                        currentResult.setAnswerNo(answerNo);
                        currentResult.setAnswerStr(first);
                        answerResults.add(currentResult);
                        // For 1707 and 1708 every Qs also adds an info carrying only the stem from
                        // T/p. This keeps questionInfos aligned with answerResults, which the
                        // 1707/1708 renderer relies on.
                        if (typeCode == 1707 || typeCode == 1708) {//对错题 保存问题内容
                            currentInfo = new ListenHtmlInfo();
                            for (int j = 0; j < options.size(); j++) { //保存对错题问题内容
                                if (options.get(j).getName().equals("T")) {
                                    Element pElement = options.get(j).element("p");
                                    String timu = pElement.getText();
                                    currentInfo.setTimu(timu);
                                }
                            }
                            questionInfos.add(currentInfo);
                        } else {
                            // For 1701, a Qs with at most one child is a plain box question with
                            // no info. One with a stem and Opt children adds an info, and the
                            // renderer expects those Qs after all the box questions.
                            if (options.size() > 1) { //保存问题的题目和选项信息
                                currentInfo = new ListenHtmlInfo();
                                optionList = new ArrayList<>();
                                for (int j = 0; j < options.size(); j++) {
                                    if (options.get(j).getName().equals("T")) {
                                        String timu = options.get(j).element("p").getText();
                                        currentInfo.setTimu(timu);
                                    } else if (options.get(j).getName().equals("Opt")) {
                                        // Each Opt must contain T/p. The option text is that p's
                                        // direct text.
                                        Element option = options.get(j).element("T").element("p");
                                        String optionText = option.getText();
                                        optionList.add(optionText);
                                    }
                                }
                                currentInfo.setOptionList(optionList);
                                questionInfos.add(currentInfo);
                            }
                        }
                    } else if (element.getName().equals("Lt")) {//保存听力原文内容
                        parseListenText(element);
                    } else if (element.getName().equals("La")) {//保存音频信息
                        parseAudioElement(element, typeid);
                    }
                } else if (layoutType == 5) { //听听写层次
                    if (element.getName().equals("T")) { //解析并保存图片路径
                        imagePaths = new ArrayList<>();
                        imageElements = element.elements();
                        for (int j = 0; j < imageElements.size(); j++) {
                            String imgPath = imageElements.get(j).element("img").getText();
                            imagePaths.add(imgPath);
                        }
                    } else if (element.getName().equals("Qs")) {
                        currentResult = new ListenHtmlResult();
                        String answerNo = element.attributeValue("As");
                        String first = getAnswerLetter(answerNo);
                        currentResult.setAnswerNo(answerNo);
                        currentResult.setAnswerStr(first);
                        answerResults.add(currentResult);
                    } else if (element.getName().equals("Lt")) {//保存听力原文内容
                        parseListenText(element);
                    } else if (element.getName().equals("La")) {
                        parseAudioElement(element, typeid);
                    }
                } else if (layoutType == 6) {
                    // Each Qs in layout 6 becomes a fill-in question with one empty option, which
                    // makes the renderer produce exactly one input for it.
                    if (element.getName().equals("Qs")) {
                        //解析添词类型的数据结构
                        currentResult = new ListenHtmlResult();
                        ListenHtmlInfo info = new ListenHtmlInfo();
                        if (element.getName().equals("Qs")) {//保存单个问题的信息
                            optionList = new ArrayList<>();
                            imageOptionPaths = new ArrayList<>();
                            optionStyle = -1;
                            String answerNo = element.attributeValue("As");
                            String answerStr = answerNo;
                            String ext = "";
                            // Takes the text of the first Ext child, if any. Later Ext children
                            // are ignored because of the break.
                            List<Element> tempEs = element.elements();
                            for (int j = 0; j < tempEs.size(); j++) {
                                if (tempEs.get(j).getName().equals("Ext")) {
                                    ext = tempEs.get(j).getText();
                                    break;
                                }
                            }
                            // With an Ext value, the display answer becomes As, then ";", then the
                            // Ext value. For example, As "X1" with Ext "Y" gives "X1;Y". Without
                            // Ext, the display answer is As alone.
                            if (ext != null && !ext.equals("")) {
                                currentResult.setAnswerExtStr(ext);
                                answerStr = answerNo + ";" + ext;
                            }
                            // The graded answer is As without its last character, so "X1" becomes
                            // "X". An As of length 0 throws StringIndexOutOfBoundsException, and a
                            // missing As attribute throws NullPointerException.
                            currentResult.setAnswerNo(answerNo.substring(0, answerNo.length() - 1));
                            currentResult.setAnswerStr(answerStr);
                            answerResults.add(currentResult);
                            optionList.add("");
                            info.setOptionList(optionList);
                            questionInfos.add(info);
                        }
                    } else if (element.getName().equals("T")) {//保存box以下的文字内容
                        List<Element> options = element.elements();
                        for (int j = 0; j < options.size(); j++) {
                            partTexts.add(options.get(j).getText());
                        }
                    } else if (element.getName().equals("Lt")) {//保存听力原文内容
                        parseListenText(element);
                    } else if (element.getName().equals("La")) {
                        parseAudioElement(element, typeid);
                    }
                } else {
                    // Covers layouts 1, 2, 3, 7 and 8. A result and an info are created for every
                    // top-level element, but they are only stored when the element is a Qs.
                    currentResult = new ListenHtmlResult();
                    ListenHtmlInfo info = new ListenHtmlInfo();
                    if (element.getName().equals("Qs")) {//保存单个问题的信息
                        optionList = new ArrayList<>();
                        // answerResults is empty only before the first Qs of this build is stored.
                        // Image options from all questions therefore accumulate in one list that
                        // getImageUrls returns.
                        if (answerResults.isEmpty()) {
                            imageOptionPaths = new ArrayList<>();
                        }
                        optionStyle = -1;
                        String answerNo = element.attributeValue("As");
                        // Choice layouts store the As number and its letter. The text layouts 3
                        // and 8 take the Ext and last-character handling described for layout 6.
                        if (layoutType == 1 || layoutType == 2 || layoutType == 7) {
                            String first = getAnswerLetter(answerNo);
                            currentResult.setAnswerStr(first);
                            currentResult.setAnswerNo(answerNo);
                        } else {
                            String answerStr = answerNo;
                            String ext = "";
                            List<Element> tempEs = element.elements();
                            for (int j = 0; j < tempEs.size(); j++) {
                                if (tempEs.get(j).getName().equals("Ext")) {
                                    ext = tempEs.get(j).getText();
                                    break;
                                }
                            }
                            if (ext != null && !ext.equals("")) {
                                currentResult.setAnswerExtStr(ext);
                                answerStr = answerNo + ";" + ext;
                            }
                            currentResult.setAnswerNo(answerNo.substring(0, answerNo.length() - 1));
                            currentResult.setAnswerStr(answerStr);
                        }
                        answerResults.add(currentResult);
                        // Reads the stem from the first T child of the Qs and stops at it. For the
                        // listed subtypes it first collects per-question audio from Lts elements
                        // inside the first p.
                        if (layoutType == 1) { //选择题
                            List<Element> options = element.elements();
                            for (int j = 0; j < options.size(); j++) {
                                if (options.get(j).getName().equals("T")) { //保存问题的题目信息
                                    List<Element> pElements = element.element("T").elements("p");
                                    if (typeCode == 1216 || typeCode == 1217 || typeCode == 1227 || typeCode == 1228) {
                                        List<Element> LtsAndVideo = options.get(j).elements();
                                        // T must have at least one child element, because get(0)
                                        // runs without a size check.
                                        if (LtsAndVideo.get(0).getName().equals("p")) {
                                            List<Element> tempElements = LtsAndVideo.get(0).elements();
                                            if (tempElements.size() > 0) {
                                                for (int k = 0; k < tempElements.size(); k++) {
                                                    if (tempElements.get(k).getName().equals("Lts")) {
                                                        parseQuestionAudio(tempElements.get(k), typeid);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Every p under T is visited and each one overwrites timu, so
                                    // the stem comes from the last p that yields a value.
                                    String timu = "";
                                    for (Element element1 : pElements) {
                                        if (element1.getText() != null && element1.getText() != "") {
                                            if (element1.elements("I") != null && element1.elements("I").size() > 0) {
                                                String xml = element1.asXML();
                                                timu = xml.split("<Lts>")[0].substring(3, xml.split("<Lts>")[0].length());
                                            } else {
                                                timu = element1.getText();
                                            }
                                        } else {
                                            // This branch takes the stem from an img child, so an
                                            // image-only stem is stored as a file name.
                                            if (element1.elements("img").size() > 0) {
                                                timu = element1.element("img").getText();
                                            }
                                        }
                                    }
                                    info.setTimu(timu);
                                    break;
                                }
                            }
                        } else if (layoutType == 3) { //图片选择 文字
                            // Layout 3 starts each question's options with one empty entry. The
                            // input count later equals one plus the number of Opt children.
                            optionList.add("");
                        } else if (layoutType == 7) { //完成句子
                            List<Element> options = element.elements();
                            for (int j = 0; j < options.size(); j++) {
                                if (options.get(j).getName().equals("T")) { //保存问题的题目信息
                                    List<Element> pElements = element.element("T").elements("p");
                                    List<Element> LtsAndVideo = options.get(j).elements();
                                    String timu = "";
                                    if (LtsAndVideo.get(0).getName().equals("p")) {
                                        List<Element> tempElements = LtsAndVideo.get(0).elements();
                                        if (tempElements.size() <= 0) {
                                            timu = LtsAndVideo.get(0).getText();
                                        } else {
                                            for (int k = 0; k < tempElements.size(); k++) {
                                                if (tempElements.get(k).getName().equals("Lts")) {
                                                    parseQuestionAudio(tempElements.get(k), typeid);
                                                }
                                            }
                                        }
                                    }
                                    info.setTimu(timu);
                                    break;
                                }
                            }
                        } else if (layoutType == 8) { //简答题
                            // Layout 8 begins with one empty entry, as layout 3 does, so each
                            // question shows at least one input.
                            optionList.add("");
                        }
                        // Each Opt must contain a T child. Within it, the value from the last p or
                        // img child processed becomes the option's value.
                        List<Element> options = element.elements("Opt");
                        for (int j = 0; j < options.size(); j++) { //保存问题的选项信息
                            String allOption = "";
                            List<Element> option = options.get(j).element("T").elements();
                            for (int k = 0; k < option.size(); k++) {
                                if (option.get(k).getName().equals("p")) {
                                    if (!TextUtils.isEmpty(option.get(k).asXML())) {
                                        Element img = option.get(k).element("img");
                                        // A p whose only content is an img is treated as an image
                                        // option: the value is the img text, such as "a.jpg", and
                                        // the style is 1.
                                        if (img != null && "img".equals(img.getName()) && TextUtils.isEmpty(option.get(k).getText())) {
                                            allOption = img.getText();
                                            optionStyle = 1;
                                        } else {
                                            List<Element> elements1 = option.get(k).elements("phc");
                                            if (elements1 != null && elements1.size() > 0) {
                                                allOption = option.get(k).asXML();
                                                // phc wraps a character code. "<phc>601</phc>"
                                                // becomes "&#601;", which the WebView shows as the
                                                // character with that code. The surrounding p markup
                                                // is kept.
                                                allOption = allOption.replaceAll("<phc>", "&#");
                                                allOption = allOption.replaceAll("</phc>", ";");
                                            } else if (option.get(k).elements("I") != null && option.get(k).elements("I").size() > 0) {
                                                allOption = option.get(k).asXML();
                                            } else {
                                                allOption = option.get(k).getText();
                                            }
                                            // Every non-image p sets the style to text, even when
                                            // the chosen value is the p's markup.
                                            optionStyle = 0;
                                        }
                                    }
                                } else if (option.get(k).getName().equals("img")) {
                                    allOption = option.get(k).getText();
                                    optionStyle = 1;
                                }
                            }
                            // Only values containing ".jpg" are collected for getImageUrls. An
                            // image option with another extension is still rendered but is not
                            // listed there.
                            if (allOption.contains(".jpg")) {
                                imageOptionPaths.add(allOption);
                            }
                            optionList.add(allOption);
                        }
                        // The info stores the style left by the last option processed, or -1 when
                        // the Qs had no Opt. The renderers then apply that one style to every
                        // option of the question.
                        info.setOptionList(optionList);
                        info.setOptionStyle(optionStyle);
                        questionInfos.add(info);
                    } else if (element.getName().equals("T")) { //保存题目图片信息
                        // The top-level T must contain p/img. Otherwise a null is dereferenced and
                        // parsing stops with an exception.
                        questionImage = element.element("p").element("img").getText();
                    } else if (element.getName().equals("Lt")) {//保存听力原文内容
                        parseListenText(element);
                    } else if (element.getName().equals("La")) {
                        // For content types 13600 and 13800, La is read as a list of Sm entries
                        // for the audio player. Every other type reads a single main audio from
                        // it.
                        if (contentType == 13600 || contentType == 13800) {
                            parseSmElements(element);
                        } else {
                            parseAudioElement(element, typeid);
                        }
                    }
                }
            }
        }
    }

    /**
     * Rewrites each entry of useranswers in place as flag, score and answer joined by "#!#", and
     * returns the same array. It reads the answerResults argument, not the field, which must have
     * at least one entry per user answer.
     */
    public String[] gradeAnswers(String[] useranswers, String subtypeid, List<ListenHtmlResult> answerResults, float userscore, List<Float> userScores) {
        boolean isFromPage = true;
        // A non-zero userscore is given to every correct answer. A zero userscore switches to
        // per-question scores from userScores, and this choice is fixed before the loop, even
        // though userscore is reassigned inside it.
        if (userscore == 0) {
            isFromPage = false;
        }
        for (int i = 0; i < useranswers.length; i++) {
            if (!isFromPage) {
                // userScores must then have an entry for each index. A null or empty list makes
                // every correct answer score 0.
                if (userScores != null && userScores.size() > 0) {
                    userscore = userScores.get(i);
                } else {
                    userscore = 0f;
                }
            }
            String userAnswer = useranswers[i];
            // Fullwidth and curly apostrophes become the ASCII apostrophe before any comparison. A
            // null user answer throws NullPointerException here.
            String yourAnswer = userAnswer.replace("＇", "'").replace("’", "'").replace("’", "'");
            String answer = answerResults.get(i).getAnswerNo();
            // These picture-and-text subtypes accept any "#"-separated alternative from the
            // display answer, compared with all spaces removed. For example, "New York#NY" accepts
            // "NewYork" or "N Y".
            if (subtypeid.equals("1307") || subtypeid.equals("1320") || subtypeid.equals("1321") || subtypeid.equals("1326") || subtypeid.equals("1324") || subtypeid.equals("1322") || subtypeid.equals("1323") || subtypeid.equals("1327") || subtypeid.equals("13801")) {
                boolean isAccurate = false;
                String answerStr = answerResults.get(i).getAnswerStr();
                if (answerStr != null && answerStr != "") {
                    String userAnswerStr = answerStr.replace("＇", "'").replace("’", "'").replace("’", "'");
                    String[] userAnswerArray = userAnswerStr.split("#");
                    for (int j = 0; j < userAnswerArray.length; j++) {
                        // Semicolons are removed from each alternative before comparing, so the
                        // ";" separator added with an Ext value does not prevent a match.
                        if (yourAnswer.replace(" ", "").equals(userAnswerArray[j].replace(" ", "").replace(";", ""))) {
                            isAccurate = true;
                            break;
                        }
                    }
                }
                // The graded answer is also accepted, again ignoring spaces. Either match is
                // enough to mark the answer correct.
                if (yourAnswer.replace(" ", "").equals(answer.replace(" ", ""))) {
                    isAccurate = true;
                }
                // A correct answer gives "0#!#" followed by the score, and a wrong one gives
                // "1#!#0". The normalised user answer always follows, so with score 2.5 and answer
                // "NY" the entry reads "0#!#2.5#!#NY".
                if (isAccurate) {
                    useranswers[i] = "0";
                    useranswers[i] += "#!#" + userscore;
                } else {
                    useranswers[i] = "1";
                    useranswers[i] += "#!#" + 0;
                }
                useranswers[i] += "#!#" + yourAnswer;
            } else if (subtypeid.equals("1701") || subtypeid.equals("1707") || subtypeid.equals("1708")) { //box
                if (yourAnswer.equals(answer)) {
                    useranswers[i] = "0";
                    useranswers[i] += "#!#" + userscore;
                } else {
                    useranswers[i] = "1";
                    useranswers[i] += "#!#" + 0;
                }
                useranswers[i] += "#!#" + yourAnswer;
            } else if (subtypeid.equals("1702") || subtypeid.equals("1705") || subtypeid.equals("1706")) { //添词
                if (yourAnswer.equals(answer)) {
                    useranswers[i] = "0";
                    useranswers[i] += "#!#" + userscore;
                } else {
                    useranswers[i] = "1";
                    useranswers[i] += "#!#" + 0;
                }
                useranswers[i] += "#!#" + yourAnswer;
            } else { //其余的填词,完成句子
                if (yourAnswer.equals(answer)) {
                    useranswers[i] = "0";
                    useranswers[i] += "#!#" + userscore;
                } else {
                    useranswers[i] = "1";
                    useranswers[i] += "#!#" + 0;
                }
                useranswers[i] += "#!#" + yourAnswer;
            }
        }
        return useranswers;
    }

    /**
     * Runs the page's getListenResult function with mark between single quotes. The value is
     * inserted without escaping, so a mark that contains a quote ends the string literal early.
     */
    public void sendResultToWebView(WebView webView, String mark) {
        webView.loadUrl("javascript:getListenResult('" + mark + "')");
    }

    /**
     * Order of the result: question image first, then image options, then layout-5 pictures. Each
     * entry is a bare file name, without imageBaseUrl.
     */
    public List<String> getImageUrls() {
        if (imageUrlList == null) {
            imageUrlList = new ArrayList<>();
        }
        imageUrlList.clear();
        if (!TextUtils.isEmpty(questionImage)) {
            imageUrlList.add(questionImage);
        }
        if (imageOptionPaths != null && imageOptionPaths.size() > 0) {
            imageUrlList.addAll(imageOptionPaths);
        }
        if (imagePaths != null && imagePaths.size() > 0) {
            imageUrlList.addAll(imagePaths);
        }
        return imageUrlList;
    }

    /**
     * Order of the result: main audio first, then per-question audios, then Sm names. Like the
     * image list, the result is reused and cleared on every call.
     */
    public List<String> getAudioList() {
        if (audioPathList == null) {
            audioPathList = new ArrayList<>();
        }
        audioPathList.clear();
        if (!TextUtils.isEmpty(mainAudio)) {
            audioPathList.add(mainAudio);
        }
        if (questionAudios != null && questionAudios.size() > 0) {
            audioPathList.addAll(questionAudios);
        }
        if (audioNames != null && audioNames.size() > 0) {
            audioPathList.addAll(audioNames);
        }
        return audioPathList;
    }

    /**
     * Parses content and returns the complete page as a string. typeid1 is the content type,
     * subtypeId must be numeric, mode 1 or 2 chooses the interactive or the read-only question
     * markup, and isFromPage decides whether correct answers are printed.
     */
    public String buildHtml(String test_id, int typeid, int typeid1, String subtypeId, String testDescription, String typeTitle, String content,
                            int startIndex, String testTitle, int testSum, List<Integer> nlevel,
                            List<Integer> mark_list, int mode, boolean isFromPage, boolean showListenText, int groupSize) {
        this.groupSize = groupSize;
        this.contentType = typeid1;
        // startNo and endNo are updated only for groups. For a single question they keep earlier
        // values, but the header does not show them.
        if (groupSize > 1) {
            startNo = startIndex;
            endNo = startNo + groupSize - 1;
        }
        initResourceUrls();
        layoutType = 0;
        answerResults = new ArrayList<>();
        questionAudios = new ArrayList<>();
        // A subtypeId that is not numeric throws NumberFormatException before any parsing happens.
        typeCode = Integer.parseInt(subtypeId);
        // The subtype checks run before the content-type checks, so any subtype below 1300 gets
        // layout 1 even with typeid1 13600. Subtype 13628 with typeid1 13600 falls through to
        // layout 7.
        if (typeCode < 1300) {
            questionInfos = new ArrayList<>();
            layoutType = 1;
        } else if (typeCode == 1307 || typeCode == 1320 || typeCode == 1321 || typeCode == 1326 || typeCode == 1324 || typeCode == 1322 || typeCode == 1323 || typeCode == 1327) {//图片选择
            questionInfos = new ArrayList<>();
            layoutType = 3;
        } else if (typeCode == 1701 || typeCode == 1707 || typeCode == 1708) {//box
            boxTexts = new ArrayList<>();
            partTexts = new ArrayList<>();
            questionInfos = new ArrayList<>();
            layoutType = 4;
        } else if (typeCode == 1702 || typeCode == 1703 || typeCode == 1704 || typeCode == 1705 || typeCode == 1706) {//添词及听写
            // Layout 5 creates no questionInfos list; its renderer and its answer panels read only
            // answerResults and imagePaths.
            layoutType = 5;
        } else if (typeCode == 7301) {//段落朗读
            partTexts = new ArrayList<>();
            questionInfos = new ArrayList<>();
            layoutType = 6;
        } else if (typeid1 == 13600) {//完成句子
            questionInfos = new ArrayList<>();
            layoutType = 7;
        } else if (typeid1 == 13800) {//简答题
            questionInfos = new ArrayList<>();
            layoutType = 8;
        } else {//图片选择
            questionInfos = new ArrayList<>();
            layoutType = 2;
        }
        // Wrapping in a single root lets content made of several sibling elements, such as T, Qs
        // and La, parse as one document.
        parseXmlContent("<My>" + content + "</My>", typeid, startIndex);

        html = new StringBuffer();
        html.append("<!DOCTYPE html> <html> <head> <meta charset=\"utf-8\" />\t");
        html.append("<link rel = \"stylesheet\" type = \"text/css\" href = \"file:///android_asset/css/tingli.css\"></link>");
        html.append("<style type=\"text/css\">");
        html.append("::-webkit-scrollbar{width: 0;}");
        html.append("</style>");
        html.append("<script type=\"text/javascript\" src = \"file:///android_asset/js/jquery-1.8.3.js\"></script>");
        html.append("<script type=\"text/javascript\" src = \"file:///android_asset/js/tingli.js\"></script>");
        html.append("<script type=\"text/javascript\" src = \"file:///android_asset/js/empty.js\"></script>");
        html.append("<link rel = \"stylesheet\" type = \"text/css\" href = \"file:///android_asset/css/empty.css\"></link>");
        html.append("<meta content=\"yes\" name=\"apple-mobile-web-app-capable\">");
        html.append("<meta name=\"viewport\" content=\"width=device-width,height=device-height,inital-scale=1.0,maximum-scale=1.0,user-scalable=no;\">");

        html.append("</head><body>");
        html.append("<div id=\"title_div\" style=\"overflow: scroll;overflow-x: hidden;\">");
        html.append("<div class=\"test_title\">");
        html.append("<table class=\"bigTitle\">");
        html.append("<tr>");
        html.append("<td class=\"bigTitle\">" + typeTitle + "</td>");
        html.append("<td class=\"hide\"><img class=\"hide\" align=\"right\" src=\"file:///android_asset/img/hide.png\"></td>");
        html.append("</tr>");
        html.append("</table>");

        html.append("<div id=\"hideinfo\">");
        html.append("<div class=\"smartTitle1\"><p>" + testTitle + "</p></div>");
        html.append("<hr style=\"height:1px;border:none;border-top:1px solid #e6e6e6;\" />");
        // The length test ignores p and Idx tags. A description longer than 25 characters after
        // stripping, for example 30, gets the expand control that calls setTitleExpand.
        if (!TextUtils.isEmpty(testDescription)) {
            String temp4 = testDescription;
            if (testDescription.indexOf("<p>") >= 0) {
                temp4 = testDescription.replace("<p>", "").replace("</p>", "").replace("<Idx>", "").replace("</Idx>", "");
            }
            if (temp4.length() > 25) {
                html.append("<div class=\"content_show\"  onclick=\"setTitleExpand()\">");
                html.append("<span class=\"expand_button\">展开</span>");
                html.append("<img src=\"file:///android_asset/img/expand.png\" class=\"touch_to_hide\" style=\"width:4.5px;height:2.5px;\"/>");
                html.append("</div>");
            }
        }
        // A description that already contains p markup is inserted unchanged. Plain text is
        // wrapped in one p.
        if (!TextUtils.isEmpty(testDescription)) {
            if (testDescription.indexOf("<p>") >= 0) {
                html.append("<div class=\"smartTitle2\">" + testDescription + "</div>");
            } else {
                html.append("<div class=\"smartTitle2\"><p>" + testDescription + "</p></div>");
            }
        }
        html.append("</div>");
        html.append("</div>");

        // This player reads audioNames, which is filled only when La was parsed through
        // parseSmElements. An empty or missing list throws when get(0) or get(1) runs.
        if (typeid1 == 13600) {
            html.append("<div class=\"audio_area\">");
            // For these three subtypes the main player always uses the first Sm entry, and layout
            // 7 later gives question i the entry at index i.
            if (typeCode == 13628 || typeCode == 13629 || typeCode == 13630) {
                if (MyApplication.getInstance().getPlaybackRate() != null) {
                    // The play button's path is the remote base URL, "mp3/" and the file name,
                    // unquoted. The rate is the application's playback rate, or "1.0" when none is
                    // set.
                    html.append("<img class=\"paly_btn\" src=\"file:///android_asset/img/audio_play_icon.png\" mp3Path=" + UrlString.TEST_RESOURCE_BOOK_URL + "mp3/" + audioNames.get(0) + "  valueRate = " + "\"" +
                            MyApplication.getInstance().getPlaybackRate() + "\"" + " value=\"0\" />");
                } else {
                    html.append("<img class=\"paly_btn\" src=\"file:///android_asset/img/audio_play_icon.png\" mp3Path=" + UrlString.TEST_RESOURCE_BOOK_URL + "mp3/" + audioNames.get(0) + "  valueRate = \"1.0\" value=\"0\" />");
                }
            } else {
                // For other 13600 subtypes, the second Sm entry plays whenever there are at least
                // two; otherwise the first one plays.
                if (audioNames.size() >= 2) {
                    if (MyApplication.getInstance().getPlaybackRate() != null) {
                        html.append("<img class=\"paly_btn\" src=\"file:///android_asset/img/audio_play_icon.png\" mp3Path=" + UrlString.TEST_RESOURCE_BOOK_URL + "mp3/" + audioNames.get(1) + " valueRate = " +
                                "\"" + MyApplication.getInstance().getPlaybackRate() + "\"" + " value=\"0\" />");
                    } else {
                        html.append("<img class=\"paly_btn\" src=\"file:///android_asset/img/audio_play_icon.png\" mp3Path=" + UrlString.TEST_RESOURCE_BOOK_URL + "mp3/" + audioNames.get(1) + " valueRate = \"1.0\" value=\"0\" />");
                    }
                } else {
                    if (MyApplication.getInstance().getPlaybackRate() != null) {
                        html.append("<img class=\"paly_btn\" src=\"file:///android_asset/img/audio_play_icon.png\" mp3Path=" + UrlString.TEST_RESOURCE_BOOK_URL + "mp3/" + audioNames.get(0) + "  valueRate = " +
                                "\"" + MyApplication.getInstance().getPlaybackRate() + "\"" + " value=\"0\" />");
                    } else {
                        html.append("<img class=\"paly_btn\" src=\"file:///android_asset/img/audio_play_icon.png\" mp3Path=" + UrlString.TEST_RESOURCE_BOOK_URL + "mp3/" + audioNames.get(0) + "  valueRate = \"1.0\" value=\"0\" />");
                    }
                }
            }
            html.append("<img class=\"play_line\" src=\"file:///android_asset/img/audio_line.png\" />");
            html.append("<div class=\"progress_area\">");
            html.append("<div class=\"background_progress\">");
            html.append("<div class=\"progress\"></div>");
            html.append("<img class=\"progress_icon\" src=\"file:///android_asset/img/audio_progress_icon.png\" />");
            html.append("</div>");
            html.append("</div>");
            html.append(" <div class=\"down_time\">00:00</div>");
            // Rate "0.75" selects the first label and "1.25" the third. Any other value, and null,
            // select the middle label.
            if (MyApplication.getInstance().getPlaybackRate() != null) {
                if (MyApplication.getInstance().getPlaybackRate().equals("0.75")) {
                    html.append(" <div class=\"audio_rate\">较慢语速</div>");
                } else if (MyApplication.getInstance().getPlaybackRate().equals("1.25")) {
                    html.append(" <div class=\"audio_rate\">强化语速</div>");
                } else {
                    html.append(" <div class=\"audio_rate\">高考语速</div>");
                }
            } else {
                html.append(" <div class=\"audio_rate\">高考语速</div>");
            }
            html.append("</div>");
            // The three list items carry values 1 to 3, and the one matching the current rate gets
            // class "selected", using the same rule as the label.
            html.append("<ul class=\"rate_list\">");
            if (MyApplication.getInstance().getPlaybackRate() != null) {
                if (MyApplication.getInstance().getPlaybackRate().equals("0.75")) {
                    html.append("<li value=1 class=\"selected\">较慢语速</li>");
                    html.append("<li value=2>高考语速</li>");
                    html.append("<li value=3>强化语速</li>");
                } else if (MyApplication.getInstance().getPlaybackRate().equals("1.25")) {
                    html.append("<li value=1>较慢语速</li>");
                    html.append("<li value=2>高考语速</li>");
                    html.append("<li value=3 class=\"selected\">强化语速</li>");
                } else {
                    html.append("<li value=1>较慢语速</li>");
                    html.append("<li value=2 class=\"selected\">高考语速</li>");
                    html.append("<li value=3>强化语速</li>");
                }
            } else {
                html.append("<li value=1>较慢语速</li>");
                html.append("<li value=2 class=\"selected\">高考语速</li>");
                html.append("<li value=3>强化语速</li>");
            }
            html.append("</ul>");
        } else if (typeid1 == 13800) {
            html.append("<div class=\"audio_area\">");
            if (MyApplication.getInstance().getPlaybackRate() != null) {
                html.append("<img class=\"paly_btn\" src=\"file:///android_asset/img/audio_play_icon.png\" mp3Path=" + UrlString.TEST_RESOURCE_BOOK_URL + "mp3/" + audioNames.get(0) + " valueRate = " +
                        "\"" + MyApplication.getInstance().getPlaybackRate() + "\"" + " value=\"1\" />");
            } else {
                html.append("<img class=\"paly_btn\" src=\"file:///android_asset/img/audio_play_icon.png\" mp3Path=" + UrlString.TEST_RESOURCE_BOOK_URL + "mp3/" + audioNames.get(0) + " valueRate = \"1.0\" value=\"1\" />");
            }
            html.append("<img class=\"play_line\" src=\"file:///android_asset/img/audio_line.png\" />");
            html.append("<div class=\"progress_area\">");
            html.append("<div class=\"background_progress\">");
            html.append("<div class=\"progress\"></div>");
            html.append("<img class=\"progress_icon\" src=\"file:///android_asset/img/audio_progress_icon.png\" />");
            html.append("</div>");
            html.append("</div>");
            html.append(" <div class=\"down_time\">00:00</div>");
            if (MyApplication.getInstance().getPlaybackRate() != null) {
                if (MyApplication.getInstance().getPlaybackRate().equals("0.75")) {
                    html.append(" <div class=\"audio_rate\">较慢语速</div>");
                } else if (MyApplication.getInstance().getPlaybackRate().equals("1.25")) {
                    html.append(" <div class=\"audio_rate\">强化语速</div>");
                } else {
                    html.append(" <div class=\"audio_rate\">高考语速</div>");
                }
            } else {
                html.append(" <div class=\"audio_rate\">高考语速</div>");
            }
            html.append("</div>");
            html.append("<ul class=\"rate_list\">");
            if (MyApplication.getInstance().getPlaybackRate() != null) {
                if (MyApplication.getInstance().getPlaybackRate().equals("0.75")) {
                    html.append("<li value=1 class=\"selected\">较慢语速</li>");
                    html.append("<li value=2>高考语速</li>");
                    html.append("<li value=3>强化语速</li>");
                } else if (MyApplication.getInstance().getPlaybackRate().equals("1.25")) {
                    html.append("<li value=1>较慢语速</li>");
                    html.append("<li value=2>高考语速</li>");
                    html.append("<li value=3 class=\"selected\">强化语速</li>");
                } else {
                    html.append("<li value=1>较慢语速</li>");
                    html.append("<li value=2 class=\"selected\">高考语速</li>");
                    html.append("<li value=3>强化语速</li>");
                }
            } else {
                html.append("<li value=1>较慢语速</li>");
                html.append("<li value=2 class=\"selected\">高考语速</li>");
                html.append("<li value=3>强化语速</li>");
            }
            html.append("</ul>");
        } else {
            html.append("<div class=\"audio_area\">");
            if (MyApplication.getInstance().getPlaybackRate() != null) {
                html.append("<img class=\"paly_btn\" src=\"file:///android_asset/img/audio_play_icon.png\" mp3Path=" + UrlString.TEST_RESOURCE_BOOK_URL + "mp3/" + mainAudio + " valueRate = " +
                        "\"" + MyApplication.getInstance().getPlaybackRate() + "\"" + " value=\"1\" />");
            } else {
                html.append("<img class=\"paly_btn\" src=\"file:///android_asset/img/audio_play_icon.png\" mp3Path=" + UrlString.TEST_RESOURCE_BOOK_URL + "mp3/" + mainAudio + " valueRate = \"1.0\" value=\"1\" />");
            }
            html.append("<img class=\"play_line\" src=\"file:///android_asset/img/audio_line.png\" />");
            html.append("<div class=\"progress_area\">");
            html.append("<div class=\"background_progress\">");
            html.append("<div class=\"progress\"></div>");
            html.append("<img class=\"progress_icon\" src=\"file:///android_asset/img/audio_progress_icon.png\" />");
            html.append("</div>");
            html.append("</div>");
            html.append(" <div class=\"down_time\">00:00</div>");
            if (MyApplication.getInstance().getPlaybackRate() != null) {
                if (MyApplication.getInstance().getPlaybackRate().equals("0.75")) {
                    html.append(" <div class=\"audio_rate\">较慢语速</div>");
                } else if (MyApplication.getInstance().getPlaybackRate().equals("1.25")) {
                    html.append(" <div class=\"audio_rate\">强化语速</div>");
                } else {
                    html.append(" <div class=\"audio_rate\">高考语速</div>");
                }
            } else {
                html.append(" <div class=\"audio_rate\">高考语速</div>");
            }
            html.append("</div>");
            html.append("<ul class=\"rate_list\">");
            if (MyApplication.getInstance().getPlaybackRate() != null) {
                if (MyApplication.getInstance().getPlaybackRate().equals("0.75")) {
                    html.append("<li value=1 class=\"selected\">较慢语速</li>");
                    html.append("<li value=2>高考语速</li>");
                    html.append("<li value=3>强化语速</li>");
                } else if (MyApplication.getInstance().getPlaybackRate().equals("1.25")) {
                    html.append("<li value=1>较慢语速</li>");
                    html.append("<li value=2>高考语速</li>");
                    html.append("<li value=3 class=\"selected\">强化语速</li>");
                } else {
                    html.append("<li value=1>较慢语速</li>");
                    html.append("<li value=2 class=\"selected\">高考语速</li>");
                    html.append("<li value=3>强化语速</li>");
                }
            } else {
                html.append("<li value=1>较慢语速</li>");
                html.append("<li value=2 class=\"selected\">高考语速</li>");
                html.append("<li value=3>强化语速</li>");
            }
            html.append("</ul>");
        }

        switch (layoutType) {
            case 1: //选择题
                // Closes title_div, which is still open after the audio area. The header and
                // questions are therefore placed after the scrolling title block.
                html.append("</div>");
                appendTestHeader(test_id, typeid1, subtypeId, startIndex, testSum, nlevel, mark_list);
                html.append("<div class=\"scroll\" id=\"scroll_div\">");
                // The banner always starts at 1 of groupSize; only its inner span has an id.
                if (groupSize > 1) { //组合作答
                    html.append("<div class=\"current_qid\"><span class=\"location\">当前选择第&#160");
                    html.append("<span class=\"current_smart_num\" id=\"current_smart_num\">1</span>");
                    html.append("/" + groupSize + "&#160句</span></div>");
                }
                // Reads questionInfos and answerResults with the same index. In this layout each
                // Qs added one entry to both lists, so their sizes match.
                for (int i = 1; i <= questionInfos.size(); i++) {
                    ListenHtmlInfo listenHtmlInfo = questionInfos.get(i - 1);
                    String answerStr = answerResults.get((i - 1)).getAnswerStr();
                    String timu = listenHtmlInfo.getTimu();
                    optionList = listenHtmlInfo.getOptionList();
                    int optionStyle = listenHtmlInfo.getOptionStyle();
                    switch (mode) {
                        // Mode 1 attaches a click handler chosen by option style,
                        // setListenLabelImg for image options. Mode 2 adds no handler. In both
                        // modes only the first question container starts visible.
                        case 1:
                            if (optionStyle == 0) {
                                if (i == 1) {
                                    html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel(" + i + "," + typeCode + ")\">");
                                } else if (i > 1) {
                                    html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel(" + i + "," + typeCode + ")\" style=\"display:none\">");
                                }
                            } else if (optionStyle == 1) {
                                if (i == 1) {
                                    html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabelImg(" + i + "," + typeCode + ")\">");
                                } else if (i > 1) {
                                    html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabelImg(" + i + "," + typeCode + ")\" style=\"display:none\">");
                                }
                            }
                            break;
                        case 2:
                            if (i == 1) {
                                html.append("<div class=\"question_container\" name=\"question\">");
                            } else if (i > 1) {
                                html.append("<div class=\"question_container\" name=\"question\" style=\"display:none\">");
                            }
                            break;
                    }
                    if (timu != "" && timu != null) {
                        html.append("<p class=\"question_p\">" + timu + "</p>");
                        // For these subtypes each stem gets its own player, taken from
                        // questionAudios at index i-1. A question without a collected Lts audio
                        // makes get throw.
                        if (typeCode == 1216 || typeCode == 1217 || typeCode == 1227 || typeCode == 1228) {
                            html.append("<div class=\"audio_area\">");
                            if (MyApplication.getInstance().getPlaybackRate() != null) {
                                html.append("<img class=\"paly_btn\" src=\"file:///android_asset/img/audio_play_icon.png\" mp3Path=" + UrlString.TEST_RESOURCE_BOOK_URL + "mp3/" + questionAudios.get((i - 1)) + " valueRate = " +
                                        "\"" + MyApplication.getInstance().getPlaybackRate() + "\"" + " value=\"1\" />");
                            } else {
                                html.append("<img class=\"paly_btn\" src=\"file:///android_asset/img/audio_play_icon.png\" mp3Path=" + UrlString.TEST_RESOURCE_BOOK_URL + "mp3/" + questionAudios.get((i - 1)) + " valueRate = \"1.0\" value=\"1\" />");
                            }
                            html.append("<img class=\"play_line\" src=\"file:///android_asset/img/audio_line.png\" />");
                            html.append("<div class=\"progress_area\">");
                            html.append("<div class=\"background_progress\">");
                            html.append("<div class=\"progress\"></div>");
                            html.append("<img class=\"progress_icon\" src=\"file:///android_asset/img/audio_progress_icon.png\" />");
                            html.append("</div>");
                            html.append("</div>");
                            html.append(" <div class=\"down_time\">00:00</div>");
                            html.append(" <div class=\"audio_rate\">高考语速</div>");
                            html.append("</div>");
                            html.append("<ul class=\"rate_list\">");
                            html.append("<li value=1>较慢语速</li>");
                            html.append("<li value=2 class=\"selected\">高考语速</li>");
                            html.append("<li value=3>强化语速</li>");
                            html.append("</ul>");
                            html.append("</div>");
                        }
                    }
                    // Text options show a letter image button; image options instead get a hidden
                    // letter span and the picture. Only the first five options have a letter, so a
                    // sixth option gets neither.
                    for (int j = 0; j < optionList.size(); j++) {
                        if (optionStyle == 0) {
                            html.append("<label class=\"label" + (j + 1) + "\" name=\"question" + i + "\">");
                        } else if (optionStyle == 1) {
                            html.append("<label class=\"labeli" + (j + 1) + "\" name=\"question" + i + "\">");
                        }
                        if (j == 0) {
                            if (optionStyle == 0) {
                                html.append("<img src=\"file:///android_asset/img/A1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j + 1) + "\" />");
                            } else if (optionStyle == 1) {
                                html.append("<span id=\"optionButton\" class=\"optionButtonImg" + (j + 1) + "\"  style=\"display:none\">A</span>");
                            }
                        } else if (j == 1) {
                            if (optionStyle == 0) {
                                html.append("<img src=\"file:///android_asset/img/B1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j + 1) + "\" />");
                            } else if (optionStyle == 1) {
                                html.append("<span id=\"optionButton\" class=\"optionButtonImg" + (j + 1) + "\"  style=\"display:none\">B</span>");
                            }
                        } else if (j == 2) {
                            if (optionStyle == 0) {
                                html.append("<img src=\"file:///android_asset/img/C1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j + 1) + "\" />");
                            } else if (optionStyle == 1) {
                                html.append("<span id=\"optionButton\" class=\"optionButtonImg" + (j + 1) + "\"  style=\"display:none\">C</span>");
                            }
                        } else if (j == 3) {
                            if (optionStyle == 0) {
                                html.append("<img src=\"file:///android_asset/img/D1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j + 1) + "\" />");
                            } else if (optionStyle == 1) {
                                html.append("<span id=\"optionButton\" class=\"optionButtonImg" + (j + 1) + "\"  style=\"display:none\">D</span>");
                            }
                        } else if (j == 4) {
                            if (optionStyle == 0) {
                                html.append("<img src=\"file:///android_asset/img/E1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j + 1) + "\" />");
                            } else if (optionStyle == 1) {
                                html.append("<span id=\"optionButton\" class=\"optionButtonImg" + (j + 1) + "\"  style=\"display:none\">E</span>");
                            }
                        }
                        // Radio inputs are named by question number, so the options of one
                        // question form one exclusive group.
                        html.append("<input type=\"radio\" name=\"" + i + "\" />");
                        if (optionStyle == 0) {
                            html.append("<span class=\"label_style\">" + optionList.get(j) + "</span>");
                            html.append("</label><br/>");
                        } else if (optionStyle == 1) {
                            // The image src joins imageBaseUrl and the file name. For example,
                            // "a.jpg" gives ".../Resource/images/a.jpg".
                            html.append(" <img class=\"style1\" src=\"" + imageBaseUrl + optionList.get(j) + "\" />");
                            html.append("</label>");
                        }
                    }
                    html.append("</div>");
                }
                break;
            case 2:  //图片选择
                // Layout 2 shows the question image inside title_div before closing it. The
                // options come from questionInfos as in layout 1, but the buttons are always
                // letter images and there is no per-question audio.
                html.append("<img class=\"question_img\" src=\"" + imageBaseUrl + questionImage + "\" />");
                html.append("</div>");
                appendTestHeader(test_id, typeid1, subtypeId, startIndex, testSum, nlevel, mark_list);
                html.append("<div class=\"scroll\" id=\"scroll_div\">");
                if (groupSize > 1) { //组合作答
                    html.append("<div class=\"current_qid\"><span class=\"location\">当前作答第&#160");
                    html.append("<span class=\"current_smart_num\" id=\"current_smart_num\">1</span>");
                    html.append("/" + groupSize + "&#160问</span></div>");
                }
                for (int i = 1; i <= questionInfos.size(); i++) {
                    ListenHtmlInfo listenHtmlInfo = questionInfos.get((i - 1));
                    String answerStr = answerResults.get((i - 1)).getAnswerStr();
                    String timu = listenHtmlInfo.getTimu();
                    optionList = listenHtmlInfo.getOptionList();
                    int optionStyle = listenHtmlInfo.getOptionStyle();
                    switch (mode) {
                        case 1:
                            if (i == 1) {
                                html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel(" + i + "," + typeCode + ")\">");
                            } else if (i > 1) {
                                html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel(" + i + "," + typeCode + ")\" style=\"display:none\">");
                            }
                            break;
                        case 2:
                            if (i == 1) {
                                html.append("<div class=\"question_container\" name=\"question\">");
                            } else if (i > 1) {
                                html.append("<div class=\"question_container\" name=\"question\" style=\"display:none\">");
                            }
                            break;
                    }
                    for (int j = 0; j < optionList.size(); j++) {
                        html.append("<label class=\"label" + (j + 1) + "\" name=\"question" + i + "\">");

                        if (j == 0) {
                            html.append("<img src=\"file:///android_asset/img/A1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j + 1) + "\" />");
                        } else if (j == 1) {
                            html.append("<img src=\"file:///android_asset/img/B1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j + 1) + "\" />");
                        } else if (j == 2) {
                            html.append("<img src=\"file:///android_asset/img/C1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j + 1) + "\" />");
                        } else if (j == 3) {
                            html.append("<img src=\"file:///android_asset/img/D1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j + 1) + "\" />");
                        } else if (j == 4) {
                            html.append("<img src=\"file:///android_asset/img/E1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j + 1) + "\" />");
                        }
                        html.append("<input type=\"radio\" name=\"" + i + "\" />");
                        // A question whose info kept style -1 gets labels with a button and radio
                        // only, with no text or image.
                        if (optionStyle == 0) {
                            html.append("<span class=\"label_style\">" + optionList.get(j) + "</span>");
                        } else if (optionStyle == 1) {
                            html.append(" <img class=\"style1\" src=\"" + imageBaseUrl + optionList.get(j) + "\" />");
                        }
                        html.append("</label><br/>");
                    }
                    html.append("</div>");
                }
                break;
            case 3:  //图片选择
                // Layout 3 shows the question image and then one text input per stored option, so
                // a Qs with no Opt gets a single input.
                html.append("<img class=\"question_img\" src=\"" + imageBaseUrl + questionImage + "\" />");
                html.append("</div>");
                appendTestHeader(test_id, typeid1, subtypeId, startIndex, testSum, nlevel, mark_list);
                html.append("<div class=\"scroll\" id=\"scroll_div\">");
                if (groupSize > 1) { //组合作答
                    html.append("<div class=\"current_qid\"><span class=\"location\">当前作答第&#160");
                    html.append("<span class=\"current_smart_num\" id=\"current_smart_num\">1</span>");
                    html.append("/" + groupSize + "&#160问</span></div>");
                }
                for (int i = 1; i <= questionInfos.size(); i++) {
                    ListenHtmlInfo listenHtmlInfo = questionInfos.get((i - 1));
                    String answerStr = answerResults.get((i - 1)).getAnswerStr();
                    String timu = listenHtmlInfo.getTimu();
                    optionList = listenHtmlInfo.getOptionList();
                    int optionStyle = listenHtmlInfo.getOptionStyle();
                    switch (mode) {
                        case 1:
                            if (i == 1) {
                                html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel(" + i + "," + typeCode + ")\">");
                            } else if (i > 1) {
                                html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel(" + i + "," + typeCode + ")\" style=\"display:none\">");
                            }
                            break;
                        case 2:
                            if (i == 1) {
                                html.append("<div class=\"question_container\" name=\"question\">");
                            } else if (i > 1) {
                                html.append("<div class=\"question_container\" name=\"question\" style=\"display:none\">");
                            }
                            break;
                    }
                    html.append("<div class=\"hengxian_div\" onclick=\"setDone()\">");
                    for (int j = 0; j < optionList.size(); j++) {
                        // Every input of question i shares the id "input_text" followed by i, and
                        // each one calls openKeyboardView(i).
                        html.append("<span class=\"TLTkQid\">" + i + ".</span>");
                        // Mode 1 leaves the input editable and mode 2 marks it readonly. The
                        // placeholder text is removed the first time the input gets focus.
                        if (mode == 1) {
                            html.append("<input class=\"hengxian\" id =\"input_text" + i + "\" name=\"question" + i + "\" type=\"text\" value=\"请输入内容\" onfocus=\"javascript:if(this.value=='请输入内容')this.value='';\"  onclick=\"openKeyboardView(" + i + ")\" data-Num = " + i + " style=\"margin: auto;border-top:0px;border-left:0px;border-right:0px;border-bottom:1px solid black;background-color:transparent;text-align:center;outline:none;\">");
                        } else if (mode == 2) {
                            html.append("<input class=\"hengxian\" id =\"input_text" + i + "\" name=\"question" + i + "\" type=\"text\" value=\"请输入内容\" onfocus=\"javascript:if(this.value=='请输入内容')this.value='';\"  readonly=\"readonly\" onclick=\"openKeyboardView(" + i + ")\" data-Num = " + i + " style=\"margin: auto;border-top:0px;border-left:0px;border-right:0px;border-bottom:1px solid black;background-color:transparent;text-align:center;outline:none;\">");
                        }
                    }
                    html.append("</div>");
                    html.append("</div>");
                }
                break;
            case 4:
                // Among the layout-4 subtypes, only 1701 shows a lead paragraph and a closing
                // paragraph around the box table. This needs at least one entry in partTexts.
                if (typeCode != 1707 && typeCode != 1708) {
                    html.append("<p class=\"style4_part\">" + partTexts.get(0) + "</p>");
                }
                // 1701 and 1708 show a table of boxes, and 1707 shows none.
                if (typeCode != 1707) {
                    html.append("<table>");
                    for (int i = 0; i < boxTexts.size(); i++) {
                        if ((i - 1) < boxTexts.size()) {
                            String boxText = boxTexts.get(i);
                            html.append("<tr>");
                            html.append("<td><span class=\"abcd\">" + boxText + "</span><td>");
                            // 1701 pairs box i with partTexts[i+1], because index 0 holds the lead
                            // paragraph. With 3 boxes the rows use paragraphs 1 to 3, so partTexts
                            // needs at least four entries.
                            if (typeCode == 1701) {
                                html.append("<td><span class=\"style4_part\">" + partTexts.get(i + 1) + "</span><td>");
                            } else {
                                html.append("<td><span class=\"style4_part\">" + partTexts.get(i) + "</span><td>");
                            }
                            html.append("</tr>");
                        }
                    }
                    html.append("</table>");
                }
                if (typeCode != 1707 && typeCode != 1708) {
                    html.append("<p class=\"style4_part\">" + partTexts.get(partTexts.size() - 1) + "</p>");
                }
                html.append("</div>");
                appendTestHeader(test_id, typeid1, subtypeId, startIndex, testSum, nlevel, mark_list);
                html.append("<div class=\"scroll\" id=\"scroll_div\">");
                if (groupSize > 1) { //组合作答
                    html.append("<div class=\"current_qid\"><span class=\"location\">当前选择第&#160");
                    html.append("<span class=\"current_smart_num\" id=\"current_smart_num\">1</span>");
                    html.append("/" + groupSize + "&#160句</span></div>");
                }
                // For 1701, questions 1 to boxSum are box choices with blank labels, one per box,
                // with letter buttons for the first five.
                int boxSum = boxTexts.size();
                for (int i = 1; i <= answerResults.size(); i++) {
                    switch (mode) {
                        case 1:
                            if (i == 1) {
                                html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel(" + i + "," + typeCode + ")\">");
                            } else if (i > 1) {
                                html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel(" + i + "," + typeCode + ")\" style=\"display:none\">");
                            }
                            break;
                        case 2:
                            if (i == 1) {
                                html.append("<div class=\"question_container\" name=\"question\">");
                            } else if (i > 1) {
                                html.append("<div class=\"question_container\" name=\"question\" style=\"display:none\">");
                            }
                            break;
                    }
                    if (typeCode != 1707 && typeCode != 1708) {
                        if (i <= boxSum) {
                            html.append("<div class=\"style5_div\">");
                            for (int k = 0; k < boxTexts.size(); k++) {
                                html.append("<label class=\"label" + (k + 1) + "\" name=\"question" + i + "\">");
                                if (k == 0) {
                                    html.append("<img src=\"file:///android_asset/img/A1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (k + 1) + "\" />");
                                } else if (k == 1) {
                                    html.append("<img src=\"file:///android_asset/img/B1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (k + 1) + "\" />");
                                } else if (k == 2) {
                                    html.append("<img src=\"file:///android_asset/img/C1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (k + 1) + "\" />");
                                } else if (k == 3) {
                                    html.append("<img src=\"file:///android_asset/img/D1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (k + 1) + "\" />");
                                } else if (k == 4) {
                                    html.append("<img src=\"file:///android_asset/img/E1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (k + 1) + "\" />");
                                }
                                html.append("<input type=\"radio\" name=\"" + i + "\" />");
                                html.append("<span class=\"label_style\">&nbsp</span>");
                                html.append("</label>");
                            }
                            html.append("</div>");
                        } else if (i > boxSum) {
                            // Later questions take their stem and options from questionInfos at i
                            // minus boxSum minus 1. With 4 boxes and 6 answers, question 5 reads
                            // entry 0 and question 6 reads entry 1.
                            currentInfo = questionInfos.get((i - boxSum - 1));
                            String timu = currentInfo.getTimu();
                            List<String> boxes = currentInfo.getOptionList();
                            if (timu != "" && timu != null) {
                                html.append("<p class=\"question_p\">" + timu + "</p>");
                            }
                            for (int k = 0; k < boxes.size(); k++) {
                                html.append("<label class=\"label" + (k + 1) + "\" name=\"question" + i + "\">");
                                if (k == 0) {
                                    html.append("<img src=\"file:///android_asset/img/A1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (k + 1) + "\" />");
                                } else if (k == 1) {
                                    html.append("<img src=\"file:///android_asset/img/B1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (k + 1) + "\" />");
                                } else if (k == 2) {
                                    html.append("<img src=\"file:///android_asset/img/C1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (k + 1) + "\" />");
                                } else if (k == 3) {
                                    html.append("<img src=\"file:///android_asset/img/D1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (k + 1) + "\" />");
                                } else if (k == 4) {
                                    html.append("<img src=\"file:///android_asset/img/E1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (k + 1) + "\" />");
                                }
                                html.append("<input type=\"radio\" name=\"" + i + "\" />");
                                html.append("<span class=\"label_style\">" + boxes.get(k) + "</span>");
                                html.append("</label><br/>");
                            }
                        }
                    } else {
                        // 1707 and 1708 store an info for every Qs, so question i reads entry i-1
                        // directly.
                        currentInfo = questionInfos.get((i - 1));
                        String timu = currentInfo.getTimu();
                        if (timu != "" && timu != null) {
                            html.append("<p class=\"question_p\">" + timu + "</p>");
                        }
                        html.append("<div class=\"style5_div\">");
                        if (typeCode == 1707) {
                            // 1707 adds one choice per box text, but only the first two get the T
                            // and F images. The Box element must therefore hold exactly the two
                            // entries to show matching buttons.
                            for (int k = 0; k < boxTexts.size(); k++) {
                                html.append("<label class=\"label" + (k + 1) + "\" name=\"question" + i + "\">");
                                if (k == 0) {
                                    html.append("<img src=\"file:///android_asset/img/T1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (k + 1) + "\" />");
                                } else if (k == 1) {
                                    html.append("<img src=\"file:///android_asset/img/F1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (k + 1) + "\" />");
                                }
                                html.append("<input type=\"radio\" name=\"" + i + "\" />");
                                html.append("<span class=\"label_style\">&nbsp</span>");
                                html.append("</label>");
                            }
                        } else {
                            for (int k = 0; k < boxTexts.size(); k++) {
                                html.append("<label class=\"label" + (k + 1) + "\" name=\"question" + i + "\">");
                                if (k == 0) {
                                    html.append("<img src=\"file:///android_asset/img/A1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (k + 1) + "\" />");
                                } else if (k == 1) {
                                    html.append("<img src=\"file:///android_asset/img/B1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (k + 1) + "\" />");
                                } else if (k == 2) {
                                    html.append("<img src=\"file:///android_asset/img/C1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (k + 1) + "\" />");
                                } else if (k == 3) {
                                    html.append("<img src=\"file:///android_asset/img/D1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (k + 1) + "\" />");
                                } else if (k == 4) {
                                    html.append("<img src=\"file:///android_asset/img/E1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (k + 1) + "\" />");
                                }
                                html.append("<input type=\"radio\" name=\"" + i + "\" />");
                                html.append("<span class=\"label_style\">&nbsp</span>");
                                html.append("</label>");
                            }
                        }
                        html.append("</div>");
                    }
                    html.append("</div>");
                }
                break;
            case 5:
                // Layout 5 needs the T element with pictures; without it imagePaths is null and
                // this loop throws. Pictures are labelled A, B, C and so on through
                // getAnswerLetter, because these subtypes never take the T/F branch.
                for (int i = 0; i < imagePaths.size(); i++) {
                    String imagePath = imagePaths.get(i);
                    html.append("<div>");
                    html.append("<span class=\"abcd\">" + getAnswerLetter("" + (i + 1)) + "</span><img class=\"style5_img\" style=\"vertical-align:middle\" src=" + "\"" + imageBaseUrl + imagePath + "\"" + "/>");
                    html.append("</div>");
                }
                html.append("</div>");
                appendTestHeader(test_id, typeid1, subtypeId, startIndex, testSum, nlevel, mark_list);
                html.append("<div class=\"scroll\" id=\"scroll_div\">");
                if (groupSize > 1) { //组合作答
                    html.append("<div class=\"current_qid\"><span class=\"location\">当前选择第&#160");
                    html.append("<span class=\"current_smart_num\" id=\"current_smart_num\">1</span>");
                    html.append("/" + groupSize + "&#160句</span></div>");
                }
                // Each answer result becomes one question. The choices are generated from the
                // number of pictures, not taken from the XML.
                for (int i = 1; i <= answerResults.size(); i++) {
                    switch (mode) {
                        case 1:
                            if (i == 1) {
                                html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel(" + i + "," + typeCode + ")\">");
                            } else if (i > 1) {
                                html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel(" + i + "," + typeCode + ")\" style=\"display:none\">");
                            }
                            break;
                        case 2:
                            if (i == 1) {
                                html.append("<div class=\"question_container\" name=\"question\">");
                            } else if (i > 1) {
                                html.append("<div class=\"question_container\" name=\"question\" style=\"display:none\">");
                            }
                            break;
                    }
                    html.append("<div class=\"style5_div\">");
                    if (typeCode == 1704) {
                        // Subtype 1704 gets one more choice than there are pictures: 3 pictures
                        // give choices A to D. Letter buttons exist for the first eight choices
                        // only.
                        for (int k = 0; k <= imagePaths.size(); k++) {
                            html.append("<label class=\"label" + (k + 1) + "\" name=\"question" + i + "\">");
                            if (k == 0) {
                                html.append("<img src=\"file:///android_asset/img/A1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (k + 1) + "\" />");
                            } else if (k == 1) {
                                html.append("<img src=\"file:///android_asset/img/B1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (k + 1) + "\" />");
                            } else if (k == 2) {
                                html.append("<img src=\"file:///android_asset/img/C1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (k + 1) + "\" />");
                            } else if (k == 3) {
                                html.append("<img src=\"file:///android_asset/img/D1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (k + 1) + "\" />");
                            } else if (k == 4) {
                                html.append("<img src=\"file:///android_asset/img/E1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (k + 1) + "\" />");
                            } else if (k == 5) {
                                html.append("<img src=\"file:///android_asset/img/F1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (k + 1) + "\" />");
                            } else if (k == 6) {
                                html.append("<img src=\"file:///android_asset/img/G1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (k + 1) + "\" />");
                            } else if (k == 7) {
                                html.append("<img src=\"file:///android_asset/img/H1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (k + 1) + "\" />");
                            }
                            html.append("<input type=\"radio\" name=\"" + i + "\" />");
                            html.append("<span class=\"label_style\">&nbsp</span>");
                            html.append("</label>");
                        }
                    } else {
                        for (int k = 0; k < imagePaths.size(); k++) {
                            html.append("<label class=\"label" + (k + 1) + "\" name=\"question" + i + "\">");
                            if (k == 0) {
                                html.append("<img src=\"file:///android_asset/img/A1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (k + 1) + "\" />");
                            } else if (k == 1) {
                                html.append("<img src=\"file:///android_asset/img/B1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (k + 1) + "\" />");
                            } else if (k == 2) {
                                html.append("<img src=\"file:///android_asset/img/C1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (k + 1) + "\" />");
                            } else if (k == 3) {
                                html.append("<img src=\"file:///android_asset/img/D1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (k + 1) + "\" />");
                            } else if (k == 4) {
                                html.append("<img src=\"file:///android_asset/img/E1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (k + 1) + "\" />");
                            } else if (k == 5) {
                                html.append("<img src=\"file:///android_asset/img/F1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (k + 1) + "\" />");
                            } else if (k == 6) {
                                html.append("<img src=\"file:///android_asset/img/G1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (k + 1) + "\" />");
                            } else if (k == 7) {
                                html.append("<img src=\"file:///android_asset/img/H1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (k + 1) + "\" />");
                            }
                            html.append("<input type=\"radio\" name=\"" + i + "\" />");
                            html.append("<span class=\"label_style\">&nbsp</span>");
                            html.append("</label>");
                        }
                    }

                    html.append("</div>");
                    html.append("</div>");
                }
                break;
            case 6:
                // Layout 6 lists every paragraph from T, numbered from 1, in the title area.
                for (int i = 0; i < partTexts.size(); i++) {
                    html.append("<p class=\"style4_part\">" + (i + 1) + "." + partTexts.get(i) + "</p>");
                }
                html.append("</div>");
                appendTestHeader(test_id, typeid1, subtypeId, startIndex, testSum, nlevel, mark_list);
                html.append("<div class=\"scroll\" id=\"scroll_div\">");
                if (groupSize > 1) { //组合作答
                    html.append("<div class=\"current_qid\"><span class=\"location\">当前作答第&#160");
                    html.append("<span class=\"current_smart_num\" id=\"current_smart_num\">1</span>");
                    html.append("/" + groupSize + "&#160问</span></div>");
                }
                for (int i = 1; i <= questionInfos.size(); i++) {
                    ListenHtmlInfo listenHtmlInfo = questionInfos.get((i - 1));
                    String answerStr = answerResults.get((i - 1)).getAnswerStr();
                    String timu = listenHtmlInfo.getTimu();
                    optionList = listenHtmlInfo.getOptionList();
                    switch (mode) {
                        case 1:
                            if (i == 1) {
                                html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel(" + i + "," + typeCode + ")\">");
                            } else if (i > 1) {
                                html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel(" + i + "," + typeCode + ")\" style=\"display:none\">");
                            }
                            break;
                        case 2:
                            if (i == 1) {
                                html.append("<div class=\"question_container\" name=\"question\">");
                            } else if (i > 1) {
                                html.append("<div class=\"question_container\" name=\"question\" style=\"display:none\">");
                            }
                            break;
                    }
                    html.append("<div class=\"hengxian_div\" onclick=\"setDone()\">");
                    // Each question has one empty option and therefore one input. Both modes make
                    // it readonly.
                    for (int j = 0; j < optionList.size(); j++) {
                        html.append("<span class=\"TLTkQid\">" + i + ".</span>");
                        if (mode == 1) {
                            html.append("<input class=\"hengxian\" id =\"input_text" + i + "\" name=\"question" + i + "\" type=\"text\" value=\"请输入内容\" onfocus=\"javascript:if(this.value=='请输入内容')this.value='';\"  readonly=\"readonly\" onclick=\"openKeyboardView(" + i + ")\" data-Num = " + i + " style=\"margin: auto;border-top:0px;border-left:0px;border-right:0px;border-bottom:1px solid black;background-color:transparent;text-align:center;outline:none;\">");
                        } else if (mode == 2) {
                            html.append("<input class=\"hengxian\" id =\"input_text" + i + "\" name=\"question" + i + "\" type=\"text\" value=\"请输入内容\" onfocus=\"javascript:if(this.value=='请输入内容')this.value='';\"  readonly=\"readonly\" onclick=\"openKeyboardView(" + i + ")\" data-Num = " + i + " style=\"margin: auto;border-top:0px;border-left:0px;border-right:0px;border-bottom:1px solid black;background-color:transparent;text-align:center;outline:none;\">");
                        }
                    }
                    html.append("</div>");
                    html.append("</div>");
                }
                break;
            case 7:
                // Layout 7 has no question image. Each question shows its stem, an optional
                // player, and options in the same form as layout 2.
                html.append("</div>");
                appendTestHeader(test_id, typeid1, subtypeId, startIndex, testSum, nlevel, mark_list);
                html.append("<div class=\"scroll\" id=\"scroll_div\">");
                if (groupSize > 1) { //组合作答
                    html.append("<div class=\"current_qid\"><span class=\"location\">当前作答第&#160");
                    html.append("<span class=\"current_smart_num\" id=\"current_smart_num\">1</span>");
                    html.append("/" + groupSize + "&#160问</span></div>");
                }
                for (int i = 1; i <= questionInfos.size(); i++) {
                    ListenHtmlInfo listenHtmlInfo = questionInfos.get((i - 1));
                    String answerStr = answerResults.get((i - 1)).getAnswerStr();
                    String timu = listenHtmlInfo.getTimu();
                    optionList = listenHtmlInfo.getOptionList();
                    int optionStyle = listenHtmlInfo.getOptionStyle();
                    switch (mode) {
                        case 1:
                            if (i == 1) {
                                html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel(" + i + "," + typeCode + ")\">");
                            } else if (i > 1) {
                                html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel(" + i + "," + typeCode + ")\" style=\"display:none\">");
                            }
                            break;
                        case 2:
                            if (i == 1) {
                                html.append("<div class=\"question_container\" name=\"question\">");
                            } else if (i > 1) {
                                html.append("<div class=\"question_container\" name=\"question\" style=\"display:none\">");
                            }
                            break;
                    }
                    if (timu != "" && timu != null) {
                        html.append("<p class=\"question_p\">" + timu + "</p>");
                    }
                    // The per-question player prefers questionAudios[i-1]. Without Lts audio it
                    // falls back to audioNames[i], which skips the first Sm entry used by the main
                    // player. When neither list has entries, the player markup is written without
                    // a play button.
                    if (typeCode == 13628 || typeCode == 13629 || typeCode == 13630) {
                        html.append("<div class=\"audio_area\">");
                        if (questionAudios != null && questionAudios.size() > 0) {
                            if (MyApplication.getInstance().getPlaybackRate() != null) {
                                html.append("<img class=\"paly_btn\" src=\"file:///android_asset/img/audio_play_icon.png\" mp3Path=" + UrlString.TEST_RESOURCE_BOOK_URL + "mp3/" + questionAudios.get((i - 1)) + " valueRate = " +
                                        "\"" + MyApplication.getInstance().getPlaybackRate() + "\"" + " value=\"1\" />");
                            } else {
                                html.append("<img class=\"paly_btn\" src=\"file:///android_asset/img/audio_play_icon.png\" mp3Path=" + UrlString.TEST_RESOURCE_BOOK_URL + "mp3/" + questionAudios.get((i - 1)) + " valueRate = \"1.0\" value=\"1\" />");
                            }
                        } else if (audioNames != null && audioNames.size() > 0) {
                            if (MyApplication.getInstance().getPlaybackRate() != null) {
                                html.append("<img class=\"paly_btn\" src=\"file:///android_asset/img/audio_play_icon.png\" mp3Path=" + UrlString.TEST_RESOURCE_BOOK_URL + "mp3/" + audioNames.get(i) + " valueRate = " +
                                        "\"" + MyApplication.getInstance().getPlaybackRate() + "\"" + " value=\"1\" />");
                            } else {
                                html.append("<img class=\"paly_btn\" src=\"file:///android_asset/img/audio_play_icon.png\" mp3Path=" + UrlString.TEST_RESOURCE_BOOK_URL + "mp3/" + audioNames.get(i) + " valueRate = \"1.0\" value=\"1\" />");
                            }
                        }
                        html.append("<img class=\"play_line\" src=\"file:///android_asset/img/audio_line.png\" />");
                        html.append("<div class=\"progress_area\">");
                        html.append("<div class=\"background_progress\">");
                        html.append("<div class=\"progress\"></div>");
                        html.append("<img class=\"progress_icon\" src=\"file:///android_asset/img/audio_progress_icon.png\" />");
                        html.append("</div>");
                        html.append("</div>");
                        html.append(" <div class=\"down_time\">00:00</div>");
                        if (MyApplication.getInstance().getPlaybackRate() != null) {
                            if (MyApplication.getInstance().getPlaybackRate().equals("0.75")) {
                                html.append(" <div class=\"audio_rate\">较慢语速</div>");
                            } else if (MyApplication.getInstance().getPlaybackRate().equals("1.25")) {
                                html.append(" <div class=\"audio_rate\">强化语速</div>");
                            } else {
                                html.append(" <div class=\"audio_rate\">高考语速</div>");
                            }
                        } else {
                            html.append(" <div class=\"audio_rate\">高考语速</div>");
                        }
                        html.append("</div>");
                        html.append("<ul class=\"rate_list\">");
                        if (MyApplication.getInstance().getPlaybackRate() != null) {
                            if (MyApplication.getInstance().getPlaybackRate().equals("0.75")) {
                                html.append("<li value=1 class=\"selected\">较慢语速</li>");
                                html.append("<li value=2>高考语速</li>");
                                html.append("<li value=3>强化语速</li>");
                            } else if (MyApplication.getInstance().getPlaybackRate().equals("1.25")) {
                                html.append("<li value=1>较慢语速</li>");
                                html.append("<li value=2>高考语速</li>");
                                html.append("<li value=3 class=\"selected\">强化语速</li>");
                            } else {
                                html.append("<li value=1>较慢语速</li>");
                                html.append("<li value=2 class=\"selected\">高考语速</li>");
                                html.append("<li value=3>强化语速</li>");
                            }
                        } else {
                            html.append("<li value=1>较慢语速</li>");
                            html.append("<li value=2 class=\"selected\">高考语速</li>");
                            html.append("<li value=3>强化语速</li>");
                        }
                        html.append("</ul>");
                    }
                    for (int j = 0; j < optionList.size(); j++) {
                        html.append("<label class=\"label" + (j + 1) + "\" name=\"question" + i + "\">");

                        if (j == 0) {
                            html.append("<img src=\"file:///android_asset/img/A1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j + 1) + "\" />");
                        } else if (j == 1) {
                            html.append("<img src=\"file:///android_asset/img/B1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j + 1) + "\" />");
                        } else if (j == 2) {
                            html.append("<img src=\"file:///android_asset/img/C1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j + 1) + "\" />");
                        } else if (j == 3) {
                            html.append("<img src=\"file:///android_asset/img/D1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j + 1) + "\" />");
                        } else if (j == 4) {
                            html.append("<img src=\"file:///android_asset/img/E1.png\" width=\"36px\" height=\"36px\" id=\"optionButton\" class=\"optionButton" + (j + 1) + "\" />");
                        }
                        html.append("<input type=\"radio\" name=\"" + i + "\" />");
                        if (optionStyle == 0) {
                            html.append("<span class=\"label_style\">" + optionList.get(j) + "</span>");
                        } else if (optionStyle == 1) {
                            html.append(" <img class=\"style1\" src=\"" + imageBaseUrl + optionList.get(j) + "\" />");
                        }
                        html.append("</label><br/>");
                    }
                    html.append("</div>");
                }
                break;
            case 8:
                // Layout 8 shows the question image, then one readonly input per stored option:
                // one empty entry plus any Opt children.
                html.append("<img class=\"question_img\" src=\"" + imageBaseUrl + questionImage + "\" />");
                html.append("</div>");
                appendTestHeader(test_id, typeid1, subtypeId, startIndex, testSum, nlevel, mark_list);
                html.append("<div class=\"scroll\" id=\"scroll_div\">");
                if (groupSize > 1) { //组合作答
                    html.append("<div class=\"current_qid\"><span class=\"location\">当前作答第&#160");
                    html.append("<span class=\"current_smart_num\" id=\"current_smart_num\">1</span>");
                    html.append("/" + groupSize + "&#160问</span></div>");
                }
                for (int i = 1; i <= questionInfos.size(); i++) {
                    ListenHtmlInfo listenHtmlInfo = questionInfos.get((i - 1));
                    String answerStr = answerResults.get((i - 1)).getAnswerStr();
                    String timu = listenHtmlInfo.getTimu();
                    optionList = listenHtmlInfo.getOptionList();
                    int optionStyle = listenHtmlInfo.getOptionStyle();
                    switch (mode) {
                        case 1:
                            if (i == 1) {
                                html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel(" + i + "," + typeCode + ")\">");
                            } else if (i > 1) {
                                html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel(" + i + "," + typeCode + ")\" style=\"display:none\">");
                            }
                            break;
                        case 2:
                            if (i == 1) {
                                html.append("<div class=\"question_container\" name=\"question\">");
                            } else if (i > 1) {
                                html.append("<div class=\"question_container\" name=\"question\" style=\"display:none\">");
                            }
                            break;
                    }
                    html.append("<div class=\"hengxian_div\" onclick=\"setDone()\">");
                    for (int j = 0; j < optionList.size(); j++) {
                        html.append("<span class=\"TLTkQid\">" + i + ".</span>");
                        if (mode == 1) {
                            html.append("<input class=\"hengxian\" id =\"input_text" + i + "\" name=\"question" + i + "\" type=\"text\" value=\"请输入内容\" onfocus=\"javascript:if(this.value=='请输入内容')this.value='';\" readonly=\"readonly\" onclick=\"openKeyboardView(" + i + ")\" data-Num = " + i + " style=\"margin: auto;border-top:0px;border-left:0px;border-right:0px;border-bottom:1px solid black;background-color:transparent;text-align:center;outline:none;\">");
                        } else if (mode == 2) {
                            html.append("<input class=\"hengxian\" id =\"input_text" + i + "\" name=\"question" + i + "\" type=\"text\" value=\"请输入内容\" onfocus=\"javascript:if(this.value=='请输入内容')this.value='';\"  readonly=\"readonly\" onclick=\"openKeyboardView(" + i + ")\" data-Num = " + i + " style=\"margin: auto;border-top:0px;border-left:0px;border-right:0px;border-bottom:1px solid black;background-color:transparent;text-align:center;outline:none;\">");
                        }
                    }
                    html.append("</div>");
                    html.append("</div>");
                }
                break;
        }

        // The listening text block opens an extanswer container that is left open. The expand and
        // collapse controls call Listenzhankai and Listenshouqi.
        if (showListenText) {
            html.append("<div class=\"extanswer\" name=\"extanswer\" id=\"extanswer\">");
            html.append("<div class=\"answerUp_div\" id=\"answerUp_div\">");
            html.append("<table class=\"detailExtanswer_table\">");
            html.append("<tr>");
            html.append("<td class=\"extanswer_title\">听力原文</td>");
            html.append("<td class=\"extanswer_extend\" onclick=\"Listenzhankai()\">展开</td>");
            html.append("</tr></table></div>");
            html.append("<div class=\"answerDown_div\" id=\"answerDown_div\">");
            html.append("<p class=\"answerDown_div\">听力原文</p>");
            html.append(listenTextHtml);
            html.append("<span class=\"down_span\" onclick=\"Listenshouqi()\">收起</span>");
            html.append("</div>");
        }

        //处理结果显示区域
        switch (layoutType) {
            case 1:
            case 2:
            case 3:
            case 6:
            case 7:
            case 8:
                // One answer panel per question, with only the first visible. The span ids
                // yourAnswer1, yourAnswer2 and so on use the same numbering as the questions.
                for (int i = 0; i < questionInfos.size(); i++) {
                    if (i == 0) {
                        html.append("<div class=\"extanswer_description\" id=\"extanswer_description\" name=\"answer\">");
                    } else if (i > 0) {
                        html.append("<div class=\"extanswer_description\" id=\"extanswer_description\" name=\"answer\" style=\"display:none\">");
                    }
                    // Choice layouts print the letter for the graded answer number. The text
                    // layouts print the display answer, which includes the Ext part after ";", for
                    // example "X1;Y".
                    if (layoutType == 1 || layoutType == 2 || layoutType == 7) {
                        if (isFromPage) {
                            html.append("<div><span>正确答案为：</span><span class=\"userAnswer\">" + getAnswerLetter(answerResults.get(i).getAnswerNo()) + "</span></div>");
                        }
                        html.append("<div><span>你的答案为：</span><span id=\"yourAnswer" + (i + 1) + "\"> </span></div>");

                    } else if (layoutType == 3 || layoutType == 6 || layoutType == 8) {
                        if (isFromPage) {
                            html.append("<div><span>正确答案为：</span><span class=\"userAnswer\">" + answerResults.get(i).getAnswerStr() + "</span></div>");
                        }
                        html.append("<div><span>你的答案为：</span><span id=\"yourAnswer" + (i + 1) + "\"></span></div>");
                    }
                    html.append("</div>");
                }
                break;
            case 4: //处理BOX
                // Layouts 4 and 5 build one panel per answer result, because their question count
                // comes from answerResults. For 1707 the letter shown is T or F.
                for (int i = 0; i < answerResults.size(); i++) {
                    if (i == 0) {
                        html.append("<div class=\"extanswer_description\" id=\"extanswer_description\" name=\"answer\">");
                    } else if (i > 0) {
                        html.append("<div class=\"extanswer_description\" id=\"extanswer_description\" name=\"answer\" style=\"display:none\">");
                    }
                    if (isFromPage) {
                        html.append("<div><span>正确答案为：</span><span class=\"userAnswer\">" + getAnswerLetter(answerResults.get(i).getAnswerNo()) + "</span></div>");
                    }
                    html.append("<div><span>你的答案为：</span><span id=\"yourAnswer" + (i + 1) + "\"> </span></div>");
                    html.append("</div>");
                }
                break;
            case 5:
                for (int i = 0; i < answerResults.size(); i++) {
                    if (i == 0) {
                        html.append("<div class=\"extanswer_description\" id=\"extanswer_description\" name=\"answer\">");
                    } else if (i > 0) {
                        html.append("<div class=\"extanswer_description\" id=\"extanswer_description\" name=\"answer\" style=\"display:none\">");
                    }
                    if (isFromPage) {
                        html.append("<div><span>正确答案为：</span><span class=\"userAnswer\">" + getAnswerLetter(answerResults.get(i).getAnswerNo()) + "</span></div>");
                    }
                    html.append("<div><span>你的答案为：</span><span id=\"yourAnswer" + (i + 1) + "\"></span></div>");
                    html.append("</div>");
                }
                break;
        }
        // Closes the containers left open above, such as the listening text block, the scroll div
        // and the test_div opened by appendTestHeader, along with the document.
        html.append("</div></div></div></body></html>");
        return html.toString();
    }
}
