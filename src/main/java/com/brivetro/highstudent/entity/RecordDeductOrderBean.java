/*
 * Pairs the orders whose amount may be deducted from a recorded course price, grouped under
 * DeductionOrder, with the list of VIP offers and a hasVip string. The nested classes have only
 * getters, so their contents come from outside filling.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * Orders that may be deducted from a recorded course price, and the VIP offers.
 */
public class RecordDeductOrderBean {
    private DeductionOrder deductionOrder;
    private List<VipOrderBean> vipList;
    private String hasVip;

    public DeductionOrder getDeductionOrder() {
        return deductionOrder;
    }

    public void setDeductionOrder(DeductionOrder deductionOrder) {
        this.deductionOrder = deductionOrder;
    }

    public List<VipOrderBean> getVipList() {
        return vipList;
    }

    public void setVipList(List<VipOrderBean> vipList) {
        this.vipList = vipList;
    }

    public void setHasVip(String hasVip) {
        this.hasVip = hasVip;
    }

    public static class DeductionOrder {
        /**
         * total_fee is a float, so a decimal amount such as 0.1 is held only approximately; sums
         * and equality checks on fees must allow for rounding.
         */
        private float total_fee;
        private List<OrderListBean> order_list;

        public float getTotal_fee() {
            return total_fee;
        }

        public List<OrderListBean> getOrder_list() {
            return order_list;
        }

        /**
         * Each entry carries only an order id as a String; the amount for the whole group is the
         * separate total_fee.
         */
        public static class OrderListBean {
            private String id;

            public String getId() {
                return id;
            }
        }
    }

    /**
     * Each VIP offer has an int id, a float price and an alias String; its id is an int, unlike
     * the String order ids above.
     */
    public static class VipOrderBean {
        private float price;
        private String alias;
        private int id;

        public float getPrice() {
            return price;
        }

        public String getAlias() {
            return alias;
        }

        public int getId() {
            return id;
        }
    }
}
