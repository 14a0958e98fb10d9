package org.dtools.ini;

/**
 * Stand-in for javaini's BasicIniFile (library not served here): the plain IniFile that a
 * reader fills.
 */
public class BasicIniFile extends IniFile {
}
