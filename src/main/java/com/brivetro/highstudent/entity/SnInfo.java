package com.brivetro.highstudent.entity;

/**
 * A course package bound to a serial number, as shown in the serial number list. It is the same
 * record as UserSnInfo, under the name the serial number screens use.
 */
public class SnInfo extends UserSnInfo {
}
