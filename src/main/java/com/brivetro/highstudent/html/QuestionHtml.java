/*
 * Base for question renderers that turn dom4j question XML into data maps and HTML strings for a
 * web view. Subclasses supply the items, questions, options and answers. The shared helpers here
 * encode XML-style inline tags such as <B> or <img> into ##Xml...## placeholder tokens and later
 * decode them into HTML. They also swap blank tokens for text inputs chosen by subject type and a
 * T, E or R mode, and build the page head, passage, number bar and idea block markup. Question
 * maps use string keys such as QsType, QsAs, QsText, Tk and hint, and decodeTags needs context set
 * before it handles an image.
 */
package com.brivetro.highstudent.html;

import android.content.Context;

import com.brivetro.highstudent.utils.StorageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Element;

public abstract class QuestionHtml {
    public Integer pageIndex;
    public List<Integer> correctIndexes;
    public List<Integer> userIndexes;
    public int blankCount;
    public int blankWidth;
    public String listenText;
    public String listenTitle;
    public String sourceText;
    public String hintText;
    public String sectionTitle;
    public String extraText;
    /**
     * Must be set before decodeTags meets an image token, because getImageWidthPercent reads the
     * display metrics through it.
     */
    public Context context;

    public abstract List<String> buildItems(String[] texts);

    public abstract List<Map<String, Object>> loadQuestions();

    public abstract void prepare();

    public abstract List<String> getOptions();

    public abstract List<String> getAnswers();

    public abstract String getType();

    /**
     * The generic return lets a caller assign the item to its own type without writing a cast; the
     * conversion is unchecked.
     */
    public abstract <T> T getItem(int i);

    /**
     * Each end token repeats the last letter of its start token (U to Uu, Mid to Midd), and
     * encodeTags, decodeTags and replaceBlanks must spell them the same way.
     */
    private final String underlineStartTag = "##XmlU##";
    private final String underlineEndTag = "##XmlUu##";
    private final String boldStartTag = "##XmlB##";
    private final String boldEndTag = "##XmlBb##";
    private final String italicStartTag = "##XmlI##";
    private final String italicEndTag = "##XmlIi##";
    private final String centerStartTag = "##XmlMid##";
    private final String centerEndTag = "##XmlMidd##";
    private final String imageStartTag = "##XmlImg##";
    private final String imageEndTag = "##XmlImgg##";
    private final String indexTag = "##XmlIdx##";
    public final String numberTag = "##XmlNum##";
    public final String blankStartTag = "##XmlBlk##";
    public final String blankEndTag = "##XmlBlkk##";
    public final String rightAlignStartTag = "##XmlRit##";
    public final String rightAlignEndTag = "##XmlRitt##";
    /**
     * Only index 1 is read here, by replaceBlanks in R mode.
     */
    private String[] imagePaths = {"file:///android_asset/img/true1.png", "file:///android_asset/img/false1.png"};

    /**
     * Splits on '#' first, then each piece on '/', dropping empty pieces: "a#b/c##d" gives [a, b,
     * c, d], and an empty string gives an empty list.
     */
    private List<String> splitTokens(String text) {
        List<String> tokens = new ArrayList<>();
        List<String> segments = new ArrayList<>();
        if (text.contains("#")) {
            for (String part : text.split("#")) {
                if (part.length() > 0) {
                    segments.add(part);
                }
            }
        } else {
            // With no '#' the whole text is one segment; an empty segment is dropped by the length
            // check below.
            segments.add(text);
        }
        for (String segment : segments) {
            if (segment.contains("/")) {
                for (String inner : segment.split("/")) {
                    if (inner.length() > 0) {
                        tokens.add(inner);
                    }
                }
            } else if (segment.length() > 0) {
                tokens.add(segment);
            }
        }
        return tokens;
    }

    private String getResourceRoot() {
        // Root path that decodeTags puts in front of Resource/images/ in image sources.
        return StorageUtils.getRootPath(0L);
    }

