package icomm.example.formulahr.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import icomm.example.formulahr.service.GCMIntentService;

/**
 * Receives GCM's broadcast and hands the intent, with its extras, on to GCMIntentService.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setComponent(new ComponentName(context.getPackageName(), GCMIntentService.class.getName()));
        context.startService(intent);
    }
}
