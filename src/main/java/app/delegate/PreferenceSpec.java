/*
 * A keyed entry with a default key and a check on which values it accepts.
 */
package app.delegate;

public interface PreferenceSpec extends SpecContainer, SourceType {
    String getKey();

    boolean accepts(Object obj);

    String getDefaultKey();
}
