/*
 * STAND-IN fix for the host's managed dialogs: Robolectric's showDialog(int, Bundle) calls only
 * onCreateDialog(int), so an activity that overrides onCreateDialog(int, Bundle) shows nothing.
 * This one calls the two-argument form and keeps the dialog where removeDialog finds it.
 */
package com.samsung.app.video.host;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Map;

@Implements(Activity.class)
public class ShadowManagedDialogs extends ShadowActivity {

    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
        Map<Integer, Dialog> dialogs = ReflectionHelpers.getField(this, "dialogForId");
        Dialog dialog = dialogs.get(id);
        if (dialog == null) {
            dialog = ReflectionHelpers.callInstanceMethod(Activity.class, activity,
                    "onCreateDialog", ClassParameter.from(int.class, id),
                    ClassParameter.from(Bundle.class, args));
            if (dialog == null) {
                return false;
            }
            dialogs.put(id, dialog);
        }
        // No onPrepareDialog call comes before show here, unlike Android's Activity, which calls
        // onPrepareDialog(id, dialog, args) each time.
        dialog.show();
        return true;
    }
}
