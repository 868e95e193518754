package com.calvatix.socialsecurity.xiajin.app.view.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the main screen's tabs.
 */
public class BaseFragment extends Fragment {
}
