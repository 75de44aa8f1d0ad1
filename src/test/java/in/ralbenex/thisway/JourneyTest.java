/*
 * Robolectric tests of travel mode, the All Journeys tab, the journey screen and the journey list.
 * Journeys and their places are seeded through AppDatabase and Phone.store before an activity
 * opens, and results are read back through list rows, dialog texts, map markers and polylines, and
 * JOURNEY_DETAILS and JOURNEYS rows. MainActivity.CURRENT_TRAVEL_ID and
 * THIS_WAY.SELECTED_JOURNEY_ID are static state shared across activities, so a test that sets one
 * clears it in a finally block.
 */
package in.ralbenex.thisway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.maps.model.LatLng;
import com.lanlezo.thisway.R;

import in.ralbenex.thisway.database.AppDatabase;
import in.ralbenex.thisway.utils.ResizeAnimation;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10 to 13: travel mode, the All Journeys tab, the journey screen and the journey list. */
@RunWith(RobolectricTestRunner.class)
public class JourneyTest {

	/** Stores a journey and its places, each place {id, name, latitude, longitude}. */
	private static void journey(String jid, String name, String[]... places) {
		// The journey row is written first, and each place then goes to JOURNEY_DETAILS because
		// Phone.store is given the jid.
		new AppDatabase(RuntimeEnvironment.getApplication(), null).AddThisJourney(jid, name, "2026-12-01 [10:00]");
		// The minute comes from the place id after its first two characters, so id "101" is stored
		// at "[10:01]"; ids need at least three characters.
		for (String[] place : places)
			Phone.store(place[0], place[1], "2026-12-01 [10:0" + place[0].substring(2) + "]", place[2], place[3], jid);
	}

	/**
	 * The tab is looked up by its fixed tag "All Journeys", while the label returned is the
	 * indicator's first text, which changes to "Current Journey" in travel mode.
	 */
	private static String label(MainActivity main) {
		TabHost tabs = (TabHost) main.findViewById(R.id.fms_tabhost);
		return Phone.texts(shadowOf(shadowOf(tabs).getSpecByTag("All Journeys")).getIndicatorAsView()).get(0);
	}

	@Test
	public void travelModeAsksANameKeepsTheJourneyAcrossRestartsAndTakesTheSaves() throws Exception {
		MainActivity main = Phone.openMain();
		ToggleButton travel = (ToggleButton) main.findViewById(R.id.fmc_journey_toggle);
		// Turning travel mode on opens the naming dialog, and cancelling it leaves the toggle
		// unchecked.
		travel.performClick();
		Phone.tap(R.id.ajd_cancel);
		assertFalse(travel.isChecked());

		travel.performClick();
		// Confirming an empty name only shows a toast and writes no JOURNEYS row.
		Phone.tap(R.id.ajd_confirm);
		assertEquals("Please Name This Journey.", ShadowToast.getTextOfLatestToast());
		assertTrue(Phone.query("SELECT * FROM JOURNEYS").isEmpty());
		Phone.type(R.id.ajd_name, "Coast");
		Phone.tap(R.id.ajd_confirm);
		// The new journey's id is "J" followed by digits.
		String jid = Phone.query("SELECT jid FROM JOURNEYS WHERE name = 'Coast'").get(0);
		assertTrue(jid, jid.matches("J\\d+"));
		assertEquals("Current Journey", label(main));
		assertEquals("No Locations Saved In This Journey", ((TextView) main.findViewById(R.id.COR_no_journey_msg)).getText().toString());

		// A fresh MainActivity comes back with travel mode still on, so the toggle is checked.
		main = Phone.openMain();
		travel = (ToggleButton) main.findViewById(R.id.fmc_journey_toggle);
		assertTrue(travel.isChecked());
		// A GPS fix at 15.5, 73.8 supplies the place. With travel mode on, saving writes it to
		// JOURNEY_DETAILS under the jid and leaves RECORDS empty.
		Phone.fix(LocationManager.GPS_PROVIDER, 15.5, 73.8);
		main.findViewById(R.id.fmc_save_btn).performClick();
		Phone.type(R.id.edl_name, "Beach");
		Phone.tap(R.id.edl_confirm);
		ListView places = (ListView) main.findViewById(R.id.COR_journey_listview);
		// The save finishes off the main thread, so the test polls until the list holds one row.
		assertTrue(Phone.waitUntil(() -> places.getAdapter() != null && places.getAdapter().getCount() == 1));
		assertEquals("BEACH", Phone.rows(places).get(0).get(0));
		assertEquals(Arrays.asList("Beach|15.5|73.8|" + jid), Phone.query("SELECT name, latitude, longitude, jid FROM JOURNEY_DETAILS"));
		assertTrue(Phone.query("SELECT * FROM RECORDS").isEmpty());

		// Turning the toggle off ends the journey: the tab label goes back to "All Journeys" and
		// the list shows COAST with its single place.
		travel.performClick();
		assertEquals("All Journeys", label(main));
		assertEquals("COAST", Phone.rows(places).get(0).get(0));
		assertEquals("1 Locations", Phone.rows(places).get(0).get(2));
	}

