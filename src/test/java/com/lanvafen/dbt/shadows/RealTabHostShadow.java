package com.lanvafen.dbt.shadows;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's built-in ShadowTabHost, whose addTab/setCurrentTab/getCurrentView/...
 * only keep a list of specs and never ask the LocalActivityManager to start the tab's activity.
 * No @Implementation methods here, so every TabHost method runs the real framework code.
 * Extends ShadowViewGroup so the View/ViewGroup shadows keep working for this view.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
}
