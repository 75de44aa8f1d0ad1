/*
 * Drives MainActivity under Robolectric through saving places: saving the current fix, adding a
 * place by hand with field checks, and the Saved Locations list with its per-place choice dialog.
 * Each test checks both the list and the RECORDS table through Phone.query, waiting for saves that
 * end after the tap.
 */
package in.ralbenex.thisway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.lanlezo.thisway.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 7 to 9: saving the position, the Saved Locations tab, and adding a place by hand. */
@RunWith(RobolectricTestRunner.class)
public class SavePlacesTest {

	/**
	 * Gives the error on the open dialog's EditText with this id as a String, or null.
	 */
	private static String error(int id) {
		CharSequence error = ((EditText) Phone.dialog().findViewById(id)).getError();
		return error == null ? null : error.toString();
	}

	/**
	 * Opens the add dialog from drawer item 0, fills all four fields and confirms; a refused field
	 * leaves the dialog open for the caller.
	 */
	private static void addByHand(MainActivity main, String name, String nearby, String latitude, String longitude) {
		Phone.drawer(main, R.id.abs_nav_listview, 0);
		Phone.type(R.id.amldl_name, name);
		Phone.type(R.id.amldl_nearby, nearby);
		Phone.type(R.id.amldl_latitude, latitude);
		Phone.type(R.id.amldl_longitude, longitude);
		Phone.tap(R.id.edl_confirm);
	}