	@Test
	public void allJourneysTabViewsSharesRenamesAndDeletesAJourneyWithItsPlaces() throws Exception {
		// J1 holds two places and J2 one, so their rows show counts of 2 and 1.
		journey("J1", "Hills", new String[] { "101", "Fort", "18.1", "73.1" }, new String[] { "102", "Lake", "18.2", "73.2" });
		journey("J2", "City", new String[] { "201", "Museum", "19.1", "72.8" });
		MainActivity main = Phone.openMain();
		ListView journeys = (ListView) main.findViewById(R.id.COR_journey_listview);
		// Each row shows the upper-cased name, the start time and "<n> Locations".
		assertEquals(Arrays.asList("HILLS", "2026-12-01 [10:00]", "2 Locations"), Phone.rows(journeys).get(0));
		assertEquals("1 Locations", Phone.rows(journeys).get(1).get(2));

		// Tapping a row opens a dialog headed by the journey name. "View" records the jid in
		// SELECTED_JOURNEY_ID and starts CurrentActivity.
		Phone.tapRow(journeys, 0);
		assertEquals("Hills", Phone.dialogTexts().get(0));
		Phone.tap(R.id.jvdl_view_textview);
		assertEquals(CurrentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("J1", THIS_WAY.SELECTED_JOURNEY_ID);

		Phone.tapRow(journeys, 0);
		Phone.tap(R.id.jvdl_share_textview);
		String text = Phone.sharedText(main);
		// The shared text holds the journey name plus each place's name and its "maps?q=lat,lng"
		// query.
		assertTrue(text, text.contains("JOURNEY NAME: Hills") && text.contains("Name     : Fort") && text.contains("maps?q=18.2,73.2"));

		Phone.tapRow(journeys, 1);
		Phone.tap(R.id.jvdl_edit_textview);
		assertEquals("City", ((EditText) Phone.dialog().findViewById(R.id.ajd_name)).getText().toString());
		// An empty name sets an error on the field and keeps the dialog open. The next confirm
		// renames J2 only.
		Phone.type(R.id.ajd_name, "");
		Phone.tap(R.id.ajd_confirm);
		assertEquals("Please Enter A Name", ((EditText) Phone.dialog().findViewById(R.id.ajd_name)).getError().toString());
		Phone.type(R.id.ajd_name, "Old town");
		Phone.tap(R.id.ajd_confirm);
		assertEquals(Arrays.asList("J1|Hills", "J2|Old town"), Phone.query("SELECT jid, name FROM JOURNEYS ORDER BY jid"));

		Phone.tapRow(journeys, 0);
		Phone.tap(R.id.jvdl_delete_textview);
		// Deleting runs off the main thread. It removes J1 together with its places, which leaves
		// J2 and place 201.
		assertTrue(Phone.waitUntil(() -> journeys.getAdapter().getCount() == 1));
		assertEquals(Arrays.asList("J2"), Phone.query("SELECT jid FROM JOURNEYS"));
		assertEquals(Arrays.asList("201|J2"), Phone.query("SELECT id, jid FROM JOURNEY_DETAILS"));
		assertEquals("JOURNEY DELETED", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void journeyScreenShowsThePlacesOnTheMapZoomsAndOpensTheJourneyList() throws Exception {
		// The third place is named "null" and has the latest time, [10:03].
		journey("J1", "Hills", new String[] { "101", "Fort", "18.1", "73.1" }, new String[] { "102", "Lake", "18.2", "73.2" },
				new String[] { "103", "null", "18.3", "73.3" });
		MainActivity main = Phone.openMain();
		shadowOf(main).clickMenuItem(R.id.menu_journey);
		CurrentActivity screen = (CurrentActivity) Phone.follow(main);
		assertEquals("HILLS", ((TextView) screen.findViewById(R.id.fjs_journey_name)).getText().toString());
		assertEquals("3", ((TextView) screen.findViewById(R.id.fjs_journey_location_count)).getText().toString());
		ListView places = (ListView) screen.findViewById(R.id.fjs_journey_listview);
		// Rows list the newest place first, so 103 leads and FORT sits at index 2. Place 103 shows
		// its address "Near null", and the date and the bracketed time come as separate texts.
		assertEquals(Arrays.asList("Near null", "2026-12-01", "[10:03]"), Phone.rows(places).get(0));
		assertEquals("FORT", Phone.rows(places).get(2).get(0));
		// A row built for position 2 is passed back as convertView for position 0, and it must be
		// rebound to place 103.
		View recycled = places.getAdapter().getView(2, null, places);
		assertEquals("Near null", Phone.texts(places.getAdapter().getView(0, recycled, places)).get(0));
		// There is one marker per place and one polyline per consecutive pair, the first joining
		// 103 to 102.
		assertEquals(3, screen.googleMap.getMarkers().size());
		assertEquals("Near null", screen.googleMap.getMarkers().get(0).getSnippet());
		assertEquals(2, screen.googleMap.getPolylines().size());
		assertEquals(Arrays.asList(new LatLng(18.3, 73.3), new LatLng(18.2, 73.2)), screen.googleMap.getPolylines().get(0).getPoints());

		// The zoom toggle resizes the map pane with a ResizeAnimation. Letting 1000 ms pass
		// outlasts the animation's 800 ms duration.
		ToggleButton zoom = (ToggleButton) screen.findViewById(R.id.fjs_zooming_btn);
		zoom.performClick();
		assertTrue(screen.findViewById(R.id.fjs_tab_mapscreen).getAnimation() instanceof ResizeAnimation);
		Phone.passTime(1000);
		int grown = screen.findViewById(R.id.fjs_tab_mapscreen).getLayoutParams().height;
		// While zoomed, the back key unchecks the toggle and shrinks the pane instead of finishing
		// the screen.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(zoom.isChecked());
		assertFalse(screen.isFinishing());
		Phone.passTime(1000);
		assertTrue(screen.findViewById(R.id.fjs_tab_mapscreen).getLayoutParams().height < grown);

		// Tapping FORT's row moves the camera to its position and opens its dialog. Deleting it
		// drops the count to 2, the markers to 2 and the polylines to 1.
		Phone.tapRow(places, 2);
		assertEquals(new LatLng(18.1, 73.1), screen.googleMap.getCameraTarget());
		assertEquals("Fort", Phone.dialogTexts().get(0));
		Phone.tap(R.id.dial_delete_btn);
		assertEquals("2", ((TextView) screen.findViewById(R.id.fjs_journey_location_count)).getText().toString());
		assertEquals(2, Phone.query("SELECT * FROM JOURNEY_DETAILS").size());
		assertEquals(2, screen.googleMap.getMarkers().size());
		assertEquals(1, screen.googleMap.getPolylines().size());

		// "All journey" finishes this screen and starts JourneyListActivity.
		screen.findViewById(R.id.fjs_all_journey).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(JourneyListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutAJourneyTheJourneyScreenSaysSo() throws Exception {
		MainActivity main = Phone.openMain();
		shadowOf(main).clickMenuItem(R.id.menu_journey);
		Activity screen = Phone.follow(main);
		// With no journey stored, the title reads "No Journey" and only the empty view is shown.
		assertEquals("No Journey", screen.getActionBar().getTitle());
		assertTrue(screen.findViewById(R.id.acjs_no_journey_view).isShown());
		assertFalse(screen.findViewById(R.id.acjs_journey_view).isShown());
	}

	@Test
	public void theJourneyScreensDrawerOffersTheSameSixItems() throws Exception {
		MainActivity main = Phone.openMain();
		shadowOf(main).clickMenuItem(R.id.menu_journey);
		Activity screen = Phone.follow(main);
		ListView menu = (ListView) screen.findViewById(R.id.acjs_nav_listview);
		// The journey screen's drawer shows the same six rows as the main screen's.
		assertEquals(Phone.rows((ListView) main.findViewById(R.id.abs_nav_listview)), Phone.rows(menu));
		assertEquals(6, menu.getAdapter().getCount());

		// Item 0 opens the manual-location dialog. With travel mode off, the place goes to
		// RECORDS; the dialog's confirm button shares edl_confirm with the save dialog.
		Phone.drawer(screen, R.id.acjs_nav_listview, 0);
		Phone.type(R.id.amldl_name, "Gate");
		Phone.type(R.id.amldl_latitude, "12.5");
		Phone.type(R.id.amldl_longitude, "77.5");
		Phone.tap(R.id.edl_confirm);
		assertTrue(Phone.waitUntil(() -> "Location Saved.".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(Arrays.asList("Gate|12.5|77.5"), Phone.query("SELECT name, latitude, longitude FROM RECORDS"));

		Phone.drawer(screen, R.id.acjs_nav_listview, 5);
		assertEquals(Intent.ACTION_SEND, shadowOf(screen).getNextStartedActivity().getAction());
	}

	@Test
	public void journeyListMarksTheRunningJourneyWontDeleteItAndGoesBackToTheJourneyScreen() throws Exception {
		// J2 has no places. Setting CURRENT_TRAVEL_ID to J2 marks it as the running journey, and
		// the finally block clears this static so that later tests do not see it.
		journey("J1", "Hills", new String[] { "101", "Fort", "18.1", "73.1" });
		journey("J2", "City");
		MainActivity.CURRENT_TRAVEL_ID = "J2";
		try {
			JourneyListActivity list = Robolectric.buildActivity(JourneyListActivity.class).setup().get();
			ListView journeys = (ListView) list.findViewById(R.id.ajl_listview);
			// Rows follow insertion order, so J2 is at index 1 and its name is drawn in green.
			TextView running = (TextView) journeys.getAdapter().getView(1, null, journeys).findViewById(R.id.jli_name);
			assertEquals(Color.GREEN, running.getCurrentTextColor());
			TextView other = (TextView) journeys.getAdapter().getView(0, null, journeys).findViewById(R.id.jli_name);
			assertFalse(other.getCurrentTextColor() == Color.GREEN);

			Phone.tapRow(journeys, 1);
			// Deleting the running journey only shows the "On Going Journey:" notice, and both
			// JOURNEYS rows remain.
			Phone.tap(R.id.jvdl_delete_textview);
			assertEquals("On Going Journey:", Phone.dialogTexts().get(0));
			assertEquals(2, Phone.query("SELECT * FROM JOURNEYS").size());

			Phone.tapRow(journeys, 0);
			Phone.tap(R.id.jvdl_view_textview);
			assertEquals("J1", THIS_WAY.SELECTED_JOURNEY_ID);
			assertEquals(CurrentActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

			// Each check builds a fresh list activity, so it reads its own started intent. The
			// menu's back item finishes the list, and both that item and the back key start
			// CurrentActivity.
			list = Robolectric.buildActivity(JourneyListActivity.class).setup().get();
			shadowOf(list).clickMenuItem(R.id.menu_back);
			assertTrue(list.isFinishing());
			assertEquals(CurrentActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
			list = Robolectric.buildActivity(JourneyListActivity.class).setup().get();
			list.onBackPressed();
			assertEquals(CurrentActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		} finally {
			MainActivity.CURRENT_TRAVEL_ID = null;
		}
	}
}
