/*
 * Two Robolectric tests. The first opens the help screen with the VERY_FIRST help type, checks its
 * image, shows that its button depends on connectivity and that a tap on the image finishes the
 * screen. The second calls the default uncaught-exception handler under a security manager that
 * turns the process exit into an exception. It then checks the status and reads the alarm the
 * handler scheduled to relaunch SplashScreen.
 */
package in.ralbenex.thisway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.lanlezo.thisway.R;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Job 19, the help image screen, and job 20, the restart after a crash. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndCrashTest {

	/**
	 * Phone.start runs the full create-start-resume setup for the class named in the explicit
	 * intent.
	 */
	private static Activity help() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpScreenActivity.class);
		intent.putExtra(HelpScreenActivity.HELP_TYPE, HelpScreenActivity.VERY_FIRST);
		return Phone.start(intent);
	}

	@Test
	public void theHelpImageShowsItsButtonOnlyOnlineAndATapClosesIt() throws Exception {
		Activity help = help();
		View image = help.findViewById(R.id.ahi_imageView);
		assertEquals(R.drawable.help_screen_img, shadowOf(image.getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, help.findViewById(R.id.button1).getVisibility());
		image.performClick();
		assertTrue(help.isFinishing());

		// Going offline only after the first launch means the second help() finds no active
		// network, so button1 is GONE.
		Phone.online(false);
		assertEquals(View.GONE, help().findViewById(R.id.button1).getVisibility());
	}

	@Test
	public void anUncaughtCrashSchedulesTheSplashScreenFifteenSecondsLater() {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Both the current handler and the security manager are captured before replacing the
		// manager, so the finally block can put it back.
		SecurityManager previous = System.getSecurityManager();
		// The handler ends the process; this keeps the test JVM alive and tells that it tried.
		System.setSecurityManager(new SecurityManager() {
			// Every other permission check is let through, so only the exit is stopped.
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				// Exit becomes an exception that carries the status, and the catch below expects
				// status 2.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			handler.uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
			// This is reached only if the handler returned without trying to end the process.
			fail("the process was not ended");
		} catch (SecurityException e) {
			assertEquals("exit 2", e.getMessage());
		} finally {
			System.setSecurityManager(previous);
		}
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		// The handler and the test read the same elapsed-realtime clock, so the alarm must be due
		// 15000 ms after it.
		assertEquals(SystemClock.elapsedRealtime() + 15000, alarm.getTriggerAtMs());
		assertEquals(SplashScreen.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}
}
