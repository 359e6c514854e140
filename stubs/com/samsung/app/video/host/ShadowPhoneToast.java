/*
 * STAND-IN fix for the phone's toasts: Robolectric's Toast.makeText fails on a null text, which a
 * phone takes (the app sets the toast's text right after).
 */
package com.samsung.app.video.host;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class ShadowPhoneToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}
