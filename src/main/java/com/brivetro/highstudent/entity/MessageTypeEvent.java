/*
 * Carries one public, mutable viewChain string with no accessors.
 */
package com.brivetro.highstudent.entity;

public class MessageTypeEvent {
	
	public String viewChain;

}
