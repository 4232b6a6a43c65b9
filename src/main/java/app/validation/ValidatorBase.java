/*
 * Validator base whose isValid always returns true, so a subclass passes unless it overrides the
 * method.
 */
package app.validation;

public abstract class ValidatorBase extends Validator {
    @Override
    public boolean isValid() {
        return true;
    }
}
