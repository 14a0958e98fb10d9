/*
 * Generates the complete HTML page that an Android WebView shows for one exercise, and passes
 * answer data to and from that page's scripts through javascript: URLs. buildHtml stores its
 * arguments in fields and maps the numeric type string to a layout code. It then appends the head,
 * a header table, the question body and, in review mode, a correct-answer block into one buffer.
 * The head loads a stylesheet, jQuery and generaljob.js from app assets; the class names, ids and
 * onclick handlers in the markup are the hooks those scripts use. Fields are overwritten on each
 * build, so an instance holds only the most recent question.
 */
package com.brivetro.highstudent.utils;

import android.text.TextUtils;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class TestHtmlBuilder {
	private String imagePath;
	private String mp3Path;
	/**
	 * Output buffer. Each buildHtml call replaces it with a new one, and appendTestHeader writes
	 * into it, so the header can only be emitted after that reset.
	 */
	private StringBuffer html;
	String testId;
	/**
	 * The header reads title and subtitle. The picture and content-type fields are read only in
	 * review mode (mode 2).
	 */
	private String title,subtitle,pictureUrl,contentType,answerPictureUrl,answerContentType;
	private String[] trueAnswers;
	private String[] userAnswers;
	int typeId;
	int typeCode;
	/**
	 * Layout code that buildHtml derives from typeCode: 1 for choice, 3 for fill-in, 4 for
	 * true/false and 5 for written answers. Any other type leaves it at 0, which produces an empty
	 * body.
	 */
	private int questionType;
	private String subTypeId;
	private int answeredCount, totalCount;

	
	private void initPaths() {
		String sdRootPath = StorageUtils.getRootPath(0L);
		imagePath = "file:///"+sdRootPath+"Resource/images/";
		mp3Path = "file:///"+sdRootPath+"Resource/mp3/";
	}
	
	/**
	 * Opens the outer test_div container and does not close it; the closing tags appended at the
	 * end of buildHtml finish it. The ids travel to the page scripts as data attributes, and the
	 * right cell shows progress, e.g. answeredCount 3 and totalCount 10 render "3/10".
	 */
	private void appendTestHeader(String testId,int typeId,String subTypeId,int answeredCount,int totalCount){
		html.append("<div class=\"test_div\" id=\"test_div\" style=\"overflow: hidden\" data_testid=\"" + testId + "\" data_typeid=\""+typeId+"\" data_subtypeid=\""+subTypeId+"\">");
		html.append("<input type=\"hidden\" id=\"signSingle\" value=\"0\"/>");
		html.append("<table class=\"detailTest_table\">");
		html.append("<tr>");
		html.append("<td><span align=\"left\" style=\"color:#333333; margin-left:10px; font-size:15px;\"> " + title + "</span><span style=\"color:#999999;font-size:13px;\">" + subtitle + "</span></td>");
		html.append("<td class=\"testNum\"><span class=\"smartNum\" align=\"right\" id=\"smartNum\">" + answeredCount + "</span>/" + totalCount + "</td>");
		html.append("</tr>");
		html.append("</table>");
	}
	
	private static String jsString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			// Line and paragraph separators are included because JavaScript string literals cannot
			// contain them unescaped, just like control characters below 0x20.
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '%' || c == '&'
					|| c < 0x20 || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Pushes one question's answers into the loaded page. A non-empty strAnswers is sent as a
	 * single string and takes priority. Otherwise the array is sent as a JavaScript array literal.
	 * If strAnswers is empty and the array is null, nothing is loaded. The index i is passed as a
	 * quoted string.
	 */
	public void sendListenResult(String[] trueAnswerarray, String strAnswers, WebView webView,int i, String mType){
		if(!TextUtils.isEmpty(strAnswers)){
			webView.loadUrl("javascript:setListenResult('"+ i +"','"+ jsString(strAnswers) +"', '"+ jsString(mType) +"')");
		}else if(trueAnswerarray != null){
			StringBuffer trueanswer = new StringBuffer();
			trueanswer.append("new Array(");
			// Builds a literal such as new Array("A","C") from {"A","C"}. Only the first element
			// has no leading comma. An empty array yields new Array().
			for (int j = 0; j < trueAnswerarray.length; j++) {
				if(j==0){
					trueanswer.append("\""+jsString(trueAnswerarray[j])+"\"");
				}else{
					trueanswer.append(",\""+jsString(trueAnswerarray[j])+"\"");
				}
			}
			webView.loadUrl("javascript:setListenResult('"+ i +"',"+trueanswer.append(")").toString()+", '"+ jsString(mType) +"')");
		}
	}
	
	/***
	 * java请求js里面的答案
	 */
	public void requestListenResult(WebView webView,String mType){
		// mType is escaped so that quotes in it cannot end the literal in the generated call.
		webView.loadUrl("javascript:getListenResult('"+jsString(mType)+"')");
	}
	
	/**
	 * Returns a full HTML document. Mode 1 renders editable answer controls. Mode 2 renders stored
	 * answers as data attributes or read-only content, and for fill-in and written questions adds
	 * a correct-answer block. The type string must parse as an int, otherwise Integer.parseInt
	 * throws NumberFormatException before anything is built.
	 */
	public String buildHtml(String type,
			String title,
			String js,
			int answeredCount,
			int totalCount,
			int itemCount,
			String[] trueAnswers,
			String answerContentType,
			String answerPictureUrl,
			String[] userAnswers,
			String pictureUrl,String contentType,int mode,boolean isSuggestSolution
			) {
		typeCode = Integer.parseInt(type);
		this.answeredCount = answeredCount;
		this.totalCount = totalCount;
		this.title = title;
		this.subtitle = js;
		this.trueAnswers = trueAnswers;
		this.userAnswers = userAnswers;
		this.pictureUrl = pictureUrl;
		this.contentType = contentType;
		this.answerPictureUrl = answerPictureUrl;
		this.answerContentType = answerContentType;
		initPaths();
		questionType = 0;
		List<Integer> relatedIgnoreQueds = new ArrayList<Integer>();
		// Type codes 1 and 2 share the choice layout; inside it, typeCode 1 picks radio inputs and
		// 2 picks checkboxes. Codes 3 and 4 map to crossed layout numbers, 4 and 3.
		if (typeCode == 1 || typeCode == 2) {
			questionType = 1;
		} else if (typeCode == 4) {
			questionType = 3;
		} else if (typeCode == 3) {
			questionType = 4;
		} else if (typeCode == 5) {
			questionType = 5;
		}
		// Discards any markup left from a previous call, so repeated builds on one instance do not
		// accumulate.
		html = new StringBuffer();
		// html头部
		html.append("<!DOCTYPE html> <html> <head> <meta charset=\"utf-8\" />\t");
		html.append("<link rel = \"stylesheet\" type = \"text/css\" href = \"file:///android_asset/css/generaljob.css\"></link>");
		html.append("<style type=\"text/css\">");
		html.append("::-webkit-scrollbar{width: 0;}");
		html.append("</style>");
		html.append("<script type=\"text/javascript\" src = \"file:///android_asset/js/jquery-1.8.3.js\"></script>");// 引入jQuery
		html.append("<script type=\"text/javascript\" src = \"file:///android_asset/js/generaljob.js\"></script>");// 引入javaScript
		html.append("<meta content=\"yes\" name=\"apple-mobile-web-app-capable\">");
		html.append("<meta name=\"viewport\" content=\"width=device-width,height=device-height,inital-scale=1.0,maximum-scale=1.0,user-scalable=no;\">");
		html.append("</head>");
		html.append("<body>");
		// Number of answer items drawn, taken from itemCount in the choice, fill-in and true/false
		// layouts. The written-answer layout does not use it.
		int tCount = 0;
		switch (questionType) {
		case 1:// 选择题
			tCount = itemCount;
			appendTestHeader(testId, typeId, subTypeId, this.answeredCount, this.totalCount);
			html.append("<div class=\"scroll\" id=\"scroll_div\">");
			// The body runs once with i equal to 1, so only the first branch of each i test emits
			// markup. Question names, radio groups and onclick arguments all carry 1.
			for (int i = 1; i <= 1; i++) {
				switch (mode) {
				case 1:
					if(i == 1){
						html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel("+i+", "+type+")\">");
					}else if(i > 1){
						html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel("+i+", "+type+")\" style=\"display:none\">");
					}
					break;
				case 2:
					// Joins the answers with a trailing comma, e.g. {"A","C"} gives "A,C,". The
					// strings are then HTML-encoded, so quotes cannot break the attribute.
					String trueAnswersStr = "";
					if(trueAnswers != null){
						if (trueAnswers.length > 0) {
							for(int j = 0; j < trueAnswers.length; j++){
								trueAnswersStr += trueAnswers[j] + ",";
							}
						}
					}
					String userAnswersStr = "";
					if(userAnswers != null){
						if (userAnswers.length > 0) {
							for(int j = 0; j < userAnswers.length; j++){
								userAnswersStr += userAnswers[j] + ",";
							}
						}
					}
					if (i == 1) {
						html.append("<div class=\"question_container\" name=\"question\"  data-trueAnswer=\""+ TextUtils.htmlEncode(trueAnswersStr) +"\" data-userAnswer=\""+ TextUtils.htmlEncode(userAnswersStr) +"\">");
					} else if (i > 1) {
						html.append("<div class=\"question_container\" name=\"question\" style=\"display:none\">");
					}
					break;
				}
				// Item j gets letter A through J for j from 0 to 9. Higher indexes still get a
				// label and an input, but no letter box.
				for (int j = 0; j < tCount; j++) {
					html.append("<label class=\"label" + (j + 1) + "\" name=\"question" + i + "\">");
					switch (j) {
					case 0:
						html.append("<div index=\"1\" style=\"backgroundColor:#0FA2FF\" class=\"letter_select_box\">");
						html.append("<span class=\"letter_select_title\">A </span>");
						html.append("</div>");						
						break;
					case 1:
						html.append("<div index=\"1\" class=\"letter_select_box\" >");
						html.append("<span class=\"letter_select_title\">B </span>");
						html.append("</div>");
						break;
					case 2:
						html.append("<div index=\"1\" class=\"letter_select_box\" >");
						html.append("<span class=\"letter_select_title\">C </span>");
						html.append("</div>");
						break;
					case 3:
						html.append("<div index=\"1\" class=\"letter_select_box\" >");
						html.append("<span class=\"letter_select_title\">D </span>");
						html.append("</div>");
						break;
					case 4:
						html.append("<div index=\"1\" class=\"letter_select_box \" onclick=\"letter_select_box_click()\">");
						html.append("<span class=\"letter_select_title\">E </span>");
						html.append("</div>");
						break;
					case 5:
						html.append("<div index=\"1\" class=\"letter_select_box \">");
						html.append("<span class=\"letter_select_title\">F </span>");
						html.append("</div>");
						break;
					case 6:
						html.append("<div index=\"1\" class=\"letter_select_box \">");
						html.append("<span class=\"letter_select_title\">G </span>");
						html.append("</div>");
						break;
					case 7:
						html.append("<div index=\"1\" class=\"letter_select_box \">");
						html.append("<span class=\"letter_select_title\">H </span>");
						html.append("</div>");
						break;
					case 8:
						html.append("<div index=\"1\" class=\"letter_select_box \">");
						html.append("<span class=\"letter_select_title\">I </span>");
						html.append("</div>");
						break;
					case 9:
						html.append("<div index=\"1\" class=\"letter_select_box \">");
						html.append("<span class=\"letter_select_title\">J </span>");
						html.append("</div>");
						break;
					}
					// Radios share the name i, so the browser allows only one selection per
					// question; checkboxes with the same name allow several.
					if(typeCode==1){
						html.append("<input type=\"radio\" id=\"input" + j + "\" name=\"" + i + "\" />");
					}else if(typeCode==2){
						html.append("<input type=\"checkbox\" id=\"input" + j + "\" name=\"" + i + "\" />");
					}
					html.append("</label>");
				}
				html.append("</div>");
			}
			break;
		case 3:// 填空题
			tCount = itemCount;
			html.append("</div>");
			appendTestHeader(testId, typeId, subTypeId, this.answeredCount, this.totalCount);
			html.append("<div class=\"scroll\" id=\"scroll_div\">");
			for (int i = 1; i <= 1; i++) {
				switch (mode) {
				case 1:
					if(i == 1){
						html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel("+i+", "+type+")\">");
					}else if(i > 1){
						html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel("+i+", "+type+")\" style=\"display:none\">");
					}
					html.append("<div class=\"hengxian_div\" onclick=\"setDone()\">");
					
					// One underlined text field per blank, with ids input_text0, input_text1 and
					// so on. The placeholder numbers the blanks from 1.
					for (int j = 0; j < tCount; j++) {
						html.append("<input class=\"hengxian\" id =\"input_text"+j+"\" name=\"question"+ i+ "\" type=\"text\" placeholder=\"填写第"
								+ (j + 1)
								+ "空\"  data-Num = "+j+" style=\"margin: auto;border-top:0px;border-left:0px;border-right:0px;border-bottom:1px solid #E6E6E6;background-color:transparent;text-align:center;outline:none;\"><br class=\"br\"/>");
					}
					html.append("<img class=\"picture\" userAnsImg=\"-1\" onclick=\"showPictureOnclick()\" style=\"display:none\"/>");
					html.append("<span class=\"pic_answer_close_btn\" onclick=\"setOnclick()\" style=\"display:none\"></span>");
					
					html.append("</div>");
					
					html.append("<div class=\"input_div\">");
					
					html.append("<div class=\"input_tools\">");
					html.append("<div class=\"input_tools_box\">");
					html.append("<div class=\"tool_btn photo photo_select\">");
					html.append("<div class=\"pop_menu\" style=\"display: none;\">");
					html.append("<div class=\"take_photo\">拍照</div><div class=\"select_picture\">选择图片</div></div>");
					html.append("<img class=\"tool_icon\" src=\"file:///android_asset/img/upload_picture.png\">上传图片</div></div>");
					html.append("</div>");
					html.append("</div>");
					
					// isSuggestSolution only decides whether the photo-upload prompt starts
					// visible; the same prompt markup is emitted either way.
					if (isSuggestSolution) {
						html.append("<div class=\"uploadphoto_prompt\" style=\"display: block;\">");
					}else{
						html.append("<div class=\"uploadphoto_prompt\" style=\"display: none;\">");
					}
					
					html.append("<div class=\"uploadphoto_prompt_bg\">");
					html.append("<div class=\"uploadphoto_prompt_text\">将作答内容拍摄为图片上传</div>");
					html.append("<div class=\"uploadphoto_prompt_close\" onclick=\"uploadphoto_prompt_close_click()\"></div>");
					html.append("</div>");
					html.append("<div class=\"uploadphoto_prompt_tip\">");
					html.append("</div>");
					html.append("</div>");
					break;
				case 2:
					if (i == 1) {
						html.append("<div class=\"question_container\" name=\"question\">");
					} else if (i > 1) {
						html.append("<div class=\"question_container\" name=\"question\" style=\"display:none\">");
					}
					html.append("<div class=\"hengxian_div\" onclick=\"setDone()\">");
					// contentType must be non-null in review mode, because equals is called on it.
					// "1" shows the stored answer picture; "2" lists typed answers. Any other
					// value leaves the box empty.
					if (contentType.equals("1")) {
						html.append("<img class=\"picture\" src=\"" + pictureUrl + "\" />");
					} else if (contentType.equals("2")) {
						for (int j = 0; j < tCount; j++) {
							// Placeholder text meaning the blank was not answered. It is kept when
							// there is no stored answer at index j or the stored answer is empty.
							String useranswer = "未作答";
							if(userAnswers != null && j < userAnswers.length && !userAnswers.equals("") && !userAnswers[j].equals("")){
								useranswer = userAnswers[j];
							}
							
							// The value is HTML-encoded before it goes into the attribute.
							// readonly keeps the stored answer from being edited, while the
							// onclick still passes the blank's index to the page script.
							html.append("<input class=\"hengxian\"  id =\"input_text"+j+"\" name=\"question"+ i+ "\" type=\"text\" value=\"" + TextUtils.htmlEncode(useranswer)
									+ "\"  readonly=\"readonly\" onclick=\"openKeyboardView("+j+")\" data-Num = "+j+" style=\"margin: auto;border-top:0px;border-left:0px;border-right:0px;border-bottom:1px solid #E6E6E6;background-color:transparent;text-align:center;outline:none;\"><br/>");
						}
					}
					html.append("</div>");
					break;
				}
				html.append("</div>");
			}
			break;
		case 4:// 判断题
			tCount = itemCount;
			appendTestHeader(testId, typeId, subTypeId, this.answeredCount, this.totalCount);
			html.append("<div class=\"scroll\" id=\"scroll_div\">");
			for (int i = 1; i <= 1; i++) {
				switch (mode) {
				case 1:
					html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel("+i+", "+type+")\">");
					break;
				case 2:
					String trueAnswersStr = "";
					// A true/false question has a single answer, so only element 0 is used, e.g.
					// {"1"} gives "1,".
					if (trueAnswers != null && trueAnswers.length > 0) {
						trueAnswersStr = trueAnswers[0] + ",";
					}
					String userAnswersStr = "";
					if (userAnswers != null && userAnswers.length > 0) {
						userAnswersStr = userAnswers[0] + ",";
					}
					html.append("<div class=\"question_container\"  data-trueAnswer=\""+ TextUtils.htmlEncode(trueAnswersStr) +"\" data-userAnswer=\""+ TextUtils.htmlEncode(userAnswersStr) +"\" name=\"question\">");
					break;
				}
				for (int j = 0; j < tCount; j++) {
					html.append("<label class=\"label" + (j + 1) + "\" name=\"question" + i + "\">");
					// Only items 0 and 1 get the true and false captions; any further item gets a
					// bare radio in the same group.
					switch (j) {
					case 0:
						html.append("<div index=\"1\" class=\"letter_select_box\" onclick=\"letter_select_box_click()\">");
						html.append("<span class=\"letter_select_title\">对 </span>");
						html.append("</div>");
						break;
					case 1:
						html.append("<div index=\"1\" class=\"letter_select_box\" onclick=\"letter_select_box_click()\">");
						html.append("<span class=\"letter_select_title\">错 </span>");
						html.append("</div>");
						break;
					}
					html.append("<input type=\"radio\" name=\"" + i + "\" />");
					html.append("</label>");
				}
				html.append("</div>");
			}
			break;
		case 5:// 文字作答
			appendTestHeader(testId, typeId, subTypeId, this.answeredCount, this.totalCount);
			html.append("<div class=\"scroll\" id=\"scroll_div\">");
			for (int i = 1; i <= 1; i++) {
				switch (mode) {
				case 1:
					if(i == 1){
						html.append("<div class=\"question_container\" name=\"question\" >");
					}else if(i > 1){
						html.append("<div class=\"question_container\" name=\"question\" onclick=\"setListenLabel("+i+", "+type+")\" style=\"display:none\">");
					}
					html.append("<img class=\"picture\" userAnsImg=\"-1\" style=\"display:none\"/>");
					html.append("<span class=\"pic_answer_close_btn\" onclick=\"setOnclick()\" style=\"display:none\"></span>");
					
					html.append("<div class=\"input_div\">");
					// The word_count box starts at 0 characters; the page script presumably
					// updates it, though that code is not part of this class.
					html.append("<textarea id=\"textareas\" class=\"input_area\" type=\"text\" placeholder=\"点击此处开始作答...\"></textarea><div class=\"input_tools\">");
					html.append("<div class=\"input_tools_box\">");
					html.append("<div class=\"tool_btn photo photo_select\">");
					html.append("<div class=\"pop_menu\" style=\"display: none;\">");
					html.append("<div class=\"take_photo\">拍照</div><div class=\"select_picture\">选择图片</div></div>");
					html.append("<img class=\"tool_icon\" src=\"file:///android_asset/img/upload_picture.png\">上传图片</div></div><div class=\"input_tools_box\">");
					html.append("<div class=\"tool_btn word_count\">0字</div></div>");
					html.append("</div>");
					html.append("</div>");
					
					if (isSuggestSolution) {
						html.append("<div class=\"uploadphoto_prompt\" style=\"display: block;\">");
					}else{
						html.append("<div class=\"uploadphoto_prompt\" style=\"display: none;\">");
					}
					
					html.append("<div class=\"uploadphoto_prompt_bg\">");
					html.append("<div class=\"uploadphoto_prompt_text\">将作答内容拍摄为图片上传</div>");
					html.append("<div class=\"uploadphoto_prompt_close\" onclick=\"uploadphoto_prompt_close_click()\"></div>");
					html.append("</div>");
					html.append("<div class=\"uploadphoto_prompt_tip\">");
					html.append("</div>");
					html.append("</div>");
					break;
				case 2:
					if (i == 1) {
						html.append("<div class=\"question_container\" name=\"question\">");
					} else if (i > 1) {
						html.append("<div class=\"question_container\" name=\"question\" style=\"display:none\">");
					}
					if (contentType.equals("1")) {
						html.append("<img class=\"picture\" src=\"" + pictureUrl + "\" />");
					} else if (contentType.equals("2")) {
						String useranswerStr = "未作答";
						// Only the first stored answer is shown. A missing array keeps the
						// placeholder, and an empty first answer is replaced by the same
						// placeholder text below.
						if(userAnswers != null && userAnswers.length > 0){
							useranswerStr = userAnswers[0];
						}
						if (useranswerStr.equals("")) {
							html.append("<p class=\"userAnswer\" style=\"color:#333333\">未作答</p>");
						} else {
							html.append("<p class=\"userAnswer\" style=\"color:#333333\">" + TextUtils.htmlEncode(useranswerStr) + "</p>");
						}
					}
					break;
				}
				html.append("</div>");
			}
			break;
		default:	
			break;
		}
		if (mode == 2) {
			
			// The correct-answer block is added only for fill-in and written questions. Choice and
			// true/false questions carry their correct answers in data attributes instead.
			if (questionType == 3 || questionType == 5) {
				html.append("<div class=\"extanswer_description\" id=\"extanswer_description\" name=\"answer\">");
				html.append("<div class=\"wAns\"><div class=\"nAns\"><span>正确答案</span></div></div>");
				html.append("<div class=\"answer_text\">");

				// Emits one entry per correct answer. With answerContentType "1", the same picture
				// is repeated once for each element; with "2", each answer becomes a paragraph.
				// answerContentType must be non-null whenever trueAnswers is non-empty.
				if (trueAnswers != null && trueAnswers.length != 0) {
					for (int j = 0; j < trueAnswers.length; j++) {
						if(answerContentType.equals("1")){
							html.append("<img class=\"picture\" src=\"" + answerPictureUrl + "\" />");
						}else if(answerContentType.equals("2")){
							html.append("<p class=\"userAnswer\">" + trueAnswers[j] + "</p>");
						}
					}
				}

				html.append("</div>");
				html.append("<img src=\"file:///android_asset/img/A1.png\" width=\"36px\" height=\"36px\" style=\"display:none\"/>");
				html.append("</div>");
			}
		}
		// Closes the remaining open containers and the document. The same closing sequence is
		// appended for every layout, including type 0.
		html.append("</div>" + "</div>" + "</div>" + "</body>" + "</html>");
		return html.toString();
	}
}
