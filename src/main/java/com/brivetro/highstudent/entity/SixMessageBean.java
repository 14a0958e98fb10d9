/*
 * Collects four lists for the ranking page. The three rank lists each have a getter and a setter,
 * while count has only a getter.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * Ranking data of the data analysis page: counts, personal, class and grade ranks.
 */
public class SixMessageBean {
    private List<BookClassRanks> bookClassRanks;
    private List<PersonalRank> personalRank;
    private List<BookGradeRanks> bookGradeRanks;
    /**
     * Count, PersonalRank, BookClassRanks and BookGradeRanks are separate types. This class only
     * holds the lists, and each setter stores the given reference as is.
     */
    private List<Count> count;

    public List<BookClassRanks> getBookClassRanks() {
        return bookClassRanks;
    }

    public void setBookClassRanks(List<BookClassRanks> bookClassRanks) {
        this.bookClassRanks = bookClassRanks;
    }

    public List<PersonalRank> getPersonalRank() {
        return personalRank;
    }

    public void setPersonalRank(List<PersonalRank> personalRank) {
        this.personalRank = personalRank;
    }

    public List<BookGradeRanks> getBookGradeRanks() {
        return bookGradeRanks;
    }

    public void setBookGradeRanks(List<BookGradeRanks> bookGradeRanks) {
        this.bookGradeRanks = bookGradeRanks;
    }

    public List<Count> getCount() {
        return count;
    }
}
