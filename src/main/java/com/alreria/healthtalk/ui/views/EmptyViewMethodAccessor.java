package com.alreria.healthtalk.ui.views;

import android.view.View;

/**
 * Passes the empty view down to the underlying view.
 */
public interface EmptyViewMethodAccessor {

    /**
     * Sets the view to show if the adapter is empty
     */
    public void setEmptyView(View emptyView);

    /**
     * Sets the empty view on the underlying view.
     */
    public void setEmptyViewInternal(View emptyView);

}
