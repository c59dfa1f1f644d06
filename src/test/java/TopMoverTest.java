/*
 * Checks the two top-mover screens. The movers list must show five names through its adaptor, and
 * a tap must open the watch screen with the tapped name. The watch screen must list the rows the
 * server ranks for that mover, or a message when there are none. The watch helper builds the
 * screen with the name as its extra, waits until a list adapter is set, and checks the heading.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rensatra.tick.R;
import com.rensatra.tick.Util.Logs;
import com.rensatra.tick.Watches.TopMoverActivity;
import com.rensatra.tick.Watches.Top_Mover_Watch_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class TopMoverTest extends TickTesting
{
	@Test
	public void topMoversListOpensTheWatchOfTheTappedMover() throws Exception
	{
		TopMoverActivity movers = Robolectric.buildActivity(TopMoverActivity.class).setup().get();
		ListView list = movers.findViewById(android.R.id.list);
		ListAdapter adaptor = list.getAdapter();
		assertEquals(5, adaptor.getCount());
		assertEquals("Volume Leaders", ((TextView) adaptor.getView(0, null, list).findViewById(R.id.marketName)).getText().toString());

		// Position 2 must carry the third name, Gainers by Percentage, into the moverName extra.
		list.performItemClick(adaptor.getView(2, null, list), 2, 2);
		Intent watch = shadowOf(movers).getNextStartedActivity();
		assertEquals(Top_Mover_Watch_Activity.class.getName(), watch.getComponent().getClassName());
		assertEquals("Gainers by Percentage", watch.getStringExtra("moverName"));

		RoboMenu menu = new RoboMenu(movers);
		// The options menu must offer action_settings, and a full back press is expected not to
		// finish the list.
		movers.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.action_settings));
		movers.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		movers.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(movers.isFinishing());
	}

	private Top_Mover_Watch_Activity watch(String moverName) throws Exception
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Top_Mover_Watch_Activity.class).putExtra("moverName", moverName);
		Top_Mover_Watch_Activity watch = Robolectric.buildActivity(Top_Mover_Watch_Activity.class, intent).setup().get();
		waitFor(() -> watch.getListAdapter() != null);
		assertEquals(moverName, ((TextView) watch.findViewById(R.id.moverName)).getText().toString());
		return watch;
	}

	@Test
	public void watchShowsTheScripsTheServerRanks() throws Exception
	{
		// Logs in first so that the watch requests carry a live session id.
		login();

		ListAdapter losers = watch("Losers by Percentage").getListAdapter();
		assertEquals(6, losers.getCount());
		// Rows keep the server's order; each line holds market, scrip, price, change and volume,
		// with thousands grouped.
		assertEquals("REG  TRG  66.20  -3.80  7,300,000", losers.getItem(0));
		assertEquals("REG  PSO  199.50  -10.50  1,900,000", losers.getItem(1));
		assertEquals("FUT  HBL-JAN  149.20  -1.80  300,000", losers.getItem(5));

		ListAdapter leaders = watch("Volume Leaders").getListAdapter();
		assertEquals(10, leaders.getCount());
		assertEquals("REG  KEL  4.55  0.45  25,000,000", leaders.getItem(0));
		// The watch shown last holds Logs.globalContext, which its onResume sets.
		assertEquals(Top_Mover_Watch_Activity.class, Logs.globalContext.getClass());
	}

	@Test
	public void watchWithoutRowsShowsAMessage() throws Exception
	{
		// The server answers ENDUP for an unknown session id; that reply parses to no rows, so the
		// empty view shows it.
		Logs.FeedSessionID = "lost";

		Top_Mover_Watch_Activity watch = watch("Gainers by Price");
		assertEquals(0, watch.getListAdapter().getCount());
		assertEquals("Nothing to show: ENDUP", ((TextView) watch.findViewById(android.R.id.empty)).getText().toString());
	}
}
