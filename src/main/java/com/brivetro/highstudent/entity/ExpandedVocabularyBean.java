package com.brivetro.highstudent.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Study material related to the words of a composition.
 */
public class ExpandedVocabularyBean implements Serializable {

    private List<RelatedDTO> related;

    public List<RelatedDTO> getRelated() {
        return related;
    }

    /**
     * One related study item.
     */
    public static class RelatedDTO implements Serializable {
    }
}