    // Share of the screen width, in percent, left after a 48px margin.
    private int getImageWidthPercent() {
        float screenWidth = (float) context.getResources().getDisplayMetrics().widthPixels;
        // A 1080 px wide screen gives (1080 - 48) / 1080 * 100 = 95.6, which the cast truncates to
        // 95.
        return (int) ((screenWidth - 48.0f) / screenWidth * 100.0f);
    }

    /**
     * Closing tags are replaced only when their opening tag is present, so a lone </B> stays as
     * text, while an opening tag is replaced even without its closing tag. <Idx> is handled only
     * as the empty pair <Idx></Idx>, and blank and number tokens are not produced here.
     */
    public String encodeTags(String html) {
        if (html.contains("<Idx></Idx>")) {
            html = html.replace("<Idx></Idx>", "##XmlIdx##");
        }
        if (html.contains("<Mid>")) {
            html = html.replace("<Mid>", "##XmlMid##").replace("</Mid>", "##XmlMidd##");
        }
        if (html.contains("<img>")) {
            html = html.replace("<img>", "##XmlImg##").replace("</img>", "##XmlImgg##");
        }
        if (html.contains("<B>")) {
            html = html.replace("<B>", "##XmlB##").replace("</B>", "##XmlBb##");
        }
        if (html.contains("<I>")) {
            html = html.replace("<I>", "##XmlI##").replace("</I>", "##XmlIi##");
        }
        if (html.contains("<U>")) {
            html = html.replace("<U>", "##XmlU##").replace("</U>", "##XmlUu##");
        }
        return html.contains("<Rit>") ? html.replace("<Rit>", "##XmlRit##").replace("</Rit>", "##XmlRitt##") : html;
    }

    /**
     * Apart from the index token, each pair is turned into HTML only when both its start and end
     * tokens occur; otherwise both stay as plain text.
     */
    public String decodeTags(String html) {
        if (html.contains("##XmlIdx##")) {
            html = html.replace("##XmlIdx##", "&nbsp;&nbsp;");
        }
        if (html.contains("##XmlImg##") && html.contains("##XmlImgg##")) {
            html = html.replace("##XmlImg##", "<img src=\"file:///" + getResourceRoot() + "Resource/images/")
                    .replace("##XmlImgg##",
                            "\" style=\"max-width: " + getImageWidthPercent() + "%;\" />");
        }
        if (html.contains("##XmlU##") && html.contains("##XmlUu##")) {
            html = html.replace("##XmlU##", "<u>").replace("##XmlUu##", "</u>");
        }
        if (html.contains("##XmlB##") && html.contains("##XmlBb##")) {
            html = html.replace("##XmlB##", "<b>").replace("##XmlBb##", "</b>");
        }
        if (html.contains("##XmlI##") && html.contains("##XmlIi##")) {
            html = html.replace("##XmlI##", "<i>").replace("##XmlIi##", "</i>");
        }
        if (html.contains("##XmlMid##") && html.contains("##XmlMidd##")) {
            html = html.replace("##XmlMid##", "<center>").replace("##XmlMidd##", "</center>");
        }
        // A right-align pair becomes a full-width paragraph with right-aligned text.
        return (!html.contains("##XmlRit##") || !html.contains("##XmlRitt##")) ?
                html : html.replace("##XmlRit##",
                "<p style=\"width:100%;text-align:right;\">").replace("##XmlRitt##", "</p>");
    }

