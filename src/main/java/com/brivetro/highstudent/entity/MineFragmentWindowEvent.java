package com.brivetro.highstudent.entity;

/**
 * Posted (sticky) through EventBus to show the floating window on the main screen.
 */
public class MineFragmentWindowEvent {
}
