package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * Knowledge part of a learning report: how many points were tested and the points themselves.
 */
public class KnowledgeReportDetailBean {

    private Count count;
    private List<Knowledge> knowledges;

    public Count getCount() {
        return count;
    }

    public List<Knowledge> getKnowledges() {
        return knowledges;
    }

    /**
     * The same summary as the count of the question type report.
     */
    public static class Count extends MainTypePeportBean.Count {
    }

    /**
     * One knowledge point of the report: its text, its micro lectures and changeFlag, above 0 when
     * the level rose and 0 when it stayed.
     */
    public static class Knowledge {

        private String id;
        private String text;
        private int changeFlag;
        private List<KnowledgeByKDTJBean.KnowledgesBean.WeikesBean> weikes;

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public int getChangeFlag() {
            return changeFlag;
        }

        public List<KnowledgeByKDTJBean.KnowledgesBean.WeikesBean> getWeikes() {
            return weikes;
        }
    }
}