    /**
     * Replaces each blank token with an HTML text input that calls doxiaoti on input. Quantity T
     * or E gives a bare input, and R adds the image at imagePaths[1] after it. When a match gets
     * no appendReplacement call (another quantity, an unlisted subjectType, or a zero width), the
     * append position does not move, so the token is copied unchanged with the next chunk or by
     * appendTail.
     */
    public String replaceBlanks(String html, String subjectType, String quantity) {
        StringBuffer result = new StringBuffer();
        // \d{0,3} also matches a blank with no digits; the width branch below gives that case the
        // short class.
        Matcher blankMatcher = Pattern.compile("(##XmlBlk##\\d{0,3}##XmlBlkk##)").matcher(html);
        while (blankMatcher.find()) {
            // 12601 and the four codes in the next branch always get the wide input_text_interpret
            // class, whatever digits the blank holds.
            if (subjectType.equals("12601")) {
                if ("T".equals(quantity) || "E".equals(quantity)) {
                    blankMatcher.appendReplacement(result, "<input type=\"text\"" +
                            " class=\"input_text_interpret\" oninput=\"doxiaoti(this)\"/>");
                } else if ("R".equals(quantity)) {
                    blankMatcher.appendReplacement(result,
                            "<input type=\"text\" class=\"input_text_interpret\"" +
                                    " oninput=\"doxiaoti(this)\"/><img " +
                                    "style=\"width:20px; height: 20px\" src=\"" +
                                    imagePaths[1] + "\"/>");
                }
            } else if (subjectType.equals("2603") || subjectType.equals("2605") ||
                    subjectType.equals("12603") || subjectType.equals("12605")) {
                if ("T".equals(quantity) || "E".equals(quantity)) {
                    blankMatcher.appendReplacement(result, "<input type=\"text\"" +
                            " class=\"input_text_interpret\" oninput=\"doxiaoti(this)\"/>");
                } else if ("R".equals(quantity)) {
                    blankMatcher.appendReplacement(result,
                            "<input type=\"text\" class=\"input_text_interpret\"" +
                                    " oninput=\"doxiaoti(this)\"/><img " +
                                    "style=\"width:20px; height: 20px\" src=\"" +
                                    imagePaths[1] + "\"/>");
                }
            } else if (subjectType.equals("2604") || subjectType.equals("2607") ||
                    subjectType.equals("12604") || subjectType.equals("12607")) {
                // The digits inside the blank tag choose the input width
                String digits = blankMatcher.group(0)
                        .replace("##XmlBlk##", "").replace("##XmlBlkk##", "").replace(" ", "");
                // Width classes by number: above 30 gives input_text_interpret, 16 to 30
                // input_text_gapfilling, and 1 to 15 input_text_duan, so a blank holding 20 gets
                // gapfilling.
                if (digits.length() > 0) {
                    if (Integer.parseInt(digits) > 30) {
                        if ("T".equals(quantity) || "E".equals(quantity)) {
                            blankMatcher.appendReplacement(result,
                                    "<input type=\"text\" class=\"input_text_interpret\"" +
                                            " oninput=\"doxiaoti(this)\"/>");
                        } else if ("R".equals(quantity)) {
                            blankMatcher.appendReplacement(result,
                                    "<input type=\"text\" class=\"input_text_interpret\"" +
                                            " oninput=\"doxiaoti(this)\"/><img " +
                                            "style=\"width:20px; height: 20px\" src=\"" +
                                            imagePaths[1] + "\"/>");
                        }
                    } else if (Integer.parseInt(digits) > 15) {
                        if ("T".equals(quantity) || "E".equals(quantity)) {
                            blankMatcher.appendReplacement(result,
                                    "<input type=\"text\" class=\"input_text_gapfilling\"" +
                                            " oninput=\"doxiaoti(this)\"/>");
                        } else if ("R".equals(quantity)) {
                            blankMatcher.appendReplacement(result,
                                    "<input type=\"text\" class=\"input_text_gapfilling\"" +
                                            " oninput=\"doxiaoti(this)\"/><img " +
                                            "style=\"width:20px; height: 20px\" src=\"" +
                                            imagePaths[1] + "\"/>");
                        }
                    } else if (Integer.parseInt(digits) > 0) {
                        if ("T".equals(quantity) || "E".equals(quantity)) {
                            blankMatcher.appendReplacement(result,
                                    "<input type=\"text\" class=\"input_text_duan\"" +
                                            " oninput=\"doxiaoti(this)\"/>");
                        } else if ("R".equals(quantity)) {
                            blankMatcher.appendReplacement(result,
                                    "<input type=\"text\" class=\"input_text_duan\"" +
                                            " oninput=\"doxiaoti(this)\"/><img " +
                                            "style=\"width:20px; height: 20px\" src=\"" +
                                            imagePaths[1] + "\"/>");
                        }
                    }
                } else if ("T".equals(quantity) || "E".equals(quantity)) {
                    blankMatcher.appendReplacement(result,
                            "<input type=\"text\" class=\"input_text_duan\"" +
                                    " oninput=\"doxiaoti(this)\"/>");
                } else if ("R".equals(quantity)) {
                    blankMatcher.appendReplacement(result,
                            "<input type=\"text\" class=\"input_text_duan\"" +
                                    " oninput=\"doxiaoti(this)\"/><img " +
                                    "style=\"width:20px; height: 20px\" src=\"" +
                                    imagePaths[1] + "\"/>");
                }
            }
        }
        // Copies the text after the last replaced match; input with no blank tokens comes back
        // unchanged.
        blankMatcher.appendTail(result);
        return result.toString();
    }

