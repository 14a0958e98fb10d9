/*
 * Builds the HTML pages for spoken exercises of types 1400, 1500, 1600 and 7200, either as a
 * practice page or, with mode 0, as a result page with a score table. buildPageHtml resets the
 * string accumulators, creates a new StudyInfo, wraps the question text in one Test element and
 * passes it to parseTestXml, which parses it with dom4j and dispatches each child tag.
 * parseQuestion lays out the body, parseAnswer stores the answer strings, and parseTest cuts them
 * into CompositionRecord prompts, calling renderSentence to mark each sentence and add table rows.
 * buildPageHtml then joins these shared fields, so the steps must run in this order on one
 * instance.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.WordBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class SpokenHtmlBuilder implements Serializable {
    /**
     * parseTest compares exercise.getLevel() with these codes to choose how the answer text is cut
     * into prompts, while buildPageHtml and renderSentence test the same values as literals. They
     * are static but not final, so a reassignment elsewhere would change only the parseTest
     * checks.
     */
    public static int TYPE_READ_ALOUD = 1400;
    public static int TYPE_QA = 1500;
    public static int TYPE_RETELL = 1600;

    /**
     * Practice-mode question copy for type 1400. parseQuestion fills it, and renderSentence wraps
     * each sentence in a data-qh_line_count span, moving everything up to the newest mark into
     * highlightHtml. After a build, highlightHtml followed by questionHtml is the whole marked
     * text.
     */
    private String questionHtml;
    private String highlightHtml;
    /**
     * Ids from signList, each followed by '#', so [3, 7] gives "3#7#". The string is written into
     * the data-signs and data-sign attributes of the mark area.
     */
    private String markedIds;
    private String testId;
    /**
     * Option labels set by parseOptionLabels, or by parseAnswer for type 7200. buildPageHtml does
     * not reset them, so they keep the last parsed values.
     */
    private String firstOption;
    private String title;
    private String secondOption;
    private String thirdOption;
    private String originalQuestion;
    /**
     * Hidden span for sub type 1525 that replaces "#!#" in the practice page. It is assigned
     * rather than appended, so only the last question turn survives.
     */
    private String hiddenHtml;
    /**
     * Sub type 1544 practice text: one "<p>n)question</p>" per question turn, where n is the
     * prompt number that parseTest passes as sessionNum.
     */
    private String numberedQuestionsHtml;
    /**
     * Fills "#!#" for sub types 1544 and 1545. renderSentence appends numbered questions for 1544
     * in result mode, and parseSentenceBlock sets numbered slash items for 1545.
     */
    private String markHtml;
    /**
     * Sub type 1511 text that replaces "#!#". In result mode it holds one paragraph per question;
     * in practice mode it holds a hidden sentence span plus an orange score span per question.
     */
    private String optionsHtml;
    boolean firstRow;
    boolean isFirstRead;
    private boolean highlightEnabled;
    /**
     * Per-prompt scores. parseTest reads scores[n] for prompt n and uses 0 when the array is null
     * or too short; type 7200 shows only scores[0].
     */
    private float[] scores;
    List<WordBean> wordBeans;
    String questionText;
    int typeCode;
    String phcText;
    /**
     * Set by buildPageHtml. computeImageWidthPercent reads the screen width from it, so image tags
     * can only be converted during a build.
     */
    private Context context;
    /**
     * Markup of a T element placed directly under Test, kept for sub types 1541 and 1633.
     * buildPageHtml clears it to null, and parseQuestion writes it into the question paragraph.
     */
    private String tagText;
    private List<String> imagePaths;
    private List<String> resultList;
    /**
     * Running total used by countOccurrences. Only buildPageHtml resets it to 0, so counts made
     * within one build add up.
     */
    private int splitCount;
    private boolean isScored;
    boolean isSingleLine;
    private ArrayList<String> idList;
    private ArrayList<String> cachedIds;
    private ArrayList<String> cachedNames;
    private String unitId;
    private String currentTag;
    private String currentText;
    /**
     * Never assigned in this class, so it stays 0 and parseQuestion always works on the single
     * part that createExercise adds.
     */
    private int partIndex;
    StudyInfo exercise;
    /**
     * Token list of the latest expandOptions call, replaced on each call. Its records keep their
     * labels and texts, but their answer lists are set to null afterwards.
     */
    public ItemListResult nodeList;
    /**
     * Next row number in the score table. buildPageHtml restarts it at 1, and renderSentence
     * post-increments it for each row.
     */
    private int rowIndex;
    /**
     * Next number for the numbered lists in againQuestionHtml and againSpanHtml; it restarts at 1
     * for each build.
     */
    private int questionNo;
    private String currentQuestion;
    private String currentAnswer;
    /**
     * Page head that stripPrefix removes. It stays empty until the first buildPageHtml call, and
     * while it is empty stripPrefix returns its input unchanged.
     */
    private String prefixText = "";
    private String htmlHead = "<html><head><meta http-equiv=\"Content-Type\" " +
            "content=\"text/html; charset=utf-8\"/>"
            + "<meta name=\"viewport\" content=\"width=device-width,height=device-height,inital-scale=1.0,maximum-scale=1.0,user-scalable=no\">";
    /**
     * End of the head and start of the body, with the asset script and style links. buildPageHtml
     * writes an identical string inline instead of reading this field.
     */
    final String pageHeader;
    private String pageFooter;
    /**
     * Main accumulator. In practice mode parseQuestion builds the whole page here, and for 1400
     * renderSentence trims it from the front, moving the marked text into readHtml. In result mode
     * it holds the question body that parseQuestion copies into repeatHtml.
     */
    private String contentHtml;
    /**
     * Practice-mode 1400 text already searched by renderSentence. buildPageHtml writes readHtml
     * and then contentHtml, which together form the full marked body.
     */
    private String readHtml;
    /**
     * Result-mode copy of the question body. renderSentence marks sentences in it and, for 1400
     * and 7200, moves the marked prefix into againPartHtml, so againPartHtml followed by
     * repeatHtml is the full marked body.
     */
    private String repeatHtml;
    /**
     * Score table rows that renderSentence builds in result mode. buildPageHtml places them under
     * the header row for every type except 7200.
     */
    private String tableRows;
    private String outputHtml;
    /**
     * Numbered question and answer pairs with empty score holders, built for type 1500 in result
     * mode.
     */
    private String againQuestionHtml;
    /**
     * Type 1600 result sentences, each in a data-again_line_count span followed by a score span.
     * markSentence and markSentenceBeforeHash also append numbered paragraphs here.
     */
    private String againSpanHtml;
    /**
     * Marked prefix of repeatHtml for 1400 and 7200 results; loadTestHtml returns it.
     */
    private String againPartHtml;
    private String blankHtml;
    private String titleHtml;
    private MyApplication app;
    private SQLiteDatabase database;
    /**
     * Switches between the question call and the answer call of renderSentence for type 1500. The
     * constructor sets it to true, but buildPageHtml does not reset it, so an odd number of calls
     * leaves the next build starting on an answer turn.
     */
    private boolean isQuestionTurn;
    /**
     * Text between <Af> and </Af> in the question, shown right-aligned after a dash for 1400.
     * buildPageHtml assigns it only when <Af> is present, so otherwise the value from an earlier
     * build stays. The value "未设置" is treated like an empty one.
     */
    private String attribution;
    private String answerOptionsHtml;
    /**
     * Questions of sub types 1514, 1508, 1516 and 1520, gathered on answer turns. In result mode
     * buildPageHtml writes them before repeatHtml.
     */
    private String groupedQuestionHtml;
    private String currentOption;

    /**
     * Reads the application instance and its database, so MyApplication must be set up before
     * construction. The string accumulators start empty here, and buildPageHtml resets them again
     * for each page.
     */
    public SpokenHtmlBuilder() {
        pageHeader = "<script type=\"text/javascript\" src=\"file:///android_asset/js/jquery-1.8.3.js\"></script>"
                + "<script type=\"text/javascript\" src=\"file:///android_asset/js/TopicBriefly.js\"></script>"
                + "<link href=\"file:///android_asset/css/TopicBriefly.css\" rel=\"stylesheet\" type=\"text/css\"/></head>"
                + "<body id=\"spoken_body\" style=\"overflow: hidden; \">";
        pageFooter = "</body></html>";
        contentHtml = "";
        readHtml = "";
        repeatHtml = "";
        tableRows = "";
        outputHtml = "";
        againQuestionHtml = "";
        againSpanHtml = "";
        againPartHtml = "";
        blankHtml = "";
        titleHtml = "";
        app = MyApplication.getInstance();
        database = app.getGzkklDatabase();
        isQuestionTurn = true;
        attribution = "";
        answerOptionsHtml = "";
        groupedQuestionHtml = "";
        currentOption = "";
    }

    /**
     * Each "<phc>" becomes "&#" and the closing tag is dropped. For example
     * "<p>x<phc>233</phc>y</p>" gives "<p>x&#233y</p>". The result is also kept in phcText, which
     * buildPageHtml writes for type 7200. Text without "<phc>" gives "".
     */
    private String convertPhcTags(String text) {
        // When the text starts with "<phc>", each part instead loses its first five characters, so
        // "<phc>65</phc><phc>66</phc>" gives "&#65&#66". In both branches the numbers are written
        // without a closing ';'.
        phcText = "";
        String[] parts = text.split("</phc>");
        for (int i = 0; i < parts.length; i++) {
            if (text.indexOf("<phc>") == 0) {
                phcText = phcText + "&#" + parts[i].substring(5);
            } else if (text.indexOf("<phc>") > 0) {
                phcText = phcText + parts[i].replace("<phc>", "&#");
            }
        }
        return phcText;
    }

    /**
     * Gives the image max-width as a whole percentage that leaves 48 pixels of margin. A
     * 1080-pixel screen gives (1080 - 48) / 1080 * 100 = 95.5, which is cut to 95.
     */
    private int computeImageWidthPercent() {
        float width = context.getResources().getDisplayMetrics().widthPixels;
        return (int) ((width - 48f) / width * 100f);
    }

    /**
     * Wraps the text in a contents root so that several top-level elements parse as one document.
     * A dom4j parse error is printed and skipped, leaving the output fields as buildPageHtml reset
     * them. imagePaths is emptied first so getImagePaths reports only this parse's images.
     * buildPageHtml passes one Test element, so its pages go through parseTest; the other branches
     * handle bare top-level elements.
     */
    private void parseTestXml(int appType, String text, int mode, int index, List<Integer> masteryList, int totalCount,
                              String imagePath, String question, String rank, int typeId, String typeName, float score, float[] scores) {
        currentTag = "";
        currentText = "";
        if (imagePaths == null) {
            imagePaths = new ArrayList<String>();
        } else {
            imagePaths.clear();
        }

        List<String> items = new ArrayList<String>();
        items.clear();

        String contentsXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><contents>" + text + "</contents>";
        Document xmlDoc = null;
        try {
            xmlDoc = DocumentHelper.parseText(contentsXml);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (xmlDoc != null) {
            Element root = xmlDoc.getRootElement();
            currentTag = root.getName();
            List<Element> rootElements = root.elements();
            for (int i = 0; i < rootElements.size(); i++) {
                currentTag = rootElements.get(i).getName();
                if (currentTag.equals("Test")) {
                    if (i < rootElements.size() - 1)
                        parseTest(rootElements, i, items, appType, false, mode, index, masteryList, totalCount, imagePath, question, rank, typeId, typeName, score, scores);
                    else
                        parseTest(rootElements, i, items, appType, true, mode, index, masteryList, totalCount, imagePath, question, rank, typeId, typeName, score, scores);
                } else if (currentTag.equals("Qs")) {
                    parseQuestion(rootElements, i, items, appType, mode, index, masteryList, totalCount, imagePath, question, rank, typeId, typeName);
                } else if (currentTag.equals("Sa")) {
                    parseAnswer(rootElements, i);
                } else if (currentTag.equals("Sc")) {
                    parseScoreText(rootElements, i);
                } else if (currentTag.equals("Sh")) {
                    parseSentenceBlock(rootElements, i);
                } else if (currentTag.equals("La")) {
                    parseOptionLabels(rootElements, i);
                }
            }
        }
    }

    /**
     * Splits the element text on ')' and drops the first character of each of the first three
     * pieces, so "(yes)(no)(maybe)" gives "yes", "no" and "maybe". The text must split into at
     * least three pieces.
     */
    private void parseOptionLabels(List<Element> elements, int idx) {
        String[] options = elements.get(idx).getText().split("\\)");
        firstOption = options[0].substring(1, options[0].length());
        secondOption = options[1].substring(1, options[1].length());
        thirdOption = options[2].substring(1, options[2].length());
    }

    /**
     * Fills placeholders that parseQuestion left, so an Sh element must come after the Qs element
     * it belongs to. Each p child becomes a paragraph. Both contentHtml and repeatHtml are patched
     * because which one holds the body depends on the mode. For type 7200 no paragraphs are built,
     * so the placeholder is replaced with empty text.
     */
    private void parseSentenceBlock(List<Element> elements, int idx) {
        Element node = elements.get(idx);
        List<Element> childElements = node.elements();
        String paragraphs = "";
        if (typeCode != 7200) {
            for (int i = 0; i < childElements.size(); i++) {
                currentTag = childElements.get(i).getName();
                if (currentTag.equals("p")) {
                    paragraphs = paragraphs + "<p>";
                    // For 1549 and 1550 each paragraph becomes a sentence span plus an empty
                    // orange score span. The attribute values "+1 +" and "+1+" are literal text,
                    // not computed.
                    if (exercise.getScore() == 1549
                            || exercise.getScore() == 1550) {
                        paragraphs = paragraphs + "<span data-sentenceid1511=\"+1 +\">" + childElements.get(i).getText() + "</span>" + "<span class = \"spoken_1511score\" data-score_1511border=\"+1+\" style=\"color:#ff7200;\"></span>";
                    } else {
                        paragraphs = paragraphs + childElements.get(i).getText();
                    }
                    paragraphs = paragraphs + "</p>";
                }
            }
        }
        // For 1540, parseQuestion writes "<div>****</div>" after every paragraph, and
        // String.replace fills each copy with the same paragraphs. For 1545 the element text is
        // numbered into markHtml instead.
        if (exercise.getScore() == 1540) {
            contentHtml = contentHtml.replace("<div>****</div>", paragraphs);
            repeatHtml = repeatHtml.replace("<div>****</div>", paragraphs);
        } else if (exercise.getScore() == 1545) {
            node.getText();
            markHtml = numberSlashItems(node.getText());
        } else {
            contentHtml = contentHtml.replace("<div>####</div>", paragraphs);
            repeatHtml = repeatHtml.replace("<div>####</div>", paragraphs);
        }
    }

    /**
     * Returns the text before the first '/', so "Q1(a)/Q2(b)" gives "Q1(a)", and a '/' at index 0
     * gives "". The shortened text is kept only in the local copy, so callers advance their own
     * string, as parseTest does with "#/". The text must contain a '/' after its first character.
     */
    public String takeFirstSegment(String text) {
        if (text == null || text.equals("")) {
            return "";
        }
        char[] buf = text.toCharArray();
        int i = 0;
        String sent = "";
        while (buf[i] != '/') {
            if (buf[i] == '\0') {
                return sent != null && !sent.equals("") ? sent : text;
            } else {
                ++i;
                if (buf[i] == '/') {
                    for (int j = 0; j < i; j++)
                        sent = sent + buf[j];
                    StringBuffer temp = new StringBuffer(text);
                    temp.delete(0, i + 1);
                    text = temp.toString();
                }
            }
        }
        return sent;
    }

    /**
     * 括号的处理
     */
    public String renderSentence(String text, int typeFlag, int typeCode, float totalScore, int scoreCode, float score, int sessionNum) {
        // seg becomes the text before the first '(' after index 0: "Good morning.(a)(3)(1)" gives
        // "Good morning.", and parseTest reads the groups in parentheses itself. typeFlag is the
        // build mode: 0 adds score rows and marks repeatHtml for the result page, and any other
        // value marks contentHtml and questionHtml for the practice page. The typeCode parameter,
        // which is the exercise level, hides the field of the same name.
        if (text == null || text.equals("")) {
            return "";
        }
        String seg = "";
        char[] buf = text.toCharArray();
        int i = 0;
        while (buf[i] != '(') {
            ++i;
            if (buf[i] == '\0') {
                return seg;
            }
            if (buf[i] == '(') {
                for (int j = 0; j < i; j++)
                    seg = seg + buf[j];
            }
        }
        if (typeFlag == 0) {
            // Scored single-line read-aloud puts the hundred-mark score from ExerciseWebPresenter
            // only in its first row, with rowspan 10000 so later two-cell rows sit beside it;
            // isFirstRead, set by buildPageHtml, marks that first row. Other scored rows carry
            // this sentence's score and a recording icon, and unscored rows show "--" instead.
            if (typeCode == 1400 || typeCode == 7200) {
                if (isScored) {
                    if (typeCode == 1400 && isSingleLine) {
                        if (isFirstRead) {
                            isFirstRead = false;
                            tableRows = tableRows + "<tr><td>" + rowIndex++ + "</td><td rowspan=\"10000\">" + ExerciseWebPresenter.getHundredMarkScore(testId, exercise.getScore(), scores) + "</td><td>" + seg + "</td></tr>";
                        } else {
                            isFirstRead = false;
                            tableRows = tableRows + "<tr><td>" + rowIndex++ + "</td><td>" + seg + "</td></tr>";
                        }
                    } else {
                        tableRows = tableRows + "<tr><td>" + rowIndex++ + "</td><td>" + score + "</td><td><span class=\"spoken_sentence_recording\" data-recording=1 ><img src=\"file:///android_asset/img/Sentence recording.png\" width=\"24px\" height=\"24px\" /></span></td><td>" + seg + "</td></tr>";
                    }
                } else {
                    tableRows = tableRows + "<tr><td>" + rowIndex++ + "</td><td>--</td><td><span class=\"spoken_sentence_recording\" data-recording=1 ><img src=\"file:///android_asset/img/Sentence recording.png\" width=\"24px\" height=\"24px\" /></span></td><td>" + seg + "</td></tr>";
                }

                // For every test id except one, "￥" in the segment gets a backslash before the
                // page text is searched.
                if (TextUtils.isEmpty(testId) || !testId.equals("140001089")) {
                    seg = seg.replace("￥", "\\￥");
                }
                // Page text comes from dom4j asXML(), which writes '&' as "&amp;". A segment must
                // use the same form to be found.
                seg = seg.replace("]", "'").replace("[", "'").replace("India-born N. Damodar Re0ddy's tiny California company reopened an AT&T chip plant in Kansas City last spring with financing from the state of Missouri.", "India-born N. Damodar Reddy's tiny California company reopened an AT&amp;T chip plant in Kansas City last spring with financing from the state of Missouri.");
                // These calls rewrite particular sentences into the form they have in the page
                // text, dropping edge spaces or a hyphen, so that indexOf below can find them.
                seg = seg.replaceAll("I am happy to have a friend like her. ", "I am happy to have a friend like her.");
                seg = seg.replaceAll("First, I'm going to find a part-time job for a year or two and save some money. ", "First, I'm going to find a part time job for a year or two and save some money.");
                seg = seg.replaceAll(" In the city zoo, there's a hippo but it's thin, ", "In the city zoo, there's a hippo but it's thin,");
                seg = seg.replaceAll(" I cried , but soon a little girl walked over and talked to me. ", "I cried , but soon a little girl walked over and talked to me.");
                seg = seg.trim();
                // plain is what indexOf looks for, and seg is its copy with '?', '$', '+' and ')'
                // escaped for replaceFirst. '(' needs no escape because seg stops before the first
                // one.
                String plain = seg;
                int i1;
                // Each pass keeps againPartHtml followed by repeatHtml equal to the full marked
                // body. The text up to the new marker moves to againPartHtml and the search
                // continues in the tail, so repeated sentences are marked in reading order. When
                // the sentence is not found, the method returns plain at once.
                while (true) {
                    i1 = repeatHtml.indexOf(plain);
                    seg = plain.replace("?", "\\?").replace("$", "\\$").replace("+", "\\+").replace(")", "\\)");
                    if (i1 == -1) {
                        againPartHtml = "" + againPartHtml;
                        return plain;

                    } else {
                        // Brackets become apostrophes here, as they did in the segment, so both
                        // sides are compared in the same form.
                        repeatHtml = repeatHtml.replace("[", "'");
                        repeatHtml = repeatHtml.replace("]", "'");
                        // A one-character segment such as "I" is marked only where neither
                        // neighbour is a letter. Otherwise the text through that character moves
                        // to againPartHtml and the search resumes after it, so the 'I' in "Ian" is
                        // passed over. At index 0 no neighbour check is made.
                        if (seg.length() == 1 && repeatHtml.length() > i1 && i1 > 0) {
                            char temp1 = repeatHtml.charAt(i1 - 1);
                            char temp2 = repeatHtml.charAt(i1 + 1);
                            if (isLetter(temp1) || isLetter(temp2)) {
                                // 单个字符处在单词中间，跳过这一段继续查找
                                String temp3 = repeatHtml.substring(0, i1 + 1);
                                repeatHtml = repeatHtml.substring(i1 + 1, repeatHtml.length());
                                againPartHtml = againPartHtml + temp3;
                                continue;
                            } else {
                                if (isScored) {
                                    // Scored marks carry isClick=1. A replaceFirst replacement
                                    // drops the backslash escapes, so the wrapper built without
                                    // them has the length of what was inserted, and i1 plus that
                                    // length is the index just after the score span, where the cut
                                    // is made.
                                    repeatHtml = repeatHtml.replaceFirst(seg, "<span data-again_line_count=1 isClick=1>" + seg + "</span>" + "<span class = \"spoken_again_score\" data-again_score_border=1>" + "</span>");
                                    String temp = "<span data-again_line_count=1 isClick=1>" + seg.replaceAll("\\\\", "") + "</span>" + "<span class = \"spoken_again_score\" data-again_score_border=1>" + "</span>";
                                    String temp3 = repeatHtml.substring(0, i1 + temp.length());
                                    repeatHtml = repeatHtml.substring(i1 + temp.length(), repeatHtml.length());
                                    againPartHtml = againPartHtml + temp3;
                                } else {
                                    repeatHtml = repeatHtml.replaceFirst(seg, "<span data-again_line_count=1>" + seg + "</span>" + "<span class = \"spoken_again_score\" data-again_score_border=1>" + "</span>");
                                    String temp = "<span data-again_line_count=1>" + seg.replaceAll("\\\\", "") + "</span>" + "<span class = \"spoken_again_score\" data-again_score_border=1>" + "</span>";
                                    String temp3 = repeatHtml.substring(0, i1 + temp.length());
                                    repeatHtml = repeatHtml.substring(i1 + temp.length(), repeatHtml.length());
                                    againPartHtml = againPartHtml + temp3;
                                }
                                break;
                            }
                        } else {
                            if (isScored) {
                                repeatHtml = repeatHtml.replaceFirst(seg, "<span data-again_line_count=1 isClick=1>" + seg + "</span>" + "<span class = \"spoken_again_score\" data-again_score_border=1>" + "</span>");
                                String temp = "<span data-again_line_count=1 isClick=1>" + seg.replaceAll("\\\\", "") + "</span>" + "<span class = \"spoken_again_score\" data-again_score_border=1>" + "</span>";
                                String temp3 = repeatHtml.substring(0, i1 + temp.length());
                                repeatHtml = repeatHtml.substring(i1 + temp.length(), repeatHtml.length());
                                againPartHtml = againPartHtml + temp3;
                            } else {
                                repeatHtml = repeatHtml.replaceFirst(seg, "<span data-again_line_count=1>" + seg + "</span>" + "<span class = \"spoken_again_score\" data-again_score_border=1>" + "</span>");
                                String temp = "<span data-again_line_count=1>" + seg.replaceAll("\\\\", "") + "</span>" + "<span class = \"spoken_again_score\" data-again_score_border=1>" + "</span>";
                                String temp3 = repeatHtml.substring(0, i1 + temp.length());
                                repeatHtml = repeatHtml.substring(i1 + temp.length(), repeatHtml.length());
                                againPartHtml = againPartHtml + temp3;
                            }

                            break;
                        }
                    }
                }
                seg = plain;
            } else if (typeCode == 1600) {
                // Type 1600 rows: the first row of the build holds the hundred-mark text score, or
                // "--" when unscored, in a cell spanning 10000 rows. firstRow is set by
                // buildPageHtml and cleared after that row.
                if (firstRow) {
                    if (isScored) {
                        tableRows = tableRows + "<tr><td>" + rowIndex++ + "</td><td rowspan=\"10000\">" + ExerciseWebPresenter.getHundredMarkTextScore(testId, exercise.getScore(), scores) + "</td><td>" + seg + "</td></tr>";
                    } else {
                        tableRows = tableRows + "<tr><td>" + rowIndex++ + "</td><td rowspan=\"10000\">--</td><td>" + seg + "</td></tr>";
                    }

                    firstRow = false;
                } else {
                    tableRows = tableRows + "<tr><td>" + rowIndex++ + "</td><td>" + seg + "</td></tr>";
                    firstRow = false;
                }
                // Every retelling sentence is also collected, with an empty score span, for
                // getAgainSpanHtml.
                againSpanHtml = againSpanHtml + "<span data-again_line_count=1>" + seg + "</span>" + "<span class = \"spoken_again_score\" data-again_score_border=1>" + "</span>";
            } else if (typeCode == 1500) {
                // Calls alternate: a question turn stores currentQuestion, and the next call, the
                // answer turn, writes one table row holding both. parseTest calls renderSentence
                // twice per item, title first and note second, so the turns line up only while
                // isQuestionTurn starts the build as true.
                if (isQuestionTurn) {
                    isQuestionTurn = false;
                    currentQuestion = seg;
                    // sessionNum is the 1-based prompt number that parseTest passes with the title
                    // call (0 with the note call), so 1544 questions read like "<p>2)...</p>".
                    if (scoreCode == 1544) {
                        markHtml = markHtml + "<p>" + sessionNum + ")" + currentQuestion + "</p>";
                    }
                    if (scoreCode == 1511) {
                        optionsHtml = optionsHtml + "<p>" + seg + "</p>";
                    }
                    // For these sub types the question fills the next "####" placeholder that
                    // parseQuestion added. If that placeholder was already inside a sentence span,
                    // the second replaceFirst collapses the resulting nested pair into one span.
                    if (scoreCode == 1526
                            || scoreCode == 1527
                            || scoreCode == 1529
                            || scoreCode == 1549
                            || scoreCode == 1550) {
                        repeatHtml = repeatHtml.replaceFirst("####", "<span data-sentenceid=1>" + seg + "</span>");
                        String temp = "<span data-sentenceid=1>" + seg + "</span></span>";
                        repeatHtml = repeatHtml.replaceFirst("<span data-sentenceid=1>" + temp, "<span data-sentenceid=1>" + seg + "</span>");
                    }
                } else {
                    isQuestionTurn = true;
                    currentAnswer = seg;

                    // scoreCode is the exercise sub type that parseTest passes, so testing
                    // exercise.getScore() here checks the same value.
                    if (scoreCode == 1514 || scoreCode == 1508 || scoreCode == 1516 || exercise.getScore() == 1520) {
                        groupedQuestionHtml = groupedQuestionHtml + "<p>" + currentQuestion + "</p>";
                    }
                    if (isScored) {
                        tableRows = tableRows + "<tr><td>" + rowIndex++ + "</td><td>" + score + "</td><td><span class=\"spoken_sentence_recording\" data-recording=1 ><img src=\"file:///android_asset/img/Sentence recording.png\" width=\"24px\" height=\"24px\" /></span></td><td><p>问题：" + currentQuestion + "</p>" + "<p>答案：" + currentAnswer + "</p>" + "</td></tr>";
                    } else {
                        tableRows = tableRows + "<tr><td>" + rowIndex++ + "</td><td>--</td><td><span class=\"spoken_sentence_recording\" data-recording=1 ><img src=\"file:///android_asset/img/Sentence recording.png\" width=\"24px\" height=\"24px\" /></span></td><td><p>问题：" + currentQuestion + "</p>" + "<p>答案：" + currentAnswer + "</p>" + "</td></tr>";
                    }

                    // Numbered pairs for the result view. questionNo restarts at 1 for each build,
                    // giving "1 . question", "2 . question" and so on.
                    againQuestionHtml = againQuestionHtml + "<p><span class=\"spoken_again_question\" data-again_line_counts = 1>" + questionNo++ + " . " + currentQuestion + "</span></p><p><span class=\"spoken_again_answer\" data-again_line_counts = 1>    " + currentAnswer + "</span><span class = \"spoken_again_score\" data-again_score_border=1></span></p>";
                }
            }
        } else {
            String temp = "";
            // Practice branch for 1400. The segment gets the same bracket and sentence rewrites as
            // the result branch plus a few more, such as curly apostrophes made straight. Two
            // passes follow, both searching with the unescaped seg and replacing with the escaped
            // temp. The first marks contentHtml with sentence and score spans and moves searched
            // text into readHtml; the second marks questionHtml and moves its searched text into
            // highlightHtml.
            if (typeCode == 1400) {
                if (!TextUtils.isEmpty(testId)) {
                    testId.equals("140001089");
                }
                seg = seg.replace("[", "'").replace("]", "'");
                seg = seg.replaceAll("I am happy to have a friend like her. ", "I am happy to have a friend like her.");
                seg = seg.replaceAll("First, I'm going to find a part-time job for a year or two and save some money. ", "First, I'm going to find a part time job for a year or two and save some money.");
                seg = seg.replaceAll(" In the city zoo, there's a hippo but it's thin, ", "In the city zoo, there's a hippo but it's thin,");
                seg = seg.replaceAll(" I cried , but soon a little girl walked over and talked to me. ", "I cried , but soon a little girl walked over and talked to me.");
                seg = seg.replaceAll("We can take the following actions to protect giant pandas: ", "We can take the following actions to protect giant pandas:");
                seg = seg.replaceAll("Umm ... I’d like some soup, too.", "Umm ... I'd like some soup, too.");
                seg = seg.replaceAll("I’d like chicken, fish and cabbage, please.", "I'd like chicken, fish and cabbage, please.");
                seg = seg.trim();
                int i1;
                while (true) {
                    i1 = contentHtml.indexOf(seg);
                    // Unlike the result branch, "￥" is always escaped here.
                    temp = seg.replace("?", "\\?").replace("$", "\\$").replace("+", "\\+").replace("￥", "\\￥").replace(")", "\\)");
                    if (i1 == -1) {
                        readHtml = "" + readHtml;
                        break;
                    } else {
                        contentHtml = contentHtml.replace("[", "'");
                        contentHtml = contentHtml.replace("]", "'");
                        if (temp.length() == 1 && contentHtml.length() > i1 && i1 > 0) {
                            char temp1 = contentHtml.charAt(i1 - 1);
                            char temp2 = contentHtml.charAt(i1 + 1);
                            if (isLetter(temp1) || isLetter(temp2)) {
                                String temp3 = contentHtml.substring(0, i1 + 1);
                                contentHtml = contentHtml.substring(i1 + 1, contentHtml.length());
                                readHtml = readHtml + temp3;
                                continue;
                            } else {
                                contentHtml = contentHtml.replaceFirst(temp, "<span data-sentenceid=1>" + temp + "</span>" + "<span class = \"spoken_score\" data-score_border=1>" + "</span>");
                                String temp4 = "<span data-sentenceid=1>" + temp.replaceAll("\\\\", "") + "</span>" + "<span class = \"spoken_score\" data-score_border=1>" + "</span>";
                                String temp3 = contentHtml.substring(0, i1 + temp4.length());
                                contentHtml = contentHtml.substring(i1 + temp4.length(), contentHtml.length());
                                readHtml = readHtml + temp3;
                                break;
                            }
                        } else {
                            contentHtml = contentHtml.replaceFirst(temp, "<span data-sentenceid=1>" + temp + "</span>" + "<span class = \"spoken_score\" data-score_border=1>" + "</span>");
                            String temp4 = "<span data-sentenceid=1>" + temp.replaceAll("\\\\", "") + "</span>" + "<span class = \"spoken_score\" data-score_border=1>" + "</span>";
                            String temp3 = contentHtml.substring(0, i1 + temp4.length());
                            contentHtml = contentHtml.substring(i1 + temp4.length(), contentHtml.length());
                            readHtml = readHtml + temp3;
                            break;
                        }
                    }
                }
                // Second pass: the same skip-and-mark loop, run on questionHtml with a
                // data-qh_line_count span and no score span.
                while (true) {
                    i1 = questionHtml.indexOf(seg);
                    temp = seg.replace("?", "\\?").replace("$", "\\$").replace("+", "\\+").replace("￥", "\\￥").replace(")", "\\)");
                    // The source text is serialized with '&' as "&amp;", so this name must match
                    // in that form.
                    temp = temp.replaceAll("Art & Design Group", "Art &amp; Design Group");
                    if (i1 == -1) {
                        highlightHtml = "" + highlightHtml;
                        break;
                    } else {

                        questionHtml = questionHtml.replace("[", "'");
                        questionHtml = questionHtml.replace("]", "'");
                        if (temp.length() == 1 && questionHtml.length() > i1 && i1 > 0) {
                            char temp1 = questionHtml.charAt(i1 - 1);
                            char temp2 = questionHtml.charAt(i1 + 1);
                            if (isLetter(temp1) || isLetter(temp2)) {
                                String temp3 = questionHtml.substring(0, i1 + 1);
                                questionHtml = questionHtml.substring(i1 + 1, questionHtml.length());
                                highlightHtml = highlightHtml + temp3;
                                continue;
                            } else {
                                questionHtml = questionHtml.replaceFirst(temp, "<span data-qh_line_count=1>" + temp + "</span>");
                                String temp4 = "<span data-qh_line_count=1>" + temp.replaceAll("\\\\", "") + "</span>";
                                String temp3 = questionHtml.substring(0, i1 + temp4.length());
                                questionHtml = questionHtml.substring(i1 + temp4.length(), questionHtml.length());
                                highlightHtml = highlightHtml + temp3;
                                break;
                            }
                        } else {
                            questionHtml = questionHtml.replaceFirst(temp, "<span data-qh_line_count=1>" + temp + "</span>");
                            String temp4 = "<span data-qh_line_count=1>" + temp.replaceAll("\\\\", "") + "</span>";
                            String temp3 = questionHtml.substring(0, i1 + temp4.length());
                            questionHtml = questionHtml.substring(i1 + temp4.length(), questionHtml.length());
                            highlightHtml = highlightHtml + temp3;
                            break;
                        }

                    }
                }

            } else if (typeCode == 1500) {
                // Escapes '?', '.', ':', ',' and '!' so that seg works as a regex. In a replaceAll
                // replacement a backslash quotes the next character, so the escapes disappear from
                // contentHtml, and from the fragments below once buildPageHtml inserts them with
                // replaceAll. The returned seg keeps them.
                seg = seg.replace("?", "\\?").replace(".", "\\.").replace(":", "\\:").replace(",", "\\,").replace("!", "\\!");
                temp = seg;
                // For these sub types a question turn adds a numbered question, and the following
                // answer turn adds that stored question again to answerOptionsHtml. The answer
                // text itself is not kept.
                if (scoreCode == 1514 || scoreCode == 1508 || scoreCode == 1516 || scoreCode == 1520
                        || scoreCode == 1544) {
                    if (isQuestionTurn) {
                        isQuestionTurn = false;
                        currentOption = seg;
                        numberedQuestionsHtml = numberedQuestionsHtml + "<p>" + sessionNum + ")" + currentOption + "</p>";
                    } else {
                        isQuestionTurn = true;
                        answerOptionsHtml = answerOptionsHtml + "<p>" + currentOption + "</p>";
                    }
                } else if (scoreCode == 1522
                        || scoreCode == 1528
                        || scoreCode == 1523
                        || scoreCode == 1524
                        || scoreCode == 1530
                        || scoreCode == 1537
                        || scoreCode == 1539) {
                    // Question turns mark every occurrence of the question in contentHtml. The
                    // second replaceAll collapses the nested span pair left wherever the same text
                    // had already been marked.
                    if (isQuestionTurn) {
                        isQuestionTurn = false;
                        contentHtml = contentHtml.replaceAll(temp, "<span data-sentenceid=1>" + temp + "</span>");
                        String goodTemp = "<span data-sentenceid=1>" + "<span data-sentenceid=1>" + temp + "</span></span>";
                        contentHtml = contentHtml.replaceAll(goodTemp, "<span data-sentenceid=1>" + temp + "</span>");
                    } else {
                        isQuestionTurn = true;
                    }
                } else if (scoreCode == 1526
                        || scoreCode == 1527
                        || scoreCode == 1529
                        || scoreCode == 1549
                        || scoreCode == 1550) {
                    // Question turns fill the next "####" placeholder, in order, with the question
                    // span.
                    if (isQuestionTurn) {
                        isQuestionTurn = false;
                        contentHtml = contentHtml.replaceFirst("####", "<span data-sentenceid=1>" + temp + "</span>");
                        String goodTemp = "<span data-sentenceid=1>" + "<span data-sentenceid=1>" + temp + "</span></span>";
                        contentHtml = contentHtml.replaceFirst(goodTemp, "<span data-sentenceid=1>" + temp + "</span>");
                    } else {
                        isQuestionTurn = true;
                    }
                } else if (scoreCode != 1541) {
                    contentHtml = contentHtml.replaceAll(temp, "<span data-sentenceid=1>" + temp + "</span>");
                    String goodTemp = "<span data-sentenceid=1>" + "<span data-sentenceid=1>" + temp + "</span></span>";
                    contentHtml = contentHtml.replaceAll(goodTemp, "<span data-sentenceid=1>" + temp + "</span>");
                    if (scoreCode == 1525) {
                        if (isQuestionTurn) {
                            isQuestionTurn = false;
                            hiddenHtml = "<span class=\"spoken_1525\" style=\"display:none\">" + temp + "</span>";
                        } else {
                            isQuestionTurn = true;
                        }
                    } else if (scoreCode == 1511) {
                        if (isQuestionTurn) {
                            isQuestionTurn = false;
                            optionsHtml = optionsHtml + "<span data-sentenceid1511=\"+1 +\" style=\"display:none\">" + temp + "</span>" + "<span class = \"spoken_1511score\" data-score_1511border=\"+1+\" style=\"color:#ff7200;\"></span>";
                        } else {
                            isQuestionTurn = true;
                        }
                    }
                }
            }
        }
        // Returns the segment. It is unescaped for 1400 in either mode and for result-mode 1500
        // and 1600, but practice-mode 1500 returns it with the escapes added above. parseTest
        // trims it and stores it as a prompt title or note.
        return seg;
    }

    public String beforeParen(String text) {
        String sent = "";
        if (text != null && !text.equals("")) {
            char[] buf = text.toCharArray();
            int i = 0;
            while (buf[i] != '(') {
                ++i;
                if (buf[i] == '\0') {
                    return sent;
                }
                if (buf[i] == '(') {
                    for (int j = 0; j < i; j++)
                        sent = sent + buf[j];
                }
            }
        }
        return sent;
    }

    /**
     * Counts the characters equal to c; retelling uses it to count the '#' marks in an item.
     */
    public int countChar(String text, char c) {
        if (text == null || text.equals("")) {
            return 0;
        }
        int count = 0;
        int len = text.length();
        char[] buf = text.toCharArray();
        for (int i = 0; i < len; i++)
            if (buf[i] == c) count++;
        return count;
    }

    /**
     * Removes the first copy of prefixText. If another copy still follows at position p > 0, the
     * text is then cut to its first p - 1 characters, dropping that copy, the character before it
     * and everything after.
     */
    public String stripPrefix(String text) {
        if (prefixText == null || prefixText.equals("")) return text;
        int idx = text.indexOf(prefixText);
        if (idx > -1) {
            StringBuffer temp = new StringBuffer(text);
            temp.delete(idx, idx + prefixText.length());
            text = temp.toString();
        }
        idx = text.indexOf(prefixText);
        if (idx > 0) {
            --idx;
            text = text.substring(0, idx);
        }
        return text;
    }

    /**
     * 将文本按“/”分隔转换为带序号的段落列表
     */
    public String numberSlashItems(String text) {
        // The slash count comes from countOccurrences and so adds to splitCount. With splitCount
        // at 0, "a/b/c" gives "<p>1)a</p><p>2)b</p>", and the text after the last '/' gets no
        // item.
        String num = "";
        if (text == null || text.equals("")) {
            return "";
        }
        int count = countOccurrences(text, "/");
        int i = 0;
        while (i < count) {
            String[] single_words = text.split("\\/");
            String single_word = single_words[i].substring(0, single_words[i].length());
            single_word = "<p>" + (i + 1) + ")" + single_word + "</p>";
            num += single_word;
            ++i;
        }
        return num;
    }

    /**
     * 括号和花括号的处理，展开为所有组合
     */
    public int expandOptions(String text, List<String> expanded) {
        if (text.length() == 0 || expanded == null) return 0;
        nodeList = new ItemListResult();
        int rc = tokenize(text, nodeList);
        if (rc == 0) return 0;
        int i;
        // Token kinds from tokenize: 0 is plain text, 1 a brace choice, 2 a square optional group,
        // and 3 a group that mixes both. Each kind fills the record's answers with the strings it
        // can stand for.
        List<AnswerRecord> nodes = nodeList.getItems();
        for (i = 0; i < nodeList.getCount(); i++) {
            AnswerRecord node = nodes.get(i);
            int index = nodeList.getItems().get(i).getIndex();
            if (index == 0) {
                node.answers = new ArrayList<String>();
                node.addAnswer(node.getLabel());
                node.userAnswers = null;
                node.correctAnswers = null;
                node.setText(node.getLabel());
            } else if (index == 1) {
                parseSingleOption(node, i);
            } else if (index == 2) {
                parseBracketOption(node);
            } else if (index == 3) {
                parseOptionNode(node, i);
            }
            nodes.set(i, node);
        }
        nodeList.setItems(nodes);
        List<String> options = new ArrayList<String>();
        for (i = 0; i < nodeList.getCount(); i++) {
            List<String> tmpNodes = nodeList.getItems().get(i).getAnswers();
            // The first token with answers seeds the list, and each later token multiplies the
            // list by its answer count. A token whose answers are null counts as zero answers and
            // leaves the list as it is.
            if (options.size() == 0 && tmpNodes != null) {
                for (int j = 0; j < tmpNodes.size(); j++)
                    options.add(tmpNodes.get(j));
            } else {
                int sizeOptions = options.size();
                int sizeNodes = tmpNodes == null ? 0 : tmpNodes.size();
                // 先把当前组合复制 sizeNodes - 1 次
                int m, n;
                for (m = 0; m < sizeNodes - 1; m++) {
                    for (n = 0; n < sizeOptions; n++) {
                        options.add(options.get(n));
                    }
                }
                // 每份副本接上对应的子项
                for (m = 0; m < sizeNodes; m++) {
                    for (n = 0; n < sizeOptions; n++) {
                        String suffix = tmpNodes.get(m);
                        String replacing;
                        // A suffix starting with ',' or '.' is joined without a space, so "Yes"
                        // and ", please" give "Yes, please". An empty base also takes no space.
                        if (suffix == null || suffix.equals("")) {
                            replacing = options.get(m * sizeOptions + n);
                        } else if (suffix.substring(0, 1).charAt(0) != ','
                                && suffix.substring(0, 1).charAt(0) != '.'
                                && options.get(m * sizeOptions + n) != null
                                && !options.get(m * sizeOptions + n).equals("")) {
                            replacing = options.get(m * sizeOptions + n) + " " + suffix;
                        } else {
                            replacing = options.get(m * sizeOptions + n) + suffix;
                        }
                        options.remove(m * sizeOptions + n);
                        options.add(m * sizeOptions + n, replacing);
                    }
                }
            }
        }
        for (i = 0; i < options.size(); i++) {
            expanded.add(options.get(i));
        }

        options.clear();
        // The answer lists are dropped from nodeList's records once the combinations have been
        // copied out.
        for (i = 0; i < nodeList.getCount(); i++) {
            nodeList.getItems().get(i).answers = null;
            nodeList.getItems().get(i).userAnswers = null;
            nodeList.getItems().get(i).correctAnswers = null;
        }
        return expanded.size();
    }

    /**
     * Called by buildPageHtml to parse the question XML; every page value is forwarded unchanged
     * to parseTestXml.
     */
    public void processContent(String xmlContent, int appType, int mode, int index, List<Integer> masteryList, int totalCount,
                               String imagePath, String question, String rank, int typeId, String typeName, float totalScore, float[] scores) {
        stripPrefix(xmlContent);
        parseTestXml(appType, xmlContent, mode, index, masteryList, totalCount, imagePath, question, rank, typeId, typeName, totalScore, scores);
    }

    /**
     * 统计子串出现次数，结果累加在 splitCount 上
     */
    public int countOccurrences(String text, String item) {
        // Each hit adds one to splitCount and recurses on the text after it, so the result is
        // splitCount rather than a fresh count. "a/b/c" gives 2 when splitCount starts at 0, and 4
        // on a second call without a reset. Text without the item returns 0 and leaves splitCount
        // unchanged.
        if (text.indexOf(item) == -1) return 0;
        if (text.indexOf(item) != -1) {
            splitCount++;
            countOccurrences(text.substring(text.indexOf(item) + item.length()), item);
            return splitCount;
        }
        return 0;
    }

    /**
     * title is set only by parseAnswer, for type 7200.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Finds the test child whose id equals testId and builds its result page as a scored,
     * multi-line read-aloud (type 1400, mode 0). It returns only againPartHtml, the marked part of
     * the text. Lookup errors are printed and skipped. If no child matches, the sub type stays
     * empty and buildPageHtml's Integer.valueOf throws. When several children match, the last one
     * wins.
     */
    public String loadTestHtml(PracticeTestsBean practiceTestsBean, String testId, Context ctx) {
        String queName = "";
        String subType = "";
        int questionNum = 0;
        try {
            List<PracticeTestsBean.InfoBean.TestsBean.TestParent> parentChild = practiceTestsBean.getInfo().getTests().getTestParentList();
            for (int i = 0; i < parentChild.size(); i++) {
                List<PracticeTestsBean.InfoBean.TestsBean.TestParent.TestChild> testChilds = parentChild.get(i).getTestChildList();
                for (int j = 0; j < testChilds.size(); j++)
                    if (testId.equals(testChilds.get(j).getTestId())) {
                        queName = testChilds.get(j).getQuestionContent();
                        subType = "" + testChilds.get(j).getSubType();
                        questionNum = testChilds.get(j).getQuestionNum();
                        testChilds.get(j).getHint();
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // scores is null here, so every sentence row shows a score of 0.0, and the read-aloud
        // prompt count comes only from the Sa attribute.
        buildPageHtml(ctx, -1, 0, -1, "", 0, testId, 1400, queName, "", "", -1, null, "", "", -1.0F, null, null, -1.0F, false, 0, true, false, subType, questionNum);
        return againPartHtml;
    }

    /**
     * Returns one reused list that is cleared and refilled on each call, so a list returned
     * earlier changes along with it.
     */
    public List<String> getImagePaths() {
        if (resultList == null) {
            resultList = new ArrayList<>();
        }
        resultList.clear();
        if (imagePaths != null && imagePaths.size() > 0) {
            resultList.addAll(imagePaths);
        }
        return resultList;
    }

    public StudyInfo getExercise() {
        return exercise;
    }

    public List<String> getCachedNames() {
        return cachedNames;
    }

    public List<String> getCachedIds() {
        return cachedIds;
    }

    public String getHighlightHtml() {
        return highlightHtml;
    }

    public String getAgainQuestionHtml() {
        return againQuestionHtml;
    }

    public String getAgainSpanHtml() {
        return againSpanHtml;
    }

    public String getAgainPartHtml() {
        return againPartHtml;
    }

    public String getTitleHtml() {
        return titleHtml;
    }

    public String getFirstOption() {
        return firstOption;
    }

    /**
     * Rebuilds idList from wordBeans on each call; wordBeans must be non-null.
     */
    public List<String> collectWordIds() {
        idList = new ArrayList<String>();
        for (int i = 0; i < wordBeans.size(); i++) {
            idList.add(wordBeans.get(i).getId());
        }
        return idList;
    }

    /**
     * 判断文本中是否包含文件名中的非法字符
     */
    public boolean containsInvalidChars(String text) {
        // The bracket expression is a single character class, so the text matches when it contains
        // any of ( ) / \ : * ? " < > | or a space. The parentheses and spaces in the pattern are
        // class members, not groups. markSentence calls this on one character.
        if (TextUtils.isEmpty(text)) return false;
        String pattern = "^.*[(/) | (\\\\) | (:) | (\\*) | (\\?) | (\") | (<) | (>)].*$";
        return text.matches(pattern);
    }

    /**
     * Builds one full page and also keeps it in outputHtml. mode 0 gives the result page with a
     * score table. Other modes give the practice page: for 1500 and 1600 this is parseQuestion's
     * layout with its placeholders filled, and for 1400 and 7200 it is readHtml plus contentHtml
     * under a fresh head.
     */
    public String buildPageHtml(Context mContext, int questionIndex, int appType, int pos, String rawContent, int mode,
                                String testId, int subject, String questionText, String imagePath, String originalText, int testNum,
                                List<Integer> listTimes, String rank, String queType, float totalWords, List<Integer> signList,
                                float[] scores, float totalScore, boolean isFlagOn, int lingText, boolean isScored, boolean singleLine, String unitId, int questionNum) {
        String content = questionText;
        String question = originalText;
        this.originalQuestion = originalText;
        this.scores = scores;
        this.highlightEnabled = isFlagOn;
        this.questionText = questionText;
        this.typeCode = subject;
        this.unitId = unitId;
        this.context = mContext;
        this.isScored = isScored;
        this.isSingleLine = singleLine;
        this.tagText = null;
        System.out.println(".....................jjjjjjj=" + testId);
        markedIds = "";
        hiddenHtml = "";
        optionsHtml = "";
        numberedQuestionsHtml = "";
        markHtml = "";
        if (signList != null) {
            for (int i = 0; i < signList.size(); i++) {
                markedIds = markedIds + String.valueOf(signList.get(i)) + "#";
            }
        }
        // Converts the index to 1-based, while -1 stays -1.
        int index = questionIndex != -1 ? questionIndex + 1 : questionIndex;
        this.testId = testId;
        // The accumulators restart for each page, so one instance can build pages one after
        // another. isQuestionTurn, attribution, title and the option labels are left as they were.
        rowIndex = 1;
        questionNo = 1;
        splitCount = 0;
        highlightHtml = "";
        questionHtml = "";
        contentHtml = "";
        repeatHtml = "";
        tableRows = "";
        outputHtml = "";
        againQuestionHtml = "";
        againSpanHtml = "";
        readHtml = "";
        againPartHtml = "";
        blankHtml = "";
        titleHtml = "";
        answerOptionsHtml = "";
        groupedQuestionHtml = "";
        currentOption = "";
        firstRow = true;
        isFirstRead = true;
        // Only the part before <Af> is parsed. The text between <Af> and </Af> becomes the
        // attribution, and anything after </Af> is dropped, so "Text.<Af>X</Af>" gives content
        // "Text." and attribution "X". A missing </Af> throws.
        if (questionText.indexOf("<Af>") >= 0) {
            int idx = questionText.indexOf("<Af>");
            content = questionText.substring(0, idx);
            String rest = questionText.substring(idx + 4);
            attribution = rest.substring(0, rest.indexOf("</Af>"));
        }
        String text = "<Test TestId=\"" + testId + "\" TypeId=\"" + subject + "\">" + content + "</Test>";
        // createExercise keeps the sub type (unitId) as the exercise's score and the type
        // (subject) as its level: this class tells sub types apart by getScore() and types (1400,
        // 1500, ...) by getLevel(). Both testId and unitId must be decimal integer strings, or
        // Integer.valueOf throws NumberFormatException.
        createExercise(Integer.valueOf(testId), Integer.valueOf(unitId), subject, content, questionNum);

        // For these sub types only the first paragraph of the original text is shown as the
        // question, so "<p>A</p><p>B</p>" becomes "<p>A</p>".
        if ((exercise.getScore() == 1523
                || exercise.getScore() == 1522
                || exercise.getScore() == 1528
                || exercise.getScore() == 1530) && originalText.indexOf("</p>") >= 0) {
            question = originalText.substring(0, originalText.indexOf("</p>")) + "</p>";
        }
        prefixText = htmlHead;
        prefixText = prefixText + "<script type=\"text/javascript\" src=\"file:///android_asset/js/jquery-1.8.3.js\"></script>"
                + "<script type=\"text/javascript\" src=\"file:///android_asset/js/TopicBriefly.js\"></script>"
                + "<link href=\"file:///android_asset/css/TopicBriefly.css\" rel=\"stylesheet\" type=\"text/css\"/></head>"
                + "<body id=\"spoken_body\" style=\"overflow: hidden; \">";

        // Practice pages of 1500 and 1600 start with the head here because parseQuestion appends
        // the rest of the document to contentHtml. Types 1400 and 7200 receive their head at the
        // end instead.
        if (mode != 0 && subject != 1400 && subject != 7200) {
            contentHtml = htmlHead;
            contentHtml = contentHtml + "<script type=\"text/javascript\" src=\"file:///android_asset/js/jquery-1.8.3.js\"></script>"
                    + "<script type=\"text/javascript\" src=\"file:///android_asset/js/TopicBriefly.js\"></script>"
                    + "<link href=\"file:///android_asset/css/TopicBriefly.css\" rel=\"stylesheet\" type=\"text/css\"/></head>"
                    + "<body id=\"spoken_body\" style=\"overflow: hidden; \">";
        }
        String shownQuestion = question;
        processContent(text, appType, mode, index, listTimes, testNum, imagePath, shownQuestion, rank, subject, queType, totalWords, scores);
        // Result page layout: header, question, marked body, counter and mark area, replay
        // buttons, the optional total score, and then the score table.
        if (mode == 0) {
            outputHtml = outputHtml + htmlHead;
            outputHtml = outputHtml + "<script type=\"text/javascript\" src=\"file:///android_asset/js/jquery-1.8.3.js\"></script>"
                    + "<script type=\"text/javascript\" src=\"file:///android_asset/js/TopicBriefly.js\"></script>"
                    + "<link href=\"file:///android_asset/css/TopicBriefly.css\" rel=\"stylesheet\" type=\"text/css\"/></head>"
                    + "<body id=\"spoken_body\" style=\"overflow: hidden; \">";

            // The tap-hint banner appears only for scored, multi-line read-aloud pages when
            // lingText is 1.
            if (subject == 1400 && lingText == 1 && isScored && !singleLine) {
                outputHtml = outputHtml + "<div class=\"spoken_guidance\" style=\"width:100%;height:34px;line-height:34px;background:#fefced;\">"
                        + "<span style=\"font-size:13px;color:#ff470f;float:left;height:34px;line-height:34px;margin-left:15px; \">" + "点击下面原文中的句子，查看评分详情。" + "</span>" + "<img src=\"file:///android_asset/img/close.png\" class=\"close_button\""
                        + " style=\"float:right;width:20px;height:20px;margin-right:15px;margin-top:7px;  \" /></div>";
            }

            outputHtml = outputHtml + "<div class=\"spoken_answer_webView\" id=\"spoken_mainbody\">";
            outputHtml = outputHtml + "<div class=\"spoken_title\">";
            outputHtml = outputHtml + "<div class=\"spoken_type\">";
            outputHtml = outputHtml + "<p>" + queType + "</p>";
            outputHtml = outputHtml + "</div>";

            // Questions longer than 25 characters, after paragraph and Idx tags are replaced by
            // spaces, get the expand control. parseQuestion removes those tags instead of
            // replacing them, so its count can be smaller for the same text.
            String plainQuestion = shownQuestion;
            if (shownQuestion.indexOf("<p>") >= 0) plainQuestion = plainQuestion.replace("<p>", " ").replace("</p>", " ").replace("<Idx>", " ").replace("</Idx>", " ");
            if (plainQuestion.length() > 25) {
                outputHtml = outputHtml + "<div class=\"content_show\">";
                outputHtml = outputHtml + "<span class=\"expand_button\">" + "展开" + "</span>";
                outputHtml = outputHtml + "<img src=\"file:///android_asset/img/expand.png\" class=\"touch_to_hide\" style=\"width:4.5px;height:2.5px;\"/>";
                outputHtml = outputHtml + "</div>";
            }
            if (shownQuestion.indexOf("<p>") >= 0)
                outputHtml = outputHtml + "<div class=\"spoken_question\">" + shownQuestion + "</div>";
            else
                outputHtml = outputHtml + "<div class=\"spoken_question\"><p>" + shownQuestion + "</p></div>";
            outputHtml = outputHtml + "</div>";

            outputHtml = outputHtml + "<div class=\"spoken_topic\" id=\"spoken_questionbody\">";
            // For 1400, againPartHtml holds the text through the last marked sentence and
            // repeatHtml holds the rest, so the attribution line lands between them, right after
            // the last sentence.
            if (subject == 1400) {
                if (attribution != null && !attribution.equals("") && !attribution.equals("未设置")) {
                    outputHtml = outputHtml + againPartHtml + "<p></p><p class=\"spoken_right_align\" align=\"right\" >" + "——" + attribution + "</p>" + repeatHtml;
                } else {
                    outputHtml = outputHtml + againPartHtml + "<p></p>" + repeatHtml;
                }
            } else if (subject != 1500 && subject != 1600) {
                if (subject == 7200) {
                    outputHtml = outputHtml + "<p class=\"spoken_question_p\" >" + phcText + "</p>";
                }
            } else if (exercise.getScore() != 1514
                    && exercise.getScore() != 1508
                    && exercise.getScore() != 1516
                    && exercise.getScore() != 1520) {
                if (exercise.getScore() == 1541) {
                    outputHtml = outputHtml + exercise.getStatus();
                }
                outputHtml = outputHtml + repeatHtml;
                if (exercise.getScore() == 1525) {
                    outputHtml = outputHtml.replaceAll("#!#", "");
                } else if (exercise.getScore() == 1511) {
                    outputHtml = outputHtml.replaceAll("#!#", optionsHtml);
                } else if (exercise.getScore() == 1544 || exercise.getScore() == 1545) {
                    outputHtml = outputHtml.replaceAll("#!#", markHtml);
                }
            } else {
                // Grouped sub types show the questions collected on answer turns above the body.
                outputHtml = outputHtml + groupedQuestionHtml + repeatHtml;
            }
            outputHtml = outputHtml + "<div id=\"holdpostion\" style=\"height: 10px;\"></div>";
            outputHtml = outputHtml + "</div>";
            outputHtml = outputHtml + "</div>";
            outputHtml = outputHtml + "<div class=\"spoken_total_cnt\" id=\"spoken_total_cnt\">";
            outputHtml = outputHtml + "<div id=\"spoken_movebt\" class=\"spoken_movebt\"  onclick=\"move()\"/>上下滑动</div>";
            outputHtml = outputHtml + "<div class=\"spoken_show\">";
            outputHtml = outputHtml + "<div class=\"spoken_shuliandu\" id=\"spoken_shuliandu\" >";
            outputHtml = outputHtml + "<div class=\"spoken_qid_cnt\">";
            outputHtml = outputHtml + "<div class=\"qid\"><span class = \"spoken_xiaoti\">" + rank + "</span><span class = \"spoken_slash\"> / </span><span class = \"spoken_total\">" + testNum + "</span></div>";
            if (listTimes != null && listTimes.size() > 0) {
                // Only the first value of the mastery list is shown.
                outputHtml = outputHtml + "<div class=\"master\">" + "熟练度：" + String.valueOf(listTimes.get(0)) + "%</div>";
            }
            outputHtml = outputHtml + "<div class=\"spoken_imgs\" data-signs='" + markedIds + "'>";
            outputHtml = outputHtml + "<div class=\"spoken_sign\" data-sign='" + markedIds + "'></div>";
            outputHtml = outputHtml + "<img src=\"file:///android_asset/img/mark_normal.png\" width=\"32px\" height=\"32px\" id=\"help\" " + "class=\"spoken_help\" />";
            outputHtml = outputHtml + "</div>";
            outputHtml = outputHtml + "</div>";
            outputHtml = outputHtml + "<div class=\"spoken_btn_cnt\">";
            outputHtml = outputHtml + "<img src=\"file:///android_asset/img/again_time.png\" width=\"120px\" height=\"30px\" class=\"spoken_again_time\"" + " />";
            outputHtml = outputHtml + "<img src=\"file:///android_asset/img/play_recording.png\" width=\"120px\" height=\"30px\" class=\"spoken_play_record\" />";
            outputHtml = outputHtml + "</div>";
            if (isScored) {
                outputHtml = outputHtml + "<div class=\"spoken_total_score\">" + "[" + "本题得分 : " + totalScore + " " + "分]" + "</div>";
            }
            outputHtml = outputHtml + "</div>";
            outputHtml = outputHtml + "<div id=\"spoken_optdiv\" class=\"spoken_optclass\">";
            outputHtml = outputHtml + "<div class = \"spoken_result_score\">";
            outputHtml = outputHtml + "<table class=\"spoken_table\" cellpadding=\"4\" cellspacing=\"0\" border=\"1\">";
            outputHtml = outputHtml + "<tr>";
            outputHtml = outputHtml + "<th width=\"12%\" color=\"\"> " + "序号" + " </th>";
            outputHtml = outputHtml + "<th width=\"12%\"> " + "得分" + " </th>";
            if ((subject == 1500 || subject == 1400) && (subject != 1400 || !singleLine)) {
                outputHtml = outputHtml + "<th width=\"12%\">" + "录音" + "</th>";
            }
            outputHtml = outputHtml + "<th width=\"64%\"> " + "题目内容" + " </th>";
            outputHtml = outputHtml + "</tr>";

            // Type 7200 gets one fixed row built from parseAnswer's title and the first score, or
            // 0 when scores is missing.
            if (subject == 7200) {
                if (scores != null && scores.length > 0) {
                    outputHtml = outputHtml + "<tr><td>" + 1 + "</td><td>" + scores[0] + "</td><td>" + title + "</td></tr>";
                } else {
                    outputHtml = outputHtml + "<tr><td>" + 1 + "</td><td>" + 0 + "</td><td>" + title + "</td></tr>";
                }
            } else {
                outputHtml = outputHtml + tableRows;
            }
            outputHtml = outputHtml + "</table>";
            outputHtml = outputHtml + "</div>";
            outputHtml = outputHtml + "</div>";
            outputHtml = outputHtml + "</div>";
            outputHtml = outputHtml + "</div>";
            outputHtml = outputHtml + "</body></html>";
        } else if (subject != 1400 && subject != 7200) {
            if (subject == 1500) {
                if (exercise.getScore() != 1514
                        && exercise.getScore() != 1508
                        && exercise.getScore() != 1520) {
                    if (exercise.getScore() == 1516) {
                        outputHtml = contentHtml.replaceAll("<div class=\"spoken_topic\">", "<div class=\"spoken_topic\">" + answerOptionsHtml);
                    } else if (exercise.getScore() == 1541) {
                        outputHtml = contentHtml.replace("<div class=\"spoken_topic\">", "<div class=\"spoken_topic\">" + exercise.getStatus());
                    } else if (exercise.getScore() == 1525) {
                        outputHtml = contentHtml;
                        outputHtml = outputHtml.replaceAll("#!#", hiddenHtml);
                    } else if (exercise.getScore() == 1511) {
                        outputHtml = contentHtml;
                        outputHtml = outputHtml.replaceAll("#!#", "<p class=\"spoken_1511\">" + optionsHtml + "</p>");
                    } else if (exercise.getScore() == 1544) {
                        outputHtml = contentHtml;
                        outputHtml = outputHtml.replaceAll("#!#", numberedQuestionsHtml);
                    } else if (exercise.getScore() == 1545) {
                        outputHtml = contentHtml;
                        outputHtml = outputHtml.replaceAll("#!#", markHtml);
                    } else {
                        outputHtml = contentHtml;
                    }
                } else {
                    // For 1514, 1508 and 1520, each opening spoken_question_p paragraph tag is
                    // replaced by the collected question paragraphs; the tag itself is not kept.
                    outputHtml = contentHtml.replaceAll("<p class=\"spoken_question_p\">", answerOptionsHtml);
                }
            } else if (subject == 1600) {
                outputHtml = contentHtml;
            }
        } else {
            // Practice 1400 and 7200: a fresh head, then readHtml followed by contentHtml, whose
            // tail ends with the toolbar that parseQuestion appended. The attribution line or an
            // empty paragraph goes between them, except that 1441 without an attribution gets
            // neither.
            outputHtml = htmlHead;
            outputHtml = outputHtml + "<script type=\"text/javascript\" src=\"file:///android_asset/js/jquery-1.8.3.js\"></script>"
                    + "<script type=\"text/javascript\" src=\"file:///android_asset/js/TopicBriefly.js\"></script>"
                    + "<link href=\"file:///android_asset/css/TopicBriefly.css\" rel=\"stylesheet\" type=\"text/css\"/></head>"
                    + "<body id=\"spoken_body\" style=\"overflow: hidden; \">";
            if (attribution != null && !attribution.equals("") && !attribution.equals("未设置")) {
                outputHtml = outputHtml + readHtml + "<p></p><p class=\"spoken_right_align\" align=\"right\" >" + "——" + attribution + "</p>" + contentHtml;
            } else if (exercise.getScore() == 1441) {
                outputHtml = outputHtml + readHtml + contentHtml;
            } else {
                outputHtml = outputHtml + readHtml + "<p></p>" + contentHtml;
            }
        }
        return outputHtml;
    }

    /**
     * Fills a mixed-bracket token (kind 3) that expandOptions found at position i. A brace group
     * lists choices, each of which may hold square optional parts; a square group holds text with
     * brace choices and may be left out as a whole. Deeper nesting or an unexpected token kind
     * makes it return at once, keeping the lists set so far.
     */
    void parseOptionNode(AnswerRecord node, int i) {
        node.answers = null;
        node.userAnswers = null;
        node.correctAnswers = null;
        String sub = node.getText();
        String valid = "";
        // Brace case, for a text such as "{a [b] c|d}": the choice "a [b] c" is tokenized and
        // expanded into "a c" and "a b c", "d" is added as it is, and the correct answer becomes
        // "a [b] c|d".
        if (sub != null && sub.substring(0, 1).charAt(0) == '{') {
            sub = sub.substring(1, sub.length() - 1);
            if (sub.indexOf("{") > -1) {
                return;
            }
            node.answers = new ArrayList<String>();
            node.userAnswers = new ArrayList<String>();
            node.correctAnswers = new ArrayList<String>();
            List<String> splitItems = new ArrayList<String>();
            splitPipeList(sub, splitItems);
            // The placeholder text names the token position, giving "<Option31>" for i = 2.
            node.setText("<Option" + String.valueOf(i + 1) + "1" + ">");
            node.addUserAnswer(node.getText());
            for (int n = 0; n < splitItems.size(); n++) {
                if (splitItems.get(n).indexOf("[") > -1) {
                    ItemListResult list = new ItemListResult();
                    tokenize(splitItems.get(n), list);
                    int j;
                    List<AnswerRecord> nodes = list.getItems();
                    String temp = "";
                    for (j = 0; j < list.getCount(); j++) {
                        AnswerRecord rec = nodes.get(j);
                        int index = rec.getIndex();
                        if (index == 0) {
                            rec.answers = new ArrayList<String>();
                            rec.addAnswer(rec.getLabel());
                            rec.userAnswers = null;
                            rec.correctAnswers = null;
                            rec.setText(rec.getLabel());
                        } else if (index == 1) {
                            return;
                        } else if (index == 2) {
                            parseBracketOption(rec);
                        } else if (index == 3) {
                            return;
                        }
                        if (temp == null || temp.equals(""))
                            temp = temp + rec.getText();
                        else temp = temp + " " + rec.getText();
                        nodes.set(j, rec);
                    }
                    list.setItems(nodes);
                    splitItems.remove(n);
                    splitItems.add(n, temp);
                    List<String> options = new ArrayList<String>();
                    for (int i1 = 0; i1 < list.getCount(); i1++) {
                        List<String> tmpNodes = list.getItems().get(i1).getAnswers();
                        if (options.size() == 0) {
                            for (int i2 = 0; i2 < tmpNodes.size(); i2++)
                                options.add(tmpNodes.get(i2));
                        } else {
                            int sizeOptions = options.size();
                            int sizeNodes = tmpNodes.size();
                            int m, i3;
                            for (m = 0; m < sizeNodes - 1; m++) {
                                for (i3 = 0; i3 < sizeOptions; i3++) {
                                    options.add(options.get(i3));
                                }
                            }
                            for (m = 0; m < sizeNodes; m++) {
                                for (i3 = 0; i3 < sizeOptions; i3++) {
                                    String replacing;
                                    String suffix = tmpNodes.get(m);
                                    if (suffix == null || suffix.equals("")) {
                                        replacing = options.get(m * sizeOptions + i3);
                                    } else if (suffix.substring(0, 1).charAt(0) != ','
                                            && suffix.substring(0, 1).charAt(0) != '.'
                                            && options.get(m * sizeOptions + i3) != null
                                            && !options.get(m * sizeOptions + i3).equals("")) {
                                        replacing = options.get(m * sizeOptions + i3) + " " + suffix;
                                    } else {
                                        replacing = options.get(m * sizeOptions + i3) + suffix;
                                    }
                                    // the merged value is written back into the options here
                                    options.remove(m * sizeOptions + i3);
                                    options.add(m * sizeOptions + i3, replacing);
                                }
                            }
                        }
                    }
                    for (int i3 = 0; i3 < options.size(); i3++)
                        node.addAnswer(options.get(i3));

                    options.clear();
                    for (int i4 = 0; i4 < list.getCount(); i4++) {
                        list.getItems().get(i4).answers = null;
                        list.getItems().get(i4).userAnswers = null;
                        list.getItems().get(i4).correctAnswers = null;
                    }
                } else {
                    node.addAnswer(splitItems.get(n));
                }
            }

            // The choices are joined with '|' into one correct answer.
            int an;
            for (an = 0; an < splitItems.size() - 1; an++)
                valid = valid + splitItems.get(an) + "|";
            node.addCorrectAnswer(valid + splitItems.get(an));
        } else {
            // Square case, for a text such as "[{x|y} z]" at i = 1: the text becomes
            // "[<Option2111> z]", the correct answers get "x|y", and the answers are "", "x z" and
            // "y z", where the empty one stands for leaving the group out.
            if (sub == null || sub.substring(0, 1).charAt(0) != '[') {
                return;
            }
            sub = sub.substring(1, sub.length() - 1);
            if (sub.indexOf("[") > -1) {
                return;
            }
            node.answers = new ArrayList<String>();
            node.userAnswers = new ArrayList<String>();
            node.correctAnswers = new ArrayList<String>();
            ItemListResult list = new ItemListResult();
            tokenize(sub, list);
            int j;
            List<AnswerRecord> nodes = list.getItems();
            for (j = 0; j < list.getCount(); j++) {
                AnswerRecord rec = nodes.get(j);
                int index = rec.getIndex();
                if (index == 0) {
                    rec.answers = new ArrayList<String>();
                    rec.addAnswer(rec.getLabel());
                    rec.userAnswers = null;
                    rec.correctAnswers = null;
                    rec.setText(rec.getLabel());
                } else if (index == 1) {
                    parseSingleOption(rec, j);
                } else if (index == 2 || index == 3) {
                    return;
                }
                nodes.set(j, rec);
            }
            list.setItems(nodes);
            node.setText("[");
            for (int n = 0; n < list.getCount(); n++) {
                if (list.getItems().get(n).getIndex() == 1) {
                    for (int an = 0; an < list.getItems().get(n).getCorrectAnswers().size(); an++) {
                        // The placeholder digits are the token position, the inner token position
                        // and the answer index, each 1-based, followed by 1.
                        valid = "<Option" + String.valueOf(i + 1) + String.valueOf(n + 1) + String.valueOf(an + 1) + "1>";
                        node.addUserAnswer(valid);
                        node.addCorrectAnswer(list.getItems().get(n).getCorrectAnswers().get(an));
                        if (n == 0)
                            node.setText(node.getText() + valid);
                        else
                            node.setText(node.getText() + " " + valid);
                    }
                } else if (list.getItems().get(n).getIndex() == 0) {
                    if (n == 0)
                        node.setText(node.getText() + list.getItems().get(n).getText());
                    else
                        node.setText(node.getText() + " " + list.getItems().get(n).getText());
                }
            }
            node.setText(node.getText() + "]");

            List<String> options = new ArrayList<String>();
            for (int an = 0; an < list.getCount(); an++) {
                List<String> tmpNodes = list.getItems().get(an).answers;
                if (options.size() == 0) {
                    for (int i2 = 0; i2 < tmpNodes.size(); i2++)
                        options.add(tmpNodes.get(i2));
                } else {
                    int sizeOptions = options.size();
                    int sizeNodes = tmpNodes.size();
                    int m, i2;
                    for (m = 0; m < sizeNodes - 1; m++) {
                        for (i2 = 0; i2 < sizeOptions; i2++) {
                            options.add(options.get(i2));
                        }
                    }
                    for (m = 0; m < sizeNodes; m++) {
                        for (i2 = 0; i2 < sizeOptions; i2++) {
                            String replacing;
                            String suffix = tmpNodes.get(m);
                            if (suffix == null || suffix.equals("")) {
                                replacing = options.get(m * sizeOptions + i2);
                            } else if (suffix.substring(0, 1).charAt(0) != ','
                                    && suffix.substring(0, 1).charAt(0) != '.'
                                    && options.get(m * sizeOptions + i2) != null
                                    && !options.get(m * sizeOptions + i2).equals("")) {
                                replacing = options.get(m * sizeOptions + i2) + " " + suffix;
                            } else {
                                replacing = options.get(m * sizeOptions + i2) + suffix;
                            }
                            options.remove(m * sizeOptions + i2);
                            options.add(m * sizeOptions + i2, replacing);
                        }
                    }
                }
            }
            node.addAnswer("");
            for (int an = 0; an < options.size(); an++)
                node.addAnswer(options.get(an));

            options.clear();
            for (int an = 0; an < list.getCount(); an++) {
                list.getItems().get(an).answers = null;
                list.getItems().get(an).userAnswers = null;
                list.getItems().get(an).correctAnswers = null;
            }
        }
    }

    /**
     * Brace choice: "{ a | b }" at i = 2 gives answers "a" and "b", the text and user answer
     * "<Option31>", and one correct answer "a|b". A nested '{' leaves all three lists null. At
     * least one non-blank choice is needed.
     */
    public void parseSingleOption(AnswerRecord node, int i) {
        node.answers = null;
        node.userAnswers = null;
        node.correctAnswers = null;
        String sub = node.getLabel().substring(1, node.getLabel().length() - 1).trim();  // 去掉开闭括号
        if (sub.indexOf("{") > -1) {
            return;
        }
        node.answers = new ArrayList<String>();
        node.userAnswers = new ArrayList<String>();
        node.correctAnswers = new ArrayList<String>();
        splitPipeList(sub, node.answers);
        node.setText("<Option" + String.valueOf(i + 1) + "1" + ">");
        node.addUserAnswer(node.getText());
        String valid = "";
        int n;
        for (n = 0; n < node.answers.size() - 1; n++)
            valid = valid + node.getAnswers().get(n) + "|";
        node.addCorrectAnswer(valid + node.getAnswers().get(n));
    }

    /**
     * Optional group: "[ very ]" gives answers "" and "very" and the text "[very]". A nested '['
     * leaves the answers null.
     */
    public void parseBracketOption(AnswerRecord node) {
        node.answers = null;
        node.userAnswers = null;
        node.correctAnswers = null;
        String sub = node.getLabel().substring(1, node.getLabel().length() - 1).trim();  // 去掉开闭括号
        if (sub.indexOf("[") > -1) {
            return;
        }
        node.answers = new ArrayList<String>();
        node.addAnswer("");
        node.addAnswer(sub);
        node.setText("[" + sub + "]");
    }

    /**
     * Splits on '|', trims each piece and skips blank ones, so "a||b |" gives "a" and "b".
     */
    public void splitPipeList(String sub, List<String> items) {
        String sess = "";
        while (sub.length() != 0) {
            char ch = sub.substring(0, 1).charAt(0);
            if (ch == '|') {
                if (sess != null && !sess.trim().equals(""))
                    items.add(sess.trim());
                StringBuffer temp = new StringBuffer(sub);
                temp.delete(0, 1);
                sub = temp.toString();
                sess = "";
            } else {
                sess = sess + ch;
                StringBuffer temp = new StringBuffer(sub);
                temp.delete(0, 1);
                sub = temp.toString();
            }
        }
        // 最后一段
        if (sess != null && !sess.trim().equals(""))
            items.add(sess.trim());
    }

    /**
     * Cuts text into records: plain runs are kind 0, "{...}" up to the first '}' is kind 1,
     * "[...]" up to the first ']' is kind 2, and a group holding the other bracket kind is 3. "I
     * {am|was} [very] happy" gives "I", "{am|was}", "[very]" and "happy". It returns 0 on an
     * unclosed group or a '|' inside a square group; the count may already be raised then, while
     * the item list is not stored.
     */
    public int tokenize(String sub, ItemListResult nodes) {
        AnswerRecord node;
        String sess = "";
        nodes.setCount(0);
        List<AnswerRecord> items = new ArrayList<AnswerRecord>();
        while (sub.length() != 0) {
            node = new AnswerRecord();
            char ch = sub.substring(0, 1).charAt(0);
            if (ch == '{') {
                if (sess.length() > 0 && sess != null && !sess.trim().equals("")) {
                    node.setLabel(sess.trim());
                    node.setIndex(0);
                    items.add(node);
                    nodes.setCount(nodes.getCount() + 1);
                    node = new AnswerRecord();
                }
                int n = sub.indexOf("}");
                if (n == -1)
                    return 0;
                String temp = sub.substring(0, n + 1);
                node.setLabel(temp.trim());
                if (temp.indexOf("[") > -1)
                    node.setIndex(3);  // 花括号中含方括号
                else
                    node.setIndex(1);
                items.add(node);
                nodes.setCount(nodes.getCount() + 1);
                StringBuffer strBuf = new StringBuffer(sub);
                strBuf.delete(0, n + 1);
                sub = strBuf.toString();
                sess = "";
            } else if (ch == '[') {
                if (sess.length() > 0 && sess != null && !sess.trim().equals("")) {
                    node.setLabel(sess.trim());
                    node.setIndex(0);
                    items.add(node);
                    nodes.setCount(nodes.getCount() + 1);
                    node = new AnswerRecord();
                }
                int i = sub.indexOf("]");
                if (i == -1)
                    return 0;
                String temp = sub.substring(0, i + 1);
                node.setLabel(temp.trim());
                if (temp.indexOf("{") > -1)
                    node.setIndex(3);  // 方括号中含花括号
                else {
                    if (temp.indexOf("|") > -1)
                        return 0;
                    node.setIndex(2);
                }
                items.add(node);
                nodes.setCount(nodes.getCount() + 1);
                StringBuffer strBuf = new StringBuffer(sub);
                strBuf.delete(0, i + 1);
                sub = strBuf.toString();
                sess = "";
            } else {
                sess = sess + ch;
                StringBuffer strBuf = new StringBuffer(sub);
                strBuf.delete(0, 1);
                sub = strBuf.toString();
            }
        }
        // Trailing plain text. The count equals the list size, so the record is appended at the
        // end.
        if (sess != null && sess.length() > 0 && !sess.trim().equals("")) {
            node = new AnswerRecord();
            node.setLabel(sess.trim());
            node.setIndex(0);
            items.add(nodes.getCount(), node);
            nodes.setCount(nodes.getCount() + 1);
        }
        nodes.setItems(items);
        return 1;
    }

    /**
     * 返回第一对括号中右括号的位置
     */
    public int findParenEnd(String text) {
        // "Hi.(x)(5)" gives 5, the ')' of "(x)". Deleting up to that index leaves ")(5)", which
        // parseTest then reads with betweenParens. Returns 0 for null or empty text and for text
        // that starts with '('.
        if (text != null) {
            String sent = "";
            if (!text.equals("")) {
                char[] buf = text.toCharArray();
                int i = 0;
                int end = 0;
                while (buf[i] != '(') {
                    if (buf[i] == '\0') {
                        return 0;
                    }
                    i++;
                    if (buf[i] == '(') {
                        for (end = i + 1; buf[end] != ')'; end++) {
                            sent = sent + buf[end];
                        }
                    }
                }
                return end;
            }
        }
        return 0;
    }

    /**
     * Blanks the first text of every part of the exercise; parseQuestion calls it before retrying
     * setSecond.
     */
    public void clearPartTexts() {
        List<PairBean> itemsTemp = exercise.getItems();
        for (int i = 0; i < exercise.getItems().size(); i++) {
            PairBean item = itemsTemp.get(i);
            item.setFirst("");
            itemsTemp.set(i, item);
        }
        exercise.setItems(itemsTemp);
    }

    /**
     * Replaces the current exercise; results from parseAnswer and parseTest go into this new
     * object. It starts with the one part (partIndex 0) whose attributes parseQuestion keeps.
     */
    public StudyInfo createExercise(int testId, int subType, int type, String content, int questionNum) {
        // testId goes into count, and questionNum goes into order, which sets how many question
        // and answer items parseTest reads for type 1500.
        exercise = new StudyInfo();
        exercise.setItems(new ArrayList<PairBean>(java.util.Collections.singletonList(new PairBean())));
        exercise.setCount(testId);
        exercise.setSubject(content);
        exercise.setScore(subType);
        exercise.setLevel(type);
        exercise.setOrder(questionNum);
        return exercise;
    }

    /**
     * Removes the six-character "<Idx/>" and restyles every "<p>" with a text indent of indent em.
     * "<p><Idx/>Hi</p>" with indent 2 and cnt 1 becomes "<p class="spoken_question_p"
     * style="text-indent:2em ">Hi</p>". parseQuestion passes the paragraph index as cnt, so only
     * the second paragraph gets the class. The text must contain "<Idx/>".
     */
    public String applyIndent(String seg, int indent, int cnt) {
        String temp = seg;
        StringBuffer temp1 = new StringBuffer(temp);
        temp1.delete(temp.indexOf("<Idx/>"), temp.indexOf("<Idx/>") + 5 + 1);
        temp = temp1.toString();
        String oneText;
        if (cnt == 1)
            oneText = "<p class=\"spoken_question_p\" style=\"text-indent:" + String.valueOf(indent) + "em \">";
        else
            oneText = "<p style=\"text-indent:" + String.valueOf(indent) + "em \">";
        temp = temp.replace("<p>", oneText);
        return temp;
    }

    /**
     * Drops the "<Mid/>" marker. For the first paragraph (cnt 0) it cuts the final '>' from
     * contentHtml and questionHtml and appends an id, so a just-opened "<p
     * class="spoken_question_p">" becomes "<p class="spoken_question_p" id ="Mid">".
     */
    public String addMidId(List<Element> elements, String text, int cnt) {
        text = text.replace("<Mid/>", "");
        if (cnt == 0) {
            StringBuffer temp = new StringBuffer(contentHtml);
            temp.delete(contentHtml.length() - 1, contentHtml.length());
            contentHtml = temp.toString();
            contentHtml = contentHtml + " id =\"Mid\">";

            StringBuffer temp1 = new StringBuffer(questionHtml);
            temp1.delete(questionHtml.length() - 1, questionHtml.length());
            questionHtml = temp1.toString();
            questionHtml = questionHtml + " id =\"Mid\">";
        }
        return text;
    }

    /**
     * Lays out a Qs element. In practice mode with a non-zero appType it first opens the page
     * layout and title. It then opens the question paragraph, stores the first two attributes on
     * the exercise's part, and turns each T and img child into HTML in contentHtml and
     * questionHtml. Finally it copies the body to repeatHtml (mode 0) or closes the page with the
     * bottom toolbar. Returns the first attribute as an int.
     */
    public int parseQuestion(List<Element> elements, int i, List<String> prior, int appType, int mode, int index, List<Integer> masteryList,
                             int totalCount, String imagePath, String question, String rank, int typeId, String typeName) {
        String originalText = question;

        if (appType != 0 && mode != 0) {
            if (!MyApplication.getInstance().isArchimedesDevice()) {
                contentHtml = contentHtml + "<div class=\"spoken_webView\" style=\"height: 65%\">";
            } else {
                contentHtml = contentHtml + "<div class=\"spoken_webView\" style=\"height: 58%\">";
            }
            contentHtml = contentHtml + "<div class=\"spoken_title\">";
            contentHtml = contentHtml + "<div class=\"spoken_type\">";
            contentHtml = contentHtml + "<p>" + typeName + "</p>";
            contentHtml = contentHtml + "</div>";

            String plainQuestion = originalText;
            if (question.indexOf("<p>") >= 0) {
                plainQuestion = question.replace("<p>", "").replace("</p>", "").replace("<Idx>", "").replace("</Idx>", "");
            }
            if (plainQuestion.length() > 25) {
                contentHtml = contentHtml + "<div class=\"content_show\">";
                contentHtml = contentHtml + "<span class=\"expand_button\">" + "展开" + "</span>";
                contentHtml = contentHtml + "<img src=\"file:///android_asset/img/expand.png\" class=\"touch_to_hide\" style=\"width:4.5px;height:2.5px;\"/>";
                contentHtml = contentHtml + "</div>";
            }

            if (question.indexOf("<p>") >= 0) {
                contentHtml = contentHtml + "<div class=\"spoken_question\">" + question + "</div>";
            } else {
                contentHtml = contentHtml + "<div class=\"spoken_question\"><p>" + question + "</p></div>";
            }
            contentHtml = contentHtml + "</div>";
            contentHtml = contentHtml + "<div class=\"spoken_topic\">";
        }
        // questionHtml always opens a plain question paragraph. contentHtml opens an indented one
        // for the placeholder sub types, a plain one for most others, and for 1541 and 1633 a
        // paragraph holding tagText.
        questionHtml = questionHtml + "<p class=\"spoken_question_p\">";
        if (exercise.getScore() == 1526 || exercise.getScore() == 1527 || exercise.getScore() == 1529 || exercise.getScore() == 1549 || exercise.getScore() == 1550) {
            contentHtml = contentHtml + "<p class=\"spoken_question_p_indent\">";
        } else if (exercise.getScore() != 1541
                && exercise.getScore() != 1633) {
            contentHtml = contentHtml + "<p class=\"spoken_question_p\">";
        } else {
            // parseTest sets tagText when it meets a T element directly under Test, so for 1541
            // and 1633 that element must come before Qs.
            contentHtml = contentHtml + "<p>" + tagText + "</p>";
        }
        Element xmlElem = elements.get(i);
        List<Element> elemPair = xmlElem.elements();
        List<Attribute> attributes = xmlElem.attributes();
        // Qs needs at least two attributes, and the first must be a decimal integer.
        int prop = Integer.parseInt(attributes.get(0).getValue());
        exercise.getItems().get(partIndex).reserved(prop);
        String txtCnt = attributes.get(1).getValue();
        // If setSecond throws, every part's first text is blanked and the call is tried once more;
        // a second failure propagates.
        try {
            exercise.getItems().get(partIndex).setSecond(txtCnt);
        } catch (Exception e) {
            clearPartTexts();
            exercise.getItems().get(partIndex).setSecond(txtCnt);
        }
        for (int j = 0; j < elemPair.size(); j++) {
            currentTag = elemPair.get(j).getName();
            if (currentTag.equals("T")) {
                // These sub types get one "<div>####</div>" placeholder per T element, filled
                // later by parseSentenceBlock or renderSentence.
                if (exercise.getScore() == 1522 || exercise.getScore() == 1528 || exercise.getScore() == 1523 || exercise.getScore() == 1524 || exercise.getScore() == 1530
                        || exercise.getScore() == 1537 || exercise.getScore() == 1539 || exercise.getScore() == 1549 || exercise.getScore() == 1550) {
                    contentHtml = contentHtml + "<div>####</div>";
                }

                Element child = elemPair.get(j);
                List<Element> sentenceNodes = child.elements();
                // A T without child elements contributes its text. For 1525 and 1511 the "#!#"
                // placeholder takes its place and is filled in buildPageHtml.
                if (sentenceNodes.size() == 0) {
                    currentText = child.getText();
                    if (exercise.getScore() == 1525 || exercise.getScore() == 1511) {
                        currentText = "#!#";
                    }
                    contentHtml = contentHtml + currentText;
                    questionHtml = questionHtml + currentText;
                }
                for (int k = 0; k < sentenceNodes.size(); k++) {
                    currentTag = sentenceNodes.get(k).getName();
                    if (currentTag.equals("p")) {
                        Element para = sentenceNodes.get(k);

                        List<Element> sub = para.elements();
                        if (sub.size() > 0) {
                            currentTag = sub.get(0).getName();
                            // A paragraph that starts with a Mid child is written as XML, and
                            // addMidId removes the Mid marker.
                            if (currentTag.equals("Mid")) {
                                currentText = para.asXML();
                                // The first paragraph of the first child loses its first three
                                // characters, the "<p>" of a paragraph without attributes, because
                                // the question paragraph was already opened above.
                                if (j == 0 && k == 0) {
                                    StringBuffer temp = new StringBuffer(currentText);
                                    temp.delete(0, 3);
                                    currentText = temp.toString();
                                }
                                // k + j is 0 only for the first paragraph of the first child, the
                                // one that addMidId tags.
                                currentText = addMidId(sub, currentText, k + j);
                            } else if (currentTag.equals("phc")) {
                                currentText = convertPhcTags(para.asXML());
                            } else {
                                if (exercise.getScore() == 1540) {
                                    currentText = para.asXML() + "<div>****</div>";
                                } else if (exercise.getScore() == 1441) {
                                    currentText = para.asXML();
                                    // Type 1441 turns phc markers into complete character
                                    // references, so "<phc>233</phc>" becomes "&#233;".
                                    currentText = currentText.replaceAll("<phc>", "&#");
                                    currentText = currentText.replaceAll("</phc>", ";");
                                } else {
                                    currentText = para.asXML();
                                }
                                if (j == 0 && k == 0) {
                                    StringBuffer temp = new StringBuffer(currentText);
                                    temp.delete(0, 3);
                                    currentText = temp.toString();
                                }
                            }
                        } else {
                            // Paragraphs without child elements: 1508 drops the text. dom4j writes
                            // an empty p as "<p/>", which is deleted entirely or, when it is the
                            // first paragraph for 1525 and 1511, replaced by "#!#".
                            if (exercise.getScore() == 1508) {
                                currentText = "";
                            } else {
                                currentText = para.asXML();
                            }
                            if (currentText.equals("<p/>")) {
                                if (j == 0 && k == 0) {
                                    StringBuffer temp = new StringBuffer(currentText);
                                    temp.delete(0, 4);
                                    currentText = temp.toString();
                                    if (exercise.getScore() == 1525 || exercise.getScore() == 1511) {
                                        currentText = "#!#";
                                    }
                                } else {
                                    StringBuffer temp = new StringBuffer(currentText);
                                    temp.delete(0, 4);
                                    currentText = temp.toString();
                                }
                            } else if (typeId != 1600 && typeId != 1500) {
                                if (typeId == 1400 && (questionHtml.equals("<p class=\"spoken_question_p\">")
                                        || contentHtml.equals("<p class=\"spoken_question_p\">"))) {
                                    StringBuffer temp = new StringBuffer(currentText);
                                    temp.delete(0, 3);
                                    currentText = temp.toString();
                                }
                            } else if (j == 0 && k == 0) {
                                StringBuffer temp = new StringBuffer(currentText);
                                temp.delete(0, 3);
                                currentText = temp.toString();
                            }
                        }

                        // An Idx marker indents the paragraph. Later paragraphs go through
                        // applyIndent, while the first paragraph replaces the just-opened one with
                        // the indented class.
                        if (currentText.indexOf("<Idx/>") > -1) {
                            if (k > 0) currentText = applyIndent(currentText, 2, k);
                            else {
                                // 去掉刚追加的 <p class="spoken_question_p">（29 个字符），改用缩进样式
                                StringBuffer temp = new StringBuffer(contentHtml);
                                StringBuffer temp1 = new StringBuffer(questionHtml);
                                temp.delete(contentHtml.length() - 29, contentHtml.length());
                                temp1.delete(questionHtml.length() - 29, questionHtml.length());
                                contentHtml = temp.toString();
                                questionHtml = temp1.toString();
                                currentText = currentText.replace("<Idx/>", "");
                                currentText = "<p class=\"spoken_question_p_indent\">" + currentText;
                                currentText = currentText.replace("<p>", "");
                            }
                        }
                        // Each pass replaces the first <img>path</img> pair with an img element
                        // and records the path, until no pair remains.
                        while (currentText.indexOf("</img>") > -1) {
                            currentText = convertImageTags(currentText, 1);
                        }
                        // Bold, underline and italic tags are removed, and their text is kept.
                        while (currentText.indexOf("<B>") > -1) {
                            currentText = currentText.replaceAll("<B>", "");
                        }
                        while (currentText.indexOf("</B>") > -1) {
                            currentText = currentText.replaceAll("</B>", "");
                        }
                        while (currentText.indexOf("<U>") > -1) {
                            currentText = currentText.replaceAll("<U>", "");
                        }
                        while (currentText.indexOf("</U>") > -1) {
                            currentText = currentText.replaceAll("</U>", "");
                        }
                        while (currentText.indexOf("<I>") > -1) {
                            currentText = currentText.replaceAll("<I>", "");
                        }
                        while (currentText.indexOf("</I>") > -1) {
                            currentText = currentText.replaceAll("</I>", "");
                        }
                        contentHtml = contentHtml + currentText;

                        // Sub types 1526 and 1527 get two "####" placeholders and 1529 gets four;
                        // renderSentence fills them with questions in order. The extra "</p>"
                        // closes the paragraph opened earlier.
                        if (exercise.getScore() == 1526 || exercise.getScore() == 1527) {
                            contentHtml = contentHtml + "<p>####</p><p>####</p></p>";
                        } else if (exercise.getScore() == 1529) {
                            contentHtml = contentHtml + "<p>####</p><p>####</p><p>####</p><p>####</p></p>";
                        }
                        questionHtml = questionHtml + currentText;
                    }
                }
            } else if (currentTag.equals("img")) {
                String imgPath = elemPair.get(j).getText();
                String rootPath = StorageUtils.getRootPath(0L);
                imagePaths.add(imgPath);
                contentHtml = contentHtml + "<img class =\"Mid\" src=\"file:///" + rootPath + "Resource/images/" + imgPath + "\"/>";
            }
        }

        // Result mode snapshots the body into repeatHtml, where renderSentence later marks
        // sentences. For 1544 and 1545, "#!#" is added first so that markHtml has a slot.
        if (mode == 0) {
            if (exercise.getScore() == 1544 || exercise.getScore() == 1545) {
                contentHtml = contentHtml + "#!#";
            }
            repeatHtml = contentHtml;
        } else {
            // Practice mode closes the layout and appends the bottom toolbar and the closing body
            // and html tags, so contentHtml is a complete document and later steps only edit
            // inside it.
            questionHtml = questionHtml + "</div>";
            questionHtml = questionHtml + "</div>";
            if (exercise.getScore() == 1544 || exercise.getScore() == 1545) {
                contentHtml = contentHtml + "#!#";
            }
            contentHtml = contentHtml + "</div>";
            contentHtml = contentHtml + "</div>";
            // The top and bottom heights add up to 100% either way: 65/35, or 58/42 when
            // isArchimedesDevice is true.
            if (!MyApplication.getInstance().isArchimedesDevice()) {
                contentHtml = contentHtml + "<div class=\"spoken_Bottom_border\" style=\"height: 35%\">";
            } else {
                contentHtml = contentHtml + "<div class=\"spoken_Bottom_border\" style=\"height: 42%\">";
            }
            contentHtml = contentHtml + "<div class=\"spoken_line\">";
            contentHtml = contentHtml + "<div class=\"spoken_master_cnt spoken_qid_cnt\">";
            contentHtml = contentHtml + "<div class=\"qid\"><span class = \"spoken_xiaoti\">" + rank + "</span><span class = \"spoken_slash\"> / </span><span class = \"spoken_total\">" + totalCount + "</span></div>";
            if (masteryList != null && masteryList.size() > 0) {
                contentHtml = contentHtml + "<div class=\"master\">" + "熟练度：" + String.valueOf(masteryList.get(0)) + "%</div>";
            }
            contentHtml = contentHtml + "<div class=\"spoken_imgs\" data-signs='" + markedIds + "'>";
            contentHtml = contentHtml + "<img src=\"file:///android_asset/img/mark_normal.png\" width=\"32px\" height=\"32px\" id=\"help\"" + " class=\"spoken_help\" />";
            contentHtml = contentHtml + "</div>";
            contentHtml = contentHtml + "</div>";
            contentHtml = contentHtml + "</div>";
            contentHtml = contentHtml + "<div class=\"spoken_relative_div\">";
            contentHtml = contentHtml + "<div class=\"spoken_play_btn_box\">";
            contentHtml = contentHtml + "<div class=\"recording \"></div>";
            contentHtml = contentHtml + "<div><img src=\"file:///android_asset/img/recordingq.png\" width=\"120px\" height=\"50px\" class=\"spoken_play_btn play\"/>";
            contentHtml = contentHtml + "<div class=\"wave_cnt\" style=\"display:none;\">";
            contentHtml = contentHtml + "<div class=\"w_left\">";
            contentHtml = contentHtml + "<i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i>";
            contentHtml = contentHtml + "</div>";
            contentHtml = contentHtml + "<div class=\"time_box\">";
            contentHtml = contentHtml + "<span class=\"minute\"></span> : <span class=\"second\"></span>";
            contentHtml = contentHtml + "</div>";
            contentHtml = contentHtml + "<div class=\"w_right\">";
            contentHtml = contentHtml + "<i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i>";
            contentHtml = contentHtml + "</div>";
            contentHtml = contentHtml + "</div>";
            contentHtml = contentHtml + "</div>";
            contentHtml = contentHtml + "</div>";
            contentHtml = contentHtml + "<div class=\"spoken_btn_box\">";
            // The condition reduces to typeId == 1400. Four mode buttons follow, with data-type
            // ld, yw, gd and qh. When highlightEnabled is set, the last three carry hm_current;
            // otherwise the qh button shows an image.
            if (typeId != 1600 && typeId != 1500 && typeId == 1400) {
                contentHtml = contentHtml + "<div class=\"spoken_ld_btn \"" + " data-type-id = " + typeId + " data-img=\"1\" data-type=\"ld\"><span>" + "朗读" + "</span></div>";
                if (highlightEnabled) {
                    contentHtml = contentHtml + "<div class=\"spoken_yw_btn hm_current\"" + " data-type-id = " + typeId + " data-img=\"1\" data-type=\"yw\"><span>" + "原文" + "</span></div>";
                    contentHtml = contentHtml + "<div class=\"spoken_gd_btn hm_current\""
                            + " data-type-id = " + typeId + " data-img=\"1\" data-type=\"gd\"><span>" + "跟读" + "</span></div>";
                    contentHtml = contentHtml + "<div class=\"spoken_qh_btn hm_current\"" +
                            " data-type-id = " + typeId + " data-img=\"1\" data-type=\"qh\"><span>" + "强化" + "</span></div>";
                } else {
                    contentHtml = contentHtml + "<div class=\"spoken_yw_btn\""
                            + " data-type-id = " + typeId + " data-img=\"1\" data-type=\"yw\"><span>" + "原文" + "</span></div>";
                    contentHtml = contentHtml + "<div class=\"spoken_gd_btn\"" +
                            " data-type-id = " + typeId + " data-img=\"1\" data-type=\"gd\"><span>" + "跟读" + "</span></div>";
                    contentHtml = contentHtml + "<div class=\"spoken_qh_btn\"" +
                            " data-type-id = " + typeId + " data-img=\"1\" data-type=\"qh\"><span><img src=\"file:///android_asset/img/qh.png\" width=\"70px\" " + "height=\"21px\"" + " " + " class=\"spoken_qh_btn_bg\" " + "/></span></div>";
                }
            }
            contentHtml = contentHtml + "</div>";
            contentHtml = contentHtml + "</div>";
            contentHtml = contentHtml + "</div>";
            contentHtml = contentHtml + "</body></html>";
        }
        return prop;
    }

    /**
     * Stores an Sa element's text and the number in its first attribute on the exercise.
     * Successive Sa elements fill title and total, then code, then remark, in that order, and any
     * further one overwrites remark. parseTest later reads title as the sentence data and remark
     * as the writing text.
     */
    public void parseAnswer(List<Element> elemPair, int j) {
        int total = 0;
        // Type 7200 also reads the title and three options from the text, so "Cat(A)(B)(C)" gives
        // the title "Cat" and the options "A", "B" and "C".
        if (typeCode == 7200) {
            String[] options = elemPair.get(j).getText().split("\\)");
            title = options[0].substring(0, options[0].length()).split("\\(")[0];
            titleHtml = "<p class=\"spoken_question_p\" style=\"text-indent:1em \"><span data-again_line_count=1>" + title
                    + "</span><span class = \"spoken_again_score\" data-again_score_border=1></span></p>";
            firstOption = options[0].substring(1, options[0].length()).split("\\(")[1];
            secondOption = options[1].substring(1, options[1].length());
            thirdOption = options[2].substring(1, options[2].length());
        }

        Element element = elemPair.get(j);
        List<Attribute> attributes = element.attributes();
        Attribute attr = attributes.get(0);
        String text = element.getText();
        // An empty attribute value leaves total at 0; a non-numeric value throws.
        String editionCode = attr.getValue();
        if (editionCode != null && !editionCode.equals("")) total = Integer.parseInt(editionCode);
        // 依次填入第一、第二、第三组答案
        if (exercise.getTitle() != null && !exercise.getTitle().equals("")) {
            if (exercise.getCode() != null && !exercise.getCode().equals("")) {
                exercise.setRemark(text);
                exercise.discardOtherValue(total);
            } else {
                exercise.setCode(text);
                exercise.discardValue(total);
            }
        } else {
            exercise.setTitle(text);
            exercise.setTotal(total);
        }
    }

    /**
     * The Sc text is stored as the exercise's cover.
     */
    public void parseScoreText(List<Element> elemPair, int i) {
        String sWriting = elemPair.get(i).getText();
        exercise.setCover(sWriting);
    }

    /**
     * The Se text is stored as the exercise's summary.
     */
    public void parseEntry(List<Element> elemPair, int i) {
        String summary = elemPair.get(i).getText();
        exercise.setSummary(summary);
    }

    /**
     * Keeps the inner markup of an So element by cutting the leading "<So>" and the closing
     * "</So>" from its XML, so "<So>Hi <b>x</b></So>" gives "Hi <b>x</b>". The element must have
     * no attributes for its first four characters to be "<So>". Sub type 1541 shows the result.
     */
    public void parseSourceText(List<Element> elemPair, int i) {
        String str = elemPair.get(i).asXML();
        StringBuffer temp = new StringBuffer(str);

        temp.delete(0, 4);
        str = temp.toString();
        temp = new StringBuffer(str);

        temp.delete(str.indexOf("</So>"), str.indexOf("</So>") + 5);
        str = temp.toString();
        exercise.setStatus(str);
    }

    /**
     * Handles a Test element. Each child is first sent to its parser by tag. Then, according to
     * the level, the title text from the first Sa is cut into CompositionRecord prompts, one per
     * expected item, and each prompt sentence goes through renderSentence so that the page and the
     * table get their markup. The finished list replaces the exercise's tags.
     */
    public void parseTest(List<Element> elements, int i, List<String> prior, int appType, boolean last, int mode, int index, List<Integer> masteryList,
                          int totalCount, String imagePath, String question, String rank, int typeId, String typeName, float score, float[] scores) {
        prior.clear();
        Element element = elements.get(i);
        List<Element> elemPair = element.elements();
        currentText = element.asXML();
        for (int j = 0; j < elemPair.size(); j++) {
            currentTag = elemPair.get(j).getName();

            if (currentTag.equals("Qs")) {
                parseQuestion(elemPair, j, prior, appType, mode, index, masteryList, totalCount, imagePath, question, rank, typeId, typeName);
            } else if (currentTag.equals("Sa")) {
                parseAnswer(elemPair, j);
            } else if (currentTag.equals("Sc")) {
                parseScoreText(elemPair, j);
            } else if (currentTag.equals("Se")) {
                parseEntry(elemPair, j);
            } else if (currentTag.equals("So")) {
                parseSourceText(elemPair, j);
            } else if (currentTag.equals("Sh")) {
                parseSentenceBlock(elemPair, j);
            } else if (currentTag.equals("La")) {
                parseOptionLabels(elemPair, j);
            } else if (currentTag.equals("T")) {
                String temp = elemPair.get(j).asXML();
                if (exercise.getScore() == 1541 || exercise.getScore() == 1633) {
                    tagText = convertImageTags(temp, 1);
                }
            }
        }

        // getLevel() is the type passed to buildPageHtml (subject), here 1400 or 7200. The
        // prompt count is the numeric attribute of the first Sa element. All children were handled
        // in the loop above, so Sa may appear anywhere in the Test.
        if (exercise.getLevel() == TYPE_READ_ALOUD || exercise.getLevel() == 7200) {
            // Worked case: "Hi.(x)(5)(2)/Bye.(y)(3)(1)" gives the title "Hi.", subject "x", word
            // count 5 and line count 2. Each findParenEnd cut leaves the text starting at the
            // group's ')'. Deleting two characters after the third group removes that ')' and the
            // '/', leaving "Bye.(y)(3)(1)" for the next prompt.
            String data = exercise.getTitle();
            if (data != null) {
                // Whitespace directly after each '/' is removed, so the two-character cut lands on
                // the start of the next sentence.
                data = data.replaceAll("/\\s", "/");
                List<CompositionRecord> promptsTemp = new ArrayList<CompositionRecord>();
                for (int n = 0; n < exercise.getTotal(); n++) {
                    CompositionRecord prompt = new CompositionRecord();
                    float value;
                    if (scores != null && scores.length > n) value = scores[n];
                    else value = 0.0F;
                    prompt.setTitle(renderSentence(data, mode, exercise.getLevel(), score, exercise.getScore(), value, 0).trim());
                    prompt.setSubject(betweenParens(data));
                    StringBuffer temp = new StringBuffer(data);
                    temp.delete(0, findParenEnd(data));
                    data = temp.toString();
                    prompt.setWordCount(Integer.parseInt(betweenParens(data)));
                    temp = new StringBuffer(data);
                    temp.delete(0, findParenEnd(data));
                    data = temp.toString();
                    prompt.setLineCount(Integer.parseInt(betweenParens(data)));
                    temp = new StringBuffer(data);
                    temp.delete(0, findParenEnd(data));
                    data = temp.toString();
                    prompt.setRank(0);
                    temp = new StringBuffer(data);
                    temp.delete(0, 2);
                    data = temp.toString();
                    promptsTemp.add(prompt);
                }
                exercise.setTags(promptsTemp);
            }
        }
        // Question and answer: exercise.getOrder(), the questionNum given to buildPageHtml, sets
        // the item count. Each item is the next slash segment. It is read as a question with three
        // groups and then, after one more character, an answer with three groups, so
        // renderSentence sees the question first and the answer second, matching its turn order.
        if (exercise.getLevel() == TYPE_QA) {
            String data = exercise.getTitle();
            exercise.getAuthor();
            List<CompositionRecord> promptsTemp = new ArrayList<CompositionRecord>();
            int n = 0;
            while (n < exercise.getOrder()) {
                float value;
                if (scores != null && scores.length > n) value = scores[n];
                else value = 0.0F;

                CompositionRecord prompt = new CompositionRecord();
                prompt.keywords = new ArrayList<String>();
                prompt.sentences = new ArrayList<String>();
                String text = takeFirstSegment(data);
                n++;
                prompt.setTitle(renderSentence(text, mode, TYPE_QA, score, exercise.getScore(), value, n).trim());
                prompt.setSubject(betweenParens(text));
                StringBuffer temp = new StringBuffer(text);
                temp.delete(0, findParenEnd(text));
                text = temp.toString();
                prompt.setWordCount(Integer.parseInt(betweenParens(text)));
                temp = new StringBuffer(text);
                temp.delete(0, findParenEnd(text));
                text = temp.toString();
                prompt.setLineCount(Integer.parseInt(betweenParens(text)));
                temp = new StringBuffer(text);
                temp.delete(0, findParenEnd(text));
                // After the third group the text starts at its ')'. Dropping that character leaves
                // the answer part, which is read with the same three-group cuts.
                text = temp.toString().substring(1);
                prompt.setNote(renderSentence(text, mode, TYPE_QA, score, exercise.getScore(), value, 0).trim());
                prompt.setGrade(betweenParens(text));
                temp = new StringBuffer(text);
                temp.delete(0, findParenEnd(text));
                text = temp.toString();
                prompt.setScore(Integer.parseInt(betweenParens(text)));
                temp = new StringBuffer(text);
                temp.delete(0, findParenEnd(text));
                text = temp.toString();
                prompt.setDuration(Integer.parseInt(betweenParens(text)));
                temp = new StringBuffer(text);
                temp.delete(0, findParenEnd(text));
                temp.toString();
                // data moves past the next "#/", which ends each item.
                data = data.substring(data.indexOf("#/") + 2);
                promptsTemp.add(prompt);
            }
            exercise.setTags(promptsTemp);
        }
        // Retelling: one prompt per item, getTotal() times. The writing text (the remark) is
        // marked in contentHtml through markSentence or markSentenceBeforeHash, and the sub type
        // picks the separators, as the comment after these branches lists.
        if (exercise.getLevel() == TYPE_RETELL) {
            String data = exercise.getTitle();
            String writing = exercise.getRemark();
            exercise.getSummary();
            exercise.getAuthor();
            List<CompositionRecord> promptsTemp = new ArrayList<CompositionRecord>();
            for (int n = 0; n < exercise.getTotal(); n++) {
                CompositionRecord prompt = new CompositionRecord();
                float value;
                if (scores != null && scores.length > n) value = scores[n];
                else value = 0.0F;
                prompt.keywords = new ArrayList<String>();
                prompt.sentences = new ArrayList<String>();
                // For 1609, items end at '#' and hold one sentence with three groups.
                if (exercise.getScore() == 1609) {
                    prompt.setStudentName(markSentenceBeforeHash(writing));
                    String text = data.substring(0, data.indexOf("#"));
                    String tempSentence = renderSentence(text, mode, TYPE_RETELL, score, exercise.getScore(), value, 0);
                    prompt.setTitle(tempSentence);
                    prompt.setSubject(betweenParens(text));
                    StringBuffer temp1 = new StringBuffer(text);
                    temp1.delete(0, findParenEnd(text));
                    text = temp1.toString();
                    prompt.setWordCount(Integer.parseInt(betweenParens(text)));
                    temp1 = new StringBuffer(text);
                    temp1.delete(0, findParenEnd(text));
                    text = temp1.toString();
                    prompt.setLineCount(Integer.parseInt(betweenParens(text)));
                    temp1 = new StringBuffer(text);
                    temp1.delete(0, findParenEnd(text));
                    temp1.toString();
                    prompt.setRank(0);
                    prompt.addKeyword(tempSentence);
                    prompt.addSentence(tempSentence);
                } else if (exercise.getScore() != 1612
                        && exercise.getScore() != 1633
                        && exercise.getScore() != 1634) {
                    // For 1610, items end at '/'. The student name is set twice, and the second
                    // value, from beforeLastHash, is the one kept.
                    if (exercise.getScore() == 1610) {
                        prompt.setStudentName(markSentenceBeforeHash(writing));
                        String text = data.substring(0, data.indexOf("/"));
                        String tempSentence = renderSentence(text, mode, TYPE_RETELL, score, exercise.getScore(), value, 0);
                        prompt.setTitle(tempSentence);
                        prompt.setSubject(betweenParens(text));
                        StringBuffer temp1 = new StringBuffer(text);
                        temp1.delete(0, findParenEnd(text));
                        text = temp1.toString();
                        prompt.setWordCount(Integer.parseInt(betweenParens(text)));
                        temp1 = new StringBuffer(text);
                        temp1.delete(0, findParenEnd(text));
                        text = temp1.toString();
                        prompt.setLineCount(Integer.parseInt(betweenParens(text)));
                        temp1 = new StringBuffer(text);
                        temp1.delete(0, findParenEnd(text));
                        temp1.toString();
                        prompt.setRank(0);
                        prompt.addKeyword(tempSentence);
                        prompt.addSentence(tempSentence);
                        prompt.setStudentName(beforeLastHash(writing));
                    } else {
                        // Other codes take the next slash segment, which without '#' is one
                        // sentence. When it has '#' marks, the text before the first '#' gives the
                        // title on the first pass; on later passes, its part before '(' is
                        // expanded into sentence variants.
                        prompt.setStudentName(markSentence(writing));
                        String text = takeFirstSegment(data);
                        int numSym = countChar(text, '#');
                        if (numSym == 0) {
                            String tempSentence = renderSentence(text, mode, TYPE_RETELL, score, exercise.getScore(), value, 0);
                            prompt.setTitle(tempSentence);
                            prompt.setSubject(betweenParens(text));
                            StringBuffer temp1 = new StringBuffer(text);
                            temp1.delete(0, findParenEnd(text));
                            String rest = temp1.toString();
                            prompt.setWordCount(Integer.parseInt(betweenParens(rest)));
                            temp1 = new StringBuffer(rest);
                            temp1.delete(0, findParenEnd(rest));
                            rest = temp1.toString();
                            prompt.setLineCount(Integer.parseInt(betweenParens(rest)));
                            temp1 = new StringBuffer(rest);
                            temp1.delete(0, findParenEnd(rest));
                            temp1.toString();
                            prompt.setRank(0);
                            prompt.addKeyword(tempSentence);
                            prompt.addSentence(tempSentence);
                        }
                        for (int j = 0; j < numSym; j++) {
                            String part = text.substring(0, text.indexOf("#"));
                            if (j == 0) {
                                String tempSentence = renderSentence(part, mode, TYPE_RETELL, score, exercise.getScore(), value, 0);
                                prompt.setTitle(tempSentence);
                                prompt.setSubject(betweenParens(part));
                                StringBuffer temp1 = new StringBuffer(part);
                                temp1.delete(0, findParenEnd(part));
                                part = temp1.toString();
                                prompt.setWordCount(Integer.parseInt(betweenParens(part)));
                                temp1 = new StringBuffer(part);
                                temp1.delete(0, findParenEnd(part));
                                part = temp1.toString();
                                prompt.setLineCount(Integer.parseInt(betweenParens(part)));
                                temp1 = new StringBuffer(part);
                                temp1.delete(0, findParenEnd(part));
                                temp1.toString();
                                prompt.setRank(0);
                                prompt.addKeyword(tempSentence);
                                prompt.addSentence(tempSentence);
                            } else {
                                String tempSentence = beforeParen(part);
                                prompt.addKeyword(tempSentence);
                                List<String> listText = new ArrayList<String>();
                                listText.clear();
                                // At most 99 variants are kept, however many expandOptions
                                // returns.
                                int cnt = expandOptions(tempSentence, listText);
                                for (int k = 0; k < cnt && k < 99; ++k)
                                    prompt.addSentence(listText.get(k));
                                listText.clear();
                            }
                        }
                    }
                } else {
                    // For 1612, 1633 and 1634, items end at "#/". When none is left, the prompt
                    // loop stops, and the prompts built so far are still stored.
                    prompt.setStudentName(markSentence(writing));
                    int m = data.indexOf("#/");
                    if (m == -1) {
                        break;
                    }
                    String text = data.substring(0, m);
                    int numSym = countChar(text, '#');
                    // Without writing text, data moves on here, because the cut after these
                    // branches does not run for these codes in that case.
                    if (TextUtils.isEmpty(writing)) {
                        int len = data.length();
                        m += 2;
                        if (m < len) {
                            data = data.substring(m, len);
                        }
                    }
                    if (numSym == 0) {
                        String tempSentence = renderSentence(text, mode, TYPE_RETELL, score, exercise.getScore(), value, 0);
                        prompt.setTitle(tempSentence);
                        prompt.setSubject(betweenParens(text));
                        StringBuffer temp1 = new StringBuffer(text);
                        temp1.delete(0, findParenEnd(text));
                        String rest = temp1.toString();
                        prompt.setWordCount(Integer.parseInt(betweenParens(rest)));
                        temp1 = new StringBuffer(rest);
                        temp1.delete(0, findParenEnd(rest));
                        rest = temp1.toString();
                        prompt.setLineCount(Integer.parseInt(betweenParens(rest)));
                        temp1 = new StringBuffer(rest);
                        temp1.delete(0, findParenEnd(rest));
                        temp1.toString();
                        prompt.setRank(0);
                        prompt.addKeyword(tempSentence);
                        prompt.addSentence(tempSentence);
                    }
                    for (int j = 0; j < numSym; j++) {
                        String part = text.substring(0, text.indexOf("#"));
                        if (j == 0) {
                            String tempSentence = renderSentence(part, mode, TYPE_RETELL, score, exercise.getScore(), value, 0);
                            prompt.setTitle(tempSentence);
                            prompt.setSubject(betweenParens(part));
                            StringBuffer temp1 = new StringBuffer(part);
                            temp1.delete(0, findParenEnd(part));
                            part = temp1.toString();
                            prompt.setWordCount(Integer.parseInt(betweenParens(part)));
                            temp1 = new StringBuffer(part);
                            temp1.delete(0, findParenEnd(part));
                            part = temp1.toString();
                            prompt.setLineCount(Integer.parseInt(betweenParens(part)));
                            temp1 = new StringBuffer(part);
                            temp1.delete(0, findParenEnd(part));
                            temp1.toString();
                            prompt.setRank(0);
                            prompt.addKeyword(tempSentence);
                            prompt.addSentence(tempSentence);
                        } else {
                            String tempSentence = beforeParen(part);
                            prompt.addKeyword(tempSentence);
                            List<String> listText = new ArrayList<String>();
                            listText.clear();
                            int cnt = expandOptions(tempSentence, listText);
                            for (int k = 0; k < cnt && k < 99; ++k)
                                prompt.addSentence(listText.get(k));
                            listText.clear();
                        }
                    }
                }

                // data moves on while it holds text, and the writing text with it. For 1612, 1633
                // and 1634 without writing text, data was already moved above. Codes 1609 and 1625 cut
                // data at '#', 1610 cuts data at '/', and the rest cut at "#/". The writing text
                // is cut at '#' or '/' to match.
                if (!TextUtils.isEmpty(data) && (!TextUtils.isEmpty(writing)
                        || (exercise.getScore() != 1612 && exercise.getScore() != 1633 && exercise.getScore() != 1634))) {
                    if (writing == null) writing = "";
                    if (exercise.getScore() == 1609) {
                        data = data.substring(data.indexOf("#") + 1);
                        writing = writing.substring(writing.indexOf("#") + 1);
                    } else if (exercise.getScore() == 1610) {
                        data = data.substring(data.indexOf("/") + 1);
                        writing = writing.substring(writing.indexOf("#") + 1);
                    } else if (exercise.getScore() == 1625) {
                        data = data.substring(data.indexOf("#") + 1);
                        writing = writing.substring(writing.indexOf("/") + 1);
                    } else {
                        data = data.substring(data.indexOf("#/") + 2);
                        writing = writing.substring(writing.indexOf("/") + 1);
                    }
                }

                promptsTemp.add(prompt);
            }
            exercise.setTags(promptsTemp);
        }
    }

    /**
     * Builds img markup according to type. 0 wraps a src in a div. 1 replaces the first
     * <img>path</img> in the text with a width-capped element and records the path. 2 and 3 build
     * an element from a src, with or without the Mid class. Any other type turns every pair into
     * an img element. Type 1 writes a space before the closing quote of src and needs both tags in
     * the text.
     */
    public String convertImageTags(String str1, int type) {
        String str;
        if (type == 0) {
            str = "<div>" + "<img class =\"Mid\" src=\"" + str1;
            str = str + "\"/>" + "</div>";
        } else if (type == 1) {
            String temp = str1.substring(str1.indexOf("<img>"), str1.indexOf("</img>") + 6);
            String rootPath = StorageUtils.getRootPath(0L);
            imagePaths.add(temp.substring(5, temp.length() - 6));
            String imgPath = "file:///" + rootPath + "Resource/images/" + temp.substring(5, temp.length() - 6);
            str = str1.substring(0, str1.indexOf("<img>")) + "<img style=\"max-width: " + computeImageWidthPercent() + "%;margin: auto;\" src=\"" + imgPath + " \"/>" + str1.substring(str1.indexOf("</img>") + 6, str1.length());
        } else if (type == 2) {
            str = "<img class =\"Mid\" src=\"" + str1;
            str = str + "\"/>";
        } else if (type == 3) {
            str = "<img src=\"" + str1;
            str = str + "\"/>";
        } else {
            str = str1.replace("<img>", "<img src=\"");
            str = str.replace("</img>", "\"/>");
        }

        return str;
    }

    /**
     * The loop index keeps counting over the shortened text, so not every '#' is seen. "a#bcd#e"
     * gives "bcd", while "a#b#c" gives "a" because the second '#' falls at an index the loop has
     * already passed. Text without '#' gives "".
     */
    public String beforeLastHash(String text) {
        String seg = "";
        if (text != null && !text.equals("")) {
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == '#') {
                    seg = text.substring(0, i);
                    StringBuffer temp = new StringBuffer(text);
                    temp.delete(0, i + 1);
                    text = temp.toString();
                }
            }
        }
        return seg;
    }

    /**
     * Marks the first slash segment of the writing text in contentHtml, at every occurrence and
     * with the text used as a regex, and adds it as a numbered paragraph to againSpanHtml;
     * "Hello./rest" marks "Hello.". Empty text returns "" and changes nothing.
     */
    public String markSentence(String text) {
        if (text == null || text.equals("")) return "";
        if (text.indexOf("/") >= 0)
            text = text.substring(0, text.indexOf("/"));
        contentHtml = contentHtml.replaceAll(text, "<span data-sentenceid=1>" + text + "</span>");
        int aa = contentHtml.lastIndexOf("<span data-sentenceid=");
        int bb = contentHtml.indexOf("</span>", aa);
        if (bb != -1) {
            // 标记前后出现相同的非法字符时，去掉后面那个
            char c = contentHtml.charAt(bb - 1);
            // Seven is the length of "</span>", so bb then points just past the closing tag of the
            // last marked span.
            bb += 7;
            if (c == contentHtml.charAt(bb) && containsInvalidChars("" + c)) {
                contentHtml = new StringBuffer(contentHtml).replace(bb, bb + 1, "").toString();
            }
        }
        againSpanHtml = againSpanHtml + "<p>" + questionNo++ + " . " + text + "<p>";
        return text;
    }

    /**
     * Takes the writing text up to its first '#' and then up to any '/', so "Hi there/x#y" gives
     * "Hi there". That sentence is marked once in contentHtml unless the sub type is 1609, and it
     * is always numbered in againSpanHtml. Non-empty text must contain '#'.
     */
    public String markSentenceBeforeHash(String text) {
        if (text == null || text.equals("")) {
            return "";
        }
        text = text.substring(0, text.indexOf("#"));
        if (text.indexOf("/") >= 0)
            text = text.substring(0, text.indexOf("/"));
        if (exercise.getScore() != 1609)
            contentHtml = contentHtml.replaceFirst(text, "<span data-sentenceid=1>" + text + "</span>");
        againSpanHtml = againSpanHtml + "<p>" + questionNo++ + " . " + text + "<p>";
        return text;
    }

    /**
     * Returns the trimmed text inside the first parenthesis pair after index 0, so "Hi.( x )(5)"
     * gives "x". At least one character must come before the '(', and a ')' must follow it.
     */
    public String betweenParens(String text) {
        String sent = "";
        if (text == null || text.equals("")) {
            return "";
        }
        char[] buf = text.toCharArray();
        int i = 0;
        while (buf[i] != '(') {
            if (buf[i] == '\0') {
                return sent;
            }
            i++;
            if (buf[i] == '(') {
                for (int j = i + 1; buf[j] != ')'; j++) {
                    sent = sent + buf[j];
                }
            }
        }
        return sent.trim();
    }

    /**
     * Range check on character codes from 'A' to 'z', which also takes in '[', '\', ']', '^', '_'
     * and '`'.
     */
    private boolean isLetter(char ch) {
        return ch >= 'A'
                && ch <= 'z';
    }

}
