/*
 * Lists three severity levels: warning, error and hidden.
 */
package app.validation;

public enum Severity {
    WARNING, ERROR, HIDDEN
}