    /**
     * Builds one question map per Qs element in sections[0]. Every map shares the same paragraph
     * list read from sections[1]'s T element and the same items list, so sections needs at least
     * two entries.
     */
    public List<Map<String, Object>> buildPartQuestions(List<Element> sections, List<String> items, String partQ) {
        String hint;
        List<Map<String, Object>> results = new ArrayList<>();
        // Hints are separated by | or ##. For example, "a|-" with three questions gives a, 略, 略.
        // An empty partQ splits into one empty hint, so the first question's hint is "" rather
        // than 略.
        String[] hints = partQ.replace("|", "##").split("##");
        List<String> parts = new ArrayList<>();
        for (Element p_t : (List<Element>) sections.get(1).element("T").elements("p")) {
            parts.add(p_t.getText());
        }
        List<Element> qsList = sections.get(0).elements("Qs");
        for (int i = 0; i < qsList.size(); i++) {
            Map<String, Object> qD = parseQuestion(qsList.get(i));
            // The same list instance goes into every map, so changing it through one map changes
            // it for all.
            qD.put("part", parts);
            // Overwrites the Qs type that parseQuestion set.
            qD.put("QsType", "part");
            qD.put("Tk", items);
            if (hints.length > i) {
                if (hints[i].equals("-")) {
                    hint = "略";
                } else {
                    hint = hints[i];
                }
                qD.put("hint", hint);
            } else {
                qD.put("hint", "略");
            }
            results.add(qD);
        }
        return results;
    }

    /**
     * Collects answer tokens from the As attribute, then from an Ext child's text when one exists,
     * into QsAs, and puts each p text under T into QsText. The element needs both an As attribute
     * and a T child, since a missing one makes splitTokens or the elements call fail on null.
     */
    public Map<String, Object> parseQuestion(Element qsElement) {
        Map<String, Object> qD = new HashMap<>();
        List<String> asList = new ArrayList<>();
        List<String> qsTexts = new ArrayList<>();
        asList.addAll(splitTokens(qsElement.attributeValue("As")));
        if (hasChild(qsElement, "Ext")) {
            asList.addAll(splitTokens(qsElement.elementText("Ext")));
        }
        for (Element p_t : (List<Element>) qsElement.element("T").elements("p")) {
            qsTexts.add(p_t.getText());
        }
        qD.put("QsType", "Qs");
        qD.put("QsAs", asList);
        qD.put("QsText", qsTexts);
        return qD;
    }

