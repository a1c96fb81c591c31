/*
 * Enum with three variance kinds, INVARIANT, IN and OUT, and no behaviour of its own.
 */
package app.delegate;

public enum Variance {
    INVARIANT,
    IN,
    OUT
}
