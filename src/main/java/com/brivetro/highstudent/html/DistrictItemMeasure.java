/*
 * Declares one int-returning measure method for each of four district item bean types (recommend,
 * option, letter, title), leaving the meaning of the int to implementers.
 */
package com.brivetro.highstudent.html;

import com.brivetro.highstudent.entity.ItemVersionDistrictLetterBean;
import com.brivetro.highstudent.entity.ItemVersionDistrictOptionBean;
import com.brivetro.highstudent.entity.ItemVersionDistrictRecommendBean;
import com.brivetro.highstudent.entity.ItemVersionDistrictTitleBean;

public interface DistrictItemMeasure {
    int measureRecommend(ItemVersionDistrictRecommendBean bean);
    int measureOption(ItemVersionDistrictOptionBean bean);
    int measureLetter(ItemVersionDistrictLetterBean bean);
    int measureTitle(ItemVersionDistrictTitleBean bean);
}
