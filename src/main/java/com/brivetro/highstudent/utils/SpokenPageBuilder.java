package com.brivetro.highstudent.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brivetro.highstudent.app.MyApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 根据题目的 XML 内容拼接口语练习页面的 HTML。
 */
public class SpokenPageBuilder implements Serializable {
	/**
	 * Set from the first bracketed segment of La or Sm text in parseTagInfo, or, for typeId 7200,
	 * from the text after "(" in an Sa title; getTypeName returns it.
	 */
	private String typeName;
	/**
	 * Filled only for typeId 7200, with the Sa text that comes before the first "(".
	 */
	private String prefixText;
	/**
	 * Second and third segments of the most recently split bracketed text; in partType 2 and 3
	 * they carry a Wt Sm's values into the records made for the Sen entries after it.
	 */
	private String score1;
	private String score2;
	/**
	 * Receives labName at the start of each build.
	 */
	private String contentHtml;
	/**
	 * Numbered option paragraphs from splitOptions; on the result page they replace every "#!#"
	 * marker when getScore() is 1544 or 1545.
	 */
	private String optionsHtml;
	/**
	 * Reset to empty on each build and substituted for "#!#" markers when getScore() is 1511.
	 */
	private String blankHtml;
	/**
	 * True until the first table row of a partType 2 or 4 build is written; only that row gets the
	 * score cell with rowspan, so later rows emit one cell fewer.
	 */
	boolean firstRowFlag;
	/**
	 * Plays the same role as firstRowFlag for read-only 14100 and 14600 rows in appendRow.
	 */
	boolean firstCellFlag;
	/**
	 * Copied from hasAnswers; when true the 原文, 跟读 and 强化 buttons carry the hm_current class and
	 * 强化 shows text instead of an image.
	 */
	private boolean highlightEnabled;
	/**
	 * Per-sentence scores indexed by the sentence's position among the Qs children, or by
	 * recordIndex for 14500; a null or short array yields 0 for missing entries.
	 */
	private float[] scores;
	/**
	 * 0 builds the result page with the score table; any other value builds the practice page with
	 * recording controls.
	 */
	private int qaMode;
	/**
	 * Text of the latest Wt Sr; used as the title of the rows and records for the Sen entries that
	 * follow it.
	 */
	private String currentSentence;
	/**
	 * First segment of the latest Wt Sm; appendVideoBlock turns it into the media file name.
	 */
	private String currentAudio;
	/**
	 * items, itemNames, itemScores and secondScores are parallel lists that get one entry per Wt
	 * in partType 3, so index i of each describes the same prompt; parseTest reads them by index
	 * for 14500.
	 */
	private List<String> items;
	private List<String> itemNames;
	private List<String> itemScores;
	private List<String> secondScores;
	/**
	 * One joined answer text per Qs element for typeId 14500.
	 */
	private List<String> recordings;
	/**
	 * tags, tagScores and tagRanks hold the three segments of each Sen Sm in parse order.
	 */
	private List<String> tags;
	private List<String> tagScores;
	private List<String> tagRanks;
	/**
	 * All Sen Sr text of one Qs joined together for typeId 14500, shown as a single table row.
	 */
	private String recordedText;
	/**
	 * All partType 2 answer text joined without separators; for 14200 it becomes one span at the
	 * end of againHtml.
	 */
	private String allText;
	/**
	 * Image markup of an img element that is the first child; the result page shows it for typeId
	 * 14300.
	 */
	private String coverImage;
	/**
	 * Paragraph markup from parseTextBlock for types other than 14400; the result page uses it for
	 * 13700 and 14700.
	 */
	private String plainHtml;
	/**
	 * Records for partType 4, replaced by a new list at the start of each parseTest and handed to
	 * testInfo.
	 */
	private List<CompositionRecord> resultItems;
	/**
	 * The value 2 suppresses the partType 1 button row in parseTextBlock and appendImageBlock.
	 */
	private int displayMode;
	/**
	 * Position in scores used by the next 14500 row; reset to 0 per build and advanced once per
	 * Qs.
	 */
	private int recordIndex;
	/**
	 * The XML as passed in, stored before the <Af> part is cut from the local copy, so it still
	 * contains that part.
	 */
	String rawXml;
	int typeId;
	/**
	 * Needed by getWidthPercent and set on each build, so image tags with width styles can only be
	 * built once buildHtml has started.
	 */
	private Context context;
	/**
	 * File names collected by buildImageTag flags 0 and 1 during the current parse; cleared at the
	 * start of parseContent.
	 */
	private List<String> imagePaths;
	/**
	 * Audio names from Wt Sm elements of partType 3, exposed through getTextList.
	 */
	private List<String> wordTexts;
	/**
	 * imagePathList and textList are the lists the getters return; they are reused and cleared on
	 * every getter call, so a caller that keeps one sees its contents replaced by the next call.
	 */
	private List<String> imagePathList;
	private List<String> textList;
	/**
	 * Running total for countSeparators; reset to 0 only in buildHtml, so it accumulates over
	 * every splitOptions call within one build.
	 */
	private int splitCount;
	/**
	 * Chooses between real scores and "--" in the table, and adds isClick to the marked sentences.
	 */
	private boolean hasRecording;
	private String elementName; // 当前节点名称
	boolean isReadOnly;
	private String elementXml;
	/**
	 * Groups typeId values into 1 to 4; a typeId outside the listed ones leaves the previous value
	 * in place (0 on a fresh builder), and then no partType branch runs.
	 */
	private int partType;
	/**
	 * Replaced on each build by createTestInfo; the parse methods read getScore() from it and
	 * write titles, totals and record lists into it.
	 */
	StudyInfo testInfo;
	/**
	 * Holds contentId, not the testId parameter of buildHtml.
	 */
	private String testId;
	/**
	 * 1-based serial number for the first column of the result table.
	 */
	private int rowNumber;
	/**
	 * Numbers the prompts in againHtml and the questions in questionsHtml; both share this one
	 * counter.
	 */
	private int sequenceNo;
	/**
	 * Copy of the content paragraphs without the controls, closed with two div ends in practice
	 * mode.
	 */
	private String summaryHtml;
	/**
	 * Spans of partType 1 Sr text gathered in practice mode, returned by getQhHtml.
	 */
	private String qhHtml;
	/**
	 * Badge ids joined with "#" and written into data-signs attributes for the page script.
	 */
	private String signs;
	private String rawId;

	/**
	 * Set to htmlHead plus scriptsHtml before buildContent, so removeHeader knows which prefix to
	 * look for.
	 */
	private String headHtml = "";
	/**
	 * Opens the document with UTF-8 and viewport meta tags; every page starts with it.
	 */
	private String htmlHead = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/><meta name=\"viewport\" content=\"width=device-width,height=device-height,inital-scale=1.0,maximum-scale=1.0,user-scalable=no\">";
	/**
	 * Loads jQuery, the page script and the stylesheet from app assets, then closes head and opens
	 * the spoken_body body.
	 */
	final String scriptsHtml = "<script type=\"text/javascript\" src=\"file:///android_asset/js/jquery-1.8.3.js\"></script><script type=\"text/javascript\" src=\"file:///android_asset/js/TopicBriefly.js\"></script><link href=\"file:///android_asset/css/TopicBriefly.css\" rel=\"stylesheet\" type=\"text/css\"/></head><body id=\"spoken_body\" style=\"overflow: hidden; \">";
	/**
	 * Same as scriptsHtml plus one video script; only the 14400 practice page uses it.
	 */
	final String scriptsWithVideo = "<script type=\"text/javascript\" src=\"file:///android_asset/js/jquery-1.8.3.js\"></script><script type=\"text/javascript\" src=\"file:///android_asset/js/TopicBriefly.js\"></script><script type=\"text/javascript\" src=\"file:///android_asset/js/spoken14400video.js\"></script><link href=\"file:///android_asset/css/TopicBriefly.css\" rel=\"stylesheet\" type=\"text/css\"/></head><body id=\"spoken_body\" style=\"overflow: hidden; \">";

	/**
	 * Practice-page body; markSentence moves each marked prefix out of it into partialHtml, so
	 * partialHtml followed by bodyHtml is always the full text.
	 */
	private String bodyHtml = "";
	private String partialHtml = "";
	/**
	 * Copy of bodyHtml taken when qaMode is 0; appendRow marks sentences in it and moves the
	 * processed part into againAnswerHtml.
	 */
	private String bodyCopy = "";
	/**
	 * Table rows appended by appendRow in sentence order.
	 */
	private String rowsHtml = "";
	private String pageHtml = "";
	/**
	 * questionsHtml, againHtml and againAnswerHtml hold re-attempt markup exposed through getters.
	 */
	private String questionsHtml = "";
	private String againHtml = "";
	private String againAnswerHtml = "";

	private MyApplication app;
	private SQLiteDatabase database;
	private String extraText;
	/**
	 * Placed before bodyCopy on the result page for four getScore() values; reset to empty on
	 * every build.
	 */
	private String extraHtml;
	private String tempHtml;

	/**
	 * extraText starts empty here; each build resets it and replaces it when it finds an Af element.
	 */
	public SpokenPageBuilder() {

		// 初始化
		app = MyApplication.getInstance();
		// Fetched once per instance from the application object.
		database = app.getGzkklDatabase();
		extraText = "";
		extraHtml = "";
		tempHtml = "";

	}

