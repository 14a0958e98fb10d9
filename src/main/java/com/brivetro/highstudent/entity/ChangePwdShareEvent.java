package com.brivetro.highstudent.entity;

/**
 * Posted through EventBus after a password change has been shared; the receiving screen closes its
 * dialog.
 */
public class ChangePwdShareEvent {
}
