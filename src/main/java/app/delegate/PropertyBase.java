/*
 * Empty marker type under DelegateMember that several of these delegate interfaces extend.
 */
package app.delegate;

public interface PropertyBase extends DelegateMember {
}
