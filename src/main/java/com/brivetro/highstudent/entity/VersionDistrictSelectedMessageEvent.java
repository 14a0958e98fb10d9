/*
 * Public-field event payload for a selected version, carrying a position along with its ids and
 * name.
 */
package com.brivetro.highstudent.entity;

public class VersionDistrictSelectedMessageEvent {
    public int schoolType;
    public int versionId;
    public String name;
    public int position;
    public int id;
}
