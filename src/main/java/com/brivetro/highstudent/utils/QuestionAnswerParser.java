/*
 * Extracts a question's correct answers from its markup and converts a user's stored answers into
 * the same display form. parseQuestionAnswers chooses one of three groups by main type code; each
 * group rewrites the markup into one XML document, parses it with dom4j and reads the As attribute
 * of Qs elements. Letter types turn a 1-based As number into A–Z or T/F, and other types keep As
 * raw or drop one trailing '#'. In the private parsers, any exception is printed and the list
 * gathered up to that point is returned. The only state is the two letter arrays, so methods can
 * be called in any order.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;
import android.text.TextUtils;

import com.brivetro.highstudent.entity.MyAnswerDetailBean;
import com.brivetro.highstudent.entity.TestChildBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 题目答案解析工具类
 */
public class QuestionAnswerParser {

    /**
     * 支持的选项字母（A-Z）
     */
    private String[] optionLetters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    
    /**
     * 判断题选项字母
     */
    private String[] trueFalseLetters = {"T", "F"};

    /**
     * The context is not kept; no instance state depends on it, so one parser can serve any number
     * of questions.
     */
    public QuestionAnswerParser(Context context) {
    }

    /**
     * 解析题目的答案列表
     *
     * @param question 题目对象
     * @return 答案列表
     */
    public List<String> parseQuestionAnswers(TestChildBean question) {
        List<String> correctAnswers = new ArrayList<>();
        
        String content = question.getQuestionContent();
        String mainType = question.getMainType();
        
        // mainType must be non-null, since a switch on a null String throws NullPointerException;
        // a code outside the twelve listed cases returns the empty list created above.
        switch (mainType) {
            case "2200":
            case "2500":
            case "2800":
            case "3100":
                correctAnswers = parseSelectionAnswers(content, mainType);
                break;

            case "2100":
            case "2400":
            case "3000":
            case "3300":
                correctAnswers = parseMultiAnswers(content, mainType);
                break;

            case "2300":
            case "2600":
            case "2900":
            case "3200":
                correctAnswers = parseBlankAnswers(content, mainType);
                break;
        }
        return correctAnswers;
    }

    /**
     * 解析2200/2500/2800/3100题型的答案
     *
     * @param content Markup内容
     * @param type 题型类型
     * @return 答案列表
     */
    private List<String> parseSelectionAnswers(String content, String type) {
        List<String> answers = new ArrayList<>();
        // The markup is normalized before dispatch so that every parser below receives a single
        // XML document rooted at <xml>.
        String questionContent = normalizeMarkup(content);

        switch (type) {
            case "2200":
                answers = parseSingleLetter(questionContent);
                break;
            case "2500":
                answers = parseSingleStrippedAnswer(questionContent);
                break;
            case "2800":
                answers = parseLetterAnswers(questionContent);
                break;
            case "3100":
                answers = parsePartAnswers(questionContent);
                break;
        }
        return answers;
    }

    /**
     * 解析2300/2600/2900/3200题型的答案
     *
     * @param content Markup内容
     * @param type 题型类型
     * @return 答案列表
     */
    private List<String> parseBlankAnswers(String content, String type) {
        List<String> answers = new ArrayList<>();
        String questionContent = normalizeMarkup(content);

        switch (type) {
            case "2300":
                answers = parseNopOrRawAnswers(questionContent);
                break;
            case "2600":
                answers = parseRawAnswers(questionContent);
                break;
            case "2900":
                answers = parseLetterList(questionContent);
                break;
            case "3200":
                answers = parseQsStrippedAnswers(questionContent);
                break;
        }
        return answers;
    }

    /**
     * 解析2100/2400/3000/3300题型的答案
     *
     * @param content Markup内容
     * @param type 题型类型
     * @return 答案列表
     */
    private List<String> parseMultiAnswers(String content, String type) {
        List<String> answers = new ArrayList<>();
        String questionContent = normalizeMarkup(content);

        switch (type) {
            case "2100":
                answers = parseNopOrStrippedAnswers(questionContent);
                break;
            case "2400":
                answers = parseStrippedAnswers(questionContent);
                break;
            case "3000":
                answers = parseNopStrippedAnswers(questionContent);
                break;
            case "3300":
                answers = parseBoxedLetters(questionContent);
                break;
        }
        return answers;
    }

