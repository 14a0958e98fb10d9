/*
 * Gathers the figures shown for one paper into a map keyed by score, time, knownum, average, times
 * and poorKnownum, all read through a LocalDataDao. Score and time come from the paper's stored
 * structure text when that text is non-empty. Otherwise they are computed, with the score's source
 * picked by scoreSource and the time derived from the score and student type. The counts, average
 * and practice total are looked up the same way in both cases.
 */
package com.brivetro.highstudent.data;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ScoreStatistics
{

    private LocalDataDao dataSource;

    /**
     * Pulls only the Score and Time entries out of key=value text and stops scanning once both
     * hold non-empty values.
     */
    private Map<String, String> parseScores(String iniText)
    {
        Map<String, String> map = new HashMap<String, String>();
        // Lines are split on carriage returns, and the trim below removes a leading newline left
        // over from CRLF endings.
        String[] parts = iniText.split("\r");
        for (int i = 0; i < parts.length; i++)
        {
            String str = parts[i].trim();
            // Only lines with exactly one '=' are read; a line like "Score=" splits to one piece
            // because trailing empty strings are dropped, so it is skipped.
            String[] lines = str.split("=");
            if (lines.length == 1)
            {
            } else if (lines.length == 2)
            {
                if (lines[0].equals("Score"))
                {
                    map.put(lines[0], lines[1]);
                }
                else if (lines[0].equals("Time"))
                {
                    map.put(lines[0], lines[1]);
                }

                if (map.get("Score") != null && map.get("Score").length() > 0
                        && map.get("Time") != null && map.get("Time").length() > 0)
                    break;
            } else
            {

            }
        }
        return map;
    }

    // scoreSource为1或2时计算得分，stuType决定默认用时
    public Map<String, Object> getStatistics(String paperId, int stuType, int scoreSource)
    {
        Map<String, Object> statistics = new HashMap<String, Object>();
        String scoreText = "";
        String timeStr = "";
        String paperStructIniText = dataSource.getPaperStructIniText(paperId);
        if (paperStructIniText.length() > 0)
        {
            Map<String, String> maps = parseScores(paperStructIniText);
            scoreText = maps.get("Score");
            timeStr = maps.get("Time");
        } else
        {
            //获取时间、得分
            float score = 0;
            if (scoreSource == 1)
            {
                score = dataSource.computePaperScore(paperId, stuType);
            } else if (scoreSource == 2)
            {
                score = dataSource.getPaperTotalScore(paperId);
            }
            // Concatenation gives the float's text form, so a score of 85 becomes "85.0". Any
            // scoreSource other than 1 or 2 leaves the score at 0.
            scoreText = "" + score;
            // The default time depends on the score: for stuType 1 a score of 85 gives "90" and 80
            // gives "60"; for stuType 2 a score of 25 gives "30" and 20 gives "20"; any other type
            // gives "0".
            switch (stuType)
            {
                case 1:
                    timeStr = (score > 80 ? "90" : "60");
                    break;
                case 2:
                    timeStr = (score > 20 ? "30" : "20");
                    break;
                default:
                    timeStr = "0";
            }
        }
        // 知识点数量
        String knownum = dataSource.countKnowledgeByPaper(paperId) + "";
        // 错题知识点
        String poorKnownum = dataSource.getKnowledgeIdsByPaper(paperId) + "";
        // 平均分
        String average = dataSource.getAverageScore(paperId);
        // 练习次数
        String times = dataSource.getPracticeCountText(paperId);
        statistics.put("score", scoreText);
        statistics.put("time", CommonUtils.floatStringToInt(timeStr));
        statistics.put("knownum", CommonUtils.floatStringToInt(knownum));
        statistics.put("average", CommonUtils.floatStringToInt(average));
        statistics.put("times", CommonUtils.floatStringToInt(times));
        statistics.put("poorKnownum", CommonUtils.floatStringToInt(poorKnownum));

        return statistics;
    }

    /**
     * Both constructors set dataSource, which getStatistics needs before its first call.
     */
    public ScoreStatistics(Context context)
    {
        dataSource = new LocalDataDao(context);
    }

    public ScoreStatistics()
    {
        dataSource = new LocalDataDao();
    }
}
