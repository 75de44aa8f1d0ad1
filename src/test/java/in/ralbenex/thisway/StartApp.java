package in.ralbenex.thisway;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.lanlezo.thisway.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (mvn test -Dtest=StartApp): launches the app from the manifest's launcher
 * under Robolectric, lets the splash hand over, feeds a GPS fix and a network fix, and prints
 * the screen then shown.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Activity splash = Phone.launch();
		print(splash);
		Phone.passTime(2000);
		Activity main = Phone.follow(splash);
		Intent next = shadowOf(main).peekNextStartedActivity();
		if (next != null)
			System.out.println("== MainActivity started " + next.getComponent().getShortClassName() + " on top (first visit)");

		shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 18.5204, 73.8567));
		shadowOf(manager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 18.5210, 73.8560));
		TextView address = (TextView) main.findViewById(R.id.fmc_location_name);
		String before = address.getText().toString();
		Phone.waitUntil(() -> !address.getText().toString().equals(before));
		print(main);
	}

	private static Location fix(String provider, double latitude, double longitude) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	private static void print(Activity activity) {
		System.out.println("== Screen: " + activity.getClass().getSimpleName() + " (title: " + activity.getTitle() + ")");
		for (String text : Phone.texts(activity.getWindow().getDecorView()))
			System.out.println("   " + text.replace("\n", " / "));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== Dialog on top:");
			for (String text : Phone.texts(dialog.getWindow().getDecorView()))
				System.out.println("   " + text.replace("\n", " / "));
		}
	}
}
