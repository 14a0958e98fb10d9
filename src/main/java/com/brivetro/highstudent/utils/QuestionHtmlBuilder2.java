/*
 * Turns a question page's XML-like source text into question data, answer checks and a complete
 * HTML page. prepare must run first: it parses the source under a synthetic root into text
 * paragraphs, a list returned by getAnswers and a list of question maps. Those maps pair with
 * listenText segments taken by position. buildItems, getOptions and loadQuestions read those maps
 * afterwards. getType assembles the page from the parsed parts and the constructor's display
 * settings.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.html.QuestionHtml;

public class QuestionHtmlBuilder2 extends QuestionHtml {
   /**
    * Holds the encoded source between the replacement steps in prepare; getType later overwrites
    * it with the finished HTML page.
    */
   private String xmlContent;
    private List<String> textParts;
    private List<String> optionLabels;
    @Override
    public void prepare() {

        // pageIndex is compared by its string form, so only page 2604 gets empty Pts elements
        // turned into a Blk element.
        if("2604".equals(pageIndex.toString())){
            sourceText = sourceText.replaceAll("<Pts></Pts>","<Blk>9</Blk>");//2604教材题目处理
        }

        xmlContent = encodeTags(sourceText);
        xmlContent = numberPlaceholders(xmlContent);
        // Swapping Blk tags for text markers before parsing means the parser sees them as plain
        // text inside their parent rather than as child elements.
        if (xmlContent.contains("<Blk>")) {// 此处将Blk的标签 先缓存起来
            xmlContent = xmlContent.replace("<Blk>", "##XmlBlk##");
            xmlContent = xmlContent.replace("</Blk>", "##XmlBlkk##");
        }
        try {
            // The synthetic root lets the parser accept source that has several top-level elements
            // side by side.
            String xml = "<xml>" + xmlContent + "</xml>";
            Document doc = DocumentHelper.parseText(xml);
            Element rootElement = doc.getRootElement();
            textParts = readParagraphs(rootElement);
            optionLabels = collectImages(rootElement);
            // Questions are rebuilt on every prepare(). If parsing fails, all parsed fields are
            // reset to empty lists.
            questions = new ArrayList<Map<String, Object>>();
            //Tk题型 Qs题型
            if(hasChild(rootElement,"Tk")){
                // Segment i belongs to the i-th Tk element. For example, listenText "A*B" splits
                // into ["A","B"], so a third Tk gets the empty string as its mode.
                String[] modeTkQsPart = listenText.replace("*","##").split("##");
                List<Element> list = rootElement.elements("Tk");
                // A Tk element with neither Qs nor Part adds no question but still uses up its
                // segment, so segments follow Tk positions, not question positions.
                for(int i = 0; i < list.size(); i++){
                    Element elementTk = list.get(i);
                    List<String> tkQuestionTextes = new ArrayList<String>();
                    Element elementT = elementTk.element("T");
                    for(Element elementTP : elementT.elements("p")){
                        String questionText = elementTP.getText();
                        tkQuestionTextes.add(questionText);
                    }
                    if(hasChild(elementTk,"Qs")){
                        String mode;
                        if(modeTkQsPart.length>i){//判断题型答案是否完全 未给出则传空串
                            mode = modeTkQsPart[i];
                        }else {
                            mode = "";//防崩溃
                        }
                        List<Map<String, Object>> tkQuestions = buildTkQuestions(elementTk,tkQuestionTextes,mode); //Tk下的Qs
                        questions.addAll(tkQuestions);
                    }else if(hasChild(elementTk,"Part")){
                        String mode;
                        if(modeTkQsPart.length>i){
                            mode = modeTkQsPart[i];
                        }else {
                            mode = "";
                        }
                        List<Element> listPart = elementTk.elements("Part");//Tk下的Part
                        List<Map<String, Object>> partQuestions = buildPartQuestions(listPart,tkQuestionTextes,mode);//Tk下的Part
                        questions.addAll(partQuestions);
                    }
                }
            }else {
                List<Element> list = rootElement.elements("Qs");//单独Qs题型
                // For example, "x|-" gives hints "x" and "略". With "x|" the trailing empty piece
                // is dropped by split, so the second question also falls back to "略".
                String[] modeQs = listenText.replace("|","##").split("##");
                for(int i = 0; i < list.size(); i++){
                    Element elementQs = list.get(i);
                    Map<String, Object> question = parseQuestion(elementQs);
                    String hint;
                    if(modeQs.length>i){//判断题型答案是否完全 未给出则以“略”处理
                        hint = modeQs[i].equals("-")?"略":modeQs[i];//为“-”时则以“略”处理
                        question.put("hint",hint);
                    }else {
                        question.put("hint","略");
                    }
                    questions.add(question);
                }
            }
        } catch (DocumentException e) {
            e.printStackTrace();
            textParts = new ArrayList<String>();
            optionLabels = new ArrayList<String>();
            questions = new ArrayList<Map<String, Object>>();
        }
    }

    /**
     * Without "*" the whole answers are compared once. For option "cat*dog", user answer
     * "cat--sf--dog" matches both blanks in order and returns true. "cat--sf--cow" stops at the
     * second blank and returns false. "cat" alone has one part against two and returns false.
     */
    private boolean matchAnswer(String userAnswer, String optionAnswer) {
        boolean isMatch = false;
        if(optionAnswer.contains("*")){//答案里出现*号 多个空答案比较
            String[] split = userAnswer.split("--sf--");
            String[] optionArray = optionAnswer.replace("*","####").split("####");
            if(split.length == optionArray.length){//空数一致才比较
                for(int j = 0; j < optionArray.length; j++){
                    if (CommonUtils.isEqualNormalized(split[j], optionArray[j])) {
                        // isMatch only becomes true once the last blank is reached with every
                        // earlier blank equal, so a mismatch anywhere leaves it false.
                        if(j+1==optionArray.length){
                            int result = CommonUtils.isEqualNormalized(split[j], optionArray[j])?1:0;
                            isMatch = result==1;
                        }
                    }else break;
                }
            }
        }else {
            int result = CommonUtils.isEqualNormalized(userAnswer, optionAnswer)?1:0;
            isMatch =result==1;
        }
        return  isMatch;
    }
    @Override
    public List<String> buildItems(String[] items) {
        List<String> results = new ArrayList<String>();
        for (int i = 0; i < questions.size(); i++) {
            List<String> options = (List<String>) questions.get(i).get("QsAs");
            boolean isMatch = false;
            for (String optionAnswer : options) {
                String userAnswer = items[i];
                isMatch = matchAnswer(userAnswer,optionAnswer);
                if(isMatch) break;
                // 找到正确答案就退出
            }
            if (isMatch) {//用户答题状态
                results.add("0");//答对
            } else {
                results.add("1");//答错
            }
        }
        return results;
    }

    @Override
    public List<Map<String, Object>> loadQuestions() {
        return questions;
    }
    //将数据转换为html格式
    @Override
    public String getType() {
        // Uses textParts and questions, so prepare must have run first. A fresh buffer is created
        // on each call, so repeated calls do not accumulate output.
        htmlBuffer = new StringBuffer();
        htmlBuffer.append(buildHtmlHead("2600", "resolver_default", false));
        htmlBuffer.append("<body>");
        // 答题页面
        htmlBuffer.append("<div class=\"Mode\" mode=" + "\"" + mode + "\" style=\"display: none;\"></div>");
        htmlBuffer.append("<div id=\"div_top\" style=\"overflow: scroll;overflow-x: hidden;\">");
        htmlBuffer.append("<div id=\"div_title\">");
        htmlBuffer.append(buildPassageHtml(hintText, sectionTitle, extraText));//标题栏
        htmlBuffer.append("</div>");
        htmlBuffer.append("<div id=\"div_text\" class=\"div_text\">");
        htmlBuffer.append(buildTextHtml());//正文部分
        htmlBuffer.append("</div>");
        htmlBuffer.append("</div>");


        htmlBuffer.append(buildNumberBar(blankWidth, blankCount, correctIndexes, userIndexes));


        htmlBuffer.append("<div id=\"div_bottom\" style=\"overflow: scroll;\">");
        htmlBuffer.append("<div id=\"div_question\">");
        htmlBuffer.append(buildQuestionHtml());//题目
        htmlBuffer.append("</div>");
        htmlBuffer.append("<div id=\"div_parse\" style=\"display: none;\">");
        htmlBuffer.append(buildIdeaBlock(listenTitle));//底部解析
        htmlBuffer.append("</div>");
        htmlBuffer.append("</div>");
        htmlBuffer.append("</body>");
        htmlBuffer.append("</html>");


        xmlContent = htmlBuffer.toString();
        // The tag decoding and blank replacement run over the whole assembled page, not just the
        // passage.
        xmlContent = decodeTags(xmlContent);
        xmlContent = replaceBlanks(xmlContent, pageIndex + "", mode);
        return xmlContent;
    }

    /**
     * These flags are set by the constructor for each instance.
     */
    private boolean answerShown;
    private boolean correctAnswerShown;
    private boolean analysisShown;
    //构建问题的html
    private String buildQuestionHtml() {
        StringBuffer sb = new StringBuffer();
        for (Map<String, Object> question : questions) {
            String type = (String) question.get("QsType");//Qs、TkQs或part
            sb.append("");
            sb.append("<div style=\"display: block;\" class=\"divmargin_top\">");//判断若是有tk则多显示一些文本
            List<String> questiontextes = (List<String>) question.get("QsText");
            if (type.equals("Qs")) {//普通问题Qs ，
                for (String questionText : questiontextes) {
                    sb.append("<p>" + questionText + "</p>");
                }
            } else if(type.equals("TkQs")) {//TkQs
                List<String> listTkText = (List<String>) question.get("Tk");
                sb.append(buildParagraphs(listTkText));
                for (String questionTktext : questiontextes) {
                    sb.append("<p>" + questionTktext + "</p>");
                }
            }else if(type.equals("part")) {
                List<String> listTkText = (List<String>) question.get("Tk");
                List<String> listParts = (List<String>) question.get("part");
                sb.append(buildParagraphs(listTkText));
                for (String questionTktext : questiontextes) {
                    sb.append("<p>" + questionTktext + "</p>");
                }
                for (String part : listParts) {
                    sb.append("<p>" + part + "</p>");
                }
            }
            // 解析
            String hint = (String) question.get("hint");//解析
            // answer stays empty in this method, so the correct-answer and your-answer spans are
            // written with no content.
            String answer = "";
            String correctAnswerPrefix = "正确答案：<br /><span style=\"color: green;\">";
            String yourAnswerPrefix = "你的答案：<br /><span>";
            String hintPrefix = "解析：<span>";
            String suffix = "</span><br />";
            // The answer block is visible only in mode "R", and the hint is only appended in that
            // mode.
            if ("R".equals(mode)) {
                sb.append("<p style=\"display: block;\">");
            } else {
                sb.append("<p style=\"display: none;\">");
            }
            // With a flag set, the labelled prefix is used; without it, an unlabelled span of the
            // same colour keeps the layout.
            sb.append(correctAnswerShown ? correctAnswerPrefix + answer + suffix : "<br />" + "<span style=\"color: green;\">" + answer + "</span>" + "<br />");
            sb.append(answerShown ? yourAnswerPrefix + "" + suffix : "<br />" + "<span></span>" + "<br />");
            if ("R".equals(mode))
                sb.append(analysisShown ? hintPrefix + hint + suffix : "<span>" + hint + "</span><br />");
            sb.append("</p>");
            sb.append("</div>");
        }
        return sb.toString();
    }

    //将xml的正文部分转换为html文本
    private String buildTextHtml() {
        StringBuffer html = new StringBuffer();
        for (String text : textParts) {
            html.append("<p>" + text + "</p>");
        }
        // A 25px empty paragraph is appended after the last passage paragraph.
        html.append("<p style=\"height: 25px;\"></p>");
        return html.toString();
    }

    @Override
    public List<String> getOptions() {
        List<String> options = new ArrayList<String>();
        for (int i = 0; i < questions.size(); i++) {
            List<String> option = (List<String>) questions.get(i).get("QsAs");
            String options1 = formatAnswers(option);
            options.add(options1);
        }
        CommonUtils.loggingm(parserName, options.toString());
        return options;
    }
    //拼接答案
    private String formatAnswers(List<String> answers) {
        StringBuffer output = new StringBuffer();
        for(int i = 0;i<answers.size();i++){
            String answer = answers.get(i);
            if(answer.contains("*")){//多空题
                output.append("{");
                answer = answer.replace("*",",");
                output.append(answer);
                output.append("}");
            }else {
                output.append("{");
                output.append(answer);
                output.append("}");
            }
    }
        return output.toString();
    }
    //段落处理
    private String buildParagraphs(List<String> paragraph) {
        StringBuffer html = new StringBuffer();
        for (String text : paragraph) {
            html.append("<p>" + text + "</p>");
        }
        return html.toString();
    }
    private StringBuffer htmlBuffer;
    private List<Map<String, Object>> questions;
    private final String parserName = "Domparse_html_2600.class";
    private String mode;
    /**
     * The constructor only stores values; prepare is not called here and must be invoked before
     * questions or HTML are requested.
     */
    public QuestionHtmlBuilder2(Context context, int pageIndex, String sourceText, int blankWidth, int blankCount,
                                List<Integer> correctIndexes, List<Integer> userIndexes, String hintText, String sectionTitle,
                                String footerText, String listenText, String listenTitle, String mode, boolean isAnswerShown,
                                boolean isCorrectAnswerShown, boolean isAnalysisShown, boolean isPreview) {
        this.context = context;
        this.pageIndex = pageIndex;
        this.sourceText = sourceText;
        this.blankWidth = blankWidth;
        this.blankCount = blankCount;
        this.correctIndexes = correctIndexes;
        this.userIndexes = userIndexes;
        this.hintText = hintText;
        this.sectionTitle = sectionTitle;
        this.extraText = footerText;
        this.listenText = listenText;
        this.listenTitle = listenTitle;
        this.mode = mode;
        // These write the per-instance flags described above. footerText is kept as extraText.
        answerShown = isAnswerShown;
        correctAnswerShown = isCorrectAnswerShown;
        analysisShown = isAnalysisShown;
    }

    @Override
    public List<String> getAnswers() {
        // Returns the list filled by collectImages in prepare, or an empty list if parsing failed.
        return optionLabels;
    }

    @Override
    public <T> T getItem(int i) {
        // Returns null for every index.
        return null;
    }
}
