/*
 * Handles push notifications from the Parse push service. A received push is logged and passed to
 * the base class, and opening a push starts MainActivity in a new task. The push intent's extras
 * are copied into that activity intent.
 */
package jp.jaltavio.shuffletube;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.parse.ParsePushBroadcastReceiver;

import jp.jaltavio.shuffletube.ui.MainActivity;
import jp.jaltavio.shuffletube.utils.LogHelper;

public class ShuffleTubeReceiver extends ParsePushBroadcastReceiver {

    private static final String TAG = LogHelper.makeLogTag(ShuffleTubeReceiver.class);

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        LogHelper.d(TAG, "onPushReceive");
        // The base handling posts the notification whose tap arrives in onPushOpen.
        super.onPushReceive(context, intent);
    }

    @Override
    protected void onPushOpen(Context context, Intent intent) {
        LogHelper.d(TAG, "onPushOpen");
        Bundle bundle = intent.getExtras();
        Intent i = new Intent(context, MainActivity.class);
        i.putExtras(bundle);
        // A broadcast receiver's context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
