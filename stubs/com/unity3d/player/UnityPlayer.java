// Stand-in for Unity's UnityPlayer, which no registry serves. It keeps the activity that Unity
// would keep, and logs and keeps each message sent to a Unity object instead of delivering it.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent so far, each as {object, method, message}. */
    public static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("Unity", object + "." + method + "(" + message + ")");
        sentMessages.add(new String[]{object, method, message});
    }
}
