package com.lanvafen.dbt.shadows;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;

/**
 * Replaces Robolectric's built-in ShadowTabHost.ShadowTabSpec, whose setIndicator/setContent only
 * record their arguments (so the real TabSpec never gets an indicator or content strategy).
 * Empty: the real TabHost.TabSpec code runs.
 */
@Implements(TabHost.TabSpec.class)
public class RealTabSpecShadow {
}
