/*
 * Runs three anti-debugging checks every five seconds for as long as the service lives and ends
 * the process when any one trips. onCreate schedules the checks on a one-thread executor and
 * onDestroy shuts it down. The checks look at the manifest debuggable flag, an attached Java
 * debugger and a nonzero TracerPid in /proc. The service is started, not bound.
 */
package com.valmelor.xczjh;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Debug;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 动态调试检测
 */
public class DynamicDebugMonitorService extends Service implements Runnable {

    private static final String TAG = "DebugMonitorService";
    /**
     * A single thread means checks never overlap, and a run that exceeds five seconds only delays
     * the next one.
     */
    private final ScheduledExecutorService mScheduledExecutor = Executors.newScheduledThreadPool(1);

    public static void start(Context context) {
        Intent intent = new Intent(context, DynamicDebugMonitorService.class);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // An initial delay of 0 makes the first check run as soon as the service is created,
        // before onStartCommand returns.
        mScheduledExecutor.scheduleAtFixedRate(this, 0, 5L, TimeUnit.SECONDS);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the system kills the process, it does not recreate the service.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // By default shutdown cancels the periodic task, though a check already in progress still
        // completes.
        mScheduledExecutor.shutdown();
    }

    @Override
    public void run() {
        // The checks run in order, and the first one that trips exits, so later ones are skipped.
        if (isDebuggable(this)) {
            showToast("非法开启调试开关");
            System.exit(0);
        }
        if (Debug.isDebuggerConnected()) {
            showToast("非法连接调试");
            System.exit(0);
        }
        if (isUnderTraced()) {
            showToast("非法进程跟踪");
            System.exit(0);
        }
    }

    /**
     * 非法进程跟踪
     *
     * @return 是否正在被跟踪
     */
    private static boolean isUnderTraced() {
        final File file = new File(String.format(Locale.US, "/proc/%d/status", Process.myPid()));
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A line such as "TracerPid:\t0" splits into two parts, trims to 0 and means not
                // traced, while any nonzero PID returns true.
                if (line.contains("TracerPid")) {
                    String[] pidInfo = line.split(":");
                    if (pidInfo.length == 2) {
                        int tracePid = Integer.parseInt(pidInfo[1].trim());
                        if (tracePid != 0) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A missing TracerPid line, a read error or a parse failure all count as not traced.
        return false;
    }

    static boolean isDebuggable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Reads the debuggable bit taken from the installed package's manifest, not the
            // BuildConfig.DEBUG constant.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception ignored) {

        }
        return false;
    }

    void showToast(final String str) {
        final Context context = getApplicationContext();
        // The checks run on the executor thread, which has no Looper to show a Toast from.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, str, Toast.LENGTH_SHORT).show());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
