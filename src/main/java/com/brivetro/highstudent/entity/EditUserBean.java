package com.brivetro.highstudent.entity;

/**
 * Answer of the user info update; nothing in it is read.
 */
public class EditUserBean {
}