    /**
     * Uses the element's own text as text. With an Lts child, the first Lts text is parsed by
     * parseAudioSpec and type is Lts; otherwise type is kong and there are no audio keys.
     */
    public Map<String, String> parseListening(Element element_Sds) {
        Map<String, String> data = new HashMap<>();
        data.put("text", element_Sds.getText());
        if (hasChild(element_Sds, "Lts")) {
            data.put("type", "Lts");
            Map<String, String> qd = parseAudioSpec(element_Sds.elementText("Lts"));
            data.put("mp3", qd.get("mp3"));
            data.put("zero", qd.get("zero"));
            data.put("one", qd.get("one"));
        } else {
            data.put("type", "kong");
        }
        return data;
    }

    public Map<String, String> parseAudioSpec(String qrT) {
        Map<String, String> qD = new HashMap<>();
        // Each value must sit in its own parentheses: "(a.mp3)(p)(q)" loses its '(' characters,
        // turns each ')' into a separator, and splits into [a.mp3, p, q]. Fewer than three groups
        // makes the array reads below throw.
        String[] qS = qrT.replace("(", "").replace(")", "##sf##").split("##sf##");
        qD.put("mp3", qS[0]);
        qD.put("zero", qS[1]);
        qD.put("one", qS[2]);
        return qD;
    }

    /**
     * Splits on '#' into blocks. Each block's text before its first '(' becomes text, and the rest
     * goes through parseAudioSpec, so "Hi(a.mp3)(p)(q)" gives text Hi, mp3 a.mp3, zero p and one
     * q.
     */
    public List<Map<String, String>> parseAudioList(String text) {
        List<Map<String, String>> dataset = new ArrayList<>();
        for (String block : text.split("#")) {
            if (block.length() > 0) {
                Map<String, String> item = new HashMap<>();
                List<String> tempListen = splitAtParenthesis(block);
                item.put("text", tempListen.get(0));
                Map<String, String> tempData = parseAudioSpec(tempListen.get(1));
                item.put("mp3", tempData.get("mp3"));
                item.put("zero", tempData.get("zero"));
                item.put("one", tempData.get("one"));
                dataset.add(item);
            }
        }
        return dataset;
    }

    /**
     * Drops every bare <p> and splits on </p>, skipping empty pieces: "<p>a</p><p></p>b" gives [a,
     * b]. A <p> with attributes is not removed.
     */
    public List<String> splitParagraphs(String encoded) {
        List<String> paragraphs = new ArrayList<>();
        for (String part : encoded.replace("<p>", "").split("</p>")) {
            if (part.length() > 0) {
                paragraphs.add(part);
            }
        }
        return paragraphs;
    }

