package com.brivetro.highstudent.entity;

/**
 * Answer of the composition statistics request; nothing in it is read.
 */
public class CompositionStatisticInfoBean {
}
