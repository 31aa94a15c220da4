/*
 * Common state for the home tabs: a shared logger, the tab's root view and title, and a flag read
 * once in onCreate telling whether recommendation data already exists.
 */
package com.solvetia.ai.iplay.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.solvetia.ai.iplay.MyApplication;
import com.solvetia.ai.iplay.util.Logger;

/** Base of the VOD home tabs. */
public abstract class BaseFragment extends Fragment {

    protected Logger logger = Logger.getInstance();

    protected View rootView;

    protected String title;

    /** Whether the recommendations were cached when this tab was created. */
    protected boolean dataReady;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read only here, so data cached after onCreate leaves the flag false.
        dataReady = MyApplication.getInstance().getRecmdData() != null;
    }

    /** Draws the cached data once the views are bound. */
    protected abstract void prepareData();

    /**
     * Empty by default, so calls on tabs that do not override these do nothing.
     */
    public void scrollToEnd() {
    }

    public void scrollToStart() {
    }
}
