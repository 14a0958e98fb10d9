/*
 * Groups an alias id, alias name and book version id as public fields with no accessors.
 */
package com.brivetro.highstudent.entity;

public class CourseVersionAliasInfo {

    public int aliasId;
    public String aliasName;
    public int bookVersionId ;
}
