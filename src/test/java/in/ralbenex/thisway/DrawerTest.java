/*
 * Robolectric tests that drive the slide menu by item position: 2 is donate, 3 is send all, 4 is
 * backup or restore, and 5 is share. Places and journeys are seeded through Phone.store or
 * AppDatabase before MainActivity opens, so the activity lists them when it is created. Results
 * are read from toasts, started intents, the report dialog, the backup file on external storage
 * and the database rows that Phone.query returns.
 */
package in.ralbenex.thisway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.lanlezo.thisway.R;

import in.ralbenex.thisway.database.AppDatabase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14 to 18: the slide menu's send all, backup, restore, donate and share items. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

	/**
	 * This is the file that the backup item writes and the restore item reads; the tests also
	 * check it for existence and contents.
	 */
	private static File backup() {
		return new File(Environment.getExternalStorageDirectory(), "Share GPS Location/BackUp.xsm");
	}

	private static AppDatabase database() {
		// Each call builds a new AppDatabase on the test application; the tests read its rows back
		// through Phone.query.
		return new AppDatabase(RuntimeEnvironment.getApplication(), null);
	}

	private static void place(String id, String name, String latitude, String longitude) {
		// Without a journey id the place goes to RECORDS, and every place gets the same timestamp.
		Phone.store(id, name, "2026-12-01 [09:30]", latitude, longitude, null);
	}

	/** Taps Backup or Restore in the slide menu's backup item and waits for its report. */
	private static String backupMenu(MainActivity main, int choice) throws InterruptedException {
		// Item 4 opens a dialog that offers both actions, and choice is the id of the view tapped
		// in it.
		Phone.drawer(main, R.id.abs_nav_listview, 4);
		Phone.tap(choice);
		// Backup and restore finish off the main thread, so this polls until the report dialog
		// with its message view shows, then returns the dialog's second text.
		assertTrue(Phone.waitUntil(() -> Phone.dialog() != null && Phone.dialog().findViewById(R.id.msg_hdl_msgTextView) != null));
		return Phone.dialogTexts().get(1);
	}

	@Test
	public void sendAllSharesEveryPlaceOrSaysThereIsNone() {
		MainActivity main = Phone.openMain();
		// With no stored places, send all only shows a toast and starts no activity.
		Phone.drawer(main, R.id.abs_nav_listview, 3);
		assertEquals("Not Data Available For Backup", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		place("1", "Home", "18.5", "73.8");
		// A place named "null" is shared as "[Not Set]", and both places appear with their map
		// queries.
		place("2", "null", "19.5", "72.8");
		Phone.drawer(main, R.id.abs_nav_listview, 3);
		String text = Phone.sharedText(main);
		assertTrue(text, text.contains("Name     : Home") && text.contains("maps?q=18.5,73.8"));
		assertTrue(text, text.contains("Name: [Not Set]") && text.contains("maps?q=19.5,72.8"));
	}

	@Test
	public void backupThenRestoreIntoAnEmptyDatabaseBringsBackPlacesJourneysAndTheirPlaces() throws Exception {
		place("1", "Home", "18.5", "73.8");
		// The seed is one plain place and two journeys: J1 holds two places and J2 holds one.
		database().AddThisJourney("J1", "Hills", "2026-12-01 [10:00]");
		database().AddThisJourney("J2", "City", "2026-12-02 [10:00]");
		Phone.store("11", "Fort", "2026-12-01 [10:10]", "18.1", "73.1", "J1");
		Phone.store("12", "Lake", "2026-12-01 [10:20]", "18.2", "73.2", "J1");
		Phone.store("21", "Museum", "2026-12-02 [10:10]", "19.1", "72.8", "J2");
		MainActivity main = Phone.openMain();
		assertEquals(main.getString(R.string.internal_restore6), backupMenu(main, R.id.dial_backup_textview));
		assertTrue(new String(Files.readAllBytes(backup().toPath()), StandardCharsets.UTF_8).contains("<name>Museum</name>"));

		// Deleting the database gives the restore an empty one to fill; the backup file written
		// above stays on storage.
		RuntimeEnvironment.getApplication().deleteDatabase("ThisWayDatabase");
		main = Phone.openMain();
		// The report counts 1 saved place and 2 journeys, and the query that follows shows that
		// all three journey places came back under their jids.
		assertEquals(main.getString(R.string.internal_restoresuccessfull) + "Restore Report:\n\nSaved Locations: 1\nJourneys : 2",
				backupMenu(main, R.id.dial_restore_textview));
		assertEquals(Arrays.asList("1|Home|18.5|73.8"), Phone.query("SELECT id, name, latitude, longitude FROM RECORDS"));
		assertEquals(Arrays.asList("11|J1", "12|J1", "21|J2"), Phone.query("SELECT id, jid FROM JOURNEY_DETAILS ORDER BY id"));
		ListView journeys = (ListView) main.findViewById(R.id.COR_journey_listview);
		// The journey list derives its counts from the restored places: 2 for J1 and 1 for J2.
		assertEquals("2 Locations", Phone.rows(journeys).get(0).get(2));
		assertEquals("1 Locations", Phone.rows(journeys).get(1).get(2));
		assertEquals(1, ((ListView) main.findViewById(R.id.COR_store_listview)).getAdapter().getCount());

		// A second restore over the same data reports zero of each, and JOURNEY_DETAILS still
		// holds 3 rows, so existing rows are not added again.
		assertEquals(main.getString(R.string.internal_restoresuccessfull) + "Restore Report:\n\nSaved Locations: 0\nJourneys : 0",
				backupMenu(main, R.id.dial_restore_textview));
		assertEquals(3, Phone.query("SELECT * FROM JOURNEY_DETAILS").size());
	}

	@Test
	public void restoreWithNoFileOrABrokenFileReportsFailure() throws Exception {
		MainActivity main = Phone.openMain();
		// With no backup file, restore reports the generic failure text.
		assertFalse(backup().exists());
		assertEquals(main.getString(R.string.internal_somethingwrong), backupMenu(main, R.id.dial_restore_textview));
		// The report is closed so that the next wait sees a newly shown dialog.
		Phone.tap(R.id.msg_hdl_close);

		backup().getParentFile().mkdirs();
		// Truncated XML is not well-formed, so the parse fails, restore reports the failure and
		// RECORDS stays empty.
		Files.write(backup().toPath(), "<DATA><RECORDS><values><id>1</id>".getBytes(StandardCharsets.UTF_8));
		assertEquals(main.getString(R.string.internal_somethingwrong), backupMenu(main, R.id.dial_restore_textview));
		assertTrue(Phone.query("SELECT * FROM RECORDS").isEmpty());
	}

	@Test
	public void donateBacksUpSilentlyAndOpensTheStoreAndShareAppSendsItsLink() throws Exception {
		place("1", "Home", "18.5", "73.8");
		MainActivity main = Phone.openMain();
		// Donate first asks for confirmation, and cancelling closes the dialog without starting
		// anything.
		Phone.drawer(main, R.id.abs_nav_listview, 2);
		assertEquals(main.getString(R.string.internal_donate), Phone.dialogTexts().get(0));
		Phone.tap(R.id.goodl_cancel);
		assertNull(Phone.dialog());
		assertNull(shadowOf(main).getNextStartedActivity());

		Phone.drawer(main, R.id.abs_nav_listview, 2);
		// Confirming opens the store page with ACTION_VIEW and starts a backup in the background.
		// The test waits for the file, then settles for 1.5 s, so that the absence of a report
		// dialog means the backup stays silent.
		Phone.tap(R.id.goodl_confirm);
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
		assertTrue(Phone.waitUntil(() -> backup().exists()));
		Phone.settle();
		assertTrue("no report after the silent backup", Phone.dialog() == null || Phone.dialog().findViewById(R.id.msg_hdl_msgTextView) == null);

		// Unlike send all, share starts ACTION_SEND directly rather than through a chooser,
		// carrying the store link as EXTRA_TEXT.
		Phone.drawer(main, R.id.abs_nav_listview, 5);
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://play.google.com/store/apps/details?id="));
	}
}
