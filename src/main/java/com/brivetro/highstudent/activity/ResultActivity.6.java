package com.brivetro.highstudent.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.entity.ListenHtmlResult;
import com.brivetro.highstudent.entity.Recite_DomparseXml;
import com.brivetro.highstudent.utils.ListenHtmlBuilder;
import com.brivetro.highstudent.utils.PracticeScoreManager;
import com.brivetro.highstudent.view.MyWebView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ResultActivity extends BaseActivity implements View.OnClickListener {

    private String[] answerArray;
    private int testMode;
    private String subType;
    private List<ListenHtmlResult> listenResults;
    private ListenHtmlBuilder htmlBuilder;
    private int moduleType;
    private Recite_DomparseXml xmlParser;
    private PracticeScoreManager questionCodeChecker;
    private boolean flagH = true;
    private boolean flagI = true;
    private boolean isPlayable = true;
    private boolean isShowFlagK = true;
    private int currentPosition;
    private String emptyText2 = "";
    private String keyboardPrefix = "";
    private String keyboardSuffix = "";
    private MyWebView webView;
    private boolean canView = true;
    private int typeId;

    private void showAnalyze() {
        String mflagi = flagI ? "1" : "2";
        String mFlagh = flagH ? "1" : "2";
        String isVideoed = isPlayable ? "1" : "2";

        switch (moduleType) {
            case 3:
                Log.e("msg", "result = " + Arrays.toString(answerArray));
                List<String> answerList = new ArrayList<String>();
                List<String> answerIdList = new ArrayList<String>();
                if (answerArray != null && answerArray.length > 0) {
                    for (int i = 0; i < answerArray.length; i++) {
                        String item = answerArray[i];
                        if (item != null && item.length() > 0) {
                            String[] utcIdA = answerArray[i].split("#!#");
                            if (utcIdA.length == 3) {
                                answerIdList.add(answerArray[i].split("#!#")[2]);
                            } else {
                                answerIdList.add("");
                            }
                            String[] lvA = answerArray[i].split("#!#");
                            answerList.add(lvA[0]);
                        } else {
                            if(typeId==12900 || typeId==2900){
                                answerIdList.add("8");
                            }else{
                                answerIdList.add("(#SFFS#)");
                            }
                            answerList.add("1");
                        }
                    }

                }
                xmlParser.xml.setAnswerTF(answerList);
                if (answerIdList.size() <= 0) {
                    answerIdList = CommonUtils.createPlaceholders(answerList.size());
                }
                if(typeId==12900 || typeId==2900){
                    String returnA;
                    if(xmlParser.removelist!=null && xmlParser.removelist.size()>0){
                        answerIdList=xmlParser.set2900Answer(xmlParser.removelist,answerIdList);
                        returnA = xmlParser.returnshuzhu2(xmlParser.set2900TrueAnswer(xmlParser.removelist, xmlParser.xml.getAnswerlist()));

                    }else{
                        returnA = xmlParser.returnshuzhu3(xmlParser.xml.getAnswerlist());

                    }
                    String fandaA = xmlParser.returnshuzhu2(answerIdList);
                    String jjjs = xmlParser.returnshuzhu2(answerList);
                    CommonUtils.logInfo("Recite_DomparseXml.Class", ">>>" + fandaA);
                    CommonUtils.logInfo("Recite_DomparseXml.Class", ">>>" + jjjs);
                    if (!canView) {
                        webView.loadUrl("javascript:readunder_isanswered(" + fandaA + ")");
                    } else {
                        webView.loadUrl("javascript:readunder_issubmited(" + fandaA + "," + jjjs + "," + returnA + "," + mflagi + "," + mFlagh + "," + isVideoed + ")");
                    }
                }else if(typeId ==2300 || typeId==12300 || typeId==13500 || "12102".equals(subType)){
                    if (!canView) {
                        webView.loadUrl("javascript:Text_Filling_isanswered(" + xmlParser.returnshuzhu2(answerIdList) + ")");
                    } else {
                        webView.loadUrl("javascript:Text_Filling_issubmited(" + xmlParser.returnshuzhu2(answerIdList) + "," + xmlParser.returnshuzhu2(answerList) + "," + xmlParser.returnshuzhu3(xmlParser.xml.getAnswerlist()) + "," + mflagi + "," + mFlagh + "," + isVideoed + ")");
                    }

                }else if(typeId==12600){
                    if(subType.equals("2606")){
                        if (!canView) {
                            webView.loadUrl("javascript:Text_Filling_isanswered(" + xmlParser.returnshuzhu2(answerIdList) + ")");
                        } else {
                            webView.loadUrl("javascript:Text_Filling_issubmited(" + xmlParser.returnshuzhu2(answerIdList) + "," + xmlParser.returnshuzhu2(answerList) + "," + xmlParser.returnshuzhu3(xmlParser.xml.getAnswerlist()) + "," + mflagi + "," + mFlagh + "," + isVideoed + ")");
                        }
                    }else if (!canView) {
                        webView.loadUrl("javascript:no_submit_answer(" + CommonUtils.listToJsArray(answerIdList) + ")");
                    }else{
                        webView.loadUrl("javascript:submit_answer(" + CommonUtils.listToJsArray(answerIdList) + "," + CommonUtils.listToJsArray(answerList) + "," + CommonUtils.listToJsArray(xmlParser.getAnswer()) + "," + mflagi + "," + mFlagh + "," + isVideoed + ")");
                    }

                }else if(typeId==3200){
                    if (!canView) {
                        webView.loadUrl("javascript:Text_Interpert_isanswered(" + xmlParser.returnshuzhu2(answerIdList) + ")");
                    } else {
                        webView.loadUrl("javascript:Text_Interpert_issubmited(" + xmlParser.returnshuzhu2(answerIdList) + "," + xmlParser.returnshuzhu2(answerList) + "," + xmlParser.returnshuzhu3(xmlParser.xml.getAnswerlist()) + "," + mflagi + "," + mFlagh + "," + isVideoed + ")");
                    }

                }

                break;
            case 5:
                if (typeId != 12700 && typeId != 2700) {
                    if (!canView) {
                        // Unsubmitted answers: collect the typed text of every item, comma separated
                        String res = "";
                        for (int i = 0; i < answerArray.length; i++) {
                            if (answerArray[i].split("#!#").length == 2) {
                                if ("12102".equals(subType)) {
                                    res = res + "-1,";
                                } else if (typeId == 3300) {
                                    res = res + "-1,";
                                } else {
                                    res = "" + res;
                                }
                            } else if ("13002".equals(subType)) {
                                res = res + answerArray[i].split("#!#")[2].replaceAll(",", "&&") + ",";
                            } else if ("13001".equals(subType) || "3001".equals(subType) || "13306".equals(subType) || "3306".equals(subType)) {
                                res = res + transNumToABC(answerArray[i].split("#!#")[2]) + ",";
                            } else {
                                res = res + answerArray[i].split("#!#")[2] + ",";
                            }
                        }
                        if (typeId == 12700 || typeId==2700) {
                            String text = res.replace("\n", "\\n").replaceAll("\"", "\\\\\\\"");

                            // The text may carry an OCR image file name after "%#%"
                            String content = "";
                            String fileName;
                            if (text.contains("%#%")) {
                                if (text.split("%#%").length == 2) {
                                    content = text.split("%#%")[0] + ",";
                                    fileName = text.split("%#%")[1];
                                    fileName = fileName.substring(0, fileName.length() - 1);
                                } else if (text.split("%#%").length == 1) {
                                    fileName = "".split("%#%")[0] + ",";
                                    fileName = fileName.substring(0, fileName.length() - 1);
                                } else {
                                    content = text;
                                    fileName = "";
                                }
                            } else {
                                content = text;
                                fileName = "";
                            }
                            if (content.endsWith(",")) {
                                res = content.substring(0, content.length() - 1);
                            } else {
                                res = content;
                            }
                            String strEdit = "0";
                            if (!(testMode == 105 || testMode == 8  || "8".equals(emptyText2))){
                                strEdit = "1";
                            }
                            if(!TextUtils.isEmpty(res)){
                                if (!TextUtils.isEmpty(fileName)){
                                    webView.loadUrl("javascript:changeCompositionInputStyle(\"" + 1 + "\")");
                                    String ocrUrl = "https:\\/\\/data.example\\/ocr\\/" + fileName;
                                    webView.loadUrl("javascript:EditShowImage(\"" + ocrUrl + "\",\"" + strEdit + "\")");
                                    res = res.replace("\"","\\\"");
                                    webView.loadUrl("javascript:showKeyBoardTextArea(\"" + res + "\",\"" + res.length() + "\"，\"" + ocrUrl + "\")");
                                    webView.loadUrl("javascript:compositionOcrSuccesss()");
                                    webView.loadUrl("javascript:getEnglishOcrImageUrl(\"" + fileName + "\")");

                                }else{
                                    webView.loadUrl("javascript:changeCompositionInputStyle(\"" + 0 + "\")");
                                    res = res.replace("\"","\\\"");
                                    webView.loadUrl("javascript:showKeyBoardTextArea(" + keyboardPrefix + ",\"" + res + "\",\"" + res.length() + "\",\"" + keyboardSuffix + "\",\"" + 3 + "\")");

                                }


                            }else{
                                if (!TextUtils.isEmpty(fileName)) {
                                    webView.loadUrl("javascript:changeCompositionInputStyle(\"" + 1 + "\")");
                                    String ocrUrl = "https:\\/\\/data.example\\/ocr\\/" + fileName;
                                    webView.loadUrl("javascript:EditShowImage(\"" + ocrUrl + "\",\"" + strEdit + "\")");
                                    webView.loadUrl("javascript:getEnglishOcrImageUrl(\"" + fileName + "\")");
                                }
                            }
                        }


                        if (typeId != 12700 && typeId != 2700) {
                            res = "\"" + escapeJs(res) + "\"";
                            String tempString = "new Array(" + res;
                            String finalString = tempString + ")";
                            webView.loadUrl("javascript:setRecords('" + subType + "'," + finalString + ")");

                        }
                        return;
                    }
                    if (!"12401".equals(subType) && !"12101".equals(subType) && !"12103".equals(subType) && !"12105".equals(subType) && !"2105".equals(subType) && !"12102".equals(subType)) {
                        String ans = "";
                        for (int i = 0; i < answerArray.length; i++) {
                            if (answerArray[i] == null && "3301".equals(subType)) {
                                ans = ans + "-1**";
                            } else if ("13001".equals(subType) || "3001".equals(subType) || "13306".equals(subType) || "3306".equals(subType)) {
                                ans = ans + transNumToABCForResult(answerArray[i]) + "**";
                            } else {
                                ans = ans + answerArray[i] + "**";
                            }

                        }
                        String result = ans;
                        String res = ans;
                        String fileName = "";
                        if(typeId==12700  || typeId==2700){
                            if (res.contains("%#%")) {
                                if (res.split("%#%").length == 2) {
                                    fileName = res.split("%#%")[1];
                                    res = res.split("%#%")[0];
                                } else if (res.split("%#%").length == 1) {
                                    fileName = "";
                                    res = "";
                                }
                            }

                        }
                        result = "\"" + escapeJs(res) + "\"";
                        String tempString = "new Array(" + result;
                        String finalString = tempString + ")";
                        webView.loadUrl("javascript:showAnswers('" + subType + "'," + finalString + "," + mflagi + "," + mFlagh + "," + isVideoed + ")");
                        if(!TextUtils.isEmpty(fileName)){
                            if(fileName.endsWith("**")){
                                fileName = fileName.replace("**", "");
                            }
                            String fileUrl = "https:\\/\\/data.example\\/ocr\\/" + escapeJs(fileName);
                            webView.loadUrl("javascript:getEnglishOcrImageUrlResult('" + fileUrl + "'," + finalString + ",'" + escapeJs(fileName) + "')");
                        }
                    }
                    return;
                }
                if (!"12401".equals(subType) && !"12101".equals(subType) && !"12103".equals(subType) && !"12105".equals(subType) && !"2105".equals(subType) && !"12102".equals(subType)) {
                    String ans = "";
                    for (int i = 0; i < answerArray.length; i++) {
                        if (answerArray[i] == null && "3301".equals(subType)) {
                            ans = ans + "-1**";
                        } else if ("13001".equals(subType) || "3001".equals(subType) || "13306".equals(subType) || "3306".equals(subType)) {
                            ans = ans + transNumToABCForResult(answerArray[i]) + "**";
                        } else {
                            ans = ans + answerArray[i] + "**";
                        }
                    }
                    String result = ans;
                    String fileName = "";
                    String res = ans;
                    if(typeId==12700  || typeId==2700){
                        if (res.contains("%#%")) {
                            if (res.split("%#%").length == 2) {
                                fileName = res.split("%#%")[1];
                                res = res.split("%#%")[0];
                            } else if (res.split("%#%").length == 1) {
                                res = "";
                                fileName = "";
                            }
                        }

                    }
                    result = "\"" + escapeJs(res) + "\"";
                    String tempString = "new Array(" + result;
                    String finalString = tempString + ")";
                    webView.loadUrl("javascript:showAnswers('" + subType + "'," + finalString + "," + mflagi + "," + mFlagh + "," + isVideoed + ")");

                    if(!TextUtils.isEmpty(fileName)){
                        if(fileName.endsWith("**")){
                            fileName = fileName.replace("**", "");
                        }
                        String fileUrl = "https:\\/\\/data.example\\/ocr\\/" + escapeJs(fileName);
                        webView.loadUrl("javascript:getEnglishOcrImageUrlResult('" + fileUrl + "'," + finalString + ",'" + escapeJs(fileName) + "')");

                    }
                }
                break;
            case 2:
                if (questionCodeChecker.isSpecialSubType(subType)) {

                    List<String> list = new ArrayList<String>();
                    List<String> perList = new ArrayList<String>();
                    if (questionCodeChecker.isSpecialSubType(subType)) {
                        for (int i = 0; i < answerArray.length; i++) {
                            if (answerArray[i] == null) {
                                if (i == answerArray.length - 1) {
                                    list.add("0.0");
                                    perList.add("1");
                                } else {
                                    list.add("(#SFFS#)");
                                    perList.add("1");
                                }
                            } else {
                                if (i == answerArray.length - 1) {
                                    list.add(answerArray[i].split("#!#")[1]);
                                    perList.add(answerArray[i].split("#!#")[0]);
                                } else {
                                    if (answerArray[i].split("#!#").length == 2) {
                                        list.add("未填");
                                    } else {
                                        list.add(answerArray[i].split("#!#")[2]);
                                    }
                                    perList.add(answerArray[i].split("#!#")[0]);
                                }
                            }
                        }
                    }

                    String percent = new Recite_DomparseXml().returnshuzhu2(list);
                    String msg = new Recite_DomparseXml().returnshuzhu2(perList);
                    if (canView) {
                        webView.loadUrl("javascript:setresultuseranswer(" + percent + "," + msg + ")");
                    } else {
                        webView.loadUrl("javascript:setExamHomeworkResultUseranswer(" + percent + "," + msg + ")");
                    }

                } else if ("7101".equals(subType) || "7102".equals(subType) || "7103".equals(subType) || "7104".equals(subType)) {
                    if (!TextUtils.isEmpty(CommonUtils.message)) {
                        String[] arr = CommonUtils.message.split(",");
                        if (canView) {
                            webView.loadUrl("javascript:setscore('" + arr[0] + "','" + arr[1] + "','" + arr[2] + "')");
                        } else {
                            webView.loadUrl("javascript:setExamHomeworkScore('" + arr[0] + "','" + arr[1] + "','" + arr[2] + "')");
                        }
                    } else {
                        webView.loadUrl("javascript:setscore('0','0','0')");
                    }

                }
                break;
            case 1:
                listenResults = htmlBuilder.answerResults;
                StringBuffer tempResult = new StringBuffer();
                String answerNos = "";
                String tempUtcID = "";
                String res = "";
                tempResult.append("new Array(");
                for (int i = 0; i < answerArray.length; i++) {
                    ListenHtmlResult listenHtmlResult = listenResults.get(i);
                    if (i == 0) {
                        answerNos = listenHtmlResult.getAnswerNo();
                        if (answerArray[i] == null) {
                            if (subType.equals("1307") || subType.equals("1320") || subType.equals("1321") || subType.equals("1326") || subType.equals("1324") || subType.equals("1322") || subType.equals("1323") || subType.equals("1327")||subType.equals("7301")||subType.equals("13801")){
                                tempResult.append("\"" + "***" + "\"");
                            }else{
                                res = "***";
                            }
                            tempUtcID = "1";

                        } else {
                            String[] webClickA = answerArray[i].split("#!#");
                            tempUtcID = webClickA[0];
                            if (subType.equals("1307") || subType.equals("1320") || subType.equals("1321") || subType.equals("1326") || subType.equals("1324") || subType.equals("1322") || subType.equals("1323") || subType.equals("1327")||subType.equals("7301")||subType.equals("13801")){
                                if (webClickA.length == 2) {
                                    tempResult.append("\"" + "***" + "\"");
                                } else {
                                    tempResult.append("\"" + escapeJs(webClickA[2]) + "\"");
                                }
                            }else{
                                if (webClickA.length == 2) {
                                    res = res + "***";
                                } else {
                                    res = webClickA[2];
                                }
                            }

                        }
                    } else {
                        answerNos = answerNos + "#!#" + listenHtmlResult.getAnswerNo();
                        if (answerArray[i] == null) {
                            tempUtcID = tempUtcID + "#!#1";
                            if (subType.equals("1307") || subType.equals("1320") || subType.equals("1321") || subType.equals("1326") || subType.equals("1324") || subType.equals("1322") || subType.equals("1323") || subType.equals("1327")||subType.equals("7301")||subType.equals("13801")){
                                tempResult.append(",\"" + "***" + "\"");
                            }else{
                                res = res + "#!#" + "***";
                            }
                        } else {
                            String[] webClickA = answerArray[i].split("#!#");
                            tempUtcID = tempUtcID + "#!#" + webClickA[0];
                            if (subType.equals("1307") || subType.equals("1320") || subType.equals("1321") || subType.equals("1326") || subType.equals("1324") || subType.equals("1322") || subType.equals("1323") || subType.equals("1327")||subType.equals("7301")||subType.equals("13801")){
                                if (webClickA.length == 2) {
                                    tempResult.append("," + "\"" + "***" + "\"");
                                } else {
                                    tempResult.append("," + "\"" + escapeJs(webClickA[2]) + "\"");
                                }
                            }else{
                                if (webClickA.length == 2) {
                                    res = res + "#!#***";
                                } else {
                                    res = res + "#!#" + webClickA[2];
                                }
                            }

                        }
                    }
                }
                if (subType.equals("1307") || subType.equals("1320") || subType.equals("1321") || subType.equals("1326") || subType.equals("1324") || subType.equals("1322") || subType.equals("1323") || subType.equals("1327")||subType.equals("7301")||subType.equals("13801")){
                    res = tempResult.append(")").toString();
                    webView.loadUrl("javascript:ListenExamHomeworkshowAnswerOrColor('" + escapeJs(tempUtcID) + "'," + res + ",'#!#','" + subType + "'," + isShowFlagK + "," + flagI + ")");

                }else{
                    webView.loadUrl("javascript:ListenExamHomeworkshowAnswerOrColor('" + escapeJs(tempUtcID) + "','" + escapeJs(res) + "','" + answerNos + "','" + subType + "'," + isShowFlagK + "," + flagI + ")");

                }


                break;
        }

    }

    private static String escapeJs(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    if (c < 0x20 || c == '<' || c == '>' || c == '%' || c == 0x2028 || c == 0x2029) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

}
