/*
 * Holds three tallies, undo, done and count, as plain ints that default to 0; nothing here checks
 * that undo plus done equals count.
 */
package com.brivetro.highstudent.entity;

public class KlGraspCountBean {
    private int undo;
    private int done;
    private int count;

    public int getCount() {
        return count;
    }

    public int getDone() {
        return done;
    }

    public int getUndo() {
        return undo;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDone(int done) {
        this.done = done;
    }

    public void setUndo(int undo) {
        this.undo = undo;
    }

    /**
     * Prints the fields in declaration order; for example, values 2, 3 and 5 print as
     * KlGraspCountBean{undo=2, done=3, count=5}.
     */
    @Override
    public String toString() {
        return "KlGraspCountBean{" +
                "undo=" + undo +
                ", done=" + done +
                ", count=" + count +
                '}';
    }
}
