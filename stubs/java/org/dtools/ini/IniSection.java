package org.dtools.ini;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for javaini's IniSection (library not served here): a "[name]" section and its
 * items, found by name without regard to case.
 */
public class IniSection {

    private final String name;
    private final List<IniItem> items = new ArrayList<>();

    IniSection(String name) {
        this.name = name;
    }

    String getName() {
        return name;
    }

    /**
     * The item of that name, or null. A later line with the same name replaces the earlier.
     */
    public IniItem getItem(String name) {
        for (IniItem item : items) {
            if (item.getName().equalsIgnoreCase(name)) {
                return item;
            }
        }
        return null;
    }

    void setItem(String name, String value) {
        IniItem old = getItem(name);
        IniItem item = new IniItem(name, value);
        if (old == null) {
            items.add(item);
        } else {
            items.set(items.indexOf(old), item);
        }
    }
}
