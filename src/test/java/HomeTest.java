/*
 * Drives the home screen against each test's own server and checks what the ping cycle leads to.
 * It covers the ONLINE and OFFLINE status, no ping while the app is hidden, and notices kept only
 * once. It also covers each path a lost session can take: re-login on the login day, the expired
 * dialog after five attempts, a return to login on another day, and the already-logged-in refusal.
 * Server logout, client logout and the subscription are checked too. nextPing moves the main
 * looper's clock on by one maximum interval, then waitFor polls while the background calls finish.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.rensatra.tick.Login.LoginActivity;
import com.rensatra.tick.Profile.HomeActivity;
import com.rensatra.tick.R;
import com.rensatra.tick.Util.AppConfig;
import com.rensatra.tick.Util.Logs;
import com.rensatra.tick.Util.PingPongCallResultProcess;
import com.rensatra.tick.Watches.TopMoverActivity;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends TickTesting
{
	private static final String RE_ESTABLISHED = "Your session has been re-established successfully!";

	private HomeActivity home;

	private String status()
	{
		return ((TextView) home.findViewById(R.id.internetStatus)).getText().toString();
	}

	/** Logs in, shows the home screen and waits for the answer to its first ping. */
	private void showHome() throws Exception
	{
		// setup creates, starts and resumes the screen, and ONLINE is the status expected once the
		// first ping is answered.
		home = login().setup().get();
		waitFor(() -> status().equals("ONLINE"));
	}

	/** Lets the time to the next ping pass and waits until the condition holds. */
	private void nextPing(BooleanSupplier condition) throws Exception
	{
		// Moving the clock ahead by the maximum interval lets a ping posted with that delay run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConfig.pingPongMaximumTimer));
		waitFor(condition);
	}

	private String startedActivity()
	{
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	private String dialogMessage()
	{
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null
				: shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void homeScreenRunsTheSessionAndOpensTopMovers() throws Exception
	{
		showHome();

		assertSame(home, Logs.globalContext);
		assertTrue(Logs.isPingPongToCall);
		home.findViewById(R.id.topMovers).performClick();
		assertEquals(TopMoverActivity.class.getName(), startedActivity());
	}

	@Test
	public void pingMarksOfflineWhileTheServerIsUnreachableAndGoesOn() throws Exception
	{
		showHome();
		String serverURL = AppConfig.serverURL;

		// Nothing listens on port 1, so the next ping cannot connect; restoring the URL afterwards
		// checks that the status recovers.
		AppConfig.serverURL = "http://localhost:1/";
		nextPing(() -> status().equals("OFFLINE"));
		assertEquals(home.getColor(R.color.red), ((TextView) home.findViewById(R.id.internetStatus)).getCurrentTextColor());

		AppConfig.serverURL = serverURL;
		nextPing(() -> status().equals("ONLINE"));
	}

	@Test
	public void noPingWhileTheAppIsHidden() throws Exception
	{
		ActivityController<HomeActivity> controller = login();
		home = controller.create().get();
		// The screen is only created, not started: the looper runs for about 300 ms of real time,
		// yet the status must stay empty because the app is not shown.
		for (int i = 0; i < 30; i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("", status());

		controller.start().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConfig.pingPongMinimumTimer));
		waitFor(() -> status().equals("ONLINE"));
	}

	@Test
	public void noticesLandOnce() throws Exception
	{
		showHome();
		String order = "10:01``ORDER``Bought 100 OGDC";
		get("Notify?userid=ali&text=" + URLEncoder.encode(order, "UTF-8"));
		get("Notify?userid=ali&text=" + URLEncoder.encode("PMEX_ORDER_EXE|7|Sold 5 GOLD|x|SELL$1", "UTF-8"));
		nextPing(() -> Logs.messageList.size() == 2);
		assertTrue(Logs.messageMap.containsKey(order));
		assertTrue(Logs.messageMap.containsKey("``SELL``Sold 5 GOLD"));

		get("Notify?userid=ali&text=" + URLEncoder.encode(order, "UTF-8"));
		nextPing(() -> Logs.LastMessage.equals(order));
		assertEquals(2, Logs.messageList.size());
		assertEquals(2, Logs.messageMap.size());
	}

	@Test
	public void lostSessionIsReestablishedOnTheLoginDay() throws Exception
	{
		showHome();
		String lost = Logs.FeedSessionID;
		get("LogOut?SESSION_ID=" + lost);
		// Cleared so that a later ABC:REG row shows the re-login subscribed again.
		Logs.marketFeedBeanMap.clear();

		nextPing(() -> RE_ESTABLISHED.equals(ShadowToast.getTextOfLatestToast()));
		assertNotEquals(lost, Logs.FeedSessionID);
		assertEquals(1, Logs.reLoginAttemptsCount);
		waitFor(() -> Logs.marketFeedBeanMap.containsKey("ABC:REG"));
	}

	@Test
	public void lostSessionPastFiveAttemptsShowsTheExpiredDialog() throws Exception
	{
		showHome();
		// With five attempts already used, this loss goes straight to the expired dialog, and the
		// dialog flag is cleared.
		Logs.reLoginAttemptsCount = 5;
		get("LogOut?SESSION_ID=" + Logs.FeedSessionID);

		nextPing(() -> "Your session has been expired!".equals(dialogMessage()));
		assertFalse(Logs.isAlertDialogToShow);
	}

	@Test
	public void lostSessionOnAnotherDaySendsTheUserToLogin() throws Exception
	{
		showHome();
		// A first login date from another day must finish home and open LoginActivity.
		Logs.firstLoginDate = "01/01/2000";
		get("LogOut?SESSION_ID=" + Logs.FeedSessionID);

		nextPing(home::isFinishing);
		assertEquals(LoginActivity.class.getName(), startedActivity());
	}

	@Test
	public void lostSessionWhileTheUserHoldsAnotherShowsAlreadyLoggedIn() throws Exception
	{
		showHome();
		// With an unknown session id, the re-login meets ali's live session, so the test expects
		// the refusal dialog and the attempt count at 5.
		Logs.FeedSessionID = "lost";

		nextPing(() -> "Either your previous session is not expired yet (re-try after few seconds) or you are already logged in!".equals(dialogMessage()));
		assertEquals(5, Logs.reLoginAttemptsCount);
	}

	@Test
	public void serverLogoutClearsTheSessionAndShowsLogin() throws Exception
	{
		showHome();
		get("Notify?userid=ali&text=logout");

		nextPing(home::isFinishing);
		assertEquals(LoginActivity.class.getName(), startedActivity());
		assertEquals("", Logs.FeedSessionID);
		assertEquals("", Logs.Username);
		assertFalse(Logs.isPingPongToCall);
	}

	@Test
	public void logoutEndsTheSessionOnTheServerAndLogsInAgain() throws Exception
	{
		showHome();
		String ended = Logs.FeedSessionID;

		// Calls the ping handler's logout directly; afterwards the old session must answer ENDUP
		// and the new one PONG.
		new PingPongCallResultProcess(home, home, new Handler(Looper.getMainLooper())).logout();
		waitFor(() -> RE_ESTABLISHED.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("ENDUP", get("pingPong?SESSION_ID=" + ended));
		assertEquals("PONG", get("pingPong?SESSION_ID=" + Logs.FeedSessionID));
	}

	@Test
	public void subscriptionKeepsTheRowsOfTheUsersList() throws Exception
	{
		// Added before showHome so that the first subscribe call carries it; 124.10 is the price
		// the test server returns for it.
		Logs.userSubscribeList.add("OGDC:REG");
		showHome();

		waitFor(() -> Logs.marketFeedBeanMap.containsKey("OGDC:REG"));
		assertEquals(124.10, Logs.marketFeedBeanMap.get("OGDC:REG").getLastPrice(), 0.001);
		assertEquals(1, Logs.marketFeedBeanMap.size());
	}
}
