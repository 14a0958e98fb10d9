package com.brivetro.highstudent.entity;

/**
 * Answer of the composition line info request; nothing in it is read.
 */
public class CompositionLineInfoBean {
}
