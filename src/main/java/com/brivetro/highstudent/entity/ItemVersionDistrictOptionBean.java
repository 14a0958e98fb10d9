package com.brivetro.highstudent.entity;

/**
 * An option row of the version district list, measured by DistrictItemMeasure.measureOption.
 */
public class ItemVersionDistrictOptionBean {
}
