package app.validation;

/** Checks one rule; subclasses say whether it currently holds. */
public abstract class Validator {
    public abstract boolean isValid();
}
