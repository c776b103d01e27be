/*
 * Shows a local notification when an alarm scheduled by GCMManager.RegisterAlramNotification
 * fires, unless GCMManager.IsRun is true. onReceive reads the title and text from the broadcast
 * extras and hands them to SendNotification. SendNotification builds a tap intent that opens the
 * custom Unity activity, creates the notification channel on Android 8.0 and later, posts the
 * notification and briefly wakes the screen through WakeLocker.
 */
package com.galrania.clubaudition.Common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.galrania.clubaudition.R;
import com.unity3d.player.UnityPlayerActivity;

public class AlramBroadcastReciver extends BroadcastReceiver
{

    private static final int NOTIFICATION_ID = 2;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d("BlueLIB", "Local Notification onReceive init ");
        // IsRun is set by GCMManager.Init and SetStatus, and a true value suppresses the
        // notification. It is a static field that starts false in a new process, so an alarm that
        // starts the app process from scratch still shows its notification.
        if(GCMManager.IsRun == true) return;

        Bundle bun = intent.getExtras();
        // Both extras are put by RegisterAlramNotification, so a broadcast without "title" or
        // "description" fails here.
        SendNotification(context, bun.getString("title").toString(), bun.getString("description").toString());
    }

    private void SendNotification(Context context, String title, String txt)
    {
        //푸시 온클릭시 처리 onclick data 는 보내지 않고 앱이 실행되는 루틴으로 되어있다.
        Class<?> targetClass = UnityPlayerActivity.class;
        try
        {
            // The activity is looked up by name through reflection. If the lookup fails, the tap
            // falls back to the plain UnityPlayerActivity chosen above.
            targetClass =  Class.forName("com.galrania.clubaudition.Common.CustomUnityActivity");
        }
        catch (ClassNotFoundException ex)
        {
            Log.i("BlueLIB", "ClassNotFoundException :" + ex);
        }

        Intent intent = new Intent(context, targetClass);
        //앱이 이미 생성된 상태에서 푸시를 탭하면, 해당 앱이 메모리에 있다면 그 엑티비티를 최상위로 올리는 플래그
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |  Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With FLAG_ONE_SHOT, this pending intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "channel_id";
            String channelName = "클럽 오디션";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Creating a channel whose id already exists only updates its name and description, so
            // calling this on every notification is harmless.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.setDescription("channel description");
            channel.enableLights(true);
            channel.enableVibration(true);
            long[] pattern = {100, 200, 100, 200};
            channel.setVibrationPattern(pattern);
            manager.createNotificationChannel(channel);

            builder = new NotificationCompat.Builder(context, channel.getId());
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        builder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(txt)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent);
        // The notification id is always 0, so a new alarm notification replaces one that is still
        // showing.
        manager.notify(0, builder.build());
        // The wake lock's flags turn the screen on when it is acquired and keep it lit briefly
        // after release, so it is released right away.
        WakeLocker.Acquire(context);
        WakeLocker.OnRelease();
    }
}
