/*
 * Manages one static wake lock for the whole process. Acquire creates and acquires it only when
 * none exists. OnRelease releases a held lock and clears the field, so the next Acquire makes a
 * new one. The flags turn the screen on brightly when acquired and keep it on briefly after
 * release.
 */
package com.galrania.clubaudition.Common;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

/**
 * 푸시 수신 시 화면을 깨우는 WakeLock 관리
 **/
public class WakeLocker {
    private static PowerManager.WakeLock mLocker;

    public static void Acquire(Context contexts, long delay)
    {
        if (mLocker != null) return;

        PowerManager pm = (PowerManager) contexts
                .getSystemService(Context.POWER_SERVICE);
        mLocker = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, contexts.getClass()
                .getName());
        // acquire() takes no timeout, so the lock is held until OnRelease runs.
        mLocker.acquire();
    }

    public static void Acquire(Context contexts)
    {
        Acquire(contexts,0);
    }


    public static void OnRelease() {
        if(mLocker != null && mLocker.isHeld())
        {
            try
            {
                mLocker.release();
                // Clearing the field lets a later Acquire create a fresh lock.
                mLocker = null;
            }
            catch (Throwable th) {
                Log.d("WakeLocker", "OnRelease Fail");
            }
        }
    }

}