	/**
	 * Builds and returns the page for one question. Every per-build field is reset first, so one
	 * instance can be reused for many questions, but the getters only reflect the latest call.
	 * rawId and contentId must be integer strings because they go through Integer.valueOf, and
	 * rawXml and labName must not be null.
	 */
	public String buildHtml(Context context, int index, int mode, int qid,
			String name, int qaMode, String rawId, int typeId, String rawXml,
			String testId, String labName, int total, List<Integer> masteryList,
			String pronId, String subject, float catId,
			List<Integer> badgeIcons, float[] scores,float totalScore, boolean hasAnswers,
			int showHelp, boolean hasRecording, boolean isReadOnly,
			int displayMode, String contentId, int transform) {

		contentHtml = labName;
		this.scores = scores;
		highlightEnabled = hasAnswers;
		this.rawXml = rawXml;
		this.typeId = typeId;
		this.testId = contentId;
		this.context = context;
		this.hasRecording = hasRecording;
		this.isReadOnly = isReadOnly;
		this.qaMode = qaMode;
		this.displayMode = displayMode;
		
		System.out.println(".....................jjjjjjj="+rawId);

		signs = "";
		blankHtml = "";
		optionsHtml = "";
		recordIndex = 0;
		// Example: badgeIcons [3, 7] gives signs "3#7#"; null or empty leaves it "".
		if (badgeIcons != null) {
			for (int i = 0; i < badgeIcons.size(); i++) {
				signs = signs + String.valueOf(badgeIcons.get(i)) + "#";
			}
		}

		// -1 means no index and stays as is; any other value becomes 1-based.
		if (index != -1) {
			index = index + 1;
		}
		this.rawId = rawId;

		// 初始化变量
		rowNumber = 1;
		sequenceNo = 1;
		splitCount = 0;

		qhHtml = "";
		summaryHtml = "";
		bodyHtml = "";
		bodyCopy = "";
		rowsHtml = "";
		pageHtml = "";
		questionsHtml = "";
		againHtml = "";
		partialHtml = "";
		againAnswerHtml = "";
		coverImage = "";
		plainHtml = "";
		extraText = "";
		extraHtml = "";
		tempHtml = "";
		// Both flags start true so the first row written by appendRow gets the shared score cell.
		firstRowFlag = true;
		firstCellFlag = true;

		// 题型
		if ((typeId == 14100) || (typeId == 14600)) {
			partType = 1;
		} else if (typeId == 14200) {
			partType = 2;
		} else if ((typeId == 14400) || (typeId == 14500)) {
			partType = 3;
		} else if ((typeId == 14300) || (typeId == 13700) || (typeId == 14700)) {
			partType = 4;
		}

		// 取出<Af>标签中的附加文本
		if (rawXml.indexOf("<Af>") >= 0) {
			int index1 = rawXml.indexOf("<Af>");

			String beforeAf = rawXml.substring(0, index1);
			String afterAf = rawXml.substring(index1 + 4);
			String extraTmp = afterAf.substring(0, afterAf.indexOf("</Af>"));
			extraText = extraTmp;
			rawXml = beforeAf;
		}

		String newRaw = "";
		// 外层包上Test节点
		newRaw = newRaw + "<Test TestId=\"" + rawId + "\" TypeId=\"" + typeId
				+ "\">";
		newRaw = newRaw + rawXml + "</Test>";

		// Must run before buildContent because the parse methods read and fill testInfo; a
		// non-numeric rawId or contentId throws NumberFormatException here.
		createTestInfo(Integer.valueOf(rawId), Integer.valueOf(contentId), typeId,
				rawXml, transform);
		// For these four values the label is cut after its first paragraph: "<p>A</p><p>B</p>"
		// becomes "<p>A</p>". This happens before buildContent, so both the parse and the page use
		// the shorter label.
		if((testInfo.getScore() == 1523||testInfo.getScore() == 1522||testInfo.getScore() == 1528||testInfo.getScore() == 1530)&&labName.indexOf("</p>") >= 0){
			labName = labName.substring(0, labName.indexOf("</p>"))+"</p>";

		}
		// 加入头部引用
		headHtml = htmlHead;
		headHtml = headHtml + scriptsHtml;
		buildContent(newRaw, mode, qaMode, index, masteryList, total, testId,
				labName, pronId, typeId, subject, catId, scores);
		if (qaMode == 0) {
			// 结果页
			pageHtml = pageHtml + htmlHead;
			pageHtml = pageHtml + scriptsHtml;
			// The guidance bar appears only for partType 1 or 4 when showHelp is 1, a recording
			// exists and the page is not read-only.
			if ((partType == 1 || partType == 4) && showHelp == 1 && hasRecording && !isReadOnly) {
				pageHtml = pageHtml + "<div class=\"spoken_guidance\" style=\"width:100%;height:34px;line-height:34px;background:#fefced;\"><span style=\"font-size:13px;color:#ff470f;float:left;height:34px;line-height:34px;margin-left:15px; \">点击下面原文中的句子，查看评分详情。</span><img src=\"file:///android_asset/img/close.png\" class=\"close_button\" style=\"float:right;width:20px;height:20px;margin-right:15px;margin-top:7px;  \" /></div>";
			}
			pageHtml = pageHtml + "<div class=\"spoken_answer_webView\" id=\"spoken_mainbody\">";
			pageHtml = pageHtml + "<div class=\"spoken_title\">";
			pageHtml = pageHtml + "<div class=\"spoken_type\">";
			pageHtml = pageHtml + "<p>" + subject + "</p>";
			pageHtml = pageHtml + "</div>";
			// tmp only measures visible length; here each removed tag becomes one space, so
			// "<p>abc</p>" counts as 5 characters, while the practice-page builders remove tags
			// without spaces. Over 25 characters adds the expand control.
			String tmp = labName;
			if (tmp.indexOf("<p>") >= 0) {
				tmp = tmp.replace("<p>", " ");
				tmp = tmp.replace("</p>", " ");
				tmp = tmp.replace("<Idx>", " ");
				tmp = tmp.replace("</Idx>", " ");
			}
			if (tmp.length() > 25) {
				pageHtml = pageHtml + "<div class=\"content_show\">";
				pageHtml = pageHtml + "<span class=\"expand_button\">展开</span>";
				pageHtml = pageHtml + "<img src=\"file:///android_asset/img/expand.png\" class=\"touch_to_hide\" style=\"width:4.5px;height:2.5px;\"/>";
				pageHtml = pageHtml + "</div>";
			}
			// A label without <p> is wrapped in one, so the question block always holds a
			// paragraph.
			if (labName.indexOf("<p>") >= 0) {
				pageHtml = pageHtml + "<div class=\"spoken_question\">" + labName + "</div>";
			} else {
				pageHtml = pageHtml + "<div class=\"spoken_question\"><p>" + labName + "</p></div>";
			}
			pageHtml = pageHtml + "</div>";
			pageHtml = pageHtml + "<div class=\"spoken_topic\" id=\"spoken_questionbody\">";
			// partType 2 and 3 show bodyCopy; partType 1 and 4 show text assembled during parsing
			// (againAnswerHtml, coverImage or plainHtml).
			if (partType != 1 && partType != 4) {
				if (partType == 2 || partType == 3) {
					// For these four values no placeholder replacement is done and extraHtml is
					// placed first.
					if (testInfo.getScore() != 1514 && testInfo.getScore() != 1508 && testInfo.getScore() != 1516 && testInfo.getScore() != 1520) {
						if (testInfo.getScore() == 1541) {
							pageHtml = pageHtml + testInfo.getStatus();
						}
						// replaceAll treats its second argument as a regex replacement string, so
						// a "$" or "\" inside blankHtml or optionsHtml is interpreted rather than
						// copied.
						pageHtml = pageHtml + bodyCopy;
						if (testInfo.getScore() == 1525) {
							pageHtml = pageHtml.replaceAll("#!#", "");
						} else if (testInfo.getScore() == 1511) {
							pageHtml = pageHtml.replaceAll("#!#", blankHtml);
						} else if (testInfo.getScore() == 1544 || testInfo.getScore() == 1545) {
							pageHtml = pageHtml.replaceAll("#!#", optionsHtml);
						}
					} else {
						pageHtml = pageHtml + extraHtml + bodyCopy;
					}
				}
			} else {
				// "未设置" counts as no attribution, like null and "". With an attribution, typeId
				// 14300 gets both the cover image and the againAnswerHtml block, each followed by
				// the "——" line, because the second test is a separate if.
				if (extraText != null && !extraText.equals("") && !extraText.equals("未设置")) {
					if (typeId == 14300) {
						pageHtml = pageHtml + coverImage + "<p></p><p class=\"spoken_right_align\" align=\"right\" >——"
								+ extraText + "</p>";
					}
					if (typeId != 13700 && typeId != 14700) {
						pageHtml = pageHtml + againAnswerHtml + "<p></p><p class=\"spoken_right_align\" align=\"right\" >——"
								+ extraText + "</p>";
					} else {
						pageHtml = pageHtml + plainHtml + "<p></p><p class=\"spoken_right_align\" align=\"right\" >——"
								+ extraText + "</p>";
					}
				} else if (typeId == 14300) {
					pageHtml = pageHtml + coverImage + "<p></p>";
				} else if (typeId != 13700 && typeId != 14700) {
					pageHtml = pageHtml + againAnswerHtml + "<p></p>";
				} else {
					pageHtml = pageHtml + plainHtml + "<p></p>";
				}
			}
			// Keeps a 10px gap at the end of the scrolling question area.
			pageHtml = pageHtml + "<div id=\"holdpostion\" style=\"height: 10px;\"></div>";
			pageHtml = pageHtml + "</div>";
			pageHtml = pageHtml + "</div>";
			pageHtml = pageHtml + "<div class=\"spoken_total_cnt\" id=\"spoken_total_cnt\">";
			pageHtml = pageHtml + "<div id=\"spoken_movebt\" class=\"spoken_movebt\"  onclick=\"move()\"/>上下滑动</div>";
			pageHtml = pageHtml + "<div class=\"spoken_show\">";
			pageHtml = pageHtml + "<div class=\"spoken_shuliandu\" id=\"spoken_shuliandu\" >";
			pageHtml = pageHtml + "<div class=\"spoken_qid_cnt\">";
			// Shows "pronId / total" as the question counter.
			pageHtml = pageHtml + "<div class=\"qid\"><span class = \"spoken_xiaoti\">" + pronId
					+ "</span><span class = \"spoken_slash\"> / </span><span class = \"spoken_total\">" + total
					+ "</span></div>";
			// Only the first mastery value is shown, as a percentage.
			if (masteryList != null && masteryList.size() > 0) {
				pageHtml = pageHtml + "<div class=\"master\">" + "熟练度：" + String.valueOf(masteryList.get(0)) + "%" + "</div>";
			}
			pageHtml = pageHtml + "<div class=\"spoken_imgs\" data-signs='" + signs + "'>";
			pageHtml = pageHtml + "<div class=\"spoken_sign\" data-sign='" + signs + "'></div>";
			pageHtml = pageHtml + "<img src=\"file:///android_asset/img/mark_normal.png\" width=\"32px\" height=\"32px\" id=\"help\" class=\"spoken_help\" />";
			pageHtml = pageHtml + "</div>";
			pageHtml = pageHtml + "</div>";
			pageHtml = pageHtml + "<div class=\"spoken_btn_cnt\">";
			pageHtml = pageHtml + "<img src=\"file:///android_asset/img/again_time.png\" width=\"120px\" height=\"30px\" class=\"spoken_again_time\" />";
			pageHtml = pageHtml + "<img src=\"file:///android_asset/img/play_recording.png\" width=\"120px\" height=\"30px\" class=\"spoken_play_record\" />";
			pageHtml = pageHtml + "</div>";
			if (hasRecording) {
				// The total score line appears only when a recording exists; the float prints in
				// Java form, e.g. 85.0.
				pageHtml = pageHtml + "<div class=\"spoken_total_score\">[本题得分 : " + totalScore + " 分]</div>";
			}
			pageHtml = pageHtml + "</div>";
			pageHtml = pageHtml + "<div id=\"spoken_optdiv\" class=\"spoken_optclass\">";
			pageHtml = pageHtml + "<div class = \"spoken_result_score\">";
			// The header columns match the cells appendRow writes: a recording column only for
			// partType 1 pages that are not read-only and for 14500.
			pageHtml = pageHtml + "<table class=\"spoken_table\" cellpadding=\"4\" cellspacing=\"0\" border=\"1\">";
			pageHtml = pageHtml + "<tr>";
			pageHtml = pageHtml + "<th width=\"12%\" color=\"\"> 序号 </th>";
			pageHtml = pageHtml + "<th width=\"12%\"> 得分 </th>";
			if (partType == 1 && !isReadOnly) {
				pageHtml = pageHtml + "<th width=\"12%\">录音</th>";
			}
			if (partType == 3 && typeId == 14500) {
				pageHtml = pageHtml + "<th width=\"12%\">录音</th>";
			}
			pageHtml = pageHtml + "<th width=\"64%\"> 题目内容 </th>";
			pageHtml = pageHtml + "</tr>";
			// rowsHtml was filled during buildContent, so the table can only be completed after
			// parsing.
			pageHtml = pageHtml + rowsHtml;
			pageHtml = pageHtml + "</table>";
			pageHtml = pageHtml + "</div>";
			pageHtml = pageHtml + "</div>";
			pageHtml = pageHtml + "</div>";
			pageHtml = pageHtml + "</div>";
			pageHtml = pageHtml + "</body></html>";

		} else {
			// Practice page: 14400 loads the extra video script, every other type the standard
			// one.
			pageHtml = htmlHead;
			if(typeId==14400){
				pageHtml = pageHtml + scriptsWithVideo;
			}else{
				pageHtml = pageHtml + scriptsHtml;
			}
	
			// The word and video blocks are appended only when there is no attribution, and only
			// after parsing, since they draw on items and currentAudio that parseQuestions filled.
			if( extraText == null || extraText.equals("")||extraText.equals("未设置")){
				if(typeId ==14500){
					appendWordBlock(mode,qaMode,masteryList,total,labName,pronId,typeId,subject);
				}else if(typeId==14400){
					appendVideoBlock(mode,qaMode,masteryList,total,labName,pronId,typeId,subject);
				}
				// partialHtml holds the part of the body already scanned by markSentence and
				// bodyHtml the rest, so joining them restores the full body with its marked
				// sentences.
				pageHtml = pageHtml + partialHtml+ "<p></p>"+ bodyHtml;
			}else{
				// With an attribution, the "——" line sits between the two halves.
				pageHtml = pageHtml + partialHtml +"<p></p><p class=\"spoken_right_align\" align=\"right\" >——"+extraText+"</p>" + bodyHtml;
			}
		}
		return pageHtml;
	}

	/**
	 * Creates a fresh StudyInfo for the build and returns it: rawId goes in as count, the XML
	 * without <Af> as subject, typeId as level, contentId as score and transform as order. Later
	 * code branches on getScore() and uses getOrder() as the number of 14500 records.
	 */
	public StudyInfo createTestInfo(int rawId, int contentId, int typeId,
			String rawXml, int transform) {
		testInfo = new StudyInfo();
		testInfo.setCount(rawId);
		testInfo.setSubject(rawXml);
		testInfo.setLevel(typeId);
		testInfo.setScore(contentId);
		testInfo.setOrder(transform);
		return testInfo;
	}

	/**
	 * Runs removeHeader and then parseContent on the wrapped XML; parsing fills the shared fields
	 * that buildHtml reads afterwards.
	 */
	public void buildContent(String rawXml, int mode, int qaMode, int index,
			List<Integer> masteryList, int total, String testId,
			String labName, String pronId, int typeId, String subject,
			float catId, float[] scores) {

		// 去除头部
		removeHeader(rawXml);
		// 解析文章
		parseContent(mode, rawXml, qaMode, index, masteryList, total, testId,
				labName, pronId, typeId, subject, catId, scores);
	}

