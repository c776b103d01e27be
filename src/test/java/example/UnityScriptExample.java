/*
 * Runs one end-to-end pass over the game's native calls. After each call it prints every new Unity
 * message and every activity the game started. report keeps the output in step by idling the main
 * looper first. It remembers in printed how many messages were already shown. Nothing is asserted;
 * the output is only printed for reading.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;

import com.galrania.clubaudition.Common.CustomUnityActivity;
import com.galrania.clubaudition.Common.GCMManager;
import com.galrania.clubaudition.Common.PermissionChecker;
import com.galrania.clubaudition.Common.RegisterIntentService;
import com.galrania.clubaudition.Common.ShadowGoogleApiAvailability;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import lib.bluegames.com.clubaudition.keyboard.KeyboardManager;
import lib.bluegames.com.clubaudition.naver.NaverLoginManager;

/**
 * Plays the Unity scripts' part: launches the game activity and calls each job as a C# script
 * would, printing what comes back to Unity and each activity that is started.
 * Run: mvn -q test -Dtest=UnityScriptExample
 * Play services' presence is the device's answer; here ShadowGoogleApiAvailability says yes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class UnityScriptExample {
    /**
     * Index of the next unprinted entry in UnityPlayer.sentMessages, so each message is printed
     * exactly once.
     */
    private int printed;

    private void report(String call) throws InterruptedException {
        System.out.println("> " + call);
        // Idling first runs UI work the call posted, such as dialogs, so that work's messages are
        // included in this report.
        ShadowLooper.idleMainLooper();
        while (printed < UnityPlayer.sentMessages.size()) {
            String[] message = UnityPlayer.sentMessages.get(printed++);
            System.out.println("  to Unity " + message[0] + "." + message[1] + ": \"" + message[2] + "\"");
        }
        Intent started;
        // getNextStartedActivity removes each Intent it returns. The loop therefore empties the
        // queue, and the next report shows only new starts.
        while ((started = shadowOf(UnityPlayer.currentActivity).getNextStartedActivity()) != null)
            System.out.println("  started " + started);
    }

    @Test
    public void run() throws Exception {
        CustomUnityActivity game = Robolectric.buildActivity(CustomUnityActivity.class).setup().get();
        game.SetListener("GameManager", "OnActivityResult");
        report("GetGalleryPath() = " + game.GetGalleryPath());
        report("getSignature() = \"" + game.getSignature() + "\"");
        report("getApkHash() = " + game.getApkHash());

        GCMManager.GetInstance().Init("PushManager", "OnToken");
        GCMManager.GetInstance().RequestToken();
        Intent service = shadowOf(game.getApplication()).getNextStartedService();
        // Unlike a direct onHandleIntent call, buildIntentService with startCommand hands the
        // Intent to the IntentService's own worker.
        Robolectric.buildIntentService(RegisterIntentService.class, service).create().startCommand(0, 1);
        // Polls every 100 ms for at most 50 rounds, about 5 seconds, and stops once a message
        // arrives. On time-out, the report simply shows no token.
        for (int wait = 0; wait < 50 && UnityPlayer.sentMessages.isEmpty(); wait++)
            Thread.sleep(100); // the service works on its own thread
        report("RequestToken(), starting " + service.getComponent().getShortClassName());
        // The last argument, 60, is the delay in seconds before the notification.
        GCMManager.GetInstance().RegisterAlramNotification("알림", "무대가 기다리고 있어요", 60);
        report("RegisterAlramNotification(\"알림\", \"무대가 기다리고 있어요\", 60)");

        PermissionChecker.GetInstance().DoCheck("PermissionManager", "OnPermission");
        report("DoCheck()");

        KeyboardManager.GetInstance().Init("InputManager", "OnSubmit", "OnChanged", "OnClose", "OnHeight");
        // The arguments are auto-hide on, a plain text input type, a 12-character limit, the hint
        // and an empty starting text.
        KeyboardManager.GetInstance().Show(true, new int[]{InputType.TYPE_CLASS_TEXT}, 12, "닉네임", "");
        report("Show() -> IsShowing() = " + KeyboardManager.GetInstance().IsShowing());

        NaverLoginManager.getInstance().Init("client-id", "client-secret", "app", "callback", "LoginManager");
        NaverLoginManager.getInstance().Login("OnNaverLogin");
        report("Login() -> LoginState() = " + NaverLoginManager.getInstance().LoginState());

        game.openReviewPopup("ReviewManager", "OnReview");
        report("openReviewPopup()");
        game.sharedIntentView();
        report("sharedIntentView()");
        game.openAlbum("ProfileManager", "OnProfilePhoto");
        report("openAlbum()");
    }
}
