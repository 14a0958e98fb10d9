/*
 * Public-field event payload for a chosen version; tag starts at 0 unless set.
 */
package com.brivetro.highstudent.entity;

public class VersionDistrictEvent {
    public int schoolType;
    public int versionId;
    public String name;
    public int tag = 0;
    public int id;
}
