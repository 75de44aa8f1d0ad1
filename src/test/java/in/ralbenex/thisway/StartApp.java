package in.ralbenex.thisway;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import com.lanlezo.thisway.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (mvn -B test -Dtest=StartApp): launches the app from the manifest's launcher
 * under Robolectric, lets the splash hand over, closes the first-run tutorial, feeds a GPS fix
 * and a network fix, and prints each screen then shown.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Phone.locationOn();
		Activity splash = Phone.launch();
		print(splash);
		Phone.passTime(2000);
		Activity main = Phone.follow(splash);
		Intent next = shadowOf(main).peekNextStartedActivity();
		if (next != null) {
			Activity tutorial = Phone.follow(main);
			print(tutorial);
			tutorial.findViewById(R.id.ahd_got_it_layout).performClick();
		}

		Phone.fix(LocationManager.GPS_PROVIDER, 18.5204, 73.8567);
		Phone.fix(LocationManager.NETWORK_PROVIDER, 18.5210, 73.8560);
		TextView address = (TextView) main.findViewById(R.id.fmc_location_name);
		String before = address.getText().toString();
		Phone.waitUntil(() -> !address.getText().toString().equals(before));
		print(main);
	}

	private static void print(Activity activity) {
		System.out.println("== Screen: " + activity.getClass().getSimpleName() + " (title: " + activity.getTitle() + ")");
		for (String text : Phone.texts(activity.getWindow().getDecorView()))
			System.out.println("   " + text.replace("\n", " / "));
		Dialog dialog = Phone.dialog();
		if (dialog != null) {
			System.out.println("== Dialog on top:");
			for (String text : Phone.dialogTexts())
				System.out.println("   " + text.replace("\n", " / "));
		}
	}
}
