package org.dtools.ini;

/**
 * Stand-in for javaini's IniItem (library not served here): one "name=value" line of a
 * section.
 */
public class IniItem {

    private final String name;
    private final String value;

    IniItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
