package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * The three tables of the composition course purchase rules, each a list of rows.
 */
public class CompositionBuyRuleInfoBean {

    private List<TableBean> table1;
    private List<TableBean> table2;
    private List<TableBean> table3;

    public List<TableBean> getTable1() {
        return table1;
    }

    public List<TableBean> getTable2() {
        return table2;
    }

    public List<TableBean> getTable3() {
        return table3;
    }

    /**
     * One row of a rule table; table 3 has three columns, the others two.
     */
    public static class TableBean {

        private String list1;
        private String list2;
        private String list3;

        public String getList1() {
            return list1;
        }

        public String getList2() {
            return list2;
        }

        public String getList3() {
            return list3;
        }
    }
}
