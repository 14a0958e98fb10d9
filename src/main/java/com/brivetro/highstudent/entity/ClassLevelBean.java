package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * Knowledge levels of the class; the first entry is the class level shown.
 */
public class ClassLevelBean {

    private List<String> knowledgeLevelInfos;

    public List<String> getKnowledgeLevelInfos() {
        return knowledgeLevelInfos;
    }
}
