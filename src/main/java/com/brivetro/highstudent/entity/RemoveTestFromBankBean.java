/*
 * Mirrors a nested reply to removing a question from the personal bank: delete holds a
 * ts_personal_question list, and each entry carries the testid of one removed question.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * Answer of removing a question from the personal question bank.
 */
public class RemoveTestFromBankBean {
    private DeleteBean delete;

    public DeleteBean getDelete() {
        return delete;
    }

    public static class DeleteBean {
        private List<Ts_personal_questionBean> ts_personal_question;

        /**
         * Any level may be null, so reaching a testid means checking delete, then the list, then
         * each entry.
         */
        public List<Ts_personal_questionBean> getTs_personal_question() {
            return ts_personal_question;
        }

        public static class Ts_personal_questionBean {
            private String testid;

            public String getTestid() {
                return testid;
            }
        }
    }
}
