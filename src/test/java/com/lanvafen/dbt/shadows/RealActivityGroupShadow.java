/*
 * Makes Robolectric's ActivityGroup behave like the device's for embedded children. The group's
 * current child is taken from its own LocalActivityManager, and results are delivered to the group
 * by id so that the group passes each one on to the right child. It runs alongside
 * EmbeddedParentShadow, which gives those children their parent.
 */
package com.lanvafen.dbt.shadows;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ComponentCaller;
import android.content.Intent;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric's ShadowActivityGroup.getCurrentActivity() returns a field that only a test sets
 * (null otherwise); answer from the LocalActivityManager as ActivityGroup does on a device.
 * Extends ShadowActivityGroup so that shadowOf(anActivityGroup) still casts.
 */
@Implements(ActivityGroup.class)
public class RealActivityGroupShadow extends ShadowActivityGroup {
    @RealObject private ActivityGroup realGroup;

    @Implementation
    @Override
    protected Activity getCurrentActivity() {
        // This stays null until a child has been started through the manager.
        return realGroup.getLocalActivityManager().getCurrentActivity();
    }

    /**
     * Delivers a result to the group the way ActivityThread.deliverResults does for a request that
     * an embedded activity made (resultWho = its id): ActivityGroup.dispatchActivityResult passes it
     * on to that child's onActivityResult. (ShadowActivity.receiveResult can't: Robolectric logs a
     * child's request without the child's id, and it calls the 5-argument dispatchActivityResult,
     * which on SDK 35 ActivityGroup does not override.)
     */
    public void receiveResultForChild(String childId, int requestCode, int resultCode, Intent data) {
        // The call goes through reflection on Activity.class to reach the 6-argument
        // dispatchActivityResult, with a null caller and "ACTIVITY_RESULT" as the reason. childId
        // must be the id the child was started with, or the group finds no child to hand the
        // result to.
        ReflectionHelpers.callInstanceMethod(Activity.class, realGroup, "dispatchActivityResult",
                ClassParameter.from(String.class, childId),
                ClassParameter.from(int.class, requestCode),
                ClassParameter.from(int.class, resultCode),
                ClassParameter.from(Intent.class, data),
                ClassParameter.from(ComponentCaller.class, null),
                ClassParameter.from(String.class, "ACTIVITY_RESULT"));
    }
}
