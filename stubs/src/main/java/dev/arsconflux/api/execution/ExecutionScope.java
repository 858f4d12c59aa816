// Replaces the dev.arsconflux.api library's ExecutionScope (a working stand-in): how a session's work is scoped.
package dev.arsconflux.api.execution;

public enum ExecutionScope {
    /** The driver's start, ticks, activations and impacts run with the session's cast context current. */
    DIRECT
}