    /**
     * 将Qs的As序号映射为选项字母
     *
     * @param content Markup内容
     * @return 答案列表
     */
    private List<String> parseLetterAnswers(String content) {
        List<String> result = new ArrayList<>();

        try {
            // Malformed markup throws here, and the catch returns an empty list.
            Document doc = DocumentHelper.parseText(content);
            Element root = doc.getRootElement();
            List<Element> children = root.elements("Qs");

            for (int i = 0; i < children.size(); i++) {
                Element child = children.get(i);
                String attr = child.attributeValue("As");
                // As is a 1-based option number: "1" gives "A", "4" gives "D". "0", a value above
                // 26 or a non-number throws, and the catch returns only the letters gathered so
                // far.
                int index = Integer.parseInt(attr);
                String answer = optionLetters[index - 1];
                result.add(answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析nop或Qs中的答案，去掉'#'结尾
     *
     * @param content Markup内容
     * @return 答案列表
     */
    private List<String> parseNopStrippedAnswers(String content) {
        List<String> result = new ArrayList<>();

        try {
            Document doc = DocumentHelper.parseText(content);
            Element root = doc.getRootElement();
            List<Element> parts = root.elements("nop");

            // If the root has at least one nop element, only Qs inside nop elements are read and
            // Qs directly under the root are ignored; with no nop, the root-level Qs are read
            // instead.
            if (parts.size() > 0) {
                for (int i = 0; i < parts.size(); i++) {
                    Element child = parts.get(i);
                    List<Element> children = child.elements("Qs");

                    for (int j = 0; j < children.size(); j++) {
                        Element childs = children.get(j);
                        String attr = childs.attributeValue("As");

                        // Exactly one trailing '#' is dropped: "went#" becomes "went", "a##"
                        // becomes "a#". A missing As stays null and is added as null.
                        if (!TextUtils.isEmpty(attr) && attr.endsWith("#")) {
                            int index = attr.length() - 1;
                            attr = attr.substring(0, index);
                        }
                        result.add(attr);
                    }
                }
            } else {
                List<Element> children = root.elements("Qs");

                for (int i = 0; i < children.size(); i++) {
                    Element child = children.get(i);
                    String attr = child.attributeValue("As");

                    if (!TextUtils.isEmpty(attr) && attr.endsWith("#")) {
                        int index = attr.length() - 1;
                        attr = attr.substring(0, index);
                    }
                    result.add(attr);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析带'#'结尾的答案
     *
     * @param content Markup内容
     * @return 答案列表
     */
    private List<String> parseStrippedAnswers(String content) {
        List<String> result = new ArrayList<>();

        try {
            Document doc = DocumentHelper.parseText(content);
            Element root = doc.getRootElement();
            List<Element> children = root.elements("Qs");

            for (int i = 0; i < children.size(); i++) {
                Element child = children.get(i);
                String attr = child.attributeValue("As");

                // The '#' is removed only when it ends the value, so "#" alone becomes an empty
                // string and "a#b" is kept whole.
                if (!TextUtils.isEmpty(attr) && attr.endsWith("#")) {
                    int index = attr.length() - 1;
                    attr = attr.substring(0, index);
                }
                result.add(attr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将Qs的As序号映射为选项字母
     *
     * @param content Markup内容
     * @return 答案列表
     */
    private List<String> parseLetterList(String content) {
        List<String> result = new ArrayList<>();

        try {
            Document doc = DocumentHelper.parseText(content);
            Element root = doc.getRootElement();
            List<Element> children = root.elements("Qs");

            for (int i = 0; i < children.size(); i++) {
                Element child = children.get(i);
                String attr = child.attributeValue("As");
                // This uses the same 1-based mapping as parseLetterAnswers, so "2" becomes "B",
                // with the same early stop on a bad index.
                int index = Integer.parseInt(attr);
                String answer = optionLetters[index - 1];
                result.add(answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析Box题型答案：最后一个Box中Itm为2个时映射为T/F，否则映射为选项字母
     *
     * @param content Markup内容
     * @return 答案列表
     */
    private List<String> parseBoxedLetters(String content) {
        List<String> result = new ArrayList<>();

        try {
            Document doc = DocumentHelper.parseText(content);
            Element root = doc.getRootElement();
            List<Element> boxes = root.elements("Box");
            List<Element> someChildren = new ArrayList<>();

            // Each pass overwrites someChildren, so only the Itm list of the last Box is left.
            // With no Box it stays empty and the letter branch below is used.
            for (int i = 0; i < boxes.size(); i++) {
                Element child = boxes.get(i);
                someChildren = child.elements("Itm");
            }
            List<Element> children = root.elements("Qs");

            for (int i = 0; i < children.size(); i++) {
                Element child = children.get(i);
                String attr = child.attributeValue("As");
                String answer;

                // Exactly two Itm in that Box means a true/false item: As "1" gives "T" and "2"
                // gives "F". "3" throws, and the catch ends the list early.
                if (someChildren.size() == 2) {
                    int index = Integer.parseInt(attr);
                    answer = trueFalseLetters[index - 1];
                } else {
                    int index = Integer.parseInt(attr);
                    answer = optionLetters[index - 1];
                }

                result.add(answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将各Qs的As序号映射为选项字母
     *
     * @param content Markup内容
     * @return 答案列表
     */
    private List<String> parseSingleLetter(String content) {
        // One letter a Qs. A missing As makes toString throw, and the list keeps the letters
        // before it.
        List<String> result = new ArrayList<>();

        try {
            Document doc = DocumentHelper.parseText(content);
            Element root = doc.getRootElement();
            for (Element question : root.elements("Qs")) {
                String attr = question.attributeValue("As").toString();
                int index = Integer.parseInt(attr);
                // An As of "3" gives "C". Any earlier letters remain in result when a later Qs
                // fails.
                String answer = optionLetters[index - 1];
                result.add(answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析各Part下Qs的答案
     *
     * @param content Markup内容
     * @return 答案列表
     */
    private List<String> parsePartAnswers(String content) {
        List<String> result = new ArrayList<>();

        try {
            Document doc = DocumentHelper.parseText(content);
            Element root = doc.getRootElement();
            List<Element> parts = root.elements("Part");

            // Qs are collected only inside Part elements, in document order; Qs placed directly
            // under the root are not read, and As is added unchanged, including null.
            for (Element part : parts) {
                List<Element> children = part.elements("Qs");
                if (children.size() > 0) {
                    for (int i = 0; i < children.size(); i++) {
                        Element child = children.get(i);
                        String attr = child.attributeValue("As");
                        result.add(attr);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析原始答案
     *
     * @param content Markup内容
     * @return 答案列表
     */
    private List<String> parseRawAnswers(String content) {
        List<String> result = new ArrayList<>();

        try {
            Document doc = DocumentHelper.parseText(content);
            Element root = doc.getRootElement();
            List<Element> children = root.elements("Qs");

            for (int i = 0; i < children.size(); i++) {
                Element child = children.get(i);
                // The As text is added as is, so a trailing '#' and the null of a missing
                // attribute both stay in the result.
                String attr = child.attributeValue("As");
                result.add(attr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析嵌套或原始答案
     *
     * @param content Markup内容
     * @return 答案列表
     */
    private List<String> parseNopOrRawAnswers(String content) {
        List<String> result = new ArrayList<>();

        try {
            Document doc = DocumentHelper.parseText(content);
            Element root = doc.getRootElement();
            List<Element> parts = root.elements("nop");

            // This uses the same nop-first choice as parseNopStrippedAnswers, but values keep any
            // trailing '#'.
            if (parts.size() > 0) {
                for (int i = 0; i < parts.size(); i++) {
                    Element part = parts.get(i);
                    List<Element> children = part.elements("Qs");

                    for (int j = 0; j < children.size(); j++) {
                        Element child = children.get(j);
                        String cattr = child.attributeValue("As");
                        result.add(cattr);
                    }
                }
            } else {
                List<Element> children = root.elements("Qs");

                for (int i = 0; i < children.size(); i++) {
                    Element child = children.get(i);
                    String attr = child.attributeValue("As");
                    result.add(attr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析Qs带'#'结尾答案列表
     *
     * @param content Markup内容
     * @return 答案列表
     */
    private List<String> parseQsStrippedAnswers(String content) {
        List<String> result = new ArrayList<>();

        try {
            Document doc = DocumentHelper.parseText(content);
            Element root = doc.getRootElement();
            List<Element> children = root.elements("Qs");

            for (int i = 0; i < children.size(); i++) {
                Element child = children.get(i);
                String attr = child.attributeValue("As");

                // The trimming matches parseStrippedAnswers: "x#" becomes "x", while "x" stays
                // "x".
                if (!TextUtils.isEmpty(attr) && attr.endsWith("#")) {
                    int index = attr.length() - 1;
                    attr = attr.substring(0, index);
                }
                result.add(attr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析带'#'结尾的单个答案，不以'#'结尾时为空串
     *
     * @param content Markup内容
     * @return 答案列表
     */
    private List<String> parseSingleStrippedAnswer(String content) {
        List<String> result = new ArrayList<>();

        try {
            Document doc = DocumentHelper.parseText(content);
            Element root = doc.getRootElement();
            // Only the first Qs is read. If no Qs or no As is present, a null in this chain throws
            // NullPointerException, and the catch returns an empty list.
            String attr = root.element("Qs").attributeValue("As").toString();

            // After a successful parse the list holds exactly one entry: "C#" gives "C", and "#"
            // gives an empty string.
            if (attr.endsWith("#")) {
                int index = attr.length() - 1;
                attr = attr.substring(0, index);
            } else {
                attr = "";
            }
            result.add(attr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析嵌套或带'#'结尾答案列表
     *
     * @param content Markup内容
     * @return 答案列表
     */
    private List<String> parseNopOrStrippedAnswers(String content) {
        List<String> result = new ArrayList<>();

        try {
            Document doc = DocumentHelper.parseText(content);
            Element root = doc.getRootElement();
            List<Element> parts = root.elements("nop");

            // Qs are chosen nop-first, as in parseNopStrippedAnswers, and both branches drop one
            // trailing '#'.
            if (parts.size() > 0) {
                for (int i = 0; i < parts.size(); i++) {
                    Element part = parts.get(i);
                    List<Element> children = part.elements("Qs");

                    for (int j = 0; j < children.size(); j++) {
                        Element child = children.get(j);
                        String cattr = child.attributeValue("As");

                        if (!TextUtils.isEmpty(cattr) && cattr.endsWith("#")) {
                            int index = cattr.length() - 1;
                            cattr = cattr.substring(0, index);
                        }
                        result.add(cattr);
                    }
                }
            } else {
                List<Element> children = root.elements("Qs");

                for (int i = 0; i < children.size(); i++) {
                    Element child = children.get(i);
                    String attr = child.attributeValue("As");

                    if (!TextUtils.isEmpty(attr) && attr.endsWith("#")) {
                        int index = attr.length() - 1;
                        attr = attr.substring(0, index);
                    }
                    result.add(attr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 包装为xml根节点并替换其中的标记
     *
     * @param content 原始Markup内容
     * @return 处理后的内容
     */
    private String normalizeMarkup(String content) {
        // The <xml> wrapper gives the fragment a single root element, which XML parsing requires
        // when the content has several top-level elements.
        content = "<xml>" + content + "</xml>";

        // Blanks with at most four digits become " _____ ": "<Blk>3</Blk>" and "<Blk></Blk>" both
        // match, while "<Blk>12345</Blk>" is left unchanged.
        Pattern p = Pattern.compile("<Blk>\\d{0,4}</Blk>");
        Matcher m = p.matcher(content);
        String result = m.replaceAll(" _____ ");

        // Underline and italic tags become plain-text markers, so they stay in the text rather
        // than becoming child elements of Qs.
        p = Pattern.compile("<U>");
        m = p.matcher(result);
        result = m.replaceAll("#Ustar#");

        p = Pattern.compile("</U>");
        m = p.matcher(result);
        result = m.replaceAll("#Uend#");

        p = Pattern.compile("<I>");
        m = p.matcher(result);
        result = m.replaceAll("#Istar#");

        p = Pattern.compile("</I>");
        m = p.matcher(result);
        result = m.replaceAll("#Iend#");

        // Phonetic codes become numeric character references: "<phc>97</phc>" becomes "&#97;",
        // which the XML parser turns into a single character.
        result = result.replaceAll("<phc>", "&#");
        result = result.replaceAll("</phc>", ";");
        result = result.replaceAll("<Mid>", "");
        result = result.replaceAll("</Mid>", "");
        result = result.replaceAll("<Af>", "");
        result = result.replaceAll("</Af>", "");
        // The pattern with trailing underscores must run first: "__<Num></Num>__" becomes "####".
        // If the shorter pattern ran first, it would leave "####__".
        result = result.replaceAll("__<Num></Num>__", "####");
        result = result.replaceAll("__<Num></Num>", "####");
        // Bold tags also become text markers with a "~~~" suffix, not elements.
        result = result.replaceAll("<B>", "bold_start~~~");
        result = result.replaceAll("</B>", "bold_end~~~");
        result = result.replaceAll("<img>", "");
        result = result.replaceAll("</img>", "");
        result = result.replaceAll("<Rit>", "");
        result = result.replaceAll("</Rit>", "");
        result = result.replaceAll("<Idx></Idx>", "");
        // Only bare <nop> tags match, so their Qs end up directly under the root; an opening nop
        // tag that carries attributes is not removed by this pattern.
        result = result.replaceAll("<nop>", "");
        result = result.replaceAll("</nop>", "");

        return result;
    }

    /**
     * 映射用户答案列表
     *
     * @param question 题目对象
     * @param userAnswerList 用户答案列表
     * @return 映射后的用户答案列表
     */
    public List<String> mapUserAnswers(TestChildBean question, List<MyAnswerDetailBean.TestRecordBean> userAnswerList) {
        // Each user answer adds one entry in the same order, so positions line up with
        // userAnswerList unless an exception stops a loop.
        List<String> result = new ArrayList<>();
        String questionContent = question.getQuestionContent();
        String mainType = question.getMainType();
        
        // Only these four types turn numeric answers into letters; every other type copies
        // getAnswer() unchanged, including null.
        if ("2200".equals(mainType) || "2800".equals(mainType) || "3300".equals(mainType) || "2900".equals(mainType)) {
            if ("3300".equals(mainType)) {
                // 根据最后一个Box中Itm的数量选择T/F或字母选项
                String answerStr = normalizeMarkup(questionContent);
                
                // The question markup is parsed here only to count Itm. A parse failure leaves the
                // result empty, and an out-of-range answer ends the loop early through the catch.
                try {
                    Document doc = DocumentHelper.parseText(answerStr);
                    Element root = doc.getRootElement();
                    List<Element> boxes = root.elements("Box");
                    List<Element> someChildren = new ArrayList<>();

                    for (int i = 0; i < boxes.size(); i++) {
                        Element child = boxes.get(i);
                        someChildren = child.elements("Itm");
                    }
                    
                    // The choice matches parseBoxedLetters: a stored "2" gives "F" when the last
                    // Box has two Itm and "B" otherwise.
                    if (someChildren.size() == 2) {
                        // 判断题
                        for (int i = 0; i < userAnswerList.size(); i++) {
                            // An empty or null answer keeps its slot as "", so later answers stay
                            // at their positions.
                            if (!TextUtils.isEmpty(userAnswerList.get(i).getAnswer())) {
                                int index = Integer.parseInt(userAnswerList.get(i).getAnswer());
                                result.add(trueFalseLetters[index - 1]);
                            } else {
                                result.add("");
                            }
                        }
                    } else {
                        for (int i = 0; i < userAnswerList.size(); i++) {
                            if (!TextUtils.isEmpty(userAnswerList.get(i).getAnswer())) {
                                int index = Integer.parseInt(userAnswerList.get(i).getAnswer());
                                result.add(optionLetters[index - 1]);
                            } else {
                                result.add("");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                for (int i = 0; i < userAnswerList.size(); i++) {
                    if (!TextUtils.isEmpty(userAnswerList.get(i).getAnswer())) {
                        // Commas are removed before parsing, so "3," becomes "3" and then "C".
                        // This branch has no try, so a non-numeric or out-of-range value throws
                        // out of mapUserAnswers to the caller.
                        String answerDigits = userAnswerList.get(i).getAnswer().replace(",","");
                        int index = Integer.parseInt(answerDigits);
                        result.add(optionLetters[index - 1]);
                    } else {
                        result.add("");
                    }
                }
            }
        } else {
            for (int i = 0; i < userAnswerList.size(); i++) {
                // For non-letter types the stored answer text passes through without normalization
                // or '#' trimming.
                result.add(userAnswerList.get(i).getAnswer());
            }
        }
        return result;
    }
}
