package app.delegate;

/**
 * Supertype of the delegate types; it declares nothing itself.
 */
public interface SourceType {
}
