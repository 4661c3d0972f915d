package com.alreria.healthtalk.ui.views;

/**
 * Adapter that supplies an icon for each page.
 */
public interface IconPagerAdapter {

    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    /**
     * This is the number of pages whose icon getIconResId can be asked for.
     */
    int getCount();
}
