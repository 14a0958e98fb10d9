package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * Words of one kind found in a composition.
 */
public class CompositionWordListBean {

    private WordListBean wordList;

    public WordListBean getWordList() {
        return wordList;
    }

    /**
     * The word list.
     */
    public static class WordListBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One word, its star level of 1 to 5 and the micro lecture file that explains it (0 when
         * there is none).
         */
        public static class ListBean {

            private String wordId;
            private String wordStr;
            private int starNum;
            private int fileId;

            public String getWordId() {
                return wordId;
            }

            public String getWordStr() {
                return wordStr;
            }

            public int getStarNum() {
                return starNum;
            }

            public int getFileId() {
                return fileId;
            }
        }
    }
}
