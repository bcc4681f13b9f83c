/*
 * Starts the debug monitor service after the parent application's own onCreate finishes.
 */
package com.valmelor.xczjh;

import com.dranemex.helper.KGameApplication;

public class SafetyApplication extends KGameApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        DynamicDebugMonitorService.start(this);
    }

}
