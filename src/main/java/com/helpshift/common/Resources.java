/*
 * Reads the strings file into memory when constructed and answers every later lookup from that
 * table, so each new instance reads the file again.
 */
package com.helpshift.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The library's strings, from com/helpshift/strings.properties.
 */
public class Resources {
    private final Properties strings = new Properties();

    public Resources() {
        try (InputStream in = Resources.class.getResourceAsStream("/com/helpshift/strings.properties")) {
            strings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Read errors become unchecked, so a failing load makes the constructor throw.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns null for an unknown key.
     */
    public String getString(String key) {
        return strings.getProperty(key);
    }
}
