package org.obrarix.core;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes log lines to standard output. Debug lines are written only when the system property
 * obrarix.debug is true.
 */
public final class Logger {
    private final boolean debug = Boolean.getBoolean("obrarix.debug");

    private void log(String level, Object source, String text) {
        System.out.println(new SimpleDateFormat("HH:mm:ss").format(new Date()) + " [" + level + "] " + source + ": " + text);
    }

    public void info(Object source, String text) {
        log("INFO", source, text);
    }

    public void warning(Object source, String text) {
        log("WARNING", source, text);
    }

    public void debug(Object source, String text) {
        if (debug) {
            log("DEBUG", source, text);
        }
    }

    private static final Logger instance = new Logger();
    public static Logger getInstance() { return instance; }
}
