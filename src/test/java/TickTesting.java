import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.rensatra.tick.Login.LoginActivity;
import com.rensatra.tick.Profile.HomeActivity;
import com.rensatra.tick.R;
import com.rensatra.tick.Util.AppConfig;
import com.rensatra.tick.Util.Logs;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Each test gets its own stand-in server, started in-process, and a clean session state; the app
 * is driven from its launcher as Robolectric hosts it.
 */
public abstract class TickTesting
{
	protected TickServer server;

	@Before
	public void startServer() throws IOException
	{
		server = new TickServer(0, Path.of("stubs"));
		AppConfig.serverURL = "http://localhost:" + server.port() + "/";
		Logs.setStaticVariablesEmpty();
		Logs.isAlertDialogToShow = true;
		Logs.userSubscribeList.clear();
	}

	@After
	public void stopServer()
	{
		server.stop();
	}

	/** Runs the main looper until the condition holds, while the app's calls run in the background. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Types the credentials into the launcher's login screen and presses its button. */
	protected static ActivityController<LoginActivity> tryLogin(String userId, String password)
	{
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = controller.get();
		((EditText) login.findViewById(R.id.userId)).setText(userId);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		return controller;
	}

	/** Logs in as ali and hands back the home screen that the login screen opens, not yet created. */
	protected static ActivityController<HomeActivity> login() throws InterruptedException
	{
		ActivityController<LoginActivity> controller = tryLogin("ali", "secret1");
		waitFor(controller.get()::isFinishing);
		controller.pause().stop();
		Intent next = shadowOf(controller.get()).getNextStartedActivity();
		return Robolectric.buildActivity(HomeActivity.class, next);
	}

	/** A request straight to the stand-in, as another client or the server's operator would send. */
	protected static String get(String path) throws IOException
	{
		try (InputStream in = new URL(AppConfig.serverURL + path).openStream())
		{
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