    /**
     * extra names a script and element_Langb a stylesheet, both given without extension and loaded
     * from the asset js and css folders. p_Html adds another script tag for the same jQuery file.
     * Only the head is returned, so the caller writes the body and closing tags.
     */
    public String buildHtmlHead(String extra, String element_Langb, boolean p_Html) {
        StringBuffer p_Head = new StringBuffer();
        p_Head.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\" />");
        p_Head.append("<script src=\"file:///android_asset/js/jquery-1.8.3.js\" type=\"text/javascript\" charset=\"utf-8\"></script>");
        p_Head.append("<script type=\"text/javascript\" src=\"file:///android_asset/js/");
        p_Head.append(extra);
        p_Head.append(".js\"></script>");
        if (p_Html) {
            p_Head.append("<script type=\"text/javascript\" src=\"file:///android_asset/js/jquery-1.8.3.js\"></script>");
        }
        p_Head.append("<link href=\"file:///android_asset/css/");
        p_Head.append(element_Langb);
        p_Head.append(".css\" rel=\"stylesheet\" type=\"text/css\" />");
        p_Head.append("<style type=\"text/css\">::-webkit-scrollbar {width: 0;}</style>");
        p_Head.append("<meta content=\"yes\" name=\"apple-mobile-web-app-capable\">");
        p_Head.append("<meta name=\"viewport\" content=\"width=device-width,height=device-height,inital-scale=1.0,maximum-scale=1.0,user-scalable=no;\">");
        p_Head.append("</head>");
        return p_Head.toString();
    }

    /**
     * A null or empty part is skipped, so both empty gives "". A rule is drawn only after texte,
     * and a paragraph that opens directly with <Mid> is centered.
     */
    public String buildPassageHtml(String tempType, String texte, String texts) {
        StringBuffer p_Head = new StringBuffer();
        if (texte != null && texte.length() > 0) {
            if (texte.contains("<p><Mid>")) {
                texte = texte.replace("<p><Mid>", "<p align=\"center\"><Mid>");
            }
            p_Head.append("<p class=\"texte\">" + texte + "</p>");
            p_Head.append("<hr size=\"1\" color=\"#e6e6e6\"/>");
        }
        if (texts != null && texts.length() > 0) {
            if (texts.contains("<p><Mid>")) {
                texts = texts.replace("<p><Mid>", "<p align=\"center\"><Mid>");
            }
            p_Head.append("<p class=\"texts\">" + texts + "</p>");
        }
        return p_Head.toString();
    }

    /**
     * Counts only direct children with that tag name.
     */
    public boolean hasChild(Element element, String tag) {
        return element.elements(tag).size() > 0;
    }

    /**
     * Every value, including the last, is followed by ##sf##: [3, 7] gives "3##sf##7##sf##", and
     * an empty list gives "".
     */
    public String joinIntegers(List<Integer> vals) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < vals.size(); i++) {
            buffer.append(String.valueOf(vals.get(i)) + "##sf##");
        }
        return buffer.toString();
    }

    /**
     * Builds a one-row table. The first cell shows correct / wrong, the middle cell joins s_wu and
     * yi with (SF####FS), and the right cell holds a mark image that calls clicksign(). A null
     * s_wu hides the middle cell and writes 0 in its place. A null yi hides the right cell and
     * writes 0 in its place, or 1 when s_wu is also null.
     */
    public String buildNumberBar(int correct, int wrong, List<Integer> yi, List<Integer> s_wu) {
        StringBuffer p_info = new StringBuffer();
        p_info.append("<input id=\"input_slide\" type=\"button\" class=\"spoken_movebt\" ");
        p_info.append("style=\"position: absolute; z-index: 2; right: 0;\" value=\"上下滑动\" />");
        p_info.append("<table id=\"table_number\"  class=\"table1\">");
        p_info.append("<tr style=\"height: 40px;\">");
        p_info.append("<td style=\"width: 33%; font-size: 20px; color: #333333;font-style: italic;\">");
        p_info.append("<span style=\"color: #0FA2FF; font-size: 24px; margin-left: 13px;\">");
        p_info.append("" + correct);
        p_info.append("</span> /&nbsp;");
        p_info.append("" + wrong);
        if (s_wu != null) {
            p_info.append("</td><td style=\"width: 33%; text-align: center; color: #666666;\">");
            if (yi != null) {
                p_info.append(joinIntegers(s_wu) + "(SF####FS)" + joinIntegers(yi));
            } else {
                p_info.append(joinIntegers(s_wu) + "(SF####FS)0");
            }
            p_info.append("</td>");
        } else {
            p_info.append("</td><td style=\"width: 33%; text-align: center; color: #666666; display:none;\">");
            if (yi != null) {
                p_info.append("0" + "(SF####FS)" + joinIntegers(yi));
            } else {
                p_info.append("0" + "(SF####FS)1");
            }
            p_info.append("</td>");
        }
        if (yi != null) {
            p_info.append("<td style=\"width: 33%; text-align: right;\">");
        } else {
            p_info.append("<td style=\"width: 33%; text-align: right; display: none;\">");
        }
        p_info.append("<img src=\"file:///android_asset/img/mark_normal.png\" width=\"34px\" height=\"34px\" ");
        p_info.append("onclick=\"clicksign()\" style=\"margin-right: 15px;\" /> </td>");
        p_info.append("</tr>");
        p_info.append("</table>");
        return p_info.toString();
    }

    /**
     * Numbers each empty <Num></Num> in order from 1: "<Num></Num>x<Num></Num>" gives "1x2".
     */
    public String numberPlaceholders(String entity) {
        if (entity.contains("<Num></Num>")) {
            StringBuffer buffer = new StringBuffer();
            Matcher mat = Pattern.compile("<Num></Num>").matcher(entity);
            int index = 1;
            while (mat.find()) {
                mat.appendReplacement(buffer, "" + index);
                index++;
            }
            entity = mat.appendTail(buffer).toString();
        }
        return entity;
    }

    /**
     * The '(' starts the second part. Text without '(' makes indexOf return -1, and substring then
     * throws.
     */
    public List<String> splitAtParenthesis(String text) {
        List<String> parts = new ArrayList<>();
        int index = text.indexOf("(");
        parts.add(text.substring(0, index));
        parts.add(text.substring(index));
        return parts;
    }

    /**
     * Same as the QsText reading in parseQuestion, except that empty paragraphs are left out.
     */
    public List<String> readParagraphs(Element element_All) {
        List<String> data = new ArrayList<>();
        for (Element p_t : (List<Element>) element_All.element("T").elements("p")) {
            String tvText = p_t.getText();
            if (tvText.length() > 0) {
                data.add(tvText);
            }
        }
        return data;
    }

    /**
     * Writes a 文章大意 heading with a hidden 展开 control that calls mainidea(false), then
     * element_Zwdym inserted as raw HTML, then a 收起 control that calls mainidea(true).
     */
    public String buildIdeaBlock(String element_Zwdym) {
        StringBuffer html = new StringBuffer();
        html.append("<p><span style=\"margin-left: 20px;\">文章大意</span>" + "" +
                "<span style=\"float: right; margin-right: 15px; display: none;\" onclick=\"mainidea(false)\">展开<img src=\"file:///android_asset/img/img-bottom.png\" " + "" +
                "width=\"20px\" height=\"10px\" /></span></p>");
        html.append("<p style=\"margin-left: 8px; margin-right: 8px;\">" + element_Zwdym + "</p>" + "" +
                "<p style=\"text-align: right; margin-right: 15px;\" onclick=\"mainidea(true)\">收起<img src=\"file:///android_asset/img/img-top.png\" " + "" +
                "width=\"20px\" height=\"10px\" /></p>");
        return html.toString();
    }

    /**
     * Uses the same hint splitting and 略 fallback as buildPartQuestions for each Qs child of
     * element_Translate. Maps are marked TkQs, share itemBean and carry no part list.
     */
    public List<Map<String, Object>> buildTkQuestions(Element element_Translate, List<String> itemBean, String strHint) {
        List<Map<String, Object>> results = new ArrayList<>();
        String[] hints = strHint.replace("|", "##").split("##");
        List<Element> elements_All = element_Translate.elements("Qs");
        for (int i = 0; i < elements_All.size(); i++) {
            Map<String, Object> qD = parseQuestion(elements_All.get(i));
            qD.put("QsType", "TkQs");
            qD.put("Tk", itemBean);
            if (hints.length > i) {
                String hint = hints[i].equals("-") ? "略" : hints[i];
                qD.put("hint", hint);
            } else {
                qD.put("hint", "略");
            }
            results.add(qD);
        }
        return results;
    }

    public List<String> collectImages(Element element_All) {
        List<String> images = new ArrayList<>();
        for (Element p_t : (List<Element>) element_All.element("T").elements("p")) {
            String img = p_t.getText();
            // Only paragraphs containing .jpg are kept; the image tokens are stripped, so
            // "##XmlImg##a.jpg##XmlImgg##" gives a.jpg.
            if (img.length() > 0 && img.contains(".jpg")) {
                String imagePath = img.replace(imageStartTag, "").replace(imageEndTag, "");
                images.add(imagePath);
            }
        }
        return images;
    }
}
