/*
 * Models a three-level tree. Each top node has an id, a FirstName and a list of second-level
 * nodes. Each second-level node has an id, a SecondName and a list of third-level leaves, and each
 * leaf has an id, a ThirdName and a Clicked flag. Lists are stored and returned as given, so an
 * unset list stays null.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

public class CwBooksByBookIdBean {

    private List<CwBooksByBookIdBean2> data2;
    private int id;
    /**
     * Field names start with a capital letter, so the setters can assign without this. because
     * each parameter name differs in case.
     */
    private String FirstName;

    public List<CwBooksByBookIdBean2> getData2() {
        return data2;
    }

    public String getFirstName() {
        return FirstName;
    }

    public int getId() {
        return id;
    }

    public void setData2(List<CwBooksByBookIdBean2> data2) {
        this.data2 = data2;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Static nested, so it can be created without an enclosing CwBooksByBookIdBean instance.
     */
    public static class CwBooksByBookIdBean2 {

        private List<CwBooksByBookIdBean3> data3;
        private int id;
        private String SecondName;

        public List<CwBooksByBookIdBean3> getData3() {
            return data3;
        }

        public int getId() {
            return id;
        }

        public String getSecondName() {
            return SecondName;
        }

        public void setData3(List<CwBooksByBookIdBean3> data3) {
            this.data3 = data3;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setSecondName(String secondName) {
            SecondName = secondName;
        }
    }

    public static class CwBooksByBookIdBean3 {

        private int id;
        private String ThirdName;
        /**
         * Only the leaves carry this flag; it starts false and changes only through setClicked.
         */
        private boolean Clicked;

        public int getId() {
            return id;
        }

        public String getThirdName() {
            return ThirdName;
        }

        public boolean isClicked() {
            return Clicked;
        }

        public void setClicked(boolean clicked) {
            Clicked = clicked;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setThirdName(String thirdName) {
            ThirdName = thirdName;
        }
    }
}
