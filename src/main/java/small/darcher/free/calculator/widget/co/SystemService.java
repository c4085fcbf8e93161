package small.darcher.free.calculator.widget.co;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the ad service that ServiceUtils starts from AdActivity. The app's code gives it no
 * work, so it only runs.
 */
public class SystemService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
