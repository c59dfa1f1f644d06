/*
 * Checks the login screen against each test's own server. A good login must fill the session state
 * and open HomeActivity with a session the server answers PONG to. Each kind of refusal must leave
 * the screen open with its own toast.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.rensatra.tick.Login.LoginActivity;
import com.rensatra.tick.Profile.HomeActivity;
import com.rensatra.tick.Util.AppConfig;
import com.rensatra.tick.Util.Logs;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends TickTesting
{
	@Test
	public void loginOpensTheHomeScreenWithANewSession() throws Exception
	{
		ActivityController<HomeActivity> home = login();

		assertEquals(HomeActivity.class.getName(), home.getIntent().getComponent().getClassName());
		assertEquals("ali", Logs.Username);
		assertEquals("secret1", Logs.Password);
		assertEquals("C1001", Logs.UserCode);
		assertEquals(0, Logs.Identifier);
		assertEquals("PONG", get("pingPong?SESSION_ID=" + Logs.FeedSessionID));
		assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(new Date()), Logs.firstLoginDate);
		assertTrue(Logs.LoginTime.matches("\\d\\d:\\d\\d:\\d\\d"));
	}

	/** Each refusal leaves the user on the login screen with a message that says why. */
	@Test
	public void refusedLoginsStayOnTheLoginScreen() throws Exception
	{
		assertRefused("Invalid user ID or password!", "ali", "wrong");

		// ali's session, held by another device
		login();
		// Clearing only the app's state leaves ali's session alive on the server, so a second
		// login is refused as already logged in.
		Logs.setStaticVariablesEmpty();
		assertRefused("Either your previous session is not expired yet (re-try after few seconds) or you are already logged in!", "ali", "secret1");

		// Port 1 refuses the connection, which HttpCall reports as IOException.
		AppConfig.serverURL = "http://localhost:1/";
		assertRefused("Server is not responding. Please try again later!", "ali", "secret1");

		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, HttpCall answers NoInterNet before sending anything, and the
		// session id stays empty.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertRefused("Please check your internet connection!", "ali", "secret1");
		assertEquals("", Logs.FeedSessionID);
	}

	private void assertRefused(String message, String userId, String password) throws Exception
	{
		// Reset so that a toast from an earlier attempt cannot satisfy the wait.
		ShadowToast.reset();
		LoginActivity login = tryLogin(userId, password).get();
		waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
		// Not finishing and starting nothing shows the refusal left the user on the login screen.
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
