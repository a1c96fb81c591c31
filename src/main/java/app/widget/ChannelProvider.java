/*
 * Supplies the FgBgChannel; the widget factory expects the application context to implement this.
 */
package app.widget;

public interface ChannelProvider {
    FgBgChannel getChannel();
}
