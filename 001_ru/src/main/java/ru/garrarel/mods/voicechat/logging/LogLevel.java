/*
 * Severity levels for logging, declared in order from TRACE to FATAL.
 */
package ru.garrarel.mods.voicechat.logging;

public enum LogLevel {
    TRACE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    FATAL;

    LogLevel() {
    }
}
