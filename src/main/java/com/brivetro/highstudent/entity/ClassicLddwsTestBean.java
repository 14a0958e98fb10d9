package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * Tests of the classic texts with the learner's level, as answered by getClassicLddwTest.
 */
public class ClassicLddwsTestBean {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    /**
     * The answer body.
     */
    public static class InfoBean {

        private TestsBean tests;

        public TestsBean getTests() {
            return tests;
        }

        /**
         * The groups of tests.
         */
        public static class TestsBean {

            private List<TestsBeans1> tests;

            public List<TestsBeans1> getTests() {
                return tests;
            }

            /**
             * One group of tests with its id and name.
             */
            public static class TestsBeans1 {

                private String id;
                private String name;
                private List<TestsBeans2> tests;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public List<TestsBeans2> getTests() {
                    return tests;
                }
            }

            /**
             * One test of a group and the learner's level in it.
             */
            public static class TestsBeans2 {

                private String id;
                private int level;

                public String getId() {
                    return id;
                }

                public int getLevel() {
                    return level;
                }
            }
        }
    }
}
