package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * Answer statistics of a classroom test, one entry per child test.
 */
public class ClassroomCountBean {

    private List<CountDataBean> countData;

    public List<CountDataBean> getCountData() {
        return countData;
    }

    /**
     * Statistics of one child test: its accuracy rate in percent and one count per question. The
     * name, main type and answers are filled in on the device from the test itself.
     */
    public static class CountDataBean {

        private String test_id;
        private String rate;
        private String name;
        private String mainType;
        private List<String> myAnswer;
        private List<String> collectAnswer;
        private List<CountBean> count;

        public String getTest_id() {
            return test_id;
        }

        public void setTest_id(String test_id) {
            this.test_id = test_id;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMainType() {
            return mainType;
        }

        public void setMainType(String mainType) {
            this.mainType = mainType;
        }

        public List<String> getMyAnswer() {
            return myAnswer;
        }

        public void setMyAnswer(List<String> myAnswer) {
            this.myAnswer = myAnswer;
        }

        public List<String> getCollectAnswer() {
            return collectAnswer;
        }

        public void setCollectAnswer(List<String> collectAnswer) {
            this.collectAnswer = collectAnswer;
        }

        public List<CountBean> getCount() {
            return count;
        }

        public void setCount(List<CountBean> count) {
            this.count = count;
        }

        /**
         * How many students answered one question right, wrong or not at all. A count made on the
         * device for a test without statistics keeps the "0" defaults. speak marks a spoken
         * question, whose score bands are in xxData.
         */
        public static class CountBean {

            private String stu_num = "0";
            private String right_num = "0";
            private String wrong_num = "0";
            private String no_answer_num = "0";
            private String isScore = "0";
            private List<XxDataBean> xxData;
            private boolean speak;

            public String getStu_num() {
                return stu_num;
            }

            public String getRight_num() {
                return right_num;
            }

            public String getWrong_num() {
                return wrong_num;
            }

            public String getNo_answer_num() {
                return no_answer_num;
            }

            public String getIsScore() {
                return isScore;
            }

            public List<XxDataBean> getXxData() {
                return xxData;
            }

            public boolean isSpeak() {
                return speak;
            }

            public void setSpeak(boolean speak) {
                this.speak = speak;
            }
        }
    }
}
