package org.dtools.ini;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for javaini's IniFileReader (library not served here): reads an INI file (UTF-8)
 * into an IniFile. "[name]" starts a section, "name=value" adds an item to it (both trimmed),
 * and lines starting with ';' or '#', blank lines and other lines are skipped. Items before the
 * first section go to a section with an empty name.
 */
public class IniFileReader {

    private final IniFile iniFile;
    private final File file;

    public IniFileReader(IniFile iniFile, File file) {
        this.iniFile = iniFile;
        this.file = file;
    }

    /**
     * Adds the file's sections and items to the IniFile; sections it already holds get the items.
     */
    public void read() throws IOException {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            IniSection section = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.replace("\uFEFF", "").trim();
                if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = iniFile.section(line.substring(1, line.length() - 1).trim());
                    continue;
                }
                int equals = line.indexOf('=');
                if (equals <= 0) {
                    continue;
                }
                if (section == null) {
                    section = iniFile.section("");
                }
                section.setItem(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
            }
        }
    }
}
