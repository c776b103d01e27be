package lib.bluegames.com.clubaudition.webview;

import com.unity3d.player.UnityPlayerActivity;

/**
 * Base of CustomUnityActivity: the Unity activity itself, with nothing added.
 */
public class SortUnityActivity extends UnityPlayerActivity {
}
