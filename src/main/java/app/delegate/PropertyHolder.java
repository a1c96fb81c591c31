/*
 * Empty marker type that joins DelegateMember with Kotlin's Function type.
 */
package app.delegate;

public interface PropertyHolder extends DelegateMember, kotlin.Function {
}