	/** Waits for the save to end with count places in RECORDS and in the Saved Locations list. */
	private static boolean stored(MainActivity main, int count) throws InterruptedException {
		// The list count alone would not prove the row reached the table, so both must match.
		ListView list = (ListView) main.findViewById(R.id.COR_store_listview);
		return Phone.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count)
				&& Phone.query("SELECT * FROM RECORDS").size() == count;
	}

	@Test
	public void saveStoresTheFixWithItsAddressAndBouncesTheSavedTab() throws Exception {
		MainActivity main = Phone.openMain();
		// The save is tapped only once the Pune address shows, so the dialog can prefill it.
		Phone.fix(LocationManager.GPS_PROVIDER, 18.5204, 73.8567);
		Phone.fix(LocationManager.NETWORK_PROVIDER, 18.5204, 73.8567);
		assertTrue(Phone.waitUntil(() -> ((android.widget.TextView) main.findViewById(R.id.fmc_location_name)).getText().toString().contains("Pune")));

		main.findViewById(R.id.fmc_save_btn).performClick();
		// The button stays disabled while its dialog is open and is enabled again when the save
		// ends; the dialog's first text gives the fix as LAT and LONG lines.
		assertFalse(main.findViewById(R.id.fmc_save_btn).isEnabled());
		assertEquals("LAT : [18.5204]\nLONG: [73.8567]", Phone.dialogTexts().get(0));
		String address = ((android.widget.TextView) main.findViewById(R.id.fmc_location_name)).getText().toString();
		assertEquals(address, ((EditText) Phone.dialog().findViewById(R.id.edl_nearby)).getText().toString());
		Phone.type(R.id.edl_name, "Office");
		Phone.tap(R.id.edl_confirm);
		assertTrue(stored(main, 1));
		// The row holds the name, address and coordinates as given, the list shows the name
		// upper-cased, and the Saved Locations tab indicator is left with an animation.
		assertEquals("Office|" + address + "|18.5204|73.8567", Phone.query("SELECT name, nearby, latitude, longitude FROM RECORDS").get(0));
		assertTrue(Phone.waitUntil(() -> main.findViewById(R.id.fmc_save_btn).isEnabled()));
		assertEquals("OFFICE", Phone.rows((ListView) main.findViewById(R.id.COR_store_listview)).get(0).get(0));
		TabHost tabs = (TabHost) main.findViewById(R.id.fms_tabhost);
		assertNotNull(shadowOf(shadowOf(tabs).getSpecByTag("Saved Locations")).getIndicatorAsView().getAnimation());
	}

	@Test
	public void saveWithoutAddressOffersTheTimeRefusesAnEmptyAddressAndCancelFreesTheButton() throws Exception {
		MainActivity main = Phone.openMain();
		Phone.fix(LocationManager.GPS_PROVIDER, 18.5204, 73.8567);
		main.findViewById(R.id.fmc_save_btn).performClick();
		// With no address shown, nearby is prefilled with the time as yyyy-MM-dd [HH:mm].
		assertTrue(((EditText) Phone.dialog().findViewById(R.id.edl_nearby)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\[\\d\\d:\\d\\d\\]"));

		// A single space counts as an empty address, so confirm sets internal_validaddressmsg.
		Phone.type(R.id.edl_nearby, " ");
		Phone.tap(R.id.edl_confirm);
		assertEquals(main.getString(R.string.internal_validaddressmsg), error(R.id.edl_nearby));
		// Cancel and the back key both close the dialog and re-enable the button; the looper is
		// idled after back so the dismissal has run.
		Phone.tap(R.id.edl_cancel);
		assertNull(Phone.dialog());
		assertTrue(main.findViewById(R.id.fmc_save_btn).isEnabled());
		main.findViewById(R.id.fmc_save_btn).performClick();
		Phone.dialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(Phone.dialog());
		assertTrue(main.findViewById(R.id.fmc_save_btn).isEnabled());
		assertTrue(Phone.query("SELECT * FROM RECORDS").isEmpty());
	}

	@Test
	public void theAddDialogRefusesEmptyNonNumericAndOutOfRangeFields() throws Exception {
		MainActivity main = Phone.openMain();
		// A name of one space counts as empty.
		addByHand(main, " ", "Gate", "12", "77");
		assertEquals("Empty Field", error(R.id.amldl_name));
		// Each row: latitude, longitude, then the expected errors for each, null where that field
		// passes; -181 shows the 180 bound also holds below zero.
		String[][] refused = { { "", "77", "Empty Field", null }, { "12", "", null, "Empty Field" },
				{ "1.2.3", "77", "Invalid Data", null }, { "12", "-", null, "Invalid Data" },
				{ "90.5", "77", "Value Cannot Be More Than 90", null }, { "12", "-181", null, "Value Cannot Be More Than 180" } };
		for (String[] entry : refused) {
			Phone.type(R.id.amldl_name, "Gate");
			Phone.type(R.id.amldl_latitude, entry[0]);
			Phone.type(R.id.amldl_longitude, entry[1]);
			((EditText) Phone.dialog().findViewById(R.id.amldl_latitude)).setError(null);
			((EditText) Phone.dialog().findViewById(R.id.amldl_longitude)).setError(null);
			// Errors are cleared before each tap, so a null expectation proves this row's value
			// passes instead of inheriting the last row's error.
			Phone.tap(R.id.edl_confirm);
			assertEquals(Arrays.toString(entry), entry[2], error(R.id.amldl_latitude));
			assertEquals(Arrays.toString(entry), entry[3], error(R.id.amldl_longitude));
		}
		Phone.settle();
		// None of the refused tries stored a row.
		assertTrue(Phone.query("SELECT * FROM RECORDS").isEmpty());

		Phone.type(R.id.amldl_latitude, "12");
		Phone.type(R.id.amldl_longitude, "-77.25");
		Phone.tap(R.id.edl_confirm);
		assertTrue(stored(main, 1));
		// A whole-number latitude is stored as 12.0, and an in-range negative longitude is
		// accepted.
		assertEquals("Gate|Gate|12.0|-77.25", Phone.query("SELECT name, nearby, latitude, longitude FROM RECORDS").get(0));
		assertEquals("GATE", Phone.rows((ListView) main.findViewById(R.id.COR_store_listview)).get(0).get(0));
	}

	@Test
	public void savedPlacesListNewestFirstAndTheChoiceDialogActsOnTheTappedOne() throws Exception {
		MainActivity main = Phone.openMain();
		addByHand(main, "Old", "Market", "10.5", "20.5");
		assertTrue(stored(main, 1));
		Thread.sleep(1000); // a place's id is the second it was saved in
		addByHand(main, "New", "Station", "11.5", "21.5");
		assertTrue(stored(main, 2));

		ListView list = (ListView) main.findViewById(R.id.COR_store_listview);
		// In the time text, characters 0 to 9 are the date and 12 to 16 the hour and minute inside
		// the brackets.
		String time = Phone.query("SELECT time FROM RECORDS WHERE name = 'New'").get(0); // "yyyy-MM-dd [HH:mm]"
		assertEquals(Arrays.asList("NEW", "Station", time.substring(0, 10), time.substring(12, 17)), Phone.rows(list).get(0));
		assertEquals("OLD", Phone.rows(list).get(1).get(0));

		// Row 1 is the older place; each button closes the choice dialog, so the row is tapped
		// again before the next one.
		Phone.tapRow(list, 1);
		assertEquals("Old", Phone.dialogTexts().get(0));
		Phone.tap(R.id.dial_show_on_map_btn);
		assertEquals("geo:10.5,20.5?q=10.5,20.5(" + main.getString(R.string.internal_marker) + ")",
				shadowOf(main).getNextStartedActivity().getData().toString());
		Phone.tapRow(list, 1);
		Phone.tap(R.id.dial_navigate_btn);
		assertEquals("google.navigation:q=10.5,20.5", shadowOf(main).getNextStartedActivity().getData().toString());
		Phone.tapRow(list, 1);
		Phone.tap(R.id.dial_send_this_pos_btn);
		assertTrue(Phone.sharedText(main).contains("daddr=10.5,20.5"));

		// Offline, show on map starts nothing and opens the internal_nonetworkhdr dialog.
		Phone.online(false);
		Phone.tapRow(list, 1);
		Phone.tap(R.id.dial_show_on_map_btn);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(main.getString(R.string.internal_nonetworkhdr), Phone.dialogTexts().get(0));

		Phone.tapRow(list, 1);
		// Modify keeps the nearby check, but an emptied name is accepted and reads back from the
		// table as null.
		Phone.tap(R.id.dial_modify_btn);
		Phone.type(R.id.edl_nearby, "");
		Phone.tap(R.id.edl_confirm);
		assertEquals(main.getString(R.string.internal_validaddressmsg), error(R.id.edl_nearby));
		Phone.type(R.id.edl_name, "");
		Phone.type(R.id.edl_nearby, "Old market");
		Phone.tap(R.id.edl_confirm);
		List<String> rows = Phone.query("SELECT name, nearby FROM RECORDS WHERE latitude = '10.5'");
		assertEquals("null|Old market", rows.get(0));
		// With no name, the row shows the nearby text first.
		assertEquals(Arrays.asList("Old market"), Phone.rows(list).get(1).subList(0, 1));
		// Row 0's view is handed back as the reused view for row 1, so the adapter must overwrite
		// its NEW text.
		View recycled = list.getAdapter().getView(0, null, list);
		assertEquals("Old market", Phone.texts(list.getAdapter().getView(1, recycled, list)).get(0));

		// Deleting row 0, the newer place, leaves only the nameless one.
		Phone.tapRow(list, 0);
		Phone.tap(R.id.dial_delete_btn);
		assertEquals(Arrays.asList("null"), Phone.query("SELECT name FROM RECORDS"));
		assertEquals(1, list.getAdapter().getCount());
	}
}
