/*
 * A WorkManager worker that does nothing beyond logging: doWork writes one debug line and returns
 * Result.success(), so WorkManager marks each run of an enqueued request as finished and does not
 * retry it.
 */
package callatro.raj.stabapp2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class NotificationWorker extends Worker {
    private static final String TAG = "MyWorker";

    public NotificationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d(TAG, "Performing long running task in scheduled job");
        // Indicate whether the work finished successfully with the Result
        return Result.success();
    }
}
