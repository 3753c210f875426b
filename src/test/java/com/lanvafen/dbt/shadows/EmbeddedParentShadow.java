/*
 * Lets an activity embedded through LocalActivityManager find its group through getParent() under
 * Robolectric by wrapping the manager's startActivity.
 */
package com.lanvafen.dbt.shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * ShadowActivity.getParent() returns a field of its own (set only through setParent), not
 * Activity.mParent, so an embedded activity's getParent() is null under Robolectric. Runs the real
 * LocalActivityManager.startActivity, then hands the group to the child's shadow.
 */
@Implements(LocalActivityManager.class)
public class EmbeddedParentShadow {
    @RealObject private LocalActivityManager realManager;

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        // @Direct calls the real startActivity and skips this shadow, so the call does not come
        // back here.
        ManagerReflector real = reflector(ManagerReflector.class, realManager);
        Window window = real.startActivity(id, intent);
        // getActivity(id) gives null when no child was started under that id, and then no parent
        // is set.
        Activity child = realManager.getActivity(id);
        if (child != null) {
            ShadowActivity shadowChild = Shadow.extract(child);
            // The manager's mParent, read through the @Accessor, is the group that owns it and
            // becomes the child's parent.
            shadowChild.setParent(real.getParent());
        }
        return window;
    }

    @ForType(LocalActivityManager.class)
    interface ManagerReflector {
        @Direct
        Window startActivity(String id, Intent intent);

        @Accessor("mParent")
        Activity getParent();
    }
}
