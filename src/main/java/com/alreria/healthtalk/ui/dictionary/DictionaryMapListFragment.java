/*
 * A Fragment subclass with no members, relying wholly on Fragment's defaults.
 */
package com.alreria.healthtalk.ui.dictionary;

import android.support.v4.app.Fragment;

public class DictionaryMapListFragment extends Fragment {
}
