package callatro.raj.stabapp2;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * The app's Application class. It holds the one disk-cache strategy that every image load uses
 * and creates the channel that NewEventNotificationService posts to.
 */
public class AppController extends Application {

    private static AppController mInstance;

    public DiskCacheStrategy GlobalDiskCacheStrategy = DiskCacheStrategy.ALL;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // From Android 8 on, a notification posted to a channel that does not exist is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(getString(R.string.default_notification_channel_id),
                    "Club notifications", NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }
}
