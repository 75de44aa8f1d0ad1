package in.ralbenex.thisway;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import in.ralbenex.thisway.database.AppDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper that plays the phone's part under Robolectric: it starts the manifest's launcher
 * activity, follows the activities the app starts, runs the main looper and reads the screen.
 */
public final class Phone {

	private Phone() {
	}

	private static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/** A phone with location on: GPS and network positioning both enabled. */
	public static LocationManager locationOn() {
		LocationManager manager = locationManager();
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		return manager;
	}

	/** Opens MainActivity, as the splash does, with location on; what it starts on top is left out. */
	public static MainActivity openMain() {
		locationOn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		while (shadowOf(main).getNextStartedActivity() != null)
			;
		return main;
	}

	/** Hands a position fix of the provider to the app. */
	public static void fix(String provider, double latitude, double longitude) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager()).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Switches the GPS provider off or on, as the phone's location settings do. */
	public static void gps(boolean on) {
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Takes the phone off or back on the network. */
	public static void online(boolean online) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** The dialog shown last, or null when it is not showing. */
	public static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Taps the view with the id in the dialog shown last. */
	public static void tap(int id) {
		dialog().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the text into the edit field with the id in the dialog shown last. */
	public static void type(int id, String text) {
		((TextView) dialog().findViewById(id)).setText(text);
	}

	/** The texts shown in the dialog shown last. */
	public static List<String> dialogTexts() {
		return texts(dialog().getWindow().getDecorView());
	}

	/** The text that the chooser the activity started next shares. */
	public static String sharedText(Activity activity) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	/** Taps item of the slide menu whose list has the id. */
	public static void drawer(Activity activity, int listId, int item) {
		ListView list = (ListView) activity.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of each row of the list, as its adapter shows them. */
	public static List<List<String>> rows(ListView list) {
		List<List<String>> rows = new ArrayList<List<String>>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		return rows;
	}

	/** Taps the row at position of the list. */
	public static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The rows the query gives from the app's database, each as its columns joined by "|". */
	public static List<String> query(String sql) {
		Application app = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("ThisWayDatabase").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		List<String> rows = new ArrayList<String>();
		try (Cursor cursor = db.rawQuery(sql, null)) {
			while (cursor.moveToNext()) {
				StringBuilder row = new StringBuilder(String.valueOf(cursor.getString(0)));
				for (int i = 1; i < cursor.getColumnCount(); i++)
					row.append('|').append(cursor.getString(i));
				rows.add(row.toString());
			}
		} finally {
			db.close();
		}
		return rows;
	}

	/** Stores a place as saving does: in RECORDS, or with a journey id in that journey's places. */
	public static void store(String id, String name, String time, String latitude, String longitude, String jid) {
		MainActivity.isTravelModeOn = jid != null;
		MainActivity.CURRENT_TRAVEL_ID = jid;
		try {
			new AppDatabase(RuntimeEnvironment.getApplication(), null)
					.AddThisEntry(new String[] { id, name, "Near " + name, time, latitude, longitude }, false);
		} finally {
			MainActivity.isTravelModeOn = false;
			MainActivity.CURRENT_TRAVEL_ID = null;
		}
	}

	/** Starts the activity that the launcher starts for this package. */
	public static Activity launch() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(intent);
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the activity that from started next, as the phone would. */
	public static Activity follow(Activity from) throws ClassNotFoundException {
		return start(shadowOf(from).getNextStartedActivity());
	}

	/** Lets the main looper's clock run on by the given time, running what falls due. */
	public static void passTime(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper, letting background tasks finish, until the condition holds (up to 10 s). */
	public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
		return idleUntil(200, condition);
	}

	/** Runs the main looper for 1.5 s of real time, so background tasks started by now can end. */
	public static void settle() throws InterruptedException {
		idleUntil(30, () -> false);
	}

	/** Runs the main looper every 50 ms of real time, at most rounds times, until the condition holds. */
	private static boolean idleUntil(int rounds, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < rounds && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return condition.getAsBoolean();
	}

	/** The texts of the shown TextViews (buttons included) under view, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TabHost) {
			// Robolectric leaves every tab's content shown: read the current one only.
			texts.add("[tab " + ((TabHost) view).getCurrentTabTag() + "]");
			collect(((TabHost) view).getCurrentView(), texts);
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
