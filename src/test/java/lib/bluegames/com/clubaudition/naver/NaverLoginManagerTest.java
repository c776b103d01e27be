/*
 * Runs NaverLoginManager under Robolectric against the stubbed Naver sign-in SDK and checks what
 * it reports to Unity, which the UnityPlayer stub records in sentMessages instead of delivering.
 * Each test starts from an emptied message list and a newly created CustomUnityActivity, then
 * reads the newest recorded message and the manager's init and login state.
 */
package lib.bluegames.com.clubaudition.naver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galrania.clubaudition.Common.CustomUnityActivity;
import com.galrania.clubaudition.Common.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NaverLoginManagerTest {
    private final NaverLoginManager naver = NaverLoginManager.getInstance();
    private CustomUnityActivity activity;

    @Before
    public void launch() {
        // The list is static and keeps growing, so clearing it means lastMessage sees only what
        // this test sent.
        UnityPlayer.sentMessages.clear();
        activity = Robolectric.buildActivity(CustomUnityActivity.class).setup().get();
    }

    private String[] lastMessage() {
        // Throws IndexOutOfBoundsException when nothing has been sent yet.
        return UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
    }

    @Test
    public void loginSendsTokenUntilLogout() {
        naver.Init("client", "secret", "app", "callback", "Naver");
        assertTrue(naver.IsInit());
        naver.Login("OnLogin");
        String[] message = lastMessage();
        assertEquals("Naver", message[0]);
        // A successful login reports "token|" with an empty description, so the text must end with
        // the bar and have at least one character before it.
        assertTrue(message[2], message[2].matches(".+\\|"));
        assertTrue(naver.LoginState());

        // Deleting the token signs the user out but keeps the manager initialised, while LogOut
        // below clears both.
        naver.LogoutAndDeleteToken();
        assertFalse(naver.LoginState());
        assertTrue(naver.IsInit());

        naver.Login("OnLogin");
        assertTrue(naver.LoginState());
        naver.LogOut();
        assertFalse(naver.IsInit());
        assertFalse(naver.LoginState());
        // A second LogOut and a token deletion with no token left are expected to pass without an
        // exception.
        naver.LogOut();
        naver.LogoutAndDeleteToken();
        assertFalse(naver.LoginState());
    }

    @Test
    public void failedLoginSendsNullAndDescription() {
        // The empty secret makes the stub fail the login with INVALID_CLIENT.
        naver.Init("client", "", "app", "callback", "Naver");
        naver.Login("OnLogin");
        // A failed login reports the token as the text "null", then the bar and the error
        // description.
        assertArrayEquals(new String[]{"Naver", "OnLogin", "null|client id or secret is empty"}, lastMessage());
        assertEquals(activity.getString(R.string.naver_login_error) + "invalid_client"
                + activity.getString(R.string.naver_login_error_desc) + "client id or secret is empty", ShadowToast.getTextOfLatestToast());
        assertFalse(naver.LoginState());
    }
}