	/**
	 * Parses the XML with dom4j and sends each top-level element to its handler by name; every
	 * handler writes into shared fields, so element order in the XML is the order in which HTML is
	 * appended.
	 */
	private void parseContent(int mode, String rawXml, int qaMode, int index,
			List<Integer> masteryList, int total, String testId,
			String labName, String pronId, int typeId, String subject,
			float catId, float[] scores) {

		elementName = "";
		elementXml = "";
		// 图片初始化
		if (imagePaths == null) {
			imagePaths = new ArrayList<String>();
		} else {
			imagePaths.clear();
		}

		// 数组初始化
		if (items == null) {
			items = new ArrayList<String>();
		} else {
			items.clear();
		}
		if (itemNames == null) {
			itemNames = new ArrayList<String>();
		} else {
			itemNames.clear();
		}
		if (itemScores == null) {
			itemScores = new ArrayList<String>();
		} else {
			itemScores.clear();
		}
		if (secondScores == null) {
			secondScores = new ArrayList<String>();
		} else {
			secondScores.clear();
		}
		if (recordings == null) {
			recordings = new ArrayList<String>();
		} else {
			recordings.clear();
		}
		if (tags == null) {
			tags = new ArrayList<String>();
		} else {
			tags.clear();
		}
		if (tagScores == null) {
			tagScores = new ArrayList<String>();
		} else {
			tagScores.clear();
		}
		if (tagRanks == null) {
			tagRanks = new ArrayList<String>();
		} else {
			tagRanks.clear();
		}

		if (wordTexts == null) {
			wordTexts = new ArrayList<String>();
		} else {
			wordTexts.clear();
		}
		// Scratch list handed to parseTest, which clears it on entry.
		List<String> tempList = new ArrayList<String>();
		tempList.clear();

		// The <contents> root turns a fragment with several top-level elements into one
		// well-formed document.
		String document1 = "<?xml version=\"1.0\" encoding=\"utf-8\"?><contents>"
				+ rawXml + "</contents>";
		Document document = null;
		// On a parse error the stack trace is printed and document stays null, so no element is
		// handled and the page is built from the empty fields.
		try {
			document = DocumentHelper.parseText(document1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (document != null) {
			Element root = document.getRootElement();
			//初始化标签名称
			elementName = root.getName();
			List<Element> childElements = root.elements();
			for (int i = 0; i < childElements.size(); i++) {
				elementName = childElements.get(i).getName();
				if (elementName.equals("Test")) {
					// The last child is passed with end set to true.
					if (i < childElements.size() - 1) {
						parseTest(childElements, i, tempList, mode, false, qaMode,
								index, masteryList, total, testId, labName,
								pronId, typeId, subject, catId, scores);
					} else {
						parseTest(childElements, i, tempList, mode, true, qaMode,
								index, masteryList, total, testId, labName,
								pronId, typeId, subject, catId, scores);
					}
				} else if (elementName.equals("Qs")) {
					parseQuestions(childElements, i);
				} else if (elementName.equals("img")) {
					// 只处理第一个节点为图片的情况
					if (i == 0) {
						elementXml = childElements.get(i).getText();
						elementXml = buildImageTag(elementXml, 0);
						coverImage = elementXml;
						appendImageBlock(childElements, i, mode, qaMode,
								masteryList, total, labName, pronId,
								typeId, subject, elementXml);
					}
				} else if (elementName.equals("Sa")) {
					parseTitle(childElements, i);
				} else if (elementName.equals("Sc")) {
					parseCover(childElements, i);
				} else if (elementName.equals("Sh")) {
					parseQuestionBlock(childElements, i);
				} else if (elementName.equals("La")) {
					parseTagInfo(childElements, i);
				} else if (elementName.equals("T")) {
					// 14400 的正文单独处理
					if (typeId != 14400) {
						parseTextBlock(childElements, i, mode, qaMode,
								masteryList, total, labName, pronId,
								typeId, subject);
					}
				} else if (elementName.equals("Sm")) {
					// Sm at this level is split the same way as La.
					parseTagInfo(childElements, i);
				}
			}
		}


	}

	/**
	 * Handles one Test element: dispatches its children like parseContent, with extra Se and So
	 * handlers, then sets the partType 4 total and, for 14500, builds the records from the lists
	 * parseQuestions filled.
	 */
	public void parseTest(List<Element> airticleList, int index,
			List<String> tagArray, int mode, boolean end, int qaMode,
			int quesIndex, List<Integer> masteryList, int total, String testId,
			String labName, String pronId, int typeId, String subject, float catId,
			float[] scores) {
		// 清空临时数组
		tagArray.clear();
		Element elem = airticleList.get(index);      //取出父节点Test
		List<Element> itemChild;
		itemChild = elem.elements();
		elementXml = elem.asXML();                //将标签转化为字符串（包括其子标签的字符串）

		// A new list per Test, filled by the partType 4 branch of parseQuestions.
		resultItems = new ArrayList<CompositionRecord>();
		for (int j = 0; j < itemChild.size(); j++) {
			elementName = itemChild.get(j).getName();
			if (elementName.equals("Qs")) {
				parseQuestions(itemChild, j);
			} else if (elementName.equals("img")) {
				// 只处理第一个节点为图片的情况
				if (j == 0) {
					elementXml = itemChild.get(j).getText();
					elementXml = buildImageTag(elementXml, 0);
					coverImage = elementXml;
					appendImageBlock(itemChild, j, mode, qaMode, masteryList,
							total, labName, pronId, typeId, subject,
							elementXml);
				}
			} else if (elementName.equals("Sa")) {
				parseTitle(itemChild, j);
			} else if (elementName.equals("Sc")) {
				parseCover(itemChild, j);
			} else if (elementName.equals("Se")) {
				parseSummary(itemChild, j);
			} else if (elementName.equals("So")) {
				parseStatus(itemChild, j);
			}else if (elementName.equals("Sh")) {
				parseQuestionBlock(itemChild, j);
			} else if (elementName.equals("La")) {
				parseTagInfo(itemChild, j);
			} else if (elementName.equals("T")) {

				if (typeId != 14400) {
					parseTextBlock(itemChild, j, mode, qaMode, masteryList,
							total, labName, pronId, typeId, subject);
				}
			} else if (elementName.equals("Sm")) {
				parseTagInfo(itemChild, j);
			}
		}
		// For partType 4 the total is the number of records parsed, one per Sen Sm.
		if(partType==4){
			int displayNum = testInfo.getTags().size();
			testInfo.setTotal(displayNum);
		}
		// For 14500, getOrder() records (the transform argument) are built from index i of the
		// parallel lists. Example: transform 2 builds records from the first two Wt and Sen
		// entries; fewer entries throw IndexOutOfBoundsException, and a non-integer segment throws
		// NumberFormatException.
		if(typeId ==14500){
			List< CompositionRecord> tagList = new ArrayList< CompositionRecord>();
			for(int i=0;i<testInfo.getOrder();i++){
				CompositionRecord tag = new CompositionRecord();
				tag.setTitle(items.get(i)); 
				tag.setSubject(itemNames.get(i));
				tag.setWordCount(Integer.parseInt(itemScores.get(i)));
				tag.setLineCount(Integer.parseInt(secondScores.get(i)));
				tag.setNote(recordings.get(i)); 
				tag.setContent(tags.get(i));
				tag.setScore(Integer.parseInt(tagScores.get(0)));
				tag.setDuration(Integer.parseInt(tagRanks.get(i)));
				tagList.add(tag);
			}
			testInfo.setTags(tagList);
		}
	}

	/**
	 * Filled only by appendRow for partType 3.
	 */
	public String getQuestionsHtml(){
		return questionsHtml;
	}
	
	/**
	 * Numbered Wt prompts for 14200 and 14400, followed by their answer spans.
	 */
	public String getAgainHtml(){
		return againHtml;
	}

	/**
	 * Marked answer spans from partType 4, or the scanned body moved out by partType 1 appendRow.
	 */
	public String getAgainAnswerHtml(){
		return againAnswerHtml;
	}
	
	/**
	 * Last value set by parseTagInfo or parseTitle; null until one of them runs.
	 */
	public String getTypeName(){
		return this.typeName;
	}
	
	/**
	 * Turns the p children of an Sh element into paragraphs and drops them into a placeholder in
	 * the body text; the placeholder must already be in bodyHtml or bodyCopy, so the Sh element
	 * has to come after the T element that contains it.
	 */
	private void parseQuestionBlock(List<Element> airticleList, int index) {
		Element elem = airticleList.get(index);
		List<Element> sentencesList;
		sentencesList = elem.elements();
		String str = "";

		for (int i = 0; i < sentencesList.size(); i++) {
			elementName = sentencesList.get(i).getName();
			// Only direct p children count, and getText gives each one's own text without text
			// inside child elements.
			if (elementName.equals("p")) {
				str = str + "<p>";
				// For getScore() 1549 or 1550 each paragraph also gets an empty score span for the
				// page script to fill.
				if(testInfo.getScore() ==1549||testInfo.getScore() ==1550){
					str = str + "<span data-sentenceid1511=\"+1 +\">" + sentencesList.get(i).getText()+"</span><span class = \"spoken_1511score\" data-score_1511border=\"+1+\" style=\"color:#ff7200;\"></span>";
				}else{
					
					str = str + sentencesList.get(i).getText();
				}
				str = str + "</p>";
			}
		}


		// getScore() 1540 uses the "****" marker, 1545 builds options instead, and every other
		// value uses the "####" marker; String.replace fills every copy of the marker.
		if(testInfo.getScore() ==1540){
				bodyHtml = bodyHtml.replace("<div>****</div>", str);
				bodyCopy = bodyCopy.replace("<div>****</div>", str);
				
		}else if(testInfo.getScore() ==1545){
			
			 //选项
			elem.getText();
			// The Sh element's own text is split on "/" into numbered options.
			optionsHtml = splitOptions(elem.getText());

		}else{
			bodyHtml = bodyHtml.replace("<div>####</div>", str);
			bodyCopy = bodyCopy.replace("<div>####</div>", str);
		}
	}

	/**
	 * Reads a Qs element in a way that depends on partType. Each Sm text is split on ")" and each
	 * part loses its first character, e.g. "(a.mp3)(80)(3)" gives "a.mp3", "80" and "3". Fewer
	 * than three parts throws ArrayIndexOutOfBoundsException; a non-integer second or third part
	 * throws NumberFormatException where it is parsed.
	 */
	public void parseQuestions(List<Element> airticleList, int index) {
		// partType 1: each Sen holds one Sr sentence and one Sm; one record per Sen is built from
		// the Sm and titled with the Sr text before it.
		if (partType == 1) {
			Element elem = airticleList.get(index);
			List<Element> sentencesList;
			sentencesList = elem.elements();
			// The total counts all Qs children, not only the Sen ones.
			testInfo.setTotal(sentencesList.size());
			List<CompositionRecord> tagList = new ArrayList<CompositionRecord>();
			for (int i = 0; i < sentencesList.size(); i++) {
				elementName = sentencesList.get(i).getName();
				CompositionRecord tag = new CompositionRecord();
				if (elementName.equals("Sen")) {
					List<Element> sentenceList = sentencesList.get(i).elements();
					String str = "";
					for (int n = 0; n < sentenceList.size(); n++) {
						elementName = sentenceList.get(n).getName();
						if (elementName.equals("Sr")) {
							Element textElem = sentenceList.get(n);
							str = textElem.getText();
							// Practice mode collects the sentence for qhHtml and marks it in
							// bodyHtml; result mode adds a table row instead.
							if (qaMode == 1) {
								if (!str.equals("")) {
									this.qhHtml = this.qhHtml
											+ "<span data-qh_line_count=1>"
											+ str + "</span>";
								}

								markSentence(textElem.getText());
							} else {

								// 取出子句的得分
								float score = 0;
								// i is the Sen's position among all Qs children, so scores must be
								// indexed the same way; a missing entry scores 0.
								if ((scores != null) && scores.length > i) {
									score = scores[i];
								}
								appendRow(textElem.getText(), this.currentSentence,
										score);
							} 
						} else if (elementName.equals("Sm")) {
							// str is the last Sr text seen in this Sen, or "" if the Sm comes
							// first.
							tag.setTitle(str);
							Element tagElem = sentenceList.get(n);
							String tagName = tagElem.getText();
							String[] tagArray = tagName.split("\\)");
							String strTemp = tagArray[0].substring(1,tagArray[0].length());
							tag.setSubject(strTemp);
							tags.add(strTemp);
							strTemp = tagArray[1].substring(1,tagArray[1].length());
							this.score1 = strTemp;
							tagScores.add(strTemp);
							tag.setWordCount(Integer.parseInt(tagArray[1].substring(1,tagArray[1].length())));
							strTemp = tagArray[2].substring(1,tagArray[2].length());
							this.score2 = strTemp;
							tagRanks.add(strTemp);
							tag.setLineCount(Integer.parseInt(tagArray[2].substring(1,tagArray[2].length())));
							tagList.add(tag);
						}
					}
				}
			}
			// A fresh list per Qs, so a second Qs replaces the records of the first.
			testInfo.setTags(tagList);
		} else if (partType == 2) {
			allText = "";
			Element elem = airticleList.get(index);
			List<Element> sentencesList;
			sentencesList = elem.elements();
			testInfo.setTotal(sentencesList.size());
			List<CompositionRecord> tagList = new ArrayList<CompositionRecord>();
			for (int i = 0; i < sentencesList.size(); i++) {
				elementName = sentencesList.get(i).getName();
				CompositionRecord tag = new CompositionRecord();
				if (elementName.equals("Wt")) { // Wt中有Sr和Sm
					List<Element> sentenceList = sentencesList.get(i)
							.elements();
					for (int n = 0; n < sentenceList.size(); n++) {
						elementName = sentenceList.get(n).getName();
						if (elementName.equals("Sr")) {
							Element elemTitle = sentenceList.get(n);
							// 设置标题
							currentSentence = elemTitle.getText();
							if(typeId == 14200){
								// Example output for a first prompt "Hello": "<p>1 . Hello<p>".
								againHtml = againHtml + "<p>"+(sequenceNo++)+" . "+currentSentence+"<p>";
							}
						} else if (elementName.equals("Sm")) {
							Element tagElem = sentenceList.get(n);
							String tagName = tagElem.getText();
							String[] tagArray = tagName.split("\\)");
							String strTemp = tagArray[0].substring(1,
									tagArray[0].length());
							currentAudio = strTemp;

							strTemp = tagArray[1].substring(1,
									tagArray[1].length());
							score1 = strTemp;
							strTemp = tagArray[2].substring(1,
									tagArray[2].length());
							score2 = strTemp;
						}
					}
				} else if (elementName.equals("Sen")) {
					List<Element> sentencesList1 = sentencesList.get(i)
							.elements();
					String str = "";
					for (int n = 0; n < sentencesList1.size(); n++) {
						elementName = sentencesList1.get(n).getName();
						if (elementName.equals("Sr")) {
							Element textElem = sentencesList1.get(n);
							if (qaMode == 1) {
								markSentence(textElem.getText());
							} else {
								// 取出子句的得分
								float score = 0;
								if ((scores != null) && scores.length > i) {
									score = scores[i];
								}
								appendRow(textElem.getText(), this.currentSentence,
										score);
							}
							str = textElem.getText();
							allText = allText + textElem.getText();
						} else if (elementName.equals("Sm")) {
							// Word and line counts come from score1 and score2, which the previous
							// Sm set: a Wt sets them, but a second Sen without a new Wt takes the
							// values of the previous Sen's Sm.
							tag.setTitle(this.currentSentence);
							tag.setSubject(this.currentAudio);
							tag.setWordCount(Integer.parseInt(this.score1));
							tag.setLineCount(Integer.parseInt(this.score2));
							tag.setNote(str);
							Element tagElem = sentencesList1.get(n);
							String tagName = tagElem.getText();
							String[] tagArray = tagName.split("\\)");
							String strTemp = tagArray[0].substring(1,
									tagArray[0].length());
							tag.setContent(strTemp);
							strTemp = tagArray[1].substring(1,
									tagArray[1].length());
							this.score1 = strTemp;
							tag.setScore(Integer.parseInt(tagArray[1].substring(
									1, tagArray[1].length())));
							strTemp = tagArray[2].substring(1,
									tagArray[2].length());
							this.score2 = strTemp;
							tag.setDuration(Integer.parseInt(tagArray[2]
									.substring(1, tagArray[2].length())));

							tagList.add(tag);

						}
					}
				}
			}
			// For 14200 all answer text goes into one span after the numbered prompts, so it gets
			// a single re-attempt score.
			if(typeId == 14200){
				againHtml = againHtml+"<span data-again_line_count=1>"+allText+"</span><span class = \"spoken_again_score\" data-again_score_border=1></span>";
			}
			testInfo.setTags(tagList);
		} else if (partType == 3) {
			recordedText = "";
			Element elem = airticleList.get(index);
			List<Element> sentencesList;
			sentencesList = elem.elements();
			// For 14500 the total starts at 0 here.
			if (typeId == 14500) {
				testInfo.setTotal(0);
			}else{
				testInfo.setTotal(sentencesList.size());
			}

			List<CompositionRecord> tagList = new ArrayList<CompositionRecord>();
			for (int i = 0; i < sentencesList.size(); i++) {
				elementName = sentencesList.get(i).getName();
				CompositionRecord tag = new CompositionRecord();
				if (elementName.equals("Wt")) {
					List<Element> sentenceList = sentencesList.get(i)
							.elements();
					for (int n = 0; n < sentenceList.size(); n++) {
						elementName = sentenceList.get(n).getName();
						if (elementName.equals("Sr")) {
							Element elemTitle = sentenceList.get(n);
							// 设置标题
							currentSentence = elemTitle.getText();
							// 14400 numbers each prompt into againHtml, as 14200 does in partType
							// 2.
							if(typeId == 14400){
								String againText = againHtml;
								int seq = sequenceNo;
								sequenceNo = seq+1;
								againHtml = againText+ "<p>"+seq+" . "+currentSentence+"<p>";
								
							}
							items.add(currentSentence); 
						} else if (elementName.equals("Sm")) {
							Element tagElem = sentenceList.get(n);
							String tagName = tagElem.getText();
							String[] tagArray = tagName.split("\\)");
							String strTemp = tagArray[0].substring(1,
									tagArray[0].length());
							currentAudio = strTemp;
							wordTexts.add(currentAudio);
							itemNames.add(currentAudio);
							
							strTemp = tagArray[1].substring(1,
									tagArray[1].length());
							score1 = strTemp;
							itemScores.add(strTemp);
							strTemp = tagArray[2].substring(1,
									tagArray[2].length());
							score2 = strTemp;
							secondScores.add(strTemp);
						}
					}
				} else if (elementName.equals("Sen")) {
					List<Element> sentencesList1 = sentencesList.get(i)
							.elements();
					String str = "";
					for (int n = 0; n < sentencesList1.size(); n++) {
						elementName = sentencesList1.get(n).getName();
						if (elementName.equals("Sr")) {
							Element textElem = sentencesList1.get(n);
							// 14400 also adds each answer sentence to againHtml as its own span.
							if(typeId == 14400){
								String againText = againHtml+ "<span data-again_line_count=1>"+textElem.getText()+"</span><span class = \"spoken_again_score\" data-again_score_border=1></span>";
								againHtml = againText;
							}
							if (qaMode == 1) {
								if(typeId == 14500){
								recordedText = recordedText + textElem.getText();
								}
								markSentence(textElem.getText());
							} else {
								// 14500 adds no row per sentence; the text is joined and written
								// once after the loop.
								if(typeId == 14500){
									recordedText = recordedText + textElem.getText();
								}else{
									// 取出子句的得分
									float score = 0;
									if ((scores != null) && scores.length > i) {
										score = scores[i];
									}
									appendRow(textElem.getText(), this.currentSentence,
											score);
								}
								
							}
							str = textElem.getText();
						} else if (elementName.equals("Sm")) {
							// 14500 keeps only the three Sm parts in the lists; other types build
							// a full record that combines the Wt values with this Sen's Sm.
							if(typeId ==14500){
								Element tagElem = sentencesList1.get(n);
								String tagName = tagElem.getText();
								String[] tagArray = tagName.split("\\)");
								String strTemp = tagArray[0].substring(1,
										tagArray[0].length());
								tags.add(strTemp);
								strTemp = tagArray[1].substring(1,
										tagArray[1].length());
								this.score1 = strTemp;
								tagScores.add(strTemp);
								
								strTemp = tagArray[2].substring(1,
										tagArray[2].length());
								this.score2 = strTemp;
								tagRanks.add(strTemp);
							}else{
								tag.setTitle(this.currentSentence);
								tag.setSubject(this.currentAudio);
								tag.setWordCount(Integer.parseInt(this.score1));

								tag.setLineCount(Integer.parseInt(this.score2));
								tag.setNote(str);
								Element tagElem = sentencesList1.get(n);
								String tagName = tagElem.getText();
								String[] tagArray = tagName.split("\\)");
								String strTemp = tagArray[0].substring(1,
										tagArray[0].length());
								tag.setContent(strTemp);
								tags.add(strTemp);
								strTemp = tagArray[1].substring(1,
										tagArray[1].length());
								this.score1 = strTemp;
								tagScores.add(strTemp);
								tag.setScore(Integer.parseInt(tagArray[1].substring(
										1, tagArray[1].length())));
								strTemp = tagArray[2].substring(1,
										tagArray[2].length());
								this.score2 = strTemp;
								tagRanks.add(strTemp);
								tag.setDuration(Integer.parseInt(tagArray[2]
										.substring(1, tagArray[2].length())));

								tagList.add(tag);
							}
						}
					}
				}
			}
			if(typeId !=14500){
				testInfo.setTags(tagList);
			}
			// One row per Qs with all its answer text; recordIndex picks the score, so the first
			// Qs uses scores[0] and the second scores[1].
			if(typeId ==14500){
				// 14500 整段文本作为一行
				recordings.add(recordedText);

				float score = 0;
				if ((scores != null) && scores.length > recordIndex) {
					score = scores[recordIndex];
				}
				
				this.appendRow(recordedText,this.currentSentence,score);
				recordIndex ++;
			
			}
			

		} else if (partType == 4) {
			Element elem = airticleList.get(index);
			List<Element> sentencesList; // 句子
			sentencesList = elem.elements();
			for (int i = 0; i < sentencesList.size(); i++) {
				elementName = sentencesList.get(i).getName();
				CompositionRecord tag = new CompositionRecord();
				if (elementName.equals("Sen")) {
					List<Element> sentenceList = sentencesList.get(i)
							.elements();
					String str = "";

					for (int n = 0; n < sentenceList.size(); n++) {
						elementName = sentenceList.get(n).getName();
						if (elementName.equals("Sr")) {
							Element textElem = sentenceList.get(n);
				
							if (qaMode == 1) {
								// 14300 sentences are not marked in the practice body.
								if(typeId !=14300){
									markSentence(textElem.getText());
								}		
							} else {
								// 取出子句的得分
								float score = 0;
								if ((scores != null) && scores.length > i) {
									score = scores[i];
								}
								appendRow(textElem.getText(), this.currentSentence,
										score);
							}
							str = textElem.getText();
							againAnswerHtml = againAnswerHtml + "<span data-again_line_count=1 isClick=1>"+str+"</span><span class = \"spoken_again_score\" data-again_score_border=1></span>";
							
						} else if (elementName.equals("Sm")) {
							tag.setTitle(str);
							Element tagElem = sentenceList.get(n);
							String tagName = tagElem.getText();
							String[] tagArray = tagName.split("\\)");
							String strTemp = tagArray[0].substring(1,
									tagArray[0].length());
							tag.setSubject(strTemp);
							strTemp = tagArray[1].substring(1,
									tagArray[1].length());
							this.score1 = strTemp;
							tag.setWordCount(Integer.parseInt(tagArray[1]
									.substring(1, tagArray[1].length())));
							strTemp = tagArray[2].substring(1,
									tagArray[2].length());
							this.score2 = strTemp;
							tag.setLineCount(Integer.parseInt(tagArray[2]
									.substring(1, tagArray[2].length())));
							this.resultItems.add(tag);
						}
					}
				}
			}
			// resultItems is shared by all Qs of one Test, so records accumulate and setTags
			// receives the same list each time.
			testInfo.setTags(this.resultItems);
		}
	}

	/**
	 * Reads an Sa title. For typeId 7200 it first splits the text: "Intro(Part A)(5)(6)" gives
	 * prefixText "Intro", typeName "Part A", score1 "5" and score2 "6". For every type, the
	 * element text and its first attribute value then go into the first empty slot of testInfo.
	 */
	public void parseTitle(List<Element> airticleList, int index) {
		if (typeId == 7200) {
			Element elemTmp = airticleList.get(index);
			String elemContentTmp = elemTmp.getText();
			String[] tagArrayTmp = elemContentTmp.split("\\)");
			String strTemp = tagArrayTmp[0].substring(0, tagArrayTmp[0].length());
			strTemp = strTemp.split("\\(")[0];
			this.prefixText = strTemp;
			this.typeName = tagArrayTmp[0].substring(1, tagArrayTmp[0].length());
			this.typeName = this.typeName.split("\\(")[1];

			strTemp = tagArrayTmp[1].substring(1, tagArrayTmp[1].length());
			this.score1 = strTemp;
			strTemp = tagArrayTmp[2].substring(1, tagArrayTmp[2].length());
			this.score2 = strTemp;
		}

		Element elem = airticleList.get(index);
		// The element must have at least one attribute, or get(0) throws
		// IndexOutOfBoundsException.
		Attribute attr = (Attribute) elem.attributes().get(0);
		String name = elem.getText();
		String intger = attr.getValue();	                     //获取第一个属性的值
		
		// An empty value counts as 0; a non-numeric one throws NumberFormatException.
		int centerPage = 0;
		if (intger != null && !intger.equals("")) {
			centerPage = Integer.parseInt(intger);
		}
		
		// 依次填入标题、代码、备注中第一个还空着的
		if (testInfo.getTitle() == null || testInfo.getTitle().equals("")) {
			testInfo.setTitle(name);
			testInfo.setTotal(centerPage);
		} else if (testInfo.getCode() == null || testInfo.getCode().equals("")) {
			testInfo.setCode(name);
			testInfo.discardValue(centerPage);
		} else {
			testInfo.setRemark(name);
			testInfo.discardOtherValue(centerPage);

		}

	}
	
	public void parseCover(List<Element> airticleList, int index) {
		Element elem = airticleList.get(index);
		String content = elem.getText();

		testInfo.setCover(content);
	}

	public void parseSummary(List<Element> airticleList, int index) {
		Element elem = airticleList.get(index);
		String content = elem.getText();
		testInfo.setSummary(content);
	}
	
	/**
	 * Stores the inner markup of an So element: asXML gives "<So><b>x</b></So>", and deleting the
	 * first 4 characters and the "</So>" leaves "<b>x</b>". The element must serialize as exactly
	 * "<So>…</So>"; with attributes the fixed cut lands elsewhere, and an empty "<So/>" throws
	 * StringIndexOutOfBoundsException.
	 */
	public void parseStatus(List<Element> airticleList, int index) {
		Element elem = airticleList.get(index);
		String content = elem.asXML();
		StringBuffer sb=new StringBuffer(content);  
		sb.delete(0, 4);
		content= sb.toString();
		StringBuffer sb1=new StringBuffer(content);  
		sb1.delete(content.indexOf("</So>"),content.indexOf("</So>")+5);
		content= sb1.toString();
		testInfo.setStatus(content);
	}

	// 正文的解析
	public void parseTextBlock(List<Element> airticleList, int index, int mode,
			int qaMode, List<Integer> masteryList, int total, String labName,
			String pronId, int typeId, String subject) {
		// Builds the T text element into bodyHtml. In practice mode (mode and qaMode both
		// non-zero) it first opens the content area with subject and label; after the paragraphs
		// it either keeps a copy for the result page (qaMode 0) or closes the content area and
		// appends the counter, recording controls and buttons, which ends the document.
		if (mode != 0 && qaMode != 0) {
			// The device check picks a 58/42 split between the content area and the bottom bar
			// instead of 65/35.
			if (!MyApplication.getInstance().isArchimedesDevice()) {
				bodyHtml = bodyHtml
						+ "<div class=\"spoken_webView\" id=\"spoken_webView_id\" style=\"height: 65%\">";
			} else {
				bodyHtml = bodyHtml
						+ "<div class=\"spoken_webView\" id=\"spoken_webView_id\" style=\"height: 58%\">";
			}
			bodyHtml = bodyHtml + "<div class=\"spoken_title\">";
			bodyHtml = bodyHtml + "<div class=\"spoken_type\">";
			bodyHtml = bodyHtml + "<p>" + subject + "</p>";
			bodyHtml = bodyHtml + "</div>";
			String tmp = labName;
			if (tmp.indexOf("<p>") >= 0) {
				tmp = tmp.replace("<p>", "");
				tmp = tmp.replace("</p>", "");
				tmp = tmp.replace("<Idx>", "");
				tmp = tmp.replace("</Idx>", "");
			}
			// Tags are removed without spaces here, so "<p>abc</p>" counts as 3 characters; over
			// 25 adds the expand control.
			if (tmp.length() > 25) {
				bodyHtml = bodyHtml + "<div class=\"content_show\">";
				bodyHtml = bodyHtml + "<span class=\"expand_button\">展开</span>";
				bodyHtml = bodyHtml + "<img src=\"file:///android_asset/img/expand.png\" class=\"touch_to_hide\" style=\"width:4.5px;height:2.5px;\"/>";
				bodyHtml = bodyHtml + "</div>";
			}

			if (labName.indexOf("<p>") >= 0) {
				bodyHtml = bodyHtml + "<div class=\"spoken_question\">"
						+ labName + "</div>";
			} else {
				bodyHtml = bodyHtml + "<div class=\"spoken_question\"><p>"
						+ labName + "</p></div>";
			}

			bodyHtml = bodyHtml + "</div>";

			bodyHtml = bodyHtml + "<div class=\"spoken_topic\">";
		}
		// 解析T标签里的内容
		Element elem = airticleList.get(index);
		List<Element> childArray = elem.elements();
		for (int i = 0; i < childArray.size(); i++) {
			elementName = childArray.get(i).getName();
			// Only p children are read, and getText returns a paragraph's own text without text
			// inside its child elements.
			if (elementName.equals("p")) {
				Element elemP = childArray.get(i);
				List<Element> elemList = elemP.elements();
				if (elemList.size() > 0) {
					elementName = elemList.get(0).getName();
					// A Mid first child yields its text in a Mid paragraph for every type.
					if (elementName.equals("Mid")) {
						elementXml = elemList.get(0).getText();
						bodyHtml = bodyHtml + "<p class = \"Mid\">" + elementXml + "</p>";
						summaryHtml = summaryHtml + "<p class = \"Mid\">" + elementXml + "</p>";

					} else if (elementName.equals("Idx")) {
						elementXml = elemList.get(0).getText();

						// Idx为空时取段落本身的文本
						if (elementXml.equals("")) {

							elementXml = elemP.getText();
							if (!elementXml.equals("")) {
								// For 14400 paragraphs go only to summaryHtml, because its page
								// body is the video block.
								if (typeId != 14400) {
									bodyHtml = bodyHtml
											+ "<p class = \"spoken_question_p_indent\">" + elementXml + "</p>";

									plainHtml = plainHtml
											+ "<p class = \"spoken_question_p_indent\">" + elementXml + "</p>";
								}

								summaryHtml = summaryHtml
										+ "<p class = \"spoken_question_p_indent\">"
										+ elementXml + "</p>";

							}
						}
					} else {
						elementXml = elemP.getText();
						if (!elementXml.equals("")) {
							if (typeId != 14400) {
								bodyHtml = bodyHtml + "<p>" + elementXml
										+ "</p>";

								plainHtml = plainHtml + "<p>" + elementXml
										+ "</p>";
							}

							summaryHtml = summaryHtml + "<p>" + elementXml
									+ "</p>";

						}
				
					}

				} else {
					elementXml = elemP.getText();
					if (!elementXml.equals("")) {
						if (typeId != 14400) {
							bodyHtml = bodyHtml + "<p>" + elementXml + "</p>";

							plainHtml = plainHtml + "<p>" + elementXml + "</p>";
						}

						summaryHtml = summaryHtml + "<p>" + elementXml + "</p>";

					}

				}
			}
		}
		// Result mode keeps a snapshot for appendRow to mark; practice mode goes on to close the
		// page.
		if (qaMode == 0) {
			bodyCopy = bodyHtml;

		} else {

			// Two div ends close the topic area and the webView wrapper opened above.
			summaryHtml = summaryHtml + "</div>";
			summaryHtml = summaryHtml + "</div>";
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "</div>";
			if (!MyApplication.getInstance().isArchimedesDevice()) {
				bodyHtml = bodyHtml
						+ "<div class=\"spoken_Bottom_border\" style=\"height: 35%\">";
			} else {
				bodyHtml = bodyHtml
						+ "<div class=\"spoken_Bottom_border\" style=\"height: 42%\">";
			}

			bodyHtml = bodyHtml + "<div class=\"spoken_line\">";
			bodyHtml = bodyHtml
					+ "<div class=\"spoken_master_cnt spoken_qid_cnt\">";
			bodyHtml = bodyHtml + "<div class=\"qid\"><span class = \"spoken_xiaoti\">"
					+ pronId
					+ "</span><span class = \"spoken_slash\"> / </span><span class = \"spoken_total\">" + total 
					+ "</span></div>";
			if (masteryList != null && masteryList.size() > 0) {
				bodyHtml = bodyHtml + "<div class=\"master\">" + "熟练度：" + String.valueOf(masteryList.get(0))  + "%" +  "</div>";
			}
			bodyHtml = bodyHtml + "<div class=\"spoken_imgs\" data-signs='" + signs +"'>";
			bodyHtml = bodyHtml+ "<img src=\"file:///android_asset/img/mark_normal.png\" width=\"32px\" height=\"32px\" id=\"help\" class=\"spoken_help\" />";
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "</div>";

			// - - - - - 录音按钮 - - - - -
			bodyHtml = bodyHtml + "<div class=\"spoken_relative_div\">";
			bodyHtml = bodyHtml + "<div class=\"spoken_play_btn_box\">";
			bodyHtml = bodyHtml + "<div class=\"recording \"></div>";
			bodyHtml = bodyHtml
					+ "<div>"
					+ "<img src=\"file:///android_asset/img/recordingq.png\" width=\"120px\" height=\"50px\" class=\"spoken_play_btn play\"/>";
			// - - - - - 音频波形 - - - - -
			bodyHtml = bodyHtml + "<div class=\"wave_cnt\" style=\"display:none;\">";
			bodyHtml = bodyHtml + "<div class=\"w_left\">";
			// Two rows of 16 bars, hidden at first, flank the timer for the page script to show
			// while recording.
			bodyHtml = bodyHtml
					+ "<i></i><i></i><i></i><i></i><i></i><i></i><i></i>"
					+ "<i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i>";
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "<div class=\"time_box\">";
			bodyHtml = bodyHtml
					+ "<span class=\"minute\"></span> : <span class=\"second\"></span>";
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "<div class=\"w_right\">";
			bodyHtml = bodyHtml
					+ "<i></i><i></i><i></i><i></i><i></i><i></i><i></i>"
					+ "<i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i>";
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "</div>";
			// - - - - - 朗读/原文/跟读/强化按钮 - - - - -
			bodyHtml = bodyHtml + "<div class=\"spoken_btn_box\">";
			// The four mode buttons appear only for partType 1 when displayMode is not 2.
			if (partType == 1&&displayMode != 2) {

				bodyHtml = bodyHtml
						+ "<div class=\"spoken_ld_btn \" data-type-id = "+ typeId+" data-img=\"1\" data-type=\"ld\"><span>朗读</span></div>";
				if (highlightEnabled) {
					bodyHtml = bodyHtml
							+ "<div class=\"spoken_yw_btn hm_current\" data-type-id = "+ typeId+" data-img=\"1\" data-type=\"yw\"><span>原文</span></div>";
					bodyHtml = bodyHtml + "<div class=\"spoken_gd_btn hm_current\" data-type-id = "+ typeId+" data-img=\"1\" data-type=\"gd\"><span>跟读</span></div>";
					bodyHtml = bodyHtml + "<div class=\"spoken_qh_btn hm_current\" data-type-id = "+ typeId+" data-img=\"1\" data-type=\"qh\"><span>强化</span></div>";
				} else {
					bodyHtml = bodyHtml + "<div class=\"spoken_yw_btn\" data-type-id = "+ typeId+" data-img=\"1\" data-type=\"yw\"><span>原文</span></div>";
					bodyHtml = bodyHtml + "<div class=\"spoken_gd_btn\" data-type-id = "+ typeId+" data-img=\"1\" data-type=\"gd\"><span>跟读</span></div>";
					bodyHtml = bodyHtml + "<div class=\"spoken_qh_btn\" data-type-id = "+ typeId+" data-img=\"1\" data-type=\"qh\"><span>"
							+ "<img src=\"file:///android_asset/img/qh.png\" width=\"70px\" height=\"21px\"  class=\"spoken_qh_btn_bg\" />"
							+ "</span></div>";
				}

			}
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "</div>";
			// This closes the whole document; buildHtml adds nothing after bodyHtml on the
			// practice page.
			bodyHtml = bodyHtml + "</body></html>";
		}
	}

	/**
	 * Splits La or Sm text by the same ")" rule as parseQuestions: "(Noun)(4)(2)" gives typeName
	 * "Noun", score1 "4" and score2 "2". Each call overwrites the previous values.
	 */
	private void parseTagInfo(List<Element> airticleList, int index) {
		// 分割标签并取出语言点内容
		Element elem = airticleList.get(index);
		String content = elem.getText();
		String[] tagName = content.split("\\)");
		this.typeName = tagName[0].substring(1, tagName[0].length());
		this.score1 = tagName[1].substring(1, tagName[1].length());
		this.score2 = tagName[2].substring(1, tagName[2].length());
	}

	/**
	 * Builds image markup by flag: 0 treats src as a file name under the storage root's
	 * Resource/images folder, 1 rewrites an <img>name</img> tag inside src, 2 and 3 use src as the
	 * URL as it is, and any other flag turns <img>…</img> into a src attribute. Only flags 0 and 1
	 * record the name in imagePaths.
	 */
	public String buildImageTag(String src, int flag) {
		String imgPath = "";
		if (flag == 0) {
			String filePath = StorageUtils.getStorageRoot(0L);
			imagePaths.add(src);
			imgPath = "file:///" + filePath + "Resource/images/" + src;
			
			// The max-width percent needs context, so this flag requires buildHtml to have set it.
			String str = "<div><img class =" + "\"" + "Mid" + "\" style=\"max-width: "+getWidthPercent()+"%;margin: auto;\" src=\"" + imgPath;
			imgPath = str + "\"/></div>";
		} else if (flag == 1) {
			String newSrc = src.substring(src.indexOf("<img>"),
					src.indexOf("</img>") + 6);
			//本地文件路径
			String filePath = StorageUtils.getStorageRoot(0L);
			imagePaths.add(newSrc.substring(5, newSrc.length() - 6));
			imgPath = "file:///" + filePath + "Resource/images/"
					+ newSrc.substring(5, newSrc.length() - 6);

			// For these four getScore() values the image also gets the width limit.
			if (testInfo.getScore() == 1629 || testInfo.getScore() == 1541||testInfo.getScore() == 1633||testInfo.getScore() == 1634) {
				String str = src.substring(0, src.indexOf("<img>")) + "<img style=\"max-width: "+getWidthPercent()+"%;margin: auto;\" src=\"" + imgPath + " \"/>";
				imgPath = str
						+ src.substring(src.indexOf("</img>") + 6, src.length());
			} else {
				String str = src.substring(0, src.indexOf("<img>")) + "<img src=\"" + imgPath + " \"/>";
				imgPath = str
						+ src.substring(src.indexOf("</img>") + 6, src.length());
			} 
		} else if (flag == 2) {
			imgPath = "<img class =" + "\"" + "Mid" + "\" src=\"" + src + "\"/>";
		}   else if (flag == 3) {
			imgPath = "<img src=\"" + src + "\"/>";
		} else {

			// Example: "<img>a.png</img>" becomes "<img src=\"a.png\"/>".
			imgPath = src.replace("<img>", "<img src=\"");
			imgPath = imgPath.replace("</img>", "\"/>");
		}
		return imgPath;

	}

	/**
	 * Removes the first copy of headHtml from the string and returns the result; if another copy
	 * remains past position 0, everything from one character before it is dropped too. An empty
	 * headHtml returns the string unchanged.
	 */
	public String removeHeader(String initHTML) {
		if(headHtml !=null && !headHtml.equals("")){

			int index = initHTML.indexOf(headHtml);
			if (index > -1) {
				StringBuffer sb = new StringBuffer(initHTML);
				sb.delete(index, index + headHtml.length());
				initHTML = sb.toString();
			}
			// Example: "HEADxyHEAD" becomes "xyHEAD", and the second copy at index 2 leaves just
			// "x".
			index = initHTML.indexOf(headHtml);
			if (index > 0) {
				initHTML = initHTML.substring(0, index - 1);
	
			}
		}
		return initHTML;
	}

	// 按"/"拆分选项
	public String splitOptions(String str) {
		// Emits one numbered option per "/" counted, each being the text before that separator:
		// "A/B/" gives "<p>1)A</p><p>2)B</p>". Null or empty input returns "".
		String result = "";
		if (str == null || str.equals("")) {
			return result;
		}
		int count = 0;
		// countSeparators returns the running splitCount, which buildHtml resets to 0 once per
		// build.
		count = countSeparators(str, "/");
		for (int i = 0; i < count; i++) {
			String[] aa = str.split("\\/");
			String currentVal = aa[i].substring(0, aa[i].length());
			result = result + "<p>" + (i + 1) + ")" + currentVal + "</p>";
		}
		return result;
	}

	// 图片题干
	public void appendImageBlock(List<Element> airticleList, int index, int mode,
			int qaMode, List<Integer> masteryList, int total, String labName,
			String pronId, int typeId, String subject,
			String imageHtml) {
		// Same page frame as parseTextBlock, with the image as the only content paragraph; it runs
		// for an img that is the first child, before any T text, so the image leads the body.
		if (mode != 0 && qaMode != 0) {

			if (!MyApplication.getInstance().isArchimedesDevice()) {
				bodyHtml = bodyHtml
						+ "<div class=\"spoken_webView\" style=\"height: 65%\">";
			} else {
				bodyHtml = bodyHtml
						+ "<div class=\"spoken_webView\" style=\"height: 58%\">";
			}
			bodyHtml = bodyHtml + "<div class=\"spoken_title\">";
			bodyHtml = bodyHtml + "<div class=\"spoken_type\">";
			bodyHtml = bodyHtml + "<p>" + subject + "</p>";
			bodyHtml = bodyHtml + "</div>";
			String tmp = labName;
			if (tmp.indexOf("<p>") >= 0) {
				tmp = tmp.replace("<p>", "");
				tmp = tmp.replace("</p>", "");
				tmp = tmp.replace("<Idx>", "");
				tmp = tmp.replace("</Idx>", "");
			}

			if (tmp.length() > 25) {
				bodyHtml = bodyHtml + "<div class=\"content_show\">";
				bodyHtml = bodyHtml + "<span class=\"expand_button\">展开</span>";
				bodyHtml = bodyHtml + "<img src=\"file:///android_asset/img/expand.png\" class=\"touch_to_hide\" style=\"width:4.5px;height:2.5px;\"/>";
				bodyHtml = bodyHtml + "</div>";
			}

			if (labName.indexOf("<p>") >= 0) {
				bodyHtml = bodyHtml + "<div class=\"spoken_question\">"
						+ labName + "</div>";
			} else {
				bodyHtml = bodyHtml + "<div class=\"spoken_question\"><p>"
						+ labName + "</p></div>";
			}
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "<div class=\"spoken_topic\">";
		}

		// imageHtml comes from buildImageTag with flag 0.
		if (!imageHtml.equals("")) {
			bodyHtml = bodyHtml + "<p>" + imageHtml + "</p>";
			summaryHtml = summaryHtml + "<p>" + imageHtml + "</p>";
		}
		// Result mode keeps the body in bodyCopy for the table step; practice mode closes the page
		// with the controls.
		if (qaMode == 0) {
			bodyCopy = bodyHtml;
		} else {

			summaryHtml = summaryHtml + "</div>";
			summaryHtml = summaryHtml + "</div>";

			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "</div>";

			if (!MyApplication.getInstance().isArchimedesDevice()) {
				bodyHtml = bodyHtml
						+ "<div class=\"spoken_Bottom_border\" style=\"height: 35%\">";
			} else {
				bodyHtml = bodyHtml
						+ "<div class=\"spoken_Bottom_border\" style=\"height: 42%\">";
			}

			bodyHtml = bodyHtml + "<div class=\"spoken_line\">";
			bodyHtml = bodyHtml
					+ "<div class=\"spoken_master_cnt spoken_qid_cnt\">";
			bodyHtml = bodyHtml + "<div class=\"qid\"><span class = \"spoken_xiaoti\">"
					+ pronId
					+ "</span><span class = \"spoken_slash\"> / </span><span class = \"spoken_total\">" + total 
					+ "</span></div>";
			if (masteryList != null && masteryList.size() > 0) {
				bodyHtml = bodyHtml + "<div class=\"master\">" + "熟练度：" + String.valueOf(masteryList.get(0))  + "%" +    "</div>";
			}
			bodyHtml = bodyHtml + "<div class=\"spoken_imgs\" data-signs='" + signs +"'>";
			bodyHtml = bodyHtml+ "<img src=\"file:///android_asset/img/mark_normal.png\" width=\"32px\" height=\"32px\" id=\"help\" class=\"spoken_help\" />";
			bodyHtml = bodyHtml + "</div>";

			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "<div class=\"spoken_relative_div\">";

			bodyHtml = bodyHtml + "<div class=\"spoken_play_btn_box\">";
			bodyHtml = bodyHtml + "<div class=\"recording \"></div>";
			bodyHtml = bodyHtml
					+ "<div>"
					+ "<img src=\"file:///android_asset/img/recordingq.png\" width=\"120px\" height=\"50px\" class=\"spoken_play_btn play\"/>";

			bodyHtml = bodyHtml + "<div class=\"wave_cnt\" style=\"display:none;\">";
			bodyHtml = bodyHtml + "<div class=\"w_left\">";
			bodyHtml = bodyHtml
					+ "<i></i><i></i><i></i><i></i><i></i><i></i><i></i>"
					+ "<i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i>";
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "<div class=\"time_box\">";
			bodyHtml = bodyHtml + "<span class=\"minute\"></span> : <span class=\"second\"></span>";
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "<div class=\"w_right\">";
			bodyHtml = bodyHtml
					+ "<i></i><i></i><i></i><i></i><i></i><i></i><i></i>"
					+ "<i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i>";
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "</div>";

			bodyHtml = bodyHtml + "<div class=\"spoken_btn_box\">";
			if (partType == 1&&displayMode != 2) { 

				bodyHtml = bodyHtml
						+ "<div class=\"spoken_ld_btn \" data-type-id = "+ typeId+" data-img=\"1\" data-type=\"ld\"><span>朗读</span></div>";
				if (highlightEnabled) {
					bodyHtml = bodyHtml
							+ "<div class=\"spoken_yw_btn hm_current\" data-type-id = "+ typeId+" data-img=\"1\" data-type=\"yw\"><span>原文</span></div>";
					bodyHtml = bodyHtml + "<div class=\"spoken_gd_btn hm_current\" data-type-id = "+ typeId+" data-img=\"1\" data-type=\"gd\"><span>跟读</span></div>";
					bodyHtml = bodyHtml + "<div class=\"spoken_qh_btn hm_current\" data-type-id = "+ typeId+" data-img=\"1\" data-type=\"qh\"><span>强化</span></div>";

				} else {
					bodyHtml = bodyHtml + "<div class=\"spoken_yw_btn\" data-type-id = "+ typeId+" data-img=\"1\" data-type=\"yw\"><span>原文</span></div>";
					bodyHtml = bodyHtml + "<div class=\"spoken_gd_btn\" data-type-id = "+ typeId+" data-img=\"1\" data-type=\"gd\"><span>跟读</span></div>";
					bodyHtml = bodyHtml + "<div class=\"spoken_qh_btn\" data-type-id = "+ typeId+" data-img=\"1\" data-type=\"qh\"><span>"
							+ "<img src=\"file:///android_asset/img/qh.png\" width=\"70px\" height=\"21px\"  class=\"spoken_qh_btn_bg\" />"
							+ "</span></div>";
				}

			}
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "</body></html>";
		}

	}

	// 递归统计分隔符出现的次数（累加到splitCount）
	public int countSeparators(String src, String separatorsChar) {
		// Counts occurrences of separatorsChar recursively into splitCount and returns the running
		// total, or 0 when src holds none. Example with splitCount 0 and "a/b/c": the calls see
		// "a/b/c", "b/c" and "c", raising splitCount to 2, and the outer call returns 2. Recursion
		// depth equals the number of separators.
		int result = 0;
		if (src.indexOf(separatorsChar) == -1) {
			return result;
		} else {
			if (src.indexOf(separatorsChar) != -1) {
				splitCount++;
				countSeparators(src.substring(src.indexOf(separatorsChar)
						+ separatorsChar.length()), separatorsChar);
				result = splitCount;
				return result;
			}
		}
		return 0;
	}
	
	//视频解析
	public void appendVideoBlock(int mode, int qaMode, List<Integer> masteryList,int total, String labName, String pronId, int typeId,String subject) {
		// Same frame as parseTextBlock with one video element as the body; it relies on
		// currentAudio from a Wt Sm, so parseQuestions must have set it first, and a null value
		// throws NullPointerException.
		if(mode != 0 && qaMode != 0){
			if (!MyApplication.getInstance().isArchimedesDevice()) {
				bodyHtml = bodyHtml + "<div class=\"spoken_webView\" style=\"height: 65%\">";
			} else {
				bodyHtml = bodyHtml + "<div class=\"spoken_webView\" style=\"height: 58%\">";
			}
			bodyHtml = bodyHtml + "<div class=\"spoken_title\">";
			bodyHtml = bodyHtml + "<div class=\"spoken_type\">";
			bodyHtml = bodyHtml + "<p>" + subject + "</p>";
			bodyHtml = bodyHtml + "</div>";
			String tmp = labName;
			if (tmp.indexOf("<p>") >= 0) {
				tmp = tmp.replace("<p>", "");
				tmp = tmp.replace("</p>", "");
				tmp = tmp.replace("<Idx>", "");
				tmp = tmp.replace("</Idx>", "");
			}
			if (tmp.length() > 25) {
				bodyHtml = bodyHtml + "<div class=\"content_show\">";
				bodyHtml = bodyHtml + "<span class=\"expand_button\">展开</span>";
				bodyHtml = bodyHtml + "<img src=\"file:///android_asset/img/expand.png\" class=\"touch_to_hide\" style=\"width:4.5px;height:2.5px;\"/>";
				bodyHtml = bodyHtml + "</div>";
			}
			if (labName.indexOf("<p>") >= 0) {
				bodyHtml = bodyHtml + "<div class=\"spoken_question\">"
						+ labName + "</div>";
			} else {
				bodyHtml = bodyHtml + "<div class=\"spoken_question\"><p>"
						+ labName + "</p></div>";
			}
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "<div class=\"spoken_topic\">";
		}
			// Every "ogg" in the name becomes "mp4", so "a.ogg" is requested as "a.mp4"; the name
			// is appended to a fixed remote base path.
			currentAudio = currentAudio.replaceAll("ogg", "mp4");
			String sUrl = "https://static.media-host.example/book/mp3/" + currentAudio;
			// An mp4 name gets one poster and an mp3 name another; a name with neither adds no
			// video element.
			if(currentAudio.indexOf("mp4")!=-1){
				bodyHtml = bodyHtml+ "<video class =\"video\" type=\"video/mp4\" controlslist=\"nodownload\" tabindex=\"-1\" poster=\"file:///android_asset/img/14400zwt.png\" role =\"application\" preload=\"auto\"  id=\"video\"  src=\""+sUrl+"\">";
				bodyHtml = bodyHtml + "</video>";
			}else if(currentAudio.indexOf("mp3")!=-1){
				bodyHtml = bodyHtml+ "<video class =\"video\" type=\"video/mp4\" controlslist=\"nodownload\" tabindex=\"-1\" poster=\"file:///android_asset/img/14403hidezwt.png\" role =\"application\" preload=\"auto\"  id=\"video\"  src=\""+sUrl+"\">";
				bodyHtml = bodyHtml + "</video>";
			}
			
		// Same ending as parseTextBlock.
		if (qaMode == 0) {
			bodyCopy = bodyHtml;
		} else {
			summaryHtml = summaryHtml + "</div>";
			summaryHtml = summaryHtml + "</div>";
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "</div>";
			if (!MyApplication.getInstance().isArchimedesDevice()) {
				bodyHtml = bodyHtml + "<div class=\"spoken_Bottom_border\" style=\"height: 35%\">";
			} else {
				bodyHtml = bodyHtml + "<div class=\"spoken_Bottom_border\" style=\"height: 42%\">";
			}

			bodyHtml = bodyHtml + "<div class=\"spoken_line\">";
			bodyHtml = bodyHtml
					+ "<div class=\"spoken_master_cnt spoken_qid_cnt\">";
			bodyHtml = bodyHtml + "<div class=\"qid\"><span class = \"spoken_xiaoti\">"
					+ pronId
					+ "</span><span class = \"spoken_slash\"> / </span><span class = \"spoken_total\">" + total 
					+ "</span></div>";
			if (masteryList != null && masteryList.size() > 0) {
				bodyHtml = bodyHtml + "<div class=\"master\">" + "熟练度：" + String.valueOf(masteryList.get(0))  + "%" +    "</div>";
			}
			bodyHtml = bodyHtml + "<div class=\"spoken_imgs\" data-signs='" + signs +"'>";
			bodyHtml = bodyHtml+ "<img src=\"file:///android_asset/img/mark_normal.png\" width=\"32px\" height=\"32px\" id=\"help\" class=\"spoken_help\" />";
			bodyHtml = bodyHtml + "</div>";

			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "<div class=\"spoken_relative_div\">";
			bodyHtml = bodyHtml + "<div class=\"spoken_play_btn_box\">";
			bodyHtml = bodyHtml + "<div class=\"recording \"></div>";
			bodyHtml = bodyHtml
					+ "<div>"
					+ "<img src=\"file:///android_asset/img/recordingq.png\" width=\"120px\" height=\"50px\" class=\"spoken_play_btn play\"/>";
			bodyHtml = bodyHtml + "<div class=\"wave_cnt\" style=\"display:none;\">";
			bodyHtml = bodyHtml + "<div class=\"w_left\">";
			bodyHtml = bodyHtml
					+ "<i></i><i></i><i></i><i></i><i></i><i></i><i></i>"
					+ "<i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i>";
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "<div class=\"time_box\">";
			bodyHtml = bodyHtml + "<span class=\"minute\"></span> : <span class=\"second\"></span>";
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "<div class=\"w_right\">";
			bodyHtml = bodyHtml+ "<i></i><i></i><i></i><i></i><i></i><i></i><i></i>"
					+ "<i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i>";
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "</div>";

			bodyHtml = bodyHtml + "<div class=\"spoken_btn_box\">";

			// Unlike parseTextBlock, displayMode is not checked before the mode buttons.
			if (partType == 1) {
				bodyHtml = bodyHtml + "<div class=\"spoken_ld_btn \" data-type-id = "+ typeId+" data-img=\"1\" data-type=\"ld\"><span>朗读</span></div>";
				if (highlightEnabled) {
					bodyHtml = bodyHtml
							+ "<div class=\"spoken_yw_btn hm_current\" data-type-id = "+ typeId+" data-img=\"1\" data-type=\"yw\"><span>原文</span></div>";
					bodyHtml = bodyHtml + "<div class=\"spoken_gd_btn hm_current\" data-type-id = "+ typeId+" data-img=\"1\" data-type=\"gd\"><span>跟读</span></div>";
					bodyHtml = bodyHtml + "<div class=\"spoken_qh_btn hm_current\" data-type-id = "+ typeId+" data-img=\"1\" data-type=\"qh\"><span>强化</span></div>";
				} else {
					bodyHtml = bodyHtml + "<div class=\"spoken_yw_btn\" data-type-id = "+ typeId+" data-img=\"1\" data-type=\"yw\"><span>原文</span></div>";
					bodyHtml = bodyHtml + "<div class=\"spoken_gd_btn\" data-type-id = "+ typeId+" data-img=\"1\" data-type=\"gd\"><span>跟读</span></div>";
					bodyHtml = bodyHtml + "<div class=\"spoken_qh_btn\" data-type-id = "+ typeId+" data-img=\"1\" data-type=\"qh\"><span>"
							+ "<img src=\"file:///android_asset/img/qh.png\" width=\"70px\" height=\"21px\"  class=\"spoken_qh_btn_bg\" />"
							+ "</span></div>"; 
				}
			}
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "</body></html>";
		}
		
	}

	// 逐句列出Wt中的句子
	public void appendWordBlock(int mode, int qaMode, List<Integer> masteryList,int total, String labName, String pronId, int typeId,String subject) {
		// Lists the Wt prompts collected in items as paragraphs, each followed by a hidden score
		// span for the page script; empty prompts are skipped. The rest of the frame matches
		// parseTextBlock.
		if(mode != 0 && qaMode != 0){
			if (!MyApplication.getInstance().isArchimedesDevice()) {
				bodyHtml = bodyHtml + "<div class=\"spoken_webView\" style=\"height: 65%\">";
			} else {
				bodyHtml = bodyHtml + "<div class=\"spoken_webView\" style=\"height: 58%\">";
			}
			bodyHtml = bodyHtml + "<div class=\"spoken_title\">";
			bodyHtml = bodyHtml + "<div class=\"spoken_type\">";
			bodyHtml = bodyHtml + "<p>" + subject + "</p>";
			bodyHtml = bodyHtml + "</div>";
			String tmp = labName;
			if (tmp.indexOf("<p>") >= 0) {
				tmp = tmp.replace("<p>", "");
				tmp = tmp.replace("</p>", "");
				tmp = tmp.replace("<Idx>", "");
				tmp = tmp.replace("</Idx>", "");
			}
			if (tmp.length() > 25) {
				bodyHtml = bodyHtml + "<div class=\"content_show\">";
				bodyHtml = bodyHtml + "<span class=\"expand_button\">展开</span>";
				bodyHtml = bodyHtml + "<img src=\"file:///android_asset/img/expand.png\" class=\"touch_to_hide\" style=\"width:4.5px;height:2.5px;\"/>";
				bodyHtml = bodyHtml + "</div>";
			}
			if (labName.indexOf("<p>") >= 0) {
				bodyHtml = bodyHtml + "<div class=\"spoken_question\">"
						+ labName + "</div>";
			} else {
				bodyHtml = bodyHtml + "<div class=\"spoken_question\"><p>"
						+ labName + "</p></div>";
			}
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "<div class=\"spoken_topic\">";
		}
		// items is filled by parseQuestions, so this block must be built after parsing.
		for (int i = 0; i < items.size(); i++) {
			if (!items.get(i).equals("")) {
				bodyHtml = bodyHtml + "<p><span data-sentenceid1511=\"+1 +\">" + items.get(i)
						+ "</span><span style=\"display:none;\" class = \"spoken_1511score\"  data-score_1511border=\"+1+\" style=\"color:#ff7200;\"></span></p>";
				summaryHtml = summaryHtml + "<p><span data-sentenceid1511=\"+1 +\">" + items.get(i)
						+ "</span><span style=\"display:none;\" class = \"spoken_1511score\"  data-score_1511border=\"+1+\" style=\"color:#ff7200;\"></span></p>";
			}
		}
		if (qaMode == 0) {
			bodyCopy = bodyHtml;
		} else {
			summaryHtml = summaryHtml + "</div>";
			summaryHtml = summaryHtml + "</div>";
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "</div>";
			if (!MyApplication.getInstance().isArchimedesDevice()) {
				bodyHtml = bodyHtml + "<div class=\"spoken_Bottom_border\" style=\"height: 35%\">";
			} else {
				bodyHtml = bodyHtml + "<div class=\"spoken_Bottom_border\" style=\"height: 42%\">";
			}

			bodyHtml = bodyHtml + "<div class=\"spoken_line\">";
			bodyHtml = bodyHtml
					+ "<div class=\"spoken_master_cnt spoken_qid_cnt\">";
			bodyHtml = bodyHtml + "<div class=\"qid\"><span class = \"spoken_xiaoti\">"
					+ pronId
					+ "</span><span class = \"spoken_slash\"> / </span><span class = \"spoken_total\">" + total 
					+ "</span></div>";
			if (masteryList != null && masteryList.size() > 0) {
				bodyHtml = bodyHtml + "<div class=\"master\">" + "熟练度：" + String.valueOf(masteryList.get(0))  + "%" +    "</div>";
			}
			bodyHtml = bodyHtml + "<div class=\"spoken_imgs\" data-signs='" + signs +"'>";
			bodyHtml = bodyHtml+ "<img src=\"file:///android_asset/img/mark_normal.png\" width=\"32px\" height=\"32px\" id=\"help\" class=\"spoken_help\" />";
			bodyHtml = bodyHtml + "</div>";

			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "<div class=\"spoken_relative_div\">";
			bodyHtml = bodyHtml + "<div class=\"spoken_play_btn_box\">";
			bodyHtml = bodyHtml + "<div class=\"recording \"></div>";
			bodyHtml = bodyHtml
					+ "<div>"
					+ "<img src=\"file:///android_asset/img/recordingq.png\" width=\"120px\" height=\"50px\" class=\"spoken_play_btn play\"/>";
			bodyHtml = bodyHtml + "<div class=\"wave_cnt\" style=\"display:none;\">";
			bodyHtml = bodyHtml + "<div class=\"w_left\">";
			bodyHtml = bodyHtml
					+ "<i></i><i></i><i></i><i></i><i></i><i></i><i></i>"
					+ "<i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i>";
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "<div class=\"time_box\">";
			bodyHtml = bodyHtml + "<span class=\"minute\"></span> : <span class=\"second\"></span>";
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "<div class=\"w_right\">";
			bodyHtml = bodyHtml+ "<i></i><i></i><i></i><i></i><i></i><i></i><i></i>"
					+ "<i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i><i></i>";
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "</div>";

			bodyHtml = bodyHtml + "<div class=\"spoken_btn_box\">";

			if (partType == 1) {
				bodyHtml = bodyHtml + "<div class=\"spoken_ld_btn \" data-type-id = "+ typeId+" data-img=\"1\" data-type=\"ld\"><span>朗读</span></div>";
				if (highlightEnabled) {
					bodyHtml = bodyHtml
							+ "<div class=\"spoken_yw_btn hm_current\" data-type-id = "+ typeId+" data-img=\"1\" data-type=\"yw\"><span>原文</span></div>";
					bodyHtml = bodyHtml + "<div class=\"spoken_gd_btn hm_current\" data-type-id = "+ typeId+" data-img=\"1\" data-type=\"gd\"><span>跟读</span></div>";
					bodyHtml = bodyHtml + "<div class=\"spoken_qh_btn hm_current\" data-type-id = "+ typeId+" data-img=\"1\" data-type=\"qh\"><span>强化</span></div>";
				} else {
					bodyHtml = bodyHtml + "<div class=\"spoken_yw_btn\" data-type-id = "+ typeId+" data-img=\"1\" data-type=\"yw\"><span>原文</span></div>";
					bodyHtml = bodyHtml + "<div class=\"spoken_gd_btn\" data-type-id = "+ typeId+" data-img=\"1\" data-type=\"gd\"><span>跟读</span></div>";
					bodyHtml = bodyHtml + "<div class=\"spoken_qh_btn\" data-type-id = "+ typeId+" data-img=\"1\" data-type=\"qh\"><span>"
							+ "<img src=\"file:///android_asset/img/qh.png\" width=\"70px\" height=\"21px\"  class=\"spoken_qh_btn_bg\" />"
							+ "</span></div>"; 
				}
			}
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "</div>";
			bodyHtml = bodyHtml + "</body></html>";
		}
	}
	
	// 结果表中加一行，并在原文中标出该句
	private void appendRow(String result, String title, float score) {
		// Adds one result row for a sentence and, for partType 1, marks that sentence in bodyCopy.
		// The row shape follows partType: a per-row score with a recording icon, or a shared score
		// cell with rowspan 10000 on the first row so that later rows have one cell fewer. title
		// is the prompt shown in partType 3 rows.
		if (partType == 1) {
			if(hasRecording){
				// Read-only 14100 and 14600 show one overall score, from
				// ExerciseWebPresenter.getHundredMarkScore, in a cell spanning all rows.
				if((typeId == 14100&&isReadOnly)||(typeId == 14600&&isReadOnly)){
					if(firstCellFlag){
						firstCellFlag=false;
						rowsHtml = rowsHtml + "<tr><td>"+ rowNumber++ + "</td><td rowspan=\"10000\">" + ExerciseWebPresenter.getHundredMarkScore(rawId, testInfo.getScore(), scores) + "</td><td>" + result + "</td></tr>";	
					}else{
						firstCellFlag=false;
						rowsHtml = rowsHtml + "<tr><td>"+ rowNumber++ + "</td><td>" + result + "</td></tr>";	
					}
				}else{
					// Otherwise each row shows its own score and an icon to play that sentence's
					// recording.
					rowsHtml = rowsHtml + "<tr><td>"+ rowNumber++ + "</td><td>" + score + "</td>"
							  +"<td><span class=\"spoken_sentence_recording\" " +
							  	"data-recording=1 >" +
							  	"<img src=\"file:///android_asset/img/Sentence recording.png\" width=\"24px\" height=\"24px\" /></span></td><td>" + result + "</td></tr>";
				}
			}else{
				if((typeId == 14100&&isReadOnly)||(typeId == 14600&&isReadOnly)){
					if(firstCellFlag){
						firstCellFlag=false;
						rowsHtml = rowsHtml + "<tr><td>"+ rowNumber++ + "</td><td rowspan=\"10000\">" + "--" + "</td><td>" + result + "</td></tr>";
					}else{
						firstCellFlag=false;
						rowsHtml = rowsHtml + "<tr><td>"+ rowNumber++ + "</td><td>" + result + "</td></tr>";
					}
				}else{
					rowsHtml = rowsHtml + "<tr><td>"+ rowNumber++ + "</td><td>" + "--" + "</td>" 
							  +"<td><span class=\"spoken_sentence_recording\" " +
							  	"data-recording=1 >" +
							  	"<img src=\"file:///android_asset/img/Sentence recording.png\" width=\"24px\" height=\"24px\" /></span></td><td>" + result + "</td></tr>";
				}
			}
		
			//处理文本搜索
			result = result.replace("]","'").replace("[", "'").replace("\uffe5","\\\uffe5").trim();
			int indexTrue;
			// The first search uses the text before escaping, and the escaped form is what
			// replaceFirst uses. A sentence not found leaves bodyCopy unchanged and adds no mark.
			while (true) {
				indexTrue = bodyCopy.indexOf(result); 
				result = result.replace("?","\\?").replace("$","\\$").replace("+","\\+").replace("(","\\(").replace(")","\\)");
				if (indexTrue == -1) {
					againAnswerHtml = "" + againAnswerHtml;
					return;
				}
				bodyCopy= bodyCopy.replace("[", "'");
				bodyCopy= bodyCopy.replace("]", "'");
				// Sentences longer than one character, and matches at index 0 or at the end, are
				// taken at the first hit.
				if ((result.length() != 1) || (bodyCopy.length() <= indexTrue) || (indexTrue <= 0)) {
					break;
				}
				// 单个字符时，若它是单词的一部分则跳过继续查找
				char tmpLeft = bodyCopy.charAt(indexTrue-1);
				char tmpRight = bodyCopy.charAt(indexTrue+1);
				if (!isAsciiLetter(tmpLeft) && !isAsciiLetter(tmpRight)) {
					break;
				}
				String strAfter = bodyCopy.substring(0,indexTrue+1);
				bodyCopy = bodyCopy.substring(indexTrue+1,bodyCopy.length());
				againAnswerHtml = againAnswerHtml + strAfter;
			}
			String temp;
			// With a recording the span also gets isClick, so the page script can open that
			// sentence's score.
			if(hasRecording){
				bodyCopy = bodyCopy.replaceFirst(result, "<span data-again_line_count=1 isClick=1>"+result+"</span><span class = \"spoken_again_score\" data-again_score_border=1></span>");
				temp = "<span data-again_line_count=1 isClick=1>"+result.replaceAll("\\\\","")+"</span><span class = \"spoken_again_score\" data-again_score_border=1></span>";
			}else{
				bodyCopy = bodyCopy.replaceFirst(result, "<span data-again_line_count=1>"+result+"</span><span class = \"spoken_again_score\" data-again_score_border=1></span>");
				temp = "<span data-again_line_count=1>"+result.replaceAll("\\\\","")+"</span><span class = \"spoken_again_score\" data-again_score_border=1></span>";
			}
			// temp is the inserted markup without escape backslashes, and its length finds where
			// the inserted span ends. Example: bodyCopy "<p>Hi. Bye.</p>" with sentence "Bye." at
			// index 7: after wrapping, "<p>Hi. " plus the span moves to againAnswerHtml and
			// bodyCopy becomes "</p>", so the next sentence is searched after this one.
			String strResult = bodyCopy.substring(0,temp.length() + indexTrue);
			bodyCopy = bodyCopy.substring(indexTrue + temp.length(),bodyCopy.length());
			againAnswerHtml = againAnswerHtml + strResult;
		} else if (partType == 3) {
			// Each 14400 row carries a score cell spanning the table, from getHundredMarkTextScore
			// when there is a recording.
			if(typeId == 14400){
				if(hasRecording){
					rowsHtml = rowsHtml + "<tr><td>"+ rowNumber++ + "</td><td rowspan=\"10000\">" + ExerciseWebPresenter.getHundredMarkTextScore(rawId, testInfo.getScore(), scores) + "</td><td>"+ result + "</td></tr>";
				}else{
					rowsHtml = rowsHtml + "<tr><td>"+ rowNumber++ + "</td><td rowspan=\"10000\">" + "--" + "</td><td>"+ result + "</td></tr>";
				}
			}else{
				// Other partType 3 rows show the prompt as 问题 and the answer as 答案, with their own
				// score.
				if(hasRecording){
					rowsHtml = rowsHtml + "<tr><td>"+ rowNumber++ + "</td><td>" + score + "</td>" 
						  +"<td><span class=\"spoken_sentence_recording\" " +
						  	"data-recording=1 >" +
						  	"<img src=\"file:///android_asset/img/Sentence recording.png\" width=\"24px\" height=\"24px\" /></span></td><td><p>问题："+title+"</p><p>答案："+result+"</p></td></tr>";
				}else{
					rowsHtml = rowsHtml + "<tr><td>"+ rowNumber++ + "</td><td>" + "--" + "</td>" 
						  +"<td><span class=\"spoken_sentence_recording\" " +
						  	"data-recording=1 >" +
						  	"<img src=\"file:///android_asset/img/Sentence recording.png\" width=\"24px\" height=\"24px\" /></span></td><td><p>问题："+title+"</p><p>答案："+result+"</p></td></tr>";
				}
			}
			// Each partType 3 row also adds a numbered question and answer pair to questionsHtml,
			// sharing sequenceNo with againHtml.
			questionsHtml = questionsHtml + "<p><span class=\"spoken_again_question\" data-again_line_counts = 1>"+(sequenceNo++)+" . "+title+"</span></p><p><span class=\"spoken_again_answer\" data-again_line_counts = 1>    "+result+"</span><span class = \"spoken_again_score\" data-again_score_border=1></span></p>";

		} else if (partType == 2) {
			// partType 2 and 4 put one overall score in the first row's spanning cell; every later
			// row has only number and text.
			if (firstRowFlag) {
				if (hasRecording) {
					rowsHtml = rowsHtml + "<tr><td>"+ rowNumber++ + "</td><td rowspan=\"10000\">" + ExerciseWebPresenter.getHundredMarkScore(rawId, testInfo.getScore(), scores) + "</td><td>"+ result + "</td></tr>";
				} else {      
					rowsHtml = rowsHtml + "<tr><td>"+ rowNumber++ + "</td><td rowspan=\"10000\">" +"--"+ "</td><td>"+ result + "</td></tr>";
				}
				firstRowFlag = false;
			} else {
				rowsHtml = rowsHtml + "<tr><td>"+ rowNumber++ + "</td><td>" + result + "</td></tr>";
				firstRowFlag = false;
			}

		}else if (partType == 4) {
			if (firstRowFlag) {
				if (hasRecording) {
					rowsHtml = rowsHtml + "<tr><td>"+ rowNumber++ + "</td><td rowspan=\"10000\">" + ExerciseWebPresenter.getHundredMarkScore(rawId, testInfo.getScore(), scores) + "</td><td>"+ result + "</td></tr>";
				} else {
					rowsHtml = rowsHtml + "<tr><td>"+ rowNumber++ + "</td><td rowspan=\"10000\">" +"--"+ "</td><td>"+ result + "</td></tr>";		
				}
				firstRowFlag = false;
			} else {
				rowsHtml = rowsHtml + "<tr><td>"+ rowNumber++ + "</td><td>" + result + "</td></tr>";	
				firstRowFlag = false;
			}
		}
		
	}
	
	// 在正文中标出该句
	private void markSentence(String result) {

		// Marks one sentence in bodyHtml with a data-sentenceid span and an empty score span, then
		// moves the body up to the end of that mark into partialHtml, so the next call searches
		// only the rest. It works like the second half of appendRow, but escapes only "?", "$" and
		// "+". A sentence not found leaves both fields as they are.
		result = result.replace("\uffe5","\\\uffe5").replace("[", "'").replace("]", "'").trim();
		int indexTrue;
		String escaped;
		while (true) {
			indexTrue = bodyHtml.indexOf(result); 
			escaped = result.replace("?","\\?").replace("$","\\$").replace("+","\\+");
			if (indexTrue == -1) {
				partialHtml = "" + partialHtml;
				return;
			}
			bodyHtml= bodyHtml.replace("[", "'");
			bodyHtml= bodyHtml.replace("]", "'");
			// The length test uses the escaped text, so a lone "?", "$" or "+" counts as two
			// characters and is taken at the first hit.
			if ((escaped.length() != 1) || (bodyHtml.length() <= indexTrue) || (indexTrue <= 0)) {
				break;
			}
			// 单个字符时，若它是单词的一部分则跳过继续查找
			char tmpLeft = bodyHtml.charAt(indexTrue-1);
			char tmpRight = bodyHtml.charAt(indexTrue+1);
			if (!isAsciiLetter(tmpLeft) && !isAsciiLetter(tmpRight)) {
				break;
			}
			String strAfter = bodyHtml.substring(0,indexTrue+1);
			bodyHtml = bodyHtml.substring(indexTrue+1,bodyHtml.length());
			partialHtml = partialHtml + strAfter;
		}
		bodyHtml = bodyHtml.replaceFirst(escaped, "<span data-sentenceid=1>"+escaped+"</span><span class = \"spoken_score\" data-score_border=1></span>");
		
		// Escape backslashes are removed so the length matches the markup that replaceFirst
		// inserted.
		String temp = "<span data-sentenceid=1>"+escaped.replaceAll("\\\\","")+"</span><span class = \"spoken_score\" data-score_border=1></span>";
		String strResult = bodyHtml.substring(0,temp.length() + indexTrue);
		bodyHtml = bodyHtml.substring(indexTrue + temp.length(),bodyHtml.length());
		partialHtml = partialHtml + strResult;
	}
	
	//判断字符是否在'A'到'z'之间
	private boolean isAsciiLetter(char in){
		
		// The range 65 to 122 covers A–Z, a–z and the six characters [ \ ] ^ _ ` between them.
		if (in >= 65 && in <=122 ){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns the image max-width percent that leaves 48 pixels of screen width free: a
	 * 1080-pixel-wide screen gives 1032 / 1080 × 100 = 95.5, truncated to 95. Needs the context
	 * set by buildHtml.
	 */
	private int getWidthPercent() {
		 float density  = context.getResources().getDisplayMetrics().widthPixels;
		 float width = (density -  48) /  density * 100 ;
		 return (int)width;
	}

	/**
	 * Returns the image names from the latest parse in a list object that is reused and cleared on
	 * each call.
	 */
	public List<String> getImagePathList() {
		if (imagePathList == null) {
			imagePathList = new ArrayList<String>();
		}
		imagePathList.clear();
		if (imagePaths != null && imagePaths.size() > 0) {
			imagePathList.addAll(imagePaths);
		}

		return imagePathList;
	}

	/**
	 * Returns the audio names in wordTexts the same way, in a reused list.
	 */
	public List<String> getTextList() {
		if (textList == null) {
			textList = new ArrayList<String>();
		}
		textList.clear();
		if (wordTexts != null && wordTexts.size() > 0) {
			textList.addAll(wordTexts);
		}
		return textList;
	}

	
	/**
	 * The StudyInfo of the latest build, or null before the first one.
	 */
	public StudyInfo getTestInfo() {
		return testInfo;
	}

	/**
	 * Empty unless the latest build was a partType 1 practice page.
	 */
	public String getQhHtml(){
		return qhHtml;
	}

}
