/*
 * Read-only view of loaded items: the item list, a loaded flag, and the SourceType they came from.
 */
package app.delegate;

import java.util.List;

public interface ListState {
    List getItems();

    boolean isLoaded();

    SourceType getSource();
}
