/*
 * Drives MainActivity under Robolectric through the position screen: the searching state before a
 * fix, the GPS toggle that follows the provider, the address lookup with its retries, and sending
 * the fix. Each test opens a fresh MainActivity through Phone, steps fixes, providers, network and
 * clock, then checks views, markers, camera, dialogs and started intents.
 */
package in.ralbenex.thisway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.lanlezo.thisway.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 4 to 6: the current position, its address, and sending it. */
@RunWith(RobolectricTestRunner.class)
public class PositionTest {

	/**
	 * Reads the shown text of the TextView with this id.
	 */
	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * Fails unless the map holds exactly one marker, so each state change is checked to replace
	 * the position marker rather than add one.
	 */
	private static Marker onlyMarker(MainActivity main) {
		assertEquals(1, main.googleMap.getMarkers().size());
		return main.googleMap.getMarkers().get(0);
	}

	@Test
	public void searchingDotsThenTheGpsFixWithTheGreenYouMarker() {
		// Before any fix the latitude reads Searching under a red marker, and each 500 ms step
		// adds one dot to the longitude: Searching. then Searching..
		MainActivity main = Phone.openMain();
		assertEquals("Searching", text(main, R.id.fmc_latitude));
		assertEquals(R.drawable.my_location_red_searching, onlyMarker(main).getIconResource());
		Phone.passTime(500);
		assertEquals("Searching.", text(main, R.id.fmc_longitude));
		Phone.passTime(500);
		assertEquals("Searching..", text(main, R.id.fmc_longitude));

		Phone.fix(LocationManager.GPS_PROVIDER, 18.5204, 73.8567);
		assertEquals("18.5204", text(main, R.id.fmc_latitude));
		assertEquals("73.8567", text(main, R.id.fmc_longitude));
		assertEquals("You", onlyMarker(main).getTitle());
		assertEquals(new LatLng(18.5204, 73.8567), onlyMarker(main).getPosition());
		assertEquals(R.drawable.my_location_green, onlyMarker(main).getIconResource());
		// Three more dot steps pass, and the latitude still shows the fix, so the searching text
		// no longer writes over it.
		Phone.passTime(1500);
		assertEquals("18.5204", text(main, R.id.fmc_latitude));

		// The camera is moved away to 1,1 first, so its target after the click can only come from
		// recentering on the fix.
		main.googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(1, 1)));
		main.findViewById(R.id.fmc_go_mylocation).performClick();
		assertEquals(new LatLng(18.5204, 73.8567), main.googleMap.getCameraTarget());
	}

	@Test
	public void providerOffAndOnFlipsTheGpsToggleAndItsDialogOpensSettings() {
		MainActivity main = Phone.openMain();
		ToggleButton gps = (ToggleButton) main.findViewById(R.id.fms_toggleButton1);
		assertTrue(gps.isChecked());

		Phone.gps(false);
		assertFalse(gps.isChecked());
		// With GPS off the latitude shows internal_init2 and the one marker is retitled.
		assertEquals(main.getString(R.string.internal_init2), text(main, R.id.fmc_latitude));
		assertEquals("Approximate Location", onlyMarker(main).getTitle());

		Phone.gps(true);
		assertTrue(gps.isChecked());
		assertTrue(text(main, R.id.fmc_latitude).startsWith("Searching"));

		// The network provider shares the listener but leaves the GPS state alone.
		Phone.fix(LocationManager.GPS_PROVIDER, 18.5204, 73.8567);
		LocationManager location = Phone.locationOn();
		shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		// Each network change gets a 500 ms step so any reaction has run before the toggle and
		// latitude are checked.
		Phone.passTime(500);
		assertTrue(gps.isChecked());
		assertEquals("18.5204", text(main, R.id.fmc_latitude));
		shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Phone.passTime(500);
		assertEquals("18.5204", text(main, R.id.fmc_latitude));

		gps.performClick();
		assertTrue("the toggle shows the provider, not the tap", gps.isChecked());
		// The tap opens a dialog whose first text is internal_gpson; its confirm starts the system
		// location source settings.
		assertEquals(main.getString(R.string.internal_gpson), Phone.dialogTexts().get(0));
		Phone.tap(R.id.goodl_confirm);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void aNetworkFixShowsTheAddressFromTheGeocoder() throws Exception {
		MainActivity main = Phone.openMain();
		// The lookup ends after the fix arrives, so the test waits for the text. 51.5007,-0.1246
		// lies about 0.85 km from 51.4975,-0.1357, printed with one decimal as 0.8.
		assertEquals(main.getString(R.string.internal_init3), text(main, R.id.fmc_location_name));
		Phone.fix(LocationManager.NETWORK_PROVIDER, 51.5007, -0.1246);
		assertTrue(Phone.waitUntil(() -> text(main, R.id.fmc_location_name).endsWith("km from Westminster, London, UK")));
		assertEquals("0.8 km from Westminster, London, UK", text(main, R.id.fmc_location_name));

		Phone.passTime(4000); // fixes come at most every 4 s
		// -23.56,-46.64 is about 1.26 km from -23.5505,-46.6333, shown as 1.3.
		Phone.fix(LocationManager.NETWORK_PROVIDER, -23.56, -46.64);
		assertTrue(Phone.waitUntil(() -> text(main, R.id.fmc_location_name).contains("Brazil")));
		assertEquals("1.3 km from S\u00e9, S\u00e3o Paulo, Brazil", text(main, R.id.fmc_location_name));
	}

	@Test
	public void aLookupThatFindsNoAddressIsAskedAgainOnlyTenSecondsLater() throws Exception {
		MainActivity main = Phone.openMain();
		// The lookup task sits in a private field, read by reflection so a retry can be told from
		// the first task by identity.
		Field lookup = MainActivity.class.getDeclaredField("_LOCATION_NAME_ASYNC");
		lookup.setAccessible(true);
		Phone.fix(LocationManager.NETWORK_PROVIDER, 0.0, -30.0); // out at sea
		AsyncTask<?, ?, ?> first = (AsyncTask<?, ?, ?>) lookup.get(main);
		assertTrue(Phone.waitUntil(() -> first.getStatus() == AsyncTask.Status.FINISHED));
		// Once the first task has finished and pending main-thread work has run, no new lookup
		// exists and the field keeps internal_init3.
		Phone.settle();
		assertSame(first, lookup.get(main));
		assertEquals(main.getString(R.string.internal_init3), text(main, R.id.fmc_location_name));
		// Only after 10000 ms does the field hold a different task.
		Phone.passTime(10000);
		assertNotSame(first, lookup.get(main));
	}

	@Test
	public void offlineTheAddressShowsNoInternetAndIsAskedAgainEveryTenSeconds() throws Exception {
		MainActivity main = Phone.openMain();
		// Offline when the fix comes, the address stays at internal_init3.
		Phone.online(false);
		Phone.fix(LocationManager.NETWORK_PROVIDER, 18.5204, 73.8567);
		Phone.settle();
		assertEquals(main.getString(R.string.internal_init3), text(main, R.id.fmc_location_name));

		Phone.online(true);
		// Going back online does not ask again at once: 9000 ms on the text is unchanged, and the
		// next 1000 ms brings the Pune address.
		Phone.passTime(9000);
		Phone.settle();
		assertEquals(main.getString(R.string.internal_init3), text(main, R.id.fmc_location_name));
		Phone.passTime(1000);
		assertTrue(Phone.waitUntil(() -> text(main, R.id.fmc_location_name).contains("Pune")));
	}

	@Test
	public void sendShareslinkOfTheGpsFixOnlyOnceThereIsOne() {
		MainActivity main = Phone.openMain();
		// Send before any GPS fix shows a dialog whose second text is internal_init1.
		main.findViewById(R.id.fmc_send_current_location).performClick();
		assertEquals(main.getString(R.string.internal_init1), Phone.dialogTexts().get(1));
		Phone.tap(R.id.msg_hdl_close);

		Phone.fix(LocationManager.GPS_PROVIDER, 18.5204, 73.8567);
		main.findViewById(R.id.fmc_send_current_location).performClick();
		// With a fix, send starts a chooser wrapping a share intent whose text holds a maps link
		// with the fix as daddr.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://maps.google.com/maps?&daddr=18.5204,73.8567"));

		// With the provider off, send shows internal_gpsoff although a fix was received earlier.
		Phone.gps(false);
		main.findViewById(R.id.fmc_send_current_location).performClick();
		assertEquals(main.getString(R.string.internal_gpsoff), Phone.dialogTexts().get(0));
	}
}
