/*
 * Application subclass that holds app-wide state in static fields. This state includes the
 * selected journey, flags, and three groups of parallel ArrayLists (location entries, journeys,
 * and entries of one journey) that activities fill and read by index. Each of the three clear
 * methods empties one group together so that its indexes stay aligned. The constructor installs an
 * uncaught-exception handler that schedules SplashScreen to reopen after a crash and then ends the
 * process. Because the state is static, it lasts only as long as the process and is empty again
 * after such a restart.
 */
package in.ralbenex.thisway;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class THIS_WAY extends Application
{
	public static boolean BACK_UP_HAS_DATA, RESTORE_DONE;
	public static String SELECTED_JOURNEY_ID, SELECTED_JOURNEY_NAME;
	public static boolean JOURNEY_PRESENT = false;
	public static int SELECT_JOURNEY_CODE = 987;

	public static int SaveCount = 0;
	public static ArrayList<String> IDS_LIST = new ArrayList<String>();
	public static ArrayList<String> NAME_LIST = new ArrayList<String>();
	public static ArrayList<String> NEARBY_LIST = new ArrayList<String>();
	public static ArrayList<String> TIME_LIST = new ArrayList<String>();
	public static ArrayList<String> LATI_LIST = new ArrayList<String>();
	public static ArrayList<String> LONGI_LIST = new ArrayList<String>();

	// Journey Folder
	public static ArrayList<String> JOURNEY_IDS = new ArrayList<String>();
	/**
	 * JourneyListActivity reads JOURNEY_IDS, JOURNEY_TIMESTAMP and JOURNEY_NAMES at the same row
	 * position, so the entries at one index describe one journey.
	 */
	public static ArrayList<String> JOURNEY_TIMESTAMP = new ArrayList<String>();
	public static ArrayList<String> JOURNEY_NAMES = new ArrayList<String>();
	public static ArrayList<String> JOURNEY_COUNT = new ArrayList<String>();
	public static boolean AnimateNow = true;

	/**
	 * Entries of a single journey; JourneyListActivity's delete task walks J_IDS_LIST after asking
	 * the database for that journey's entries.
	 */
	public static ArrayList<String> J_IDS_LIST = new ArrayList<String>();
	public static ArrayList<String> J_NAME_LIST = new ArrayList<String>();
	public static ArrayList<String> J_NEARBY_LIST = new ArrayList<String>();
	public static ArrayList<String> J_TIME_LIST = new ArrayList<String>();
	public static ArrayList<String> J_LATI_LIST = new ArrayList<String>();
	public static ArrayList<String> J_LONGI_LIST = new ArrayList<String>();
	public static ArrayList<LatLng> Position_LIST = new ArrayList<LatLng>();
	public static boolean IS_SHOWING = false;
	

	public static void ClearAllList()
	{
		IDS_LIST.clear();
		NAME_LIST.clear();
		NEARBY_LIST.clear();
		TIME_LIST.clear();
		LATI_LIST.clear();
		LONGI_LIST.clear();
	}

	/**
	 * Also clears Position_LIST, which sits alongside the J_ lists.
	 */
	public static void ClearAllListData()
	{
		J_IDS_LIST.clear();
		J_LATI_LIST.clear();
		J_LONGI_LIST.clear();
		J_NAME_LIST.clear();
		J_NEARBY_LIST.clear();
		J_TIME_LIST.clear();
		Position_LIST.clear();
	}

	public static void ClearJourneyListData()
	{
		JOURNEY_IDS.clear();
		JOURNEY_NAMES.clear();
		JOURNEY_COUNT.clear();
		JOURNEY_TIMESTAMP.clear();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onTerminate()
	{
		super.onTerminate();
	}

	/*
	 * To catch a crash and schedule a restart from the splash screen
	 */
	private Thread.UncaughtExceptionHandler _unCaughtExceptionHandler = new Thread.UncaughtExceptionHandler()
	{
		@Override
		public void uncaughtException(Thread thread, Throwable ex)
		{
			// Uses the application context because no activity may be alive at crash time;
			// FLAG_ONE_SHOT lets the intent be sent only once.
			PendingIntent restartIntent = PendingIntent.getActivity(
					getApplicationContext(), 192837, new Intent(
							getApplicationContext(), SplashScreen.class),
					PendingIntent.FLAG_ONE_SHOT);

			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// The trigger time is on the elapsed-realtime clock: 15 s from now.
			alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 15000, restartIntent);

			// The alarm is held by the system AlarmManager, so it still fires after the process
			// exits here.
			System.exit(2);
			defaultUEH.uncaughtException(thread, ex);
		}
	};

	private Thread.UncaughtExceptionHandler defaultUEH = Thread
			.getDefaultUncaughtExceptionHandler();

	public THIS_WAY()
	{
		// Runs when the process creates the Application, before any activity starts, so the
		// handler covers every thread that has no handler of its own.
		Thread.setDefaultUncaughtExceptionHandler(_unCaughtExceptionHandler);
	}

}
