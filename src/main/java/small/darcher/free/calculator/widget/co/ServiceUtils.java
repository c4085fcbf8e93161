/*
 * Restarts SystemService and checks whether it runs by scanning the services that ActivityManager
 * reports. startSystemService calls isMyServiceRunning first, so a running instance is stopped
 * before the start request is sent.
 */
package small.darcher.free.calculator.widget.co;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;

public class ServiceUtils {

    public static void startSystemService(Context context) {
        try {
            Intent i = new Intent(context, SystemService.class);
            // Stopping first turns the following startService into a restart instead of only a new
            // start command to the running instance.
            if (ServiceUtils.isMyServiceRunning(context))
                context.stopService(i);
            context.startService(i);
        } catch (Exception e) {
        }
    }

    public static boolean isMyServiceRunning(Context c) {

        ActivityManager manager = (ActivityManager) c
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE as the limit asks for every running service; a match is made on the
        // fully qualified class name.
        for (RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (SystemService.class.getName().equals(
                    service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
