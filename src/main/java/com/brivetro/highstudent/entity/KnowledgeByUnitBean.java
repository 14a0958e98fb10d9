package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * The knowledge points of a unit.
 */
public class KnowledgeByUnitBean {

    private List<KnowledgesBean> knowledges;

    public List<KnowledgesBean> getKnowledges() {
        return knowledges;
    }

    /**
     * One knowledge point of the unit; the same keys as a point of KnowledgeByKDTJBean.
     */
    public static class KnowledgesBean extends KnowledgeByKDTJBean.KnowledgesBean {
    }
}
