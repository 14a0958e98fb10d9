/*
 * Pairs a test id with an integer level and makes instances sortable by that level.
 */
package com.brivetro.highstudent.entity;

import androidx.annotation.NonNull;

public class TestLevel implements Comparable {
    private int level;
    private String testId;

    @Override
    public int compareTo(@NonNull Object o) {
        // Returns the level difference, so ascending sort puts lower levels first; for example, 2
        // against 5 gives -3.
        return getLevel() - ((TestLevel)o).getLevel();
    }

    public int getLevel() {
        return level;
    }

    public String getTestId() {
        return testId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }
}
