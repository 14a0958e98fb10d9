package com.brivetro.highstudent.entity;

/**
 * A letter row of the version district list, measured by DistrictItemMeasure.measureLetter.
 */
public class ItemVersionDistrictLetterBean {
}
