package org.dtools.ini;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for javaini's IniFile (library not served here): the sections of an INI file in the
 * order they first appear.
 */
public abstract class IniFile {

    private final List<IniSection> sections = new ArrayList<>();

    public int getNumberOfSections() {
        return sections.size();
    }

    /**
     * The section at that position (0 is the first), or null past the end.
     */
    public IniSection getSection(int index) {
        return index >= 0 && index < sections.size() ? sections.get(index) : null;
    }

    /**
     * The section of that name, added at the end when there is none yet.
     */
    IniSection section(String name) {
        for (IniSection section : sections) {
            if (section.getName().equalsIgnoreCase(name)) {
                return section;
            }
        }
        IniSection section = new IniSection(name);
        sections.add(section);
        return section;
    }
}
