package com.welvaNex.base;

import androidx.fragment.app.Fragment;

/**
 * Common parent of the app's fragments.
 */
public class BaseFragment extends Fragment {
}
