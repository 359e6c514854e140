/*
 * Gives static shortcuts to the application context so other code can fetch resources, services,
 * the files directory and the package or asset managers, start activities, bind services and show
 * toasts without holding a Context. Every helper goes through gContext, which is taken once when
 * the class is initialized. It also keeps a shared list of ApplicationNotifier listeners: callers
 * register with addTimeNotifier, and notifyOnTimeLineChanged calls them in the order they were
 * added.
 */
package com.sec.android.app.video;

import android.app.AppGlobals;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.samsung.app.video.export.Export;

import java.io.File;
import java.util.ArrayList;

public class VEApp extends AppGlobals {
    
    /**
     * Listeners override onTimeLineChanged; the default body does nothing, so a subclass only
     * overrides what it needs.
     */
    public static abstract class ApplicationNotifier {
        public void onTimeLineChanged() {}
    }
    
    public static Export gExport = new Export();
    public static Context gContext = AppGlobals.getInitialApplication();

    /**
     * Stays null until the first addTimeNotifier, so removing, clearing and notifying each check
     * for null first. Duplicates are kept, so an object added twice is called twice per
     * notification.
     */
    private static ArrayList<ApplicationNotifier> mNotifier = null;
    
    public static int getPixDimen(int i) {
        return gContext.getResources().getDimensionPixelSize(i);
    }
    
    public static Drawable getDrawable(int id) {
        return gContext.getResources().getDrawable(id);
    }
    
    public static String getLocaleName() {
        return gContext.getResources().getConfiguration().locale.getDisplayName();
    }

    public static String getStringValue(int id) {
        return gContext.getResources().getString(id);
    }
    
    public static int getIntegerValue(int id) {
        return gContext.getResources().getInteger(id);
    }
    
    public static File getFilesDirectory () {
        return gContext.getFilesDir();
    }

    public static Object getSystemService(String name) {
        return gContext.getSystemService(name);
    }
    
    /**
     * BIND_AUTO_CREATE has the system create the service if it is not running, for as long as the
     * binding exists.
     */
    public static void bindToService(Intent intent, ServiceConnection conn) {
        gContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }
    public static void unbindFromService(ServiceConnection token) {
        // A null token is skipped, so callers can pass a connection that was never set.
        if (token != null) {
            gContext.unbindService(token);
        }
    }

    public static ContentResolver getContentResolver() {
        return gContext.getContentResolver();
    }
    public static PackageManager getAppPackageManager() {
        return gContext.getPackageManager();
    }
    public static AssetManager getAppAssets() {
        return gContext.getAssets();
    }
    
    public static void showToast(int id, int x, int y, int duration) {
        Toast toast = Toast.makeText(gContext, null, duration);
        toast.setText(id);
        toast.show();
    }
    public static void showToast(int id) {
        Toast toast = Toast.makeText(gContext, null, Toast.LENGTH_SHORT);
        toast.setText(id);
        toast.show();
    }
    
    public static Toast makeToast(int id) {
        return Toast.makeText(gContext, id, Toast.LENGTH_SHORT);
    }
    
    public static void removeTimeNotifier(ApplicationNotifier notifyObject) {
        if (mNotifier != null)
            mNotifier.remove(notifyObject);
    }
    
    /**
     * Empties the list but keeps the object, so later adds reuse the same list.
     */
    public static void clearAllTimeNotifier() {
        if (mNotifier != null)
            mNotifier.clear();
    }
    
    public static void addTimeNotifier(ApplicationNotifier notifyObject) {
        if (mNotifier == null) {
            mNotifier = new ArrayList<ApplicationNotifier>();
        }
        mNotifier.add(notifyObject);
    }
    
    public static void notifyOnTimeLineChanged() {
        // The size is read again on every pass, so a listener added from inside a callback is also
        // called in the same round.
        for (int i = 0; mNotifier != null && i < mNotifier.size(); i++) {
            mNotifier.get(i).onTimeLineChanged();
        }
    }
    
    public static void startActivity(Intent intent) {
        gContext.startActivity(intent);
    }
    
    
 
}
