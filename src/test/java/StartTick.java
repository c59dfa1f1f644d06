import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.rensatra.tick.Util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start. Robolectric is the app's host here: this launches the manifest's launcher
 * activity against the running stand-in server (AppConfig.serverURL) and shows which screen is up.
 * Not one of the tests; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTick
{
	@Test
	public void start() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Tick is up: " + screen.getClass().getSimpleName() + " is showing, against " + AppConfig.serverURL);
	}
}
