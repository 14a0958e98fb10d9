/*
 * Public-field holder for one alias row: ids, alias name and school type.
 */
package com.brivetro.highstudent.entity;

/**
 * 通过别名id查别名信息
 * 
 */
public class VersionAliasInfo {

	public int aliasId;
	public String aliasName;
	public int versionId;	
	public int schoolType;
	
}
