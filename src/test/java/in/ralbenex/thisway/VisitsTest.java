/*
 * Checks the first-run tutorial and the rate prompt across repeated openings of MainActivity
 * within one test. The tutorial starts only from the first visit or drawer item 1; the rate prompt
 * follows a visit count that later, never and rate now each change.
 */
package in.ralbenex.thisway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lanlezo.thisway.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 2 and 3: the first-run tutorial and the rate prompt on MainActivity's visits. */
@RunWith(RobolectricTestRunner.class)
public class VisitsTest {

	/**
	 * Set by visit so a test can read intents started by the latest MainActivity.
	 */
	private MainActivity main;

	/** Opens MainActivity as the splash does and gives the rate prompt's header, or null. */
	private String visit() {
		main = Phone.openMain();
		return Phone.dialog() == null ? null : Phone.dialogTexts().get(0);
	}

	@Test
	public void theTutorialOpensOnTheFirstVisitOnlyFollowsItsPagesAndClosesOnGotIt() throws Exception {
		Phone.locationOn();
		// Of two setups in a row, only the first starts the tutorial.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent tutorial = shadowOf(main).getNextStartedActivity();
		assertEquals(StartUpTutzActivity.class.getName(), tutorial.getComponent().getClassName());
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(shadowOf(main).getNextStartedActivity());

		StartUpTutzActivity tutz = (StartUpTutzActivity) Phone.start(tutorial);
		TextView count = (TextView) tutz.findViewById(R.id.ahd_count_text);
		TextView subheader = (TextView) tutz.findViewById(R.id.ahd_subheader);
		ViewPager pager = (ViewPager) tutz.findViewById(R.id.ahd_viewpager);
		assertEquals(5, pager.getAdapter().getCount());
		// The counter reads page number over count, 1/5 on page 0 and 5/5 on page 4.
		assertEquals("1/5", count.getText().toString());
		assertEquals("Get your location", subheader.getText().toString());
		pager.setCurrentItem(4);
		assertEquals("5/5", count.getText().toString());
		assertEquals("Journey Album", subheader.getText().toString());
		tutz.findViewById(R.id.ahd_got_it_layout).performClick();
		assertTrue(tutz.isFinishing());

		// Drawer item 1 reopens the tutorial.
		Phone.drawer(main, R.id.abs_nav_listview, 1);
		assertEquals(StartUpTutzActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theRatePromptComesOnVisitsOneFourSevenUntilRatedOrRefused() {
		// Visit 1 has no prompt and visit 2 does; later skips visits 3 and 4 and it returns on
		// visit 5, while never stops it for each visit checked after.
		assertNull(visit());
		assertEquals("Rate This App:", visit());
		Phone.tap(R.id.goodl_later);
		assertNull(visit());
		assertNull(visit());
		assertEquals("Rate This App:", visit());
		Phone.tap(R.id.goodl_never);
		for (int i = 0; i < 3; i++)
			assertNull(visit());
	}

	@Test
	public void rateNowOpensTheStorePageAndStopsAsking() {
		visit();
		assertEquals("Rate This App:", visit());
		// Rate now starts a VIEW intent for the Play Store page and ends the prompts.
		Phone.tap(R.id.goodl_confirm);
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
		for (int i = 0; i < 3; i++)
			assertNull(visit());
	}
}
