/*
 * Makes one widget view id from R available as a static constant on this class.
 */
package app.res;

import app.R;

public abstract class ResourceIds {
    public static final int habitWidgetViewId = R.id.habitWidgetViewId;
}
