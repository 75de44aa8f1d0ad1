/*
 * Robolectric tests of the launch path. The manifest's launcher activity is SplashScreen, which
 * shows the app name in a custom typeface with a ResizeAnimation. It starts MainActivity about two
 * seconds after creation, or at once on a tap. After the timed hand-over the test follows the
 * started intent and checks that MainActivity builds its three tabs with the first one selected.
 */
package in.ralbenex.thisway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanlezo.thisway.R;

import in.ralbenex.thisway.utils.ResizeAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the launcher's splash screen hands over to MainActivity and its three tabs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void splashShowsTheTitleThenOpensMainAfterTwoSeconds() throws Exception {
		// The clock is read before launch, so the measured wait includes the splash's creation.
		long created = SystemClock.uptimeMillis();
		Activity splash = Phone.launch();
		assertTrue(splash instanceof SplashScreen);
		TextView label = (TextView) splash.findViewById(R.id.label_txt);
		assertEquals(splash.getString(R.string.app_name), label.getText().toString());
		assertNotEquals(Typeface.DEFAULT, label.getTypeface());
		assertTrue(label.getAnimation() instanceof ResizeAnimation);

		// The resize animation's frames move the clock on too, so the wait is read off the clock.
		while (shadowOf(splash).peekNextStartedActivity() == null)
			Phone.passTime(10);
		long waited = SystemClock.uptimeMillis() - created;
		// Stepping the looper by 10 ms overshoots by at most one step plus animation frames, so
		// the hand-over must land between 2000 and 2100 ms.
		assertTrue("waited " + waited, waited >= 2000 && waited < 2100);
		assertTrue(splash.isFinishing());
		Activity main = Phone.follow(splash);

		TabHost tabs = (TabHost) main.findViewById(R.id.fms_tabhost);
		for (String tag : new String[] { "Map View", "Saved Locations", "All Journeys" })
			assertEquals(tag, Phone.texts(shadowOf(shadowOf(tabs).getSpecByTag(tag)).getIndicatorAsView()).get(0));
		assertEquals(0, tabs.getCurrentTab());
	}

	@Test
	public void aTapOnTheSplashOpensMainAtOnce() throws Exception {
		Activity splash = Phone.launch();
		// A tap starts MainActivity at once. After 2 s more, no second start is recorded, so the
		// timed hand-over does not also fire.
		splash.findViewById(R.id.splash_layout).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		Phone.passTime(2000);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
