package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * Composition course packages offered for purchase.
 */
public class CompositionCourseBean {

    private List<CompositionListBean> compositionList;

    public List<CompositionListBean> getCompositionList() {
        return compositionList;
    }

    /**
     * One package: how many compositions it covers, its price and former price. selected marks the
     * package chosen in the grid.
     */
    public static class CompositionListBean {

        private String count;
        private String price;
        private String priceOld;
        private boolean selected;

        public String getCount() {
            return count;
        }

        public String getPrice() {
            return price;
        }

        public String getPriceOld() {
            return priceOld;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
