/*
 * Robolectric tests for GCMManager's token request and its local alarm notifications. Play
 * services availability is chosen through ShadowGoogleApiAvailability. Each test builds the game
 * activity, clears the message log and calls Init, so tokens go to Push.OnToken. Services and
 * alarms the manager schedules are read from the shadows and run by hand. requestedToken runs a
 * queued RegisterIntentService, and alarm PendingIntents are fired with send().
 */
package com.galrania.clubaudition.Common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galrania.clubaudition.R;
import com.google.android.gms.common.ConnectionResult;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class GCMManagerTest {
    private Application app;
    private AlarmManager alarms;

    @Before
    public void launch() {
        UnityPlayer.sentMessages.clear();
        Robolectric.buildActivity(CustomUnityActivity.class).setup();
        app = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        GCMManager.GetInstance().Init("Push", "OnToken");
    }

    private String requestedToken(Intent service) {
        assertEquals(RegisterIntentService.class.getName(), service.getComponent().getClassName());
        // onHandleIntent is called directly on the test thread, so the token message exists as
        // soon as it returns, with no worker thread to wait for.
        Robolectric.buildService(RegisterIntentService.class, service).create().get().onHandleIntent(service);
        String[] message = UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
        assertArrayEquals(new String[]{"Push", "OnToken"}, new String[]{message[0], message[1]});
        return message[2];
    }

    @Test
    public void tokenReachesUnityOnRequestAndRefresh() {
        // result is static, and the shadow's Resetter puts SUCCESS back between tests. Each test
        // therefore sets the value it depends on.
        ShadowGoogleApiAvailability.result = ConnectionResult.SUCCESS;
        GCMManager.GetInstance().RequestToken();
        String token = requestedToken(shadowOf(app).getNextStartedService());
        assertFalse(token.isEmpty());

        // Starting the listener with the InstanceID action must queue another
        // RegisterIntentService, and that service has to report the same token as before.
        Robolectric.buildService(InstanceIDListenner.class, new Intent("com.google.android.gms.iid.InstanceID")).create().startCommand(0, 1);
        assertEquals(token, requestedToken(shadowOf(app).getNextStartedService()));
    }

    @Test
    public void noPlayServicesStartsNoService() {
        ShadowGoogleApiAvailability.result = ConnectionResult.SERVICE_MISSING;
        GCMManager.GetInstance().RequestToken();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void alarmsNotifyOnlyWhileGameIsNotRunning() throws Exception {
        long start = System.currentTimeMillis();
        // The last argument is a delay in seconds: 60 here is checked below as 60_000 ms after
        // start.
        GCMManager.GetInstance().RegisterAlramNotification("first", "one", 60);
        GCMManager.GetInstance().RegisterAlramNotification("second", "two", 120);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(2, scheduled.size());
        // The test does not rely on the list's order; the earlier trigger time decides which alarm
        // counts as first.
        ShadowAlarmManager.ScheduledAlarm first = scheduled.get(0).triggerAtTime < scheduled.get(1).triggerAtTime ? scheduled.get(0) : scheduled.get(1);
        ShadowAlarmManager.ScheduledAlarm second = first == scheduled.get(0) ? scheduled.get(1) : scheduled.get(0);
        // The first alarm must fall 60 to 70 seconds after start. The 10-second margin covers the
        // time spent between reading start and scheduling.
        assertTrue(first.triggerAtTime >= start + 60_000 && first.triggerAtTime < start + 70_000);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fired before SetStatus(false), the alarm must post no notification.
        first.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());

        GCMManager.GetInstance().SetStatus(false);
        second.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("second", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("two", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_notification, posted.getSmallIcon().getResId());
        // No wake lock may still be held once the alarm has been handled.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void cancelAllRemovesEveryRegisteredAlarm() {
        GCMManager.GetInstance().RegisterAlramNotification("first", "one", 60);
        GCMManager.GetInstance().RegisterAlramNotification("second", "two", 120);
        GCMManager.GetInstance().CancelAllAlram();
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }
}
