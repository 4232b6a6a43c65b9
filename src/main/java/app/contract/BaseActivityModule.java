/*
 * Empty abstract class that declares no fields, methods or bindings.
 */
package app.contract;

public abstract class BaseActivityModule {
}
