/*
 * A static holder that gives the app one shared export engine and resize engine, the initial
 * application context with its layout inflater, and helpers that read resources or show a toast
 * through that context. It also keeps a lazily created list of listeners that receive
 * timeline-change callbacks in the order they were added.
 */
package com.sec.android.app.video;

import android.app.AppGlobals;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.samsung.app.video.export.Export;
import com.samsung.app.video.export.ExportInterface;
import com.samsung.app.video.resize.Resize;
import com.samsung.app.video.resize.ResizeInterface;

import java.util.ArrayList;

public class VPTrimApp extends AppGlobals {
    public static ExportInterface gExport = new Export();

    public static ResizeInterface gResize = new Resize();

    /**
     * This is set when the class loads, and gInflator below reads it, so this field must stay
     * declared before gInflator.
     */
    public static Context gContext = VPTrimApp.getInitialApplication();

    public static LayoutInflater gInflator = LayoutInflater.from(gContext);

    public static int getPixDimen(int size) {
        return gContext.getResources().getDimensionPixelSize(size);
    }

    public static String getStringValue(int str_id) {
        return gContext.getResources().getString(str_id);
    }

    public static void showToast(int str_id, int x, int y, int duration) {
        Toast toast = Toast.makeText(gContext, null, duration);
        toast.setText(str_id);
        toast.show();
    }


    public static abstract class ApplicationNotifier {
        public void onTimeLineChanged() {
        }
    }

    /**
     * This stays null until the first addTimeNotifier call, which is why the remove, clear and
     * notify methods check it first.
     */
    private static ArrayList<ApplicationNotifier> mNotifier = null;

    public static void removeTimeNotifier(ApplicationNotifier aNotifier) {
        if (mNotifier != null) {
            mNotifier.remove(aNotifier);
        }
    }

    public static void clearAllTimeNotifier() {
        if (mNotifier != null)
            mNotifier.clear();
    }

    public static void addTimeNotifier(ApplicationNotifier aNotifier) {
        if (mNotifier == null) {
            mNotifier = new ArrayList<ApplicationNotifier>();
        }
        mNotifier.add(aNotifier);
    }

    public static void notifyOnTimeLineChanged() {
        // The size is read again on each pass, so a listener added during a callback is also
        // notified in this same loop.
        for (int i = 0; mNotifier != null && i < mNotifier.size(); i++) {
            mNotifier.get(i).onTimeLineChanged();
        }
    }
}
