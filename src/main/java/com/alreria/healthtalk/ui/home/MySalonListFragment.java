/*
 * Declares an empty support Fragment with no behaviour of its own.
 */
package com.alreria.healthtalk.ui.home;

import android.support.v4.app.Fragment;

public class MySalonListFragment extends Fragment{
}
