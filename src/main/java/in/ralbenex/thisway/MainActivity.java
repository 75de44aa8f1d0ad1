/*
 * Runs the app's main screen: a map tab showing the device's position, a tab of saved locations, a
 * tab of journeys, and a side drawer of extra actions. GPS and network fixes arrive through one
 * listener. GPS fixes fill the coordinate labels that gate saving and sharing. Network fixes move
 * the approximate marker and start a reverse-geocoding lookup whose address prefills the save
 * dialog. Entries are written through AppDatabase on background tasks, and the lists are rebuilt
 * from the static THIS_WAY collections after each change. Travel mode is kept in shared
 * preferences with its journey id; while it is on, the journeys tab shows only that journey's
 * entries.
 */
package in.ralbenex.thisway;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanlezo.thisway.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import in.ralbenex.thisway.adaptors.AdapterClass;
import in.ralbenex.thisway.adaptors.JourneyAdapterClass;
import in.ralbenex.thisway.adaptors.SingleJourneyAdapter;
import in.ralbenex.thisway.adaptors.SliderMenuListAdapter;
import in.ralbenex.thisway.backup.CreatBackUpFile;
import in.ralbenex.thisway.backup.ReadBackUpfile;
import in.ralbenex.thisway.database.AppDatabase;
import in.ralbenex.thisway.models.NavDrawerItem;
import in.ralbenex.thisway.utils.CommonMethods;
import in.ralbenex.thisway.utils.Utils;
import in.ralbenex.thisway.widget.SquareImageView;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Implements the map's marker-click callback so that InitInnerFragment can register this activity
 * with the map.
 */
public class MainActivity extends FragmentActivity implements
		OnMarkerClickListener {

	private static final String LOG_TAG = "AddScreen";
	public final static String EXTRA_MESSAGE = "EXTRA_MESSAGE";
	/**
	 * Stored as the name when the user leaves the name blank. The edit dialog shows an empty field
	 * for it, and the entry dialog shows the address as its title instead.
	 */
	public static final String DefaultName = "null";
	/**
	 * Preference keys for the rating prompt: the launch counter, and the flag that stops the
	 * prompt once the user rates or declines.
	 */
	private static final String VISIT_COUNT = "thiswayvisitcount";
	private static final String IS_RATING_DONE = "thiswayratingdone";
	/**
	 * Set to true in onCreate before the branch that tests it, so that branch hides the padding
	 * view and header and installs the action bar.
	 */
	private boolean isAboveHoneycomb;

	/**
	 * Preference key that stays true until the first launch has started the tutorial.
	 */
	private final String NEW_USER = "this_way_new_user";
	/**
	 * Obtained from the map fragment in InitInnerFragment. setMyLocationMarker clears it before
	 * each marker it adds.
	 */
	public GoogleMap googleMap;
	private MarkerOptions myLocationMarker;

	/**
	 * Created in initMainFragment on the main thread. Runs the searching animation and the two
	 * retry runnables, so they can touch views.
	 */
	public Handler mHandler;
	/******** This is Inner fragment Xml Controller ********/

	private Button SaveButton;

	/**
	 * Registered for both GPS and network updates in initMainFragment and unregistered in
	 * onDestroy.
	 */
	public LocationManager locationManager;

	public MyLocationListener listener;
	/**
	 * Show the GPS coordinates, the searching text or the no-GPS text. onSaveClick and onSendMyLoc
	 * read the longitude label to tell whether a real fix is shown.
	 */
	private TextView Lati_Txt;
	private TextView Long_Txt;
	/**
	 * Shows the geocoded address or the no-internet text. internetCheckRunnable starts a lookup
	 * only while it shows the latter.
	 */
	private TextView LocationAddr;

	private ListView listview;
	private TextView NoSavedMsg;

	private ListView journeyListview;
	private TextView journeyNoSavedMsg;
	private Button sendMyLocation;

	/**
	 * Loaded from resources by initXmlString. UPDATING_VALUE is the searching text that the
	 * animation extends with dots, and startsWith checks on it catch every dotted variant.
	 */
	private String UPDATING_VALUE, NO_GPS_AVAILABLE, messageSearching,
			NO_INTERNET_AVAIL;
	/**
	 * Whether the GPS provider is enabled, as last seen by initMainFragment or the listener. When
	 * it is false, save and send open the GPS settings prompt instead, and showSetGpsDialog picks
	 * its wording from it.
	 */
	private boolean GLOBAL_GPS_STAT;

	private ToggleButton gpsOnOff;
	private ToggleButton travelModeButton;

	/**
	 * True on the first launch. initMainFragment then skips the GPS prompt, since the tutorial has
	 * just been started.
	 */
	private boolean isFirstVisit;
	/**
	 * Latest geocoded address, or the NO_INTERNET_AVAIL text when there is none. onSaveClick
	 * compares against that text to choose which save dialog to open.
	 */
	private String CurrentAddrStr;
	/**
	 * Latest GPS fix as text, written by the listener and used for saving and sharing.
	 */
	private String val_latitude_4gps, val_longitude_4gps;
	/**
	 * Latest network or last-known position. It drives the approximate marker, the map's start
	 * point and the geocoding request. Both values stay 0.0 until a location arrives.
	 */
	private double val_latitude_4loc, val_longitude_4loc;

	/**
	 * Tabs are added in the order map, saved locations, journeys. Indices 0, 1 and 2 in
	 * onBackPressed and AddEntryName refer to them in that order.
	 */
	private TabHost tabHost;

	/**
	 * OnMyLocationClick prefers the GPS fix while GPS is on, and falls back to the network fix
	 * otherwise.
	 */
	public static Location CurrentGpsLocation;
	public static Location CurrentNetworkLocation;

	/**
	 * Set first in sliderMenuInit and then replaced in setMyActionBar. The lifecycle and menu
	 * callbacks use whichever toggle was set last.
	 */
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mSliderLayout;

	private LinearLayout navDrawerLayout;
	private RelativeLayout mainContentLayout;
	private View paddingView;
	private ListView mSliderList;
	/**
	 * The order of these items must match the position switch in SlideMenuClickListener.
	 */
	private ArrayList<NavDrawerItem> navDrawerItems;
	private SliderMenuListAdapter adapter;

	private InterstitialAd interstitialAd;

	/******** Dialogs ********/

	private Dialog choiceDialog;
	private Dialog editDialog;
	private Dialog editJourneyDialog;
	private Dialog backupRestoreDialog;
	private Dialog journeySelectedDialog;

	private TextView showonmapButton;
	private TextView navigateButton;

	private TextView sendposButton;
	private TextView editButton;
	private TextView deleteButton;

	private TextView restoreTextView;
	private TextView backupTextView;

	private Resources resources;

	/**
	 * Raised by RefreshListView just before a new saved-locations adapter is attached.
	 */
	public static boolean AnimateNow;

	/********** THIS WAY ********/
	private AppDatabase databaseobj;

	/**
	 * Id of the running journey, or null when travel mode is off. It is restored from preferences
	 * at start-up, and the journey with this id can't be deleted.
	 */
	public static String CURRENT_TRAVEL_ID = null;
	/**
	 * Restored from preferences in initMainFragment. It chooses which journey list
	 * RefreshJourneyListView shows and which list a save refreshes.
	 */
	public static boolean isTravelModeOn = false;
	/**
	 * Each RefreshListView call sets this to its fromSave argument; only refreshes after a
	 * successful save pass true.
	 */
	public static boolean FromSaveButton = false;

	/**
	 * Incremented on each save that passes the GPS checks, whether or not the entry is stored
	 * afterwards.
	 */
	public static int SaveCount = 0;

	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	private AdView adView;
	private TextView allJourneyTabTv;
	private SquareImageView allJourneyTabImg;
	private TextView savedLocationTabTv;
	private SquareImageView savedLocationTabImg;
	/**
	 * Tab indicator views that showSaveDone and updateTravelModeTab animate.
	 */
	private View viewAllJourney;
	private View viewSavedLocations;

	/**
	 * Closes the drawer if it is open, then opens CurrentActivity, as the journey menu item does.
	 */
	View.OnClickListener journeyBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (mSliderLayout.isDrawerOpen(navDrawerLayout)) {
				mSliderLayout.closeDrawers();
			}
			Intent journeyIntent = new Intent(MainActivity.this,
					CurrentActivity.class);
			startActivity(journeyIntent);
		}
	};

	/**
	 * Builds the drawer and the banner ad first. The rest runs only when Google Play Services is
	 * ready: first-run tutorial, rating prompt, map, tabs, location updates and interstitial.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isAboveHoneycomb = true;

		setContentView(R.layout.activity_main_screen);
		resources = getResources();
		// Must run before the branch below, which uses paddingView and mSliderLayout set here.
		sliderMenuInit();

		adView = (AdView) findViewById(R.id.adView1);

		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);
		// A banner that fails to load is set to GONE, so it takes no layout space.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				adView.setVisibility(View.GONE);
			}
		});

		if (isAboveHoneycomb) {
			paddingView.setVisibility(View.GONE);
			findViewById(R.id.abs_header_layout).setVisibility(View.GONE);
			setMyActionBar();

		}

		// On any status other than success, none of the setup in the else branch runs: no
		// database, map, tabs, location updates or interstitial. Only the three resolvable codes
		// get the platform error dialog.
		int statusCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);

		if (statusCode != ConnectionResult.SUCCESS) {
			if (statusCode == ConnectionResult.SERVICE_MISSING
					|| statusCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
					|| statusCode == ConnectionResult.SERVICE_DISABLED) {
				Dialog d = GooglePlayServicesUtil.getErrorDialog(statusCode,
						this, 1);
				d.show();
			}
		} else {

			databaseobj = new AppDatabase(this, null);

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			// The flag is cleared right after the tutorial is started, so the tutorial shows once
			// even if the user leaves it early.
			isFirstVisit = prefs.getBoolean(NEW_USER, true);
			if (isFirstVisit) {
				Intent startupIntent = new Intent(MainActivity.this,
						StartUpTutzActivity.class);
				startActivity(startupIntent);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean(NEW_USER, false);
				editor.commit();
			}

			// Each launch without the prompt adds one to the count, and the prompt shows when
			// count mod 3 is 1. Starting from 0: launch one stores 1, launch two prompts and LATER
			// stores 2, launches three and four store 3 and 4, and launch five prompts again at 4.
			boolean isRatingDone = prefs.getBoolean(IS_RATING_DONE, false);
			if (!isRatingDone) {
				int visitCount = prefs.getInt(VISIT_COUNT, 0);
				if ((visitCount % 3) == 1) {
					ShowRateThisDialog(visitCount);
				} else {
					RateNotDone(visitCount);
				}
			}

			// InitInnerFragment relies on databaseobj created above and starts the location
			// updates. The interstitial is set up after it.
			InitInnerFragment();

			// Initialize the interstitial ad
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(AD_UNIT_ID);

			AdRequest interstitialAdRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();

			// Load ads into Interstitial Ads
			interstitialAd.loadAd(interstitialAdRequest);

			// onAdClosed finishes the activity, because onBackPressed shows this ad in place of
			// finishing.
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					showInterstitial = true;
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					// Code to be executed when an ad request fails.
					showInterstitial = false;
				}

				@Override
				public void onAdClosed() {
					super.onAdClosed();
					finish();
				}
			});
		}

	}

	@SuppressLint("NewApi")
	private void setMyActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			actionBar.setHomeButtonEnabled(true);
			actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
		}

		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.this_way_theme_color)));

		// Built after sliderMenuInit's toggle and registered in its place, so this toggle receives
		// drawer events and home-button taps.
		mDrawerToggle = new ActionBarDrawerToggle(this, mSliderLayout,
				R.drawable.ic_navigation_drawer, R.string.app_name,
				R.string.app_name) {
			public void onDrawerClosed(View view) {
				// Both drawer callbacks set the same title. invalidateOptionsMenu makes
				// onPrepareOptionsMenu run again, which shows or hides the journey item.
				getActionBar().setTitle("Share GPS Location");
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				getActionBar().setTitle("Share GPS Location");
				invalidateOptionsMenu();
			}
		};
		mSliderLayout.setDrawerListener(mDrawerToggle);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_screen, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle gets the first chance at home-button taps. Only other items reach the
		// switch, and unknown ids fall back to the platform.
		boolean handled = true;
		if (!mDrawerToggle.onOptionsItemSelected(item)) {
			switch (item.getItemId()) {
			case R.id.menu_journey:
				if (mSliderLayout.isDrawerOpen(navDrawerLayout)) {
					mSliderLayout.closeDrawers();
				}
				Intent journeyIntent = new Intent(MainActivity.this,
						CurrentActivity.class);
				startActivity(journeyIntent);
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
			}
		}

		return handled;

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean drawerOpen = mSliderLayout.isDrawerOpen(navDrawerLayout);
		menu.findItem(R.id.menu_journey).setVisible(!drawerOpen);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggle
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Finds the drawer views, fills the six menu entries and installs a first drawer toggle.
	 * resources must already be set, because most labels come from it.
	 */
	private void sliderMenuInit() {
		mSliderLayout = (DrawerLayout) findViewById(R.id.abs_drawer_layout);
		navDrawerLayout = (LinearLayout) findViewById(R.id.abs_slidermenu_layout);
		paddingView = findViewById(R.id.abs_padding_view);

		mSliderList = (ListView) findViewById(R.id.abs_nav_listview);

		mainContentLayout = (RelativeLayout) findViewById(R.id.abs_frame_container);

		navDrawerItems = new ArrayList<NavDrawerItem>();
		// The first label is a literal and the rest come from string resources. Their positions 0
		// to 5 are the cases in SlideMenuClickListener.
		navDrawerItems
				.add(new NavDrawerItem("Add Location", R.drawable.nav_add_icon));
		navDrawerItems
				.add(new NavDrawerItem(resources
						.getString(R.string.label_howtouse),
						R.drawable.nav_icon_help));
		navDrawerItems.add(new NavDrawerItem(resources
				.getString(R.string.label_donate), R.drawable.nav_icon_donate));
		navDrawerItems.add(new NavDrawerItem(resources
				.getString(R.string.label_sendall),
				R.drawable.nav_icon_send_all));
		navDrawerItems.add(new NavDrawerItem(resources
				.getString(R.string.label_backup), R.drawable.nav_icon_back_up));
		navDrawerItems.add(new NavDrawerItem(resources
				.getString(R.string.label_sharethisapp),
				R.drawable.nav_icon_share));

		mSliderList
				.setOnItemClickListener(new SlideMenuClickListener());

		adapter = new SliderMenuListAdapter(getApplicationContext(),
				navDrawerItems);

		mSliderList.setAdapter(adapter);

		mDrawerToggle = new ActionBarDrawerToggle(this, mSliderLayout,
				R.drawable.slider_menu_button_selector, R.string.app_name,
				R.string.app_name) {

			@SuppressLint("NewApi")
			public void onDrawerClosed(View view) {

				invalidateOptionsMenu();
			}

			@SuppressLint("NewApi")
			public void onDrawerOpened(View drawerView) {

				invalidateOptionsMenu();
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);
				// Below Ice Cream Sandwich, each slide step brings the drawer to the front, lays
				// it out again and makes the scrim transparent.
				if (!Utils.isAboveIceCreamSandwich()) {
					mSliderLayout.bringChildToFront(drawerView);
					mSliderLayout.requestLayout();
					mSliderLayout.setScrimColor(Color.TRANSPARENT);
				}
			}
		};
		mSliderLayout.setDrawerListener(mDrawerToggle);

	}

	@Override
	protected void onDestroy() {
		// Each cleanup step has its own try, so a handler or manager that was never created (as
		// when Play Services was missing) doesn't stop the later steps. Removing the runnables
		// ends the animation and retry loops, which would otherwise keep reposting themselves.
		try {
			mHandler.removeCallbacks(internetCheckRunnable);
		} catch (Exception e) {

		}
		try {
			mHandler.removeCallbacks(lastKnownRetryRunnable);
		} catch (Exception e) {
		}
		try {
			mHandler.removeCallbacks(UpdatingRunnable);
		} catch (Exception e) {
		}
		try {
			locationManager.removeUpdates(listener);
		} catch (Exception e) {
		}
		// Empties the shared THIS_WAY lists before the activity goes away.
		THIS_WAY.ClearAllList();
		THIS_WAY.ClearAllListData();

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for SELECT_JOURNEY_CODE is handled. The returned position
		// indexes JOURNEY_IDS and JOURNEY_NAMES, which must still hold the list that was shown.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == THIS_WAY.SELECT_JOURNEY_CODE) {
			int position = data.getExtras().getInt("position");
			THIS_WAY.SELECTED_JOURNEY_ID = THIS_WAY.JOURNEY_IDS.get(position);
			THIS_WAY.SELECTED_JOURNEY_NAME = THIS_WAY.JOURNEY_NAMES
					.get(position);
			Intent journeyIntent = new Intent(MainActivity.this,
					CurrentActivity.class);
			startActivity(journeyIntent);
		}

	}

	/**
	 * Shows a borderless message dialog with one close button; a touch outside it also closes it.
	 */
	private void ShowThisMsg(String header, String message) {

		LayoutInflater factory = LayoutInflater.from(this);
		final View viewList = factory.inflate(R.layout.msg_dialog_layout, null);

		final Dialog helpDialog = new Dialog(this);
		helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		helpDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		helpDialog.setCanceledOnTouchOutside(true);

		TextView msg = (TextView) viewList
				.findViewById(R.id.msg_hdl_msgTextView);
		TextView hdr = (TextView) viewList.findViewById(R.id.msg_dial_header);

		Button close = (Button) viewList.findViewById(R.id.msg_hdl_close);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				helpDialog.dismiss();
			}
		});

		msg.setText(message);
		hdr.setText(header);

		helpDialog.setContentView(viewList);
		helpDialog.show();

	}

	/**
	 * Held in a field so the confirm and cancel listeners can dismiss it.
	 */
	Dialog addCustomLocation;

	/**
	 * Lets the user type in a location by hand. Outside touches don't close this dialog; it closes
	 * on Cancel, or on Confirm with valid input.
	 */
	public void showAddLocationDialog() {

		LayoutInflater factory = LayoutInflater.from(this);
		final View viewList = factory.inflate(
				R.layout.add_my_location_dialog_layout, null);

		addCustomLocation = new Dialog(this);
		addCustomLocation.requestWindowFeature(Window.FEATURE_NO_TITLE);
		addCustomLocation.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		addCustomLocation.setCanceledOnTouchOutside(false);

		final EditText name = (EditText) viewList.findViewById(R.id.amldl_name);
		final EditText nearby = (EditText) viewList
				.findViewById(R.id.amldl_nearby);
		final EditText latitude = (EditText) viewList
				.findViewById(R.id.amldl_latitude);
		final EditText longitude = (EditText) viewList
				.findViewById(R.id.amldl_longitude);
		TextView hdr = (TextView) viewList.findViewById(R.id.amldl_header);
		Button confirm = (Button) viewList.findViewById(R.id.edl_confirm);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				// Name, latitude and longitude are required and checked in that order, so only the
				// first empty field gets an error. The nearby text may be empty.
				if (name.getText().toString().trim().length() == 0) {
					name.setError("Empty Field");
				} else if (latitude.getText().toString().trim().length() == 0) {
					latitude.setError("Empty Field");
				} else if (longitude.getText().toString().trim().length() == 0) {
					longitude.setError("Empty Field");
				} else {
					double latValue, longValue;
					try {
						latValue = Double.parseDouble(latitude.getText()
								.toString().trim());
						// Bounds are inclusive, so 90 and -90 pass and 90.5 fails. A parse error
						// or range error returns early and leaves the dialog open for correction.
						if (latValue > 90.0 || latValue < -90.0) {
							latitude.setError("Value Cannot Be More Than 90");
							return;
						}
					} catch (NumberFormatException n) {
						latitude.setError("Invalid Data");
						return;
					}
					try {
						longValue = Double.parseDouble(longitude.getText()
								.toString().trim());
						if (longValue > 180.0 || longValue < -180.0) {
							longitude
									.setError("Value Cannot Be More Than 180");
							return;
						}
					} catch (NumberFormatException n) {
						longitude.setError("Invalid Data");
						return;
					}
					// The parsed doubles are turned back into strings, so an input of 12.50 is
					// stored as 12.5. fromCustom is true for hand-entered entries.
					new AddEntryName(name.getText().toString().trim(),
							nearby.getText().toString().trim(), ""
							+ latValue, "" + longValue, true).execute();
					addCustomLocation.dismiss();
				}
			}
		});
		Button cancel = (Button) viewList.findViewById(R.id.edl_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				addCustomLocation.dismiss();
			}
		});

		hdr.setText("Add Location");

		addCustomLocation.requestWindowFeature(Window.FEATURE_NO_TITLE);

		addCustomLocation.setContentView(viewList);
		addCustomLocation.show();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware Menu key opens or closes the drawer, and the event still goes on to the
		// platform.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			if (mSliderLayout.isDrawerOpen(navDrawerLayout)) {
				mSliderLayout.closeDrawers();
			} else {
				mSliderLayout.openDrawer(navDrawerLayout);
			}
			break;
		default:
			break;

		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean showInterstitial = false;

	@Override
	public void onBackPressed() {
		// From a list tab, Back returns to the map tab. On the map tab it shows the interstitial
		// if one has loaded, and that ad's close listener then finishes; otherwise it finishes at
		// once.
		if (tabHost.getCurrentTab() == 0) {
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			} else {
				finish();
			}
		} else {
			tabHost.setCurrentTab(0);
		}
	}

	private void onSendAllClick() {
		// GetDataForEmail returns the text "none" when there is nothing to send. Only then is a
		// toast shown instead of the share chooser.
		String data = databaseobj.GetDataForEmail(CommonMethods.GetTime());
		if (data.equals("none")) {
			CommonMethods.ShowToast(this, "Not Data Available For Backup");
		} else {
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"Share GPS Location [LOCATION BACK UP]");
			intent.putExtra(android.content.Intent.EXTRA_TEXT, data);
			startActivity(Intent.createChooser(intent, "Send Email"));
		}
	}

	/**
	 * Offers restore or backup. Each choice starts its task before dismissing the dialog, and the
	 * task shows its own progress and result.
	 */
	private void onBackUpClick() {

		LayoutInflater factory = LayoutInflater.from(this);
		final View viewList = factory.inflate(
				R.layout.backup_restore_dialog_layout, null);

		backupRestoreDialog = new Dialog(this);
		backupRestoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		backupRestoreDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		backupRestoreDialog.setCanceledOnTouchOutside(true);

		backupRestoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		restoreTextView = (TextView) viewList
				.findViewById(R.id.dial_restore_textview);
		restoreTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				new RestoreAsync().execute();
				backupRestoreDialog.dismiss();
			}
		});

		backupTextView = (TextView) viewList
				.findViewById(R.id.dial_backup_textview);
		backupTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				new BackUpAsync(false).execute();
				backupRestoreDialog.dismiss();
			}
		});

		backupRestoreDialog.setContentView(viewList);
		backupRestoreDialog.show();
	}

	private void onShareThisAppClick() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// FLAG_ACTIVITY_NEW_TASK is set on this share intent, which goes straight to startActivity
		// without a chooser.
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT,
				"https://play.google.com/store/apps/details?id=com.example.locationapp");
		startActivity(shareIntent);
	}

	/**
	 * Reuses the GPS dialog layout with donate texts and Yes and Cancel buttons.
	 */
	private void onDonateClick() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View viewList = factory.inflate(
				R.layout.gps_on_off_dialog_layout, null);

		final Dialog donateDialog = new Dialog(this);
		donateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		donateDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		donateDialog.setCanceledOnTouchOutside(false);
		TextView hdrTv = (TextView) viewList.findViewById(R.id.goodl_header);
		TextView msgTv = (TextView) viewList
				.findViewById(R.id.goodl_msgTextView);
		hdrTv.setText(getResources().getString(R.string.internal_donate));
		msgTv.setText(getResources().getString(R.string.internal_hideads));
		Button confirm = (Button) viewList.findViewById(R.id.goodl_confirm);
		confirm.setText(getResources().getString(R.string.internal_yes));
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// autocall is true, so this backup shows no result message over the store page. An
				// exception from starting it is swallowed, so the store page still opens.
				try {
					new BackUpAsync(true).execute();
				} catch (Exception e) {
				}
				String url = "https://play.google.com/store/apps/details?id=com.example.locationapp.pro";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				donateDialog.dismiss();
			}
		});

		Button cancel = (Button) viewList.findViewById(R.id.goodl_cancel);
		cancel.setText(getResources().getString(R.string.internal_cancel));
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				donateDialog.dismiss();
			}
		});
		donateDialog.setContentView(viewList);
		donateDialog.show();
	}

	/**
	 * RATE NOW and NOT AGAIN both set the done flag, which stops the prompt in onCreate. LATER
	 * adds one to the visit count, moving it off a prompting value. Outside touches don't close
	 * the dialog; Back cancels it without changing the count, so the prompt returns on the next
	 * launch.
	 */
	private void ShowRateThisDialog(final int VisitCount) {
		LayoutInflater factory = LayoutInflater.from(this);
		final View viewList = factory.inflate(R.layout.rate_me_dialog_layout,
				null);

		final Dialog donateDialog = new Dialog(this);
		donateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		donateDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		donateDialog.setCanceledOnTouchOutside(false);
		TextView hdrTv = (TextView) viewList.findViewById(R.id.goodl_header);
		TextView msgTv = (TextView) viewList
				.findViewById(R.id.goodl_msgTextView);
		hdrTv.setText("Rate This App:");
		msgTv.setText("Give your feedback by rating us.");
		Button confirm = (Button) viewList.findViewById(R.id.goodl_confirm);
		confirm.setText("RATE NOW");
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				SetPrefRateDone();
				String url = "https://play.google.com/store/apps/details?id=com.example.locationapp";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				donateDialog.dismiss();
			}
		});

		Button cancel = (Button) viewList.findViewById(R.id.goodl_later);
		cancel.setText("LATER");
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				RateNotDone(VisitCount);
				donateDialog.dismiss();
			}
		});

		Button never = (Button) viewList.findViewById(R.id.goodl_never);
		never.setText("NOT AGAIN");
		never.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				SetPrefRateDone();
				donateDialog.dismiss();
			}
		});
		donateDialog.setContentView(viewList);
		donateDialog.show();
	}

	/**
	 * Stores visitCount plus one. Callers pass the count read at launch, so the stored value rises
	 * by one per launch.
	 */
	private void RateNotDone(int visitCount) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(VISIT_COUNT, visitCount + 1);
		editor.commit();
	}

	private void SetPrefRateDone() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(IS_RATING_DONE, true);
		editor.commit();

	}

	/**
	 * Gets the map, loads the status texts, runs initMainFragment and builds the three tabs.
	 * initMainFragment may set val_latitude_4loc from a cached fix; otherwise the camera starts at
	 * 0,0.
	 */
	private void InitInnerFragment() {
		SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fms_map);
		googleMap = fm.getMap();
		// Must run before initMainFragment, which writes NO_GPS_AVAILABLE and NO_INTERNET_AVAIL
		// into the labels; before this call those fields are null.
		initXmlString();
		initMainFragment();
		tabHost = (TabHost) findViewById(R.id.fms_tabhost);
		tabHost.setup();
		googleMap.setMyLocationEnabled(false);

		googleMap.getUiSettings().setAllGesturesEnabled(true);
		googleMap.setOnMarkerClickListener(this);

		LatLng start = new LatLng(val_latitude_4loc, val_longitude_4loc);

		googleMap.getUiSettings().setMyLocationButtonEnabled(true);
		// Jumps to zoom 15 at the start point, then animates to zoom 16 over 2000 ms.
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(start, 15.0f));

		googleMap.animateCamera(CameraUpdateFactory.zoomTo(16.0f), 2000, null);

		LayoutInflater inflater = LayoutInflater.from(this);

		View mapTabIndicator = inflater.inflate(
				R.layout.inflater_tab_indicator, null);
		TextView label = (TextView) mapTabIndicator
				.findViewById(R.id.iti_textview);
		SquareImageView img = (SquareImageView) mapTabIndicator
				.findViewById(R.id.iti_imageview);
		label.setText("Map View");
		img.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.map_view_icon));
		final TabHost.TabSpec mapTabSpec = tabHost.newTabSpec("Map View");
		mapTabSpec.setContent(R.id.fms_tab_mapscreen);
		mapTabSpec.setIndicator(mapTabIndicator);

		viewAllJourney = inflater.inflate(R.layout.inflater_tab_indicator, null);
		allJourneyTabTv = (TextView) viewAllJourney
				.findViewById(R.id.iti_textview);
		allJourneyTabImg = (SquareImageView) viewAllJourney
				.findViewById(R.id.iti_imageview);

		allJourneyTabTv.setText("All Journeys");
		allJourneyTabImg.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.all_journey_tab_icon));
		final TabHost.TabSpec allJourneysTabSpec = tabHost
				.newTabSpec("All Journeys");
		allJourneysTabSpec.setContent(R.id.fms_tab_all_journeys);
		allJourneysTabSpec.setIndicator(viewAllJourney);

		viewSavedLocations = inflater.inflate(R.layout.inflater_tab_indicator,
				null);
		savedLocationTabTv = (TextView) viewSavedLocations
				.findViewById(R.id.iti_textview);
		savedLocationTabImg = (SquareImageView) viewSavedLocations
				.findViewById(R.id.iti_imageview);

		savedLocationTabTv.setText("Saved Locations");
		savedLocationTabImg.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.saved_location_tab_icon));
		final TabHost.TabSpec savedLocationsTabSpec = tabHost
				.newTabSpec("Saved Locations");
		savedLocationsTabSpec.setIndicator(viewSavedLocations);
		savedLocationsTabSpec.setContent(R.id.fms_tab_saved_location);

		// The order of addTab fixes the indices (map 0, saved locations 1, journeys 2), even
		// though the journey spec was built before the saved-locations one.
		tabHost.addTab(mapTabSpec);
		tabHost.addTab(savedLocationsTabSpec);
		tabHost.addTab(allJourneysTabSpec);

		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
			}
		});

		findViewById(R.id.fmc_go_mylocation).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View view) {
						OnMyLocationClick();
					}
				});

		// Runs without animation, after initMainFragment has read travel mode from preferences, so
		// the tab label matches the restored state.
		updateTravelModeTab(false);

		travelModeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The toggle has already flipped when onClick runs. Turning it on opens the naming
				// dialog, whose cancel paths uncheck it again. Turning it off clears the journey
				// id and stored travel state, reloads the journey list and bounces its tab.
				if (travelModeButton.isChecked()) {
					ShowAddJourneyDialog();
				} else {
					CURRENT_TRAVEL_ID = null;
					isTravelModeOn = false;
					RemoveFromPref();
					RefreshJourneyListView();

					updateTravelModeTab(true);
				}

			}
		});

	}

	public void OnMyLocationClick() {
		try {
			LatLng CurrentLatLng;
			// Centers on the GPS fix when GPS is on and a fix exists, otherwise on the network
			// fix. If neither exists, the null location throws and the catch leaves the camera
			// where it is.
			if (GLOBAL_GPS_STAT && CurrentGpsLocation != null) {
				CurrentLatLng = new LatLng(CurrentGpsLocation.getLatitude(),
						CurrentGpsLocation.getLongitude());
			} else {
				CurrentLatLng = new LatLng(
						CurrentNetworkLocation.getLatitude(),
						CurrentNetworkLocation.getLongitude());
			}
			// Moves without animation, then zooms to 15 over one second.
			googleMap.moveCamera(CameraUpdateFactory
					.newLatLng(CurrentLatLng));
			googleMap.animateCamera(CameraUpdateFactory.zoomTo(15.0f), 1000,
					null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	private void initMainFragment() {

		// Wires the buttons and labels, registers both location providers, decides the GPS state
		// and restores travel mode from preferences.
		SaveButton = (Button) findViewById(R.id.fmc_save_btn);
		SaveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onSaveClick();
			}
		});
		Log.e("Reached", "Here");
		mHandler = new Handler();

		Lati_Txt = (TextView) findViewById(R.id.fmc_latitude);
		Lati_Txt.setText(NO_GPS_AVAILABLE);
		Long_Txt = (TextView) findViewById(R.id.fmc_longitude);
		Long_Txt.setText(NO_GPS_AVAILABLE);
		LocationAddr = (TextView) findViewById(R.id.fmc_location_name);
		LocationAddr.setText(NO_INTERNET_AVAIL);
		CurrentAddrStr = NO_INTERNET_AVAIL;

		listview = (ListView) findViewById(R.id.COR_store_listview);
		NoSavedMsg = (TextView) findViewById(R.id.COR_no_msg);

		journeyListview = (ListView) findViewById(R.id.COR_journey_listview);
		journeyNoSavedMsg = (TextView) findViewById(R.id.COR_no_journey_msg);

		databaseobj = new AppDatabase(this, null);

		gpsOnOff = (ToggleButton) findViewById(R.id.fms_toggleButton1);
		travelModeButton = (ToggleButton) findViewById(R.id.fmc_journey_toggle);
		sendMyLocation = (Button) findViewById(R.id.fmc_send_current_location);
		sendMyLocation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onSendMyLoc();
			}
		});

		gpsOnOff.setClickable(true);
		// A click flips the toggle's checked state by itself. Flipping it back keeps the toggle
		// showing the real GPS state, which only the listener and setup change, while the dialog
		// offers the settings screen.
		gpsOnOff.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (gpsOnOff.isChecked()) {
					gpsOnOff.setChecked(false);
				} else {
					gpsOnOff.setChecked(true);
				}
				showSetGpsDialog();
			}
		});

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		listener = new MyLocationListener();

		// Each provider is requested only if the device has it, with updates at most every 4000 ms
		// and every 10 m of movement. Both feed the same listener, which tells them apart by
		// provider name.
		if (locationManager.getAllProviders().indexOf(
				LocationManager.GPS_PROVIDER) >= 0) {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					4000, 10, listener);
		} else {
			CommonMethods
					.ShowToast(
							this,
							"GPS PROVIDER NOT AVAILABLE.\nTHIS WILL EFFECT APPLICATION FUNCTIONALITY");
		}

		if (locationManager.getAllProviders().indexOf(
				LocationManager.NETWORK_PROVIDER) >= 0) {
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 4000, 10, listener);
		} else {
			CommonMethods
					.ShowToast(
							this,
							"NETWORK PROVIDER NOT AVAILABLE.\nTHIS WILL EFFECT APPLICATION FUNCTIONALITY");
		}

		// With GPS off, the prompt is skipped on the first visit, since the tutorial opens then.
		// With GPS on, the searching animation starts and runs until the first GPS fix.
		if (!GPSAvailable()) {
			GLOBAL_GPS_STAT = false;
			if (!isFirstVisit) {
				showSetGpsDialog();
			}
		} else {
			GLOBAL_GPS_STAT = true;
			DisplayUpdatingLatLng();
		}

		gpsOnOff.setChecked(GLOBAL_GPS_STAT);

		// The no-connection notice is shown only while GPS is on.
		if (!CommonMethods.checkInternetConnection(this)) {
			if (GLOBAL_GPS_STAT) {
				showNoConnectionDialog();
			}

		}

		// Seeds the network position and marker from a cached fix and starts an address lookup, so
		// the map has a point before live updates arrive.
		getLastKnownLocation();

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// The toggle is unchecked first and checked again only when preferences say a journey is
		// running; that journey's id then becomes the selected journey.
		travelModeButton.setChecked(false);
		isTravelModeOn = prefs.getBoolean(IS_TRAVEL_MODE_ON, false);
		if (isTravelModeOn) {
			CURRENT_TRAVEL_ID = prefs.getString(GET_TRAVEL_ID, null);
			THIS_WAY.SELECTED_JOURNEY_ID = CURRENT_TRAVEL_ID;
			THIS_WAY.SELECTED_JOURNEY_NAME = "Current Journey";
			travelModeButton.setChecked(true);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds both lists each time the screen returns, so changes made while it was away show
		// up.
		RefreshListView(false, true, true);
	}

	private void initXmlString() {
		UPDATING_VALUE = getResources().getString(R.string.internal_searching);
		Log.e("UPDATING_VALUE", UPDATING_VALUE);
		NO_INTERNET_AVAIL = getResources().getString(R.string.internal_init3);
		Log.e("NO_INTERNET_AVAIL", NO_INTERNET_AVAIL);
		NO_GPS_AVAILABLE = getResources().getString(R.string.internal_init2);
		Log.e("NO_GPS_AVAILABLE", NO_GPS_AVAILABLE);
		messageSearching = getResources().getString(R.string.internal_init1);
		Log.e("messageSearching", messageSearching);
	}

	private void onSendMyLoc() {
		// Shares only when the longitude label holds a real coordinate. Any text that starts with
		// the searching text, with or without dots, counts as no fix. The message carries the GPS
		// strings as a maps link.
		if (GLOBAL_GPS_STAT) {
			if (!Long_Txt.getText().toString().startsWith(UPDATING_VALUE)
					&& !Long_Txt.getText().equals(NO_GPS_AVAILABLE)) {
				String posString = "My Current Location is:\n";
				posString = posString + "http://maps.google.com/maps?&daddr="
						+ val_latitude_4gps + "," + val_longitude_4gps;

				posString = posString
						+ "\n\n\nSent using 'Share GPS Location' Android App \nApp Link: http://applink.example";

				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, posString);
				startActivity(Intent.createChooser(sharingIntent,
						"Send Using:"));
			} else {
				ShowThisMsg(
						getResources().getString(R.string.internal_searching),
						messageSearching);
			}
		} else {
			showSetGpsDialog();
		}
	}

	/**
	 * Edits the name and address of a stored location or journey entry.
	 */
	private void OnEditClickDialog(final boolean fromJourney, final String id,
			String nameValue, String nearbyValue, final String lati,
			final String longi) {
		LayoutInflater factory = LayoutInflater.from(this);
		final View viewList = factory.inflate(R.layout.edit_dialog_layout, null);

		editDialog = new Dialog(this);
		editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		editDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		editDialog.setCanceledOnTouchOutside(false);

		final EditText name = (EditText) viewList.findViewById(R.id.edl_name);
		final EditText nearby = (EditText) viewList
				.findViewById(R.id.edl_nearby);

		TextView hdr = (TextView) viewList.findViewById(R.id.edl_header);

		// The sentinel name appears as an empty field, and an empty field is saved back as the
		// sentinel.
		if (!nameValue.equals(DefaultName))
			name.setText(nameValue);
		nearby.setText(nearbyValue);

		Button confirm = (Button) viewList.findViewById(R.id.edl_confirm);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The address may not be blank. fromJourney picks UpdateJourneyEntry or
				// UpdateGeneralEntry, and only the list of that kind is refreshed.
				if (nearby.getText().toString().trim().length() > 0) {
					String namestr;
					if (name.getText().toString().trim().length() > 0) {
						namestr = name.getText().toString();
					} else {
						namestr = DefaultName;
					}
					try {
						if (fromJourney) {

							if (databaseobj.UpdateJourneyEntry(id, namestr,
									nearby.getText().toString())) {

								CommonMethods
										.ShowToast(
												MainActivity.this,
												getResources()
														.getString(
																R.string.internal_updating_1));
							} else {
								CommonMethods.ShowToast(MainActivity.this,
										getResources().getString(
												R.string.internal_error));
							}
						} else {
							if (databaseobj.UpdateGeneralEntry(id, namestr,
									nearby.getText().toString())) {

								CommonMethods
										.ShowToast(
												MainActivity.this,
												getResources()
														.getString(
																R.string.internal_updating_1));
							} else {
								CommonMethods.ShowToast(MainActivity.this,
										getResources().getString(
												R.string.internal_error));
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// Reached even when the update threw, since the catch only logs, so the dialog
					// closes and the list reloads either way.
					editDialog.dismiss();
					RefreshListView(false, !fromJourney, fromJourney);
				} else {
					nearby.setError(getResources().getString(
							R.string.internal_validaddressmsg));
				}
			}
		});
		Button cancel = (Button) viewList.findViewById(R.id.edl_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				editDialog.dismiss();
			}
		});

		hdr.setText("LAT: [" + lati + "]\n" + "LONG: [" + longi + "]");

		editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		editDialog.setContentView(viewList);
		editDialog.show();

	}

	private void showSetGpsDialog() {

		String title;
		String msg;
		// The wording depends on GLOBAL_GPS_STAT. Yes opens the system location settings, where
		// the user changes GPS, and the listener picks up the change.
		if (GLOBAL_GPS_STAT) {
			title = getResources().getString(R.string.internal_gpson);
			msg = getResources().getString(R.string.internal_turngpsoff);
		} else {
			title = getResources().getString(R.string.internal_gpsoff);
			msg = getResources().getString(R.string.internal_turngpson);
		}

		LayoutInflater factory = LayoutInflater.from(this);
		final View viewList = factory.inflate(
				R.layout.gps_on_off_dialog_layout, null);

		final Dialog gpsMsgDiag = new Dialog(this);
		gpsMsgDiag.requestWindowFeature(Window.FEATURE_NO_TITLE);
		gpsMsgDiag.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		gpsMsgDiag.setCanceledOnTouchOutside(false);

		// Stretches the dialog across the screen and offsets it by 50 px on both axes.
		gpsMsgDiag.getWindow().setGravity(Gravity.FILL_HORIZONTAL);
		WindowManager.LayoutParams layoutParams = gpsMsgDiag.getWindow()
				.getAttributes();
		layoutParams.x = 50;
		layoutParams.y = 50;
		gpsMsgDiag.getWindow().setAttributes(layoutParams);

		TextView hdrTv = (TextView) viewList.findViewById(R.id.goodl_header);
		TextView msgTv = (TextView) viewList
				.findViewById(R.id.goodl_msgTextView);
		hdrTv.setText(title);
		msgTv.setText(msg);

		Button confirm = (Button) viewList.findViewById(R.id.goodl_confirm);
		confirm.setText(getResources().getString(R.string.internal_yes));
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(i);
				gpsMsgDiag.dismiss();
			}
		});

		Button cancel = (Button) viewList.findViewById(R.id.goodl_cancel);
		cancel.setText(getResources().getString(R.string.internal_cancel));
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				gpsMsgDiag.dismiss();
			}
		});

		gpsMsgDiag.requestWindowFeature(Window.FEATURE_NO_TITLE);
		gpsMsgDiag.setContentView(viewList);
		gpsMsgDiag.show();
	}

	/**
	 * Receives updates from both providers. The GPS-only provider callbacks keep the toggle,
	 * labels and marker in step with the GPS setting.
	 */
	public class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {

			// GPS fixes are kept as strings for display and saving. Fixes from any other provider
			// are treated as network fixes and start an address lookup.
			if (location.getProvider().equals(LocationManager.GPS_PROVIDER)) {
				val_latitude_4gps = String.format("%1$s",
						location.getLatitude());
				val_longitude_4gps = String.format("%1$s",
						location.getLongitude());
				Log.d("LATITUDE CHANGED GPS", val_latitude_4gps);
				Log.d("LONGITUDE CHANGED GPS", val_longitude_4gps);
				CurrentGpsLocation = location;
				UpdateValues(new LatLng(location.getLatitude(), location
						.getLongitude()));
			} else {
				Log.e("From", "Network");
				val_latitude_4loc = location.getLatitude();
				val_longitude_4loc = location.getLongitude();
				CurrentNetworkLocation = location;

				Log.d("LATITUDE CHANGED NW", val_latitude_4loc + "");
				Log.d("LONGITUDE CHANGED NW", val_longitude_4loc + "");
				// _LOCATION_NAME_ASYNC holds the last task created, so a new lookup starts only if
				// none exists or the last one isn't running. Fixes that arrive during a lookup
				// don't queue more lookups.
				if (_LOCATION_NAME_ASYNC == null) {
					new GetLocationName().execute();
				} else if (_LOCATION_NAME_ASYNC.getStatus() != AsyncTask.Status.RUNNING) {
					new GetLocationName().execute();
				}
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			// The network provider shares this listener; only GPS flips the GPS state.
			if (!LocationManager.GPS_PROVIDER.equals(provider))
				return;
			CommonMethods.ShowToast(MainActivity.this, getResources()
					.getString(R.string.internal_gpsdisabled));
			gpsOnOff.setChecked(false);
			GLOBAL_GPS_STAT = false;
			gpsOnOff.setClickable(true);

			// Stops the searching animation, shows the no-GPS text and redraws the marker as
			// approximate at the network position.
			try {
				mHandler.removeCallbacks(UpdatingRunnable);
			} catch (Exception e) {
			}
			Lati_Txt.setText(NO_GPS_AVAILABLE);
			Lati_Txt.setClickable(true);
			Long_Txt.setText(NO_GPS_AVAILABLE);
			Long_Txt.setClickable(true);
			setMyLocationMarker(new LatLng(val_latitude_4loc, val_longitude_4loc),
					false, 1.0f, false);
		}

		@Override
		public void onProviderEnabled(String provider) {
			if (!LocationManager.GPS_PROVIDER.equals(provider))
				return;
			// The marker is reset to approximate and the searching animation restarts;
			// UpdateValues stops it at the first GPS fix.
			CommonMethods.ShowToast(MainActivity.this, getResources()
					.getString(R.string.internal_gpsenabled));
			GLOBAL_GPS_STAT = true;
			gpsOnOff.setChecked(true);
			gpsOnOff.setClickable(true);
			setMyLocationMarker(new LatLng(val_latitude_4loc, val_longitude_4loc),
					false, 1.0f, false);
			DisplayUpdatingLatLng();
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false lets the map keep its default marker behaviour of showing the title and
		// centering on the marker.
		return false;
	}

	private void UpdateValues(LatLng loc) {
		try {
			// Only the first fix after searching, detected by the label still showing the
			// searching text, turns the marker green, centers the camera and stops the animation.
			// Later fixes just update the labels. The try keeps a failure here from skipping the
			// label update below.
			if (Lati_Txt.getText().toString().startsWith(UPDATING_VALUE)) {
				setMyLocationMarker(loc, true, 1.0f, false);
				OnMyLocationClick();
				mHandler.removeCallbacks(UpdatingRunnable);

			}
		} catch (Exception e) {

		}
		Lati_Txt.setText(val_latitude_4gps);
		Long_Txt.setText(val_longitude_4gps);
	}

	private void UpdateLatLng(String msg) {
		// Writes the same status text to both labels and makes them unclickable.
		Long_Txt.setClickable(false);
		Long_Txt.setText(msg);
		Lati_Txt.setClickable(false);
		Lati_Txt.setText(msg);
	}

	/**
	 * Step of the searching animation, cycling 0, 1, 2.
	 */
	protected int UPDATING_COUNTER = 0;

	// Animates the "searching" text and marker every 500 ms until a GPS fix arrives
	private Runnable UpdatingRunnable = new Runnable() {
		@Override
		public void run() {

			// Each step shows the searching text with 0, 1 or 2 dots and redraws the searching
			// marker, passing alpha 0.8, 0.5 or 0.2. At 500 ms a step, one cycle takes 1.5 s.
			switch (UPDATING_COUNTER) {
			case 0:
				UpdateLatLng(UPDATING_VALUE);
				UPDATING_COUNTER = 1;
				setMyLocationMarker(new LatLng(val_latitude_4loc, val_longitude_4loc),
						false, 0.80f, true);

				break;
			case 1:
				UpdateLatLng(UPDATING_VALUE + ".");
				UPDATING_COUNTER = 2;
				setMyLocationMarker(new LatLng(val_latitude_4loc, val_longitude_4loc),
						false, 0.50f, true);
				break;
			case 2:
				UpdateLatLng(UPDATING_VALUE + "..");
				UPDATING_COUNTER = 0;
				setMyLocationMarker(new LatLng(val_latitude_4loc, val_longitude_4loc),
						false, 0.20f, true);
				break;
			default:
				break;
			}
			// Reposts itself every time. Only removeCallbacks in UpdateValues, onProviderDisabled
			// or onDestroy ends the loop, and that removes every pending post, even if the loop
			// was started twice.
			mHandler.postDelayed(UpdatingRunnable, 500);
		}
	};

	private void DisplayUpdatingLatLng() {
		// Runs the first step at once; that step posts the rest.
		UpdatingRunnable.run();
	}

	private void setMyLocationMarker(LatLng loc, boolean isGps, float alpha,
			boolean isSearching) {
		// Clears the whole map before adding, so this method's latest marker is the only one left.
		// Searching takes precedence over isGps: searching gives the red searching icon, GPS gives
		// green "You", otherwise red "Approximate Location".
		googleMap.clear();
		myLocationMarker = new MarkerOptions();
		myLocationMarker.position(loc);
		myLocationMarker.flat(false);
		if (isSearching) {
			myLocationMarker.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.my_location_red_searching));
			myLocationMarker.title("Searching For Exact Location");
		} else {
			if (isGps) {
				myLocationMarker.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.my_location_green));
				myLocationMarker.title("You");
			} else {
				myLocationMarker.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.my_location_red));
				myLocationMarker.title("Approximate Location");
			}
		}

		googleMap.addMarker(myLocationMarker);
	}

	/**
	 * Reverse-geocodes the network position with the Google Maps geocoding web service and puts
	 * the first result's formatted address on screen.
	 */
	private class GetLocationName extends AsyncTask<String, String, Boolean> {
		String result_str;

		public GetLocationName() {
			// Registering itself here lets the listener check whether a lookup is still running
			// before it starts another.
			_LOCATION_NAME_ASYNC = this;
		}

		/**
		 * Returns an empty JSONObject when the request or the parse fails, so the caller's
		 * getJSONArray throws and the lookup counts as failed.
		 */
		public JSONObject getLocationInfo() {

			HttpGet httpGet = new HttpGet(
					"http://maps.google.com/maps/api/geocode/json?latlng="
							+ val_latitude_4loc + "," + val_longitude_4loc
							+ "&sensor=true");
			// The connection manager is shut down in finally, whether or not the read succeeded.
			HttpClient client = new DefaultHttpClient();
			HttpResponse response;
			StringBuilder stringBuilder = new StringBuilder();
			JSONObject jsonObject = new JSONObject();

			try {
				response = client.execute(httpGet);
				HttpEntity entity = response.getEntity();
				InputStream stream = entity.getContent();
				// The reply is UTF-8, so characters are decoded from it, not taken byte by byte.
				InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
				int b;
				// read returns one char at a time and -1 at the end of the stream.
				while ((b = reader.read()) != -1) {
					stringBuilder.append((char) b);
				}
				jsonObject = new JSONObject(stringBuilder.toString());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}

			return jsonObject;
		}

		@Override
		protected Boolean doInBackground(String... param) {
			// Being offline, or getting a reply without results, returns false. The address used
			// is results[0].formatted_address.
			if (CommonMethods.checkInternetConnection(MainActivity.this)) {
				try {
					JSONObject jsonObject = getLocationInfo();
					result_str = jsonObject.getJSONArray("results")
							.getJSONObject(0).getString("formatted_address");
					Log.v("Selected", result_str);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On success the label becomes unclickable and CurrentAddrStr takes the address, which
			// the save dialog then prefills.
			if (result) {
				LocationAddr.setClickable(false);
				LocationAddr.setText(result_str);
				CurrentAddrStr = result_str;
			} else {
				// If the device is offline, show the no-internet text and start polling every
				// CHECK_INTERVAL. If it is online but the lookup failed, reload the last known
				// location, which starts a new lookup, CHECK_INTERVAL later.
				if (!CommonMethods.checkInternetConnection(MainActivity.this)) {
					LocationAddr.setClickable(true);
					LocationAddr.setText(NO_INTERNET_AVAIL);
					internetCheckRunnable.run();
					CurrentAddrStr = NO_INTERNET_AVAIL;
				} else {
					// Removing before posting keeps at most one retry pending.
					mHandler.removeCallbacks(lastKnownRetryRunnable);
					mHandler.postDelayed(lastKnownRetryRunnable, CHECK_INTERVAL);
				}
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * The last GetLocationName created; null until the first lookup.
	 */
	private GetLocationName _LOCATION_NAME_ASYNC;

	private void showNoConnectionDialog() {

		CommonMethods.ShowThisMsg(this, getResources().getString(
				R.string.internal_nonetworkhdr), getResources().getString(
				R.string.internal_nonetworkmsg));
	}

	private boolean GPSAvailable() {
		// Checks whether the GPS provider is enabled in settings, not whether a fix exists.
		return locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	// Retries the address lookup once a connection becomes available
	private Runnable internetCheckRunnable = new Runnable() {
		@Override
		public void run() {
			Log.d("Handler", "Running");
			// While offline it reposts itself every CHECK_INTERVAL. Once online it stops, and
			// starts a lookup only if the label still shows the no-internet text, since another
			// lookup may have filled it meanwhile.
			if (CommonMethods.checkInternetConnection(MainActivity.this)) {
				if (LocationAddr.getText().toString()
						.equals(NO_INTERNET_AVAIL)) {
					new GetLocationName().execute();
				}
			} else {
				mHandler.postDelayed(internetCheckRunnable, CHECK_INTERVAL);
			}
		}
	};

	// Retries a failed address lookup through the last known location
	private Runnable lastKnownRetryRunnable = new Runnable() {
		@Override
		public void run() {
			// getLastKnownLocation starts a new lookup when a cached fix exists; with no cached
			// fix, nothing further is retried.
			getLastKnownLocation();
		}
	};

	/**
	 * 10000 ms, so offline polling and failed-lookup retries run every 10 seconds.
	 */
	protected final long CHECK_INTERVAL = 10000;

	private boolean getLastKnownLocation() {
		// Returns true after seeding from a cached fix, and false when no provider has one or
		// anything throws.
		try {
			Location location = getLastKnownLocation(true);
			if (location != null) {
				val_latitude_4loc = location.getLatitude();
				val_longitude_4loc = location.getLongitude();
				CurrentNetworkLocation = location;
				setMyLocationMarker(new LatLng(val_latitude_4loc, val_longitude_4loc),
						false, 1.0f, false);
				new GetLocationName().execute();
				return true;
			}
		} catch (Exception ex) {
		}
		return false;
	}

	private Location getLastKnownLocation(boolean enabledProvidersOnly) {
		// Walks the providers in the order LocationManager lists them and returns the first cached
		// fix that isn't null, or null. With true, only enabled providers are checked.
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = manager.getProviders(enabledProvidersOnly);
		Location location = null;
		for (String provider : providers) {
			location = manager.getLastKnownLocation(provider);
			if (location != null) {
				break;
			}
		}
		return location;
	}

	private void StoreInPref(String travelId) {
		// Saves travel mode and its id so initMainFragment can restore them on the next start.
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(IS_TRAVEL_MODE_ON, true);
		editor.putString(GET_TRAVEL_ID, travelId);
		editor.commit();
	}

	private void RemoveFromPref() {
		// Turns travel mode off in preferences and writes the id as null.
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(IS_TRAVEL_MODE_ON, false);
		editor.putString(GET_TRAVEL_ID, null);

		editor.commit();
	}

	/**
	 * Preference keys for travel mode, read in initMainFragment.
	 */
	private final String IS_TRAVEL_MODE_ON = "istravelmodeon";
	private final String GET_TRAVEL_ID = "travelid";

	private void ShowAddJourneyDialog() {
		// Asks for a journey name when travel mode is switched on. Back, an outside touch and
		// Cancel all uncheck the toggle again.
		LayoutInflater factory = LayoutInflater.from(this);
		final View viewList = factory
				.inflate(R.layout.add_journey_dialog, null);

		editDialog = new Dialog(this);
		editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		editDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		editDialog.setCanceledOnTouchOutside(true);
		editDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				travelModeButton.setChecked(false);
				editDialog.dismiss();
			}
		});

		final EditText name = (EditText) viewList.findViewById(R.id.ajd_name);

		Button confirm = (Button) viewList.findViewById(R.id.ajd_confirm);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only an empty name is rejected; a name of spaces passes, because this check
				// doesn't trim.
				if (name.getText().toString().length() != 0) {
					// The journey id is "J" followed by the current timestamp. Travel mode turns
					// on, and is kept across restarts, only if the database accepted the journey.
					CURRENT_TRAVEL_ID = "J" + CommonMethods.GetTimeStamp();
					isTravelModeOn = databaseobj.AddThisJourney(
							CURRENT_TRAVEL_ID, name.getText().toString(), null);
					if (isTravelModeOn)
						StoreInPref(CURRENT_TRAVEL_ID);

					// The journey list and tab are refreshed even if the database refused the
					// journey, so they show whatever state isTravelModeOn ended with.
					RefreshJourneyListView();
					updateTravelModeTab(true);
					editDialog.dismiss();
				} else {
					CommonMethods.ShowToast(MainActivity.this,
							"Please Name This Journey.");
				}
			}
		});

		Button cancel = (Button) viewList.findViewById(R.id.ajd_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				travelModeButton.setChecked(false);
				editDialog.dismiss();
			}
		});

		editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		editDialog.setContentView(viewList);
		editDialog.show();
	}

	/**
	 * fromSave is kept in FromSaveButton. refreshSavedLocations reloads saved locations and
	 * refreshJourneys reloads the journey list.
	 */
	private void RefreshListView(boolean fromSave, boolean refreshSavedLocations,
			boolean refreshJourneys) {
		FromSaveButton = fromSave;
		if (refreshSavedLocations) {
			// Empties the shared saved-location lists before they are reloaded.
			THIS_WAY.ClearAllList();

			// These fall back to fresh lookups when the fields are unset, as when onCreate skipped
			// setup because Play Services was missing.
			if (databaseobj == null)
				databaseobj = new AppDatabase(this, null);
			if (listview == null)
				listview = (ListView) findViewById(R.id.COR_store_listview);

			if (NoSavedMsg == null)
				NoSavedMsg = (TextView) findViewById(R.id.COR_no_msg);

			// A return of -1 from GetAll is treated as a read failure and leaves the views as they
			// were. Otherwise the size of IDS_LIST chooses between the list and the empty message.
			if (databaseobj.GetAll() != -1) {
				if (THIS_WAY.IDS_LIST.size() > 0) {
					listview.setVisibility(View.VISIBLE);
					NoSavedMsg.setVisibility(View.GONE);
					AdapterClass listadapter = new AdapterClass(this);
					// A fresh AdapterClass is attached each time, and row clicks pass the row
					// position to AfterOnClick for the saved list.
					listview.setAdapter(null);
					AnimateNow = true;
					listview.setAdapter(listadapter);
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v,
								int position, long id) {
							Log.v("position", "" + position);
							AfterOnClick(position, false);
						}
					});
				} else {
					listview.setVisibility(View.GONE);
					NoSavedMsg.setVisibility(View.VISIBLE);
				}
			} else {
				Log.e("Error:", "Enable to retrieve data from database");
			}

		}
		if (refreshJourneys) {
			RefreshJourneyListView();
		}

	}

	private void RefreshJourneyListView() {
		// Outside travel mode it lists all journeys and preselects the last one; with three
		// journeys, index 2 becomes SELECTED_JOURNEY_ID. In travel mode it lists the current
		// journey's entries, and clicks open the entry dialog instead of the journey dialog.
		if (journeyNoSavedMsg == null)
			journeyNoSavedMsg = (TextView) findViewById(R.id.COR_no_journey_msg);
		if (journeyListview == null)
			journeyListview = (ListView) findViewById(R.id.COR_journey_listview);
		if (!isTravelModeOn) {
			THIS_WAY.ClearJourneyListData();
			if (databaseobj.GetAllJourneys() != -1) {
				if (THIS_WAY.JOURNEY_IDS.size() > 0) {
					THIS_WAY.JOURNEY_PRESENT = true;
					int lastIndex = THIS_WAY.JOURNEY_IDS.size() - 1;
					THIS_WAY.SELECTED_JOURNEY_ID = THIS_WAY.JOURNEY_IDS.get(lastIndex);
					THIS_WAY.SELECTED_JOURNEY_NAME = THIS_WAY.JOURNEY_NAMES
							.get(lastIndex);
					journeyNoSavedMsg.setVisibility(View.GONE);
					journeyListview.setVisibility(View.VISIBLE);
					JourneyAdapterClass adaptor = new JourneyAdapterClass(this);
					journeyListview.setAdapter(adaptor);
					journeyListview
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View v, int position, long id) {
									onJourneySelected(position);
								}
							});
				} else {
					THIS_WAY.JOURNEY_PRESENT = false;
					journeyNoSavedMsg.setVisibility(View.VISIBLE);
					journeyNoSavedMsg.setText("No journeys Saved.");
					journeyListview.setVisibility(View.GONE);
				}
			} else {
				THIS_WAY.JOURNEY_PRESENT = false;
				Log.e("Error:", "Enable to retrieve data from database");
			}
		} else {
			// In travel mode JOURNEY_PRESENT is set true whether or not the journey has entries.
			// The empty message depends only on J_LATI_LIST.
			databaseobj.GetThisJourneys(CURRENT_TRAVEL_ID);
			THIS_WAY.JOURNEY_PRESENT = true;
			THIS_WAY.SELECTED_JOURNEY_ID = CURRENT_TRAVEL_ID;
			THIS_WAY.SELECTED_JOURNEY_NAME = "Current Journey";
			if (THIS_WAY.J_LATI_LIST.size() > 0) {
				journeyNoSavedMsg.setVisibility(View.GONE);
				journeyListview.setVisibility(View.VISIBLE);
				SingleJourneyAdapter adaptor = new SingleJourneyAdapter(this);
				journeyListview.setAdapter(adaptor);
				journeyListview
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View v, int position, long id) {
								AfterOnClick(position, true);
							}
						});
			} else {
				journeyNoSavedMsg.setVisibility(View.VISIBLE);
				journeyNoSavedMsg.setText("No Locations Saved In This Journey");
				journeyListview.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * This gets called when the user clicks on SAVE BUTTON
	 */
	private void onSaveClick() {
		try {
			// Uses the same fix test as onSendMyLoc. The Save button stays disabled until the
			// dialog is cancelled, the save task finishes or the dialog fails to build, which
			// prevents double saves.
			if (GLOBAL_GPS_STAT) {
				if (!Long_Txt.getText().toString().startsWith(UPDATING_VALUE)
						&& !Long_Txt.getText().equals(NO_GPS_AVAILABLE)) {
					SaveCount++;
					SaveButton.setEnabled(false);
					// With no address available, the dialog prefills the time instead.
					if (CurrentAddrStr.equals(NO_INTERNET_AVAIL)) {
						AddEntryNoInternet(val_latitude_4gps,
								val_longitude_4gps);
					} else {
						AddEntryWithInternet(val_latitude_4gps,
								val_longitude_4gps, CurrentAddrStr);
					}

				} else {
					ShowThisMsg(
							getResources().getString(
									R.string.internal_searching),
							messageSearching);

				}
			} else {
				showSetGpsDialog();
			}
		} catch (Exception e) {
			CommonMethods.ShowToast(this, "[1]" + e.toString());
		}
	}

	/**
	 * This will be called if no address is available.
	 * 
	 * @param lati
	 *            Latitude
	 * @param longi
	 *            Longitude
	 */
	private void AddEntryNoInternet(final String lati, final String longi) {
		try {
			LayoutInflater factory = LayoutInflater.from(this);
			final View viewList = factory.inflate(
					R.layout.edit_dialog_layout, null);

			editDialog = new Dialog(this);
			editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			editDialog.getWindow().getAttributes().windowAnimations = R.anim.in_from_left;
			editDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			editDialog.setCanceledOnTouchOutside(false);
			// Back cancels the dialog; the Save button is freed as Cancel frees it.
			editDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					SaveButton.setEnabled(true);
				}
			});

			final EditText name = (EditText) viewList.findViewById(R.id.edl_name);
			final EditText nearby = (EditText) viewList
					.findViewById(R.id.edl_nearby);

			TextView hdr = (TextView) viewList.findViewById(R.id.edl_header);

			name.setText("");
			// The address field starts with the current time text, so it isn't empty, and it
			// selects all on focus, so typing replaces it.
			nearby.setText(CommonMethods.GetTime());
			nearby.setSelectAllOnFocus(true);

			Button confirm = (Button) viewList.findViewById(R.id.edl_confirm);
			confirm.setText(getResources().getString(R.string.label_add));
			confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The name is optional and becomes DefaultName when blank; the address needs
					// non-blank text. The save task, not this dialog, re-enables the Save button
					// after a confirm.
					if (nearby.getText().toString().trim().length() > 0) {

						String namestr;
						if (name.getText().toString().trim().length() > 0) {
							namestr = name.getText().toString();
						} else {
							namestr = DefaultName;
						}
						new AddEntryName(namestr, nearby.getText().toString()
								.trim(), lati, longi, false).execute();
						editDialog.dismiss();

					} else {
						nearby.setError(getResources().getString(
								R.string.internal_validaddressmsg));
					}
				}
			});
			Button cancel = (Button) viewList.findViewById(R.id.edl_cancel);
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					SaveButton.setEnabled(true);
					editDialog.dismiss();
				}
			});

			hdr.setText("LAT: [" + lati + "]\n" + "LONG: [" + longi
					+ "]");

			editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			editDialog.setContentView(viewList);
			editDialog.show();
		} catch (Exception e) {
			CommonMethods.ShowToast(this, "[2]" + e.toString());
			SaveButton.setEnabled(true);
		}

	}

	/**
	 * This will be called if an address is available.
	 * 
	 * @param lati
	 *            Latitude
	 * @param longi
	 *            Longitude
	 * @param addr
	 *            Address
	 */
	private void AddEntryWithInternet(final String lati, final String longi,
			final String addr) {
		try {
			LayoutInflater factory = LayoutInflater.from(this);
			final View viewList = factory.inflate(
					R.layout.edit_dialog_layout, null);

			editDialog = new Dialog(this);
			editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			editDialog.getWindow().getAttributes().windowAnimations = R.anim.in_from_left;
			editDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			editDialog.setCanceledOnTouchOutside(false);
			// Back cancels the dialog; the Save button is freed as Cancel frees it.
			editDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					SaveButton.setEnabled(true);
				}
			});

			final EditText name = (EditText) viewList.findViewById(R.id.edl_name);
			final EditText nearby = (EditText) viewList
					.findViewById(R.id.edl_nearby);

			TextView hdr = (TextView) viewList.findViewById(R.id.edl_header);

			name.setText("");
			// Prefilled with the geocoded address and selected on focus, so it can be overwritten
			// in one step.
			nearby.setText(addr);
			nearby.setSelectAllOnFocus(true);

			Button confirm = (Button) viewList.findViewById(R.id.edl_confirm);
			confirm.setText(getResources().getString(R.string.label_add));
			confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Same rules as the no-internet dialog: the name is optional and the address
					// is required.
					if (nearby.getText().toString().trim().length() > 0) {
						String namestr;
						if (name.getText().toString().trim().length() > 0) {
							namestr = name.getText().toString();
						} else {
							namestr = DefaultName;
						}
						new AddEntryName(namestr, nearby.getText().toString()
								.trim(), lati, longi, false).execute();
						editDialog.dismiss();
					} else {
						nearby.setError(getResources().getString(
								R.string.internal_validaddressmsg));
					}
				}
			});
			Button cancel = (Button) viewList.findViewById(R.id.edl_cancel);
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					SaveButton.setEnabled(true);
					editDialog.dismiss();
				}
			});

			hdr.setText("LAT : [" + lati + "]\n" + "LONG: [" + longi
					+ "]");

			editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			editDialog.setContentView(viewList);
			editDialog.show();

		} catch (Exception e) {
			CommonMethods.ShowToast(this, "[2]" + e.toString());
			SaveButton.setEnabled(true);
		}
	}

	/**
	 * Stores one entry off the main thread behind a progress dialog that can't be cancelled.
	 */
	private class AddEntryName extends AsyncTask<Void, Void, Boolean> {
		String addName, addAddr, addLat, addLong;
		ProgressDialog progress;
		private boolean fromCustom;

		public AddEntryName(String name, String addr, String lati, String longi,
				boolean fromCustom) {
			addName = name;
			addAddr = addr;
			addLat = lati;
			addLong = longi;
			this.fromCustom = fromCustom;
		}

		@Override
		protected void onPreExecute() {
			progress = new ProgressDialog(MainActivity.this);
			progress.setIndeterminate(true);
			progress.setCancelable(false);
			progress.setCanceledOnTouchOutside(false);
			progress.setMessage(getResources().getString(
					R.string.internal_processing));
			progress.show();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... param) {
			Boolean saved;

			// Array layout: 0 timestamp, 1 name, 2 address, 3 time text, 4 latitude, 5 longitude.
			// A zero timestamp from GetTimeStamp counts as failure, and nothing is written.
			String[] DataArray = new String[6];
			long timestamp = CommonMethods.GetTimeStamp();
			if (timestamp != 0) {
				DataArray[0] = timestamp + "";
				DataArray[1] = addName;
				DataArray[2] = addAddr;
				DataArray[3] = CommonMethods.GetTime();
				DataArray[4] = addLat;
				DataArray[5] = addLong;
				if (!databaseobj.AddThisEntry(DataArray, fromCustom)) {
					saved = false;
				} else {
					saved = true;
				}
			} else {
				saved = false;
			}

			return saved;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			progress.dismiss();
			// A failed save is reported, with no refresh or bounce.
			// Custom entries always go to the saved list, and the Saved Locations tab bounces
			// unless it is already showing. Other saves go to the current journey while travel
			// mode is on, and then the journeys tab bounces unless it is already showing.
			if (!result) {
				CommonMethods.ShowToast(MainActivity.this, "Could Not Save This Location.");
			} else if (fromCustom) {
				RefreshListView(true, true, false);
				// Incase of Tabs
				if (tabHost.getCurrentTab() != 1) {
					showSaveDone(true);
				}
			} else {
				RefreshListView(true, !isTravelModeOn, isTravelModeOn);

				// Incase of Tabs
				if (tabHost.getCurrentTab() != 1 && !isTravelModeOn) {
					showSaveDone(true);
				}

				// Incase of Tabs
				if (tabHost.getCurrentTab() != 2 && isTravelModeOn) {
					showSaveDone(false);
				}
			}
			// Re-enabled on every outcome, ending the lock set in onSaveClick.
			SaveButton.setEnabled(true);
			super.onPostExecute(result);
		}

	}

	/**
	 * Called on click of Stored Locations.
	 * 
	 * @param position
	 *            position of the clicked location.
	 */
	private void AfterOnClick(final int position, final boolean fromJourney) {
		// Builds the entry dialog from the journey lists when fromJourney is true, otherwise from
		// the saved lists. position must index the lists the adapter showed. The coordinates are
		// parsed from the stored strings, so a bad value throws before the dialog opens.
		LayoutInflater factory = LayoutInflater.from(MainActivity.this);
		final View viewList = factory.inflate(R.layout.newest_dialog_layout,
				null);

		choiceDialog = new Dialog(MainActivity.this);
		choiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		choiceDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		choiceDialog.setCanceledOnTouchOutside(true);
		String name, nearby, id;
		double latitude, longitude;
		if (fromJourney) {
			name = THIS_WAY.J_NAME_LIST.get(position);
			nearby = THIS_WAY.J_NEARBY_LIST.get(position);
			id = THIS_WAY.J_IDS_LIST.get(position);
			latitude = Double.parseDouble(THIS_WAY.J_LATI_LIST.get(position));
			longitude = Double
					.parseDouble(THIS_WAY.J_LONGI_LIST.get(position));
		} else {
			name = THIS_WAY.NAME_LIST.get(position);
			nearby = THIS_WAY.NEARBY_LIST.get(position);
			id = THIS_WAY.IDS_LIST.get(position);
			latitude = Double.parseDouble(THIS_WAY.LATI_LIST.get(position));
			longitude = Double.parseDouble(THIS_WAY.LONGI_LIST.get(position));
		}

		// Entries saved without a name use their address as the title.
		String title;
		if (name.equals(DefaultName))
			title = nearby;
		else
			title = name;
		TextView hdr = (TextView) viewList.findViewById(R.id.dial_header);
		hdr.setText(title);

		choiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		showonmapButton = (TextView) viewList
				.findViewById(R.id.dial_show_on_map_btn);
		final double selectedLatitude = latitude;
		final double selectedLongitude = longitude;
		showonmapButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ShowOnMap(
						getResources().getString(R.string.internal_marker),
						selectedLatitude, selectedLongitude);
				choiceDialog.dismiss();
			}
		});

		navigateButton = (TextView) viewList
				.findViewById(R.id.dial_navigate_btn);
		navigateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// google.navigation starts turn-by-turn navigation. If no app handles it,
					// startActivity throws and a toast reports it, leaving the dialog open.
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
							Uri.parse("google.navigation:q="
									+ selectedLatitude + ","
									+ selectedLongitude));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					choiceDialog.dismiss();
				} catch (Exception e) {
					CommonMethods.ShowToast(MainActivity.this,
							"Error while calling Native Navigation Application");
				}

			}
		});

		sendposButton = (TextView) viewList
				.findViewById(R.id.dial_send_this_pos_btn);
		sendposButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Shares the entry as a maps link built from the parsed coordinates; 12.5 and
				// 77.25 give daddr=12.5,77.25.
				String posString = "My Location is:\n";
				posString = posString + "http://maps.google.com/maps?&daddr="
						+ selectedLatitude + "," + selectedLongitude;

				posString = posString
						+ "\n\n\nSent using 'Share GPS Location' Android App \nApp Link: http://applink.example";

				Intent sharingIntent = new Intent(
						Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(
						Intent.EXTRA_TEXT, posString);
				startActivity(Intent.createChooser(
						sharingIntent, "Send Using:"));
				choiceDialog.dismiss();
			}
		});

		editButton = (TextView) viewList
				.findViewById(R.id.dial_modify_btn);
		final String entryId = id;
		final String entryName = name;
		final String entryNearby = nearby;
		editButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The entry dialog closes before the edit dialog opens; both work on the same id
				// and fromJourney.
				choiceDialog.dismiss();
				OnEditClickDialog(fromJourney, entryId, entryName, entryNearby,
						selectedLatitude + "", selectedLongitude + "");
			}
		});

		deleteButton = (TextView) viewList
				.findViewById(R.id.dial_delete_btn);

		deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Deletes at once, without confirmation, and refreshes only the list of that kind.
				databaseobj.deleteEntry(entryId, fromJourney);
				choiceDialog.dismiss();
				RefreshListView(false, !fromJourney, fromJourney);
			}
		});

		choiceDialog.setContentView(viewList);
		choiceDialog.show();
	}

	private void ShowOnMap(String label, double latitude, double longitude) {
		// Opens a geo: URI at the point, with the label in parentheses as the query name. When
		// offline it shows the no-network message instead.
		if (CommonMethods.checkInternetConnection(this)) {
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse("geo:" + latitude + "," + longitude + "?q="
							+ latitude + "," + longitude + "(" + label + ")"));
			startActivity(intent);
		} else {
			showNoConnectionDialog();
		}

	}

	private void showSaveDone(boolean savedLocationsTab) {
		// Bounces either the saved-locations tab or the journeys tab: a 500 ms delay, 1500 ms per
		// run, and repeat count 2, which gives three runs; fillAfter keeps the end state.
		View tabView = savedLocationsTab ? viewSavedLocations : viewAllJourney;
		Animation bounce = AnimationUtils.loadAnimation(this,
				R.anim.scale_bounce_anim);
		bounce.setFillAfter(true);
		bounce.setStartOffset(500);
		bounce.setDuration(1500);
		bounce.setRepeatCount(2);
		bounce.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		tabView.startAnimation(bounce);
	}

	private void updateTravelModeTab(boolean animate) {
		// Relabels the third tab for travel mode and, when asked, bounces it with the same timings
		// as showSaveDone.
		allJourneyTabTv.setGravity(Gravity.CENTER);
		allJourneyTabTv.setText(isTravelModeOn ? "Current Journey"
				: "All Journeys");
		allJourneyTabImg.setBackgroundDrawable(getResources().getDrawable(
				isTravelModeOn ? R.drawable.current_journey_icon
						: R.drawable.all_journey_tab_icon));

		if (animate) {
			Animation bounce = AnimationUtils.loadAnimation(this,
					R.anim.scale_bounce_anim);
			bounce.setFillAfter(true);
			bounce.setStartOffset(500);
			bounce.setDuration(1500);
			bounce.setRepeatCount(2);
			viewAllJourney.startAnimation(bounce);
		}
	}

	/**
	 * Builds the backup data from the database, encrypts it and writes it to a file in a folder on
	 * external storage, updating the progress message at each step. Any step that fails or throws
	 * ends with false.
	 */
	private class BackUpAsync extends AsyncTask<Void, Void, Boolean> {

		ProgressDialog progress;
		String msg;
		boolean autocall;

		public BackUpAsync(boolean autocall) {
			this.autocall = autocall;
		}

		@Override
		protected void onPreExecute() {
			progress = new ProgressDialog(MainActivity.this);
			progress.setIndeterminate(true);
			progress.setCancelable(false);
			progress.setMessage(getResources().getString(
					R.string.internal_restore1));
			progress.show();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... param) {

			try {

				String path = Environment.getExternalStorageDirectory()
						+ "/Share GPS Location/";
				CreatBackUpFile createObj = new CreatBackUpFile(path,
						"BackUp.xsm");

				msg = getResources().getString(R.string.internal_restore3);
				// msg is set before each publishProgress, and onProgressUpdate copies it into the
				// dialog on the main thread.
				publishProgress((Void) null);
				createObj.xmlDataStr = databaseobj.GenerateBackUpData();
				// A null result from GenerateBackUpData stops here with false.
				if (createObj.xmlDataStr != null) {
					msg = getResources().getString(R.string.internal_restore4);
					publishProgress((Void) null);
					if (createObj.EncryptingData()) {
						msg = getResources().getString(
								R.string.internal_restore5);
						publishProgress((Void) null);
						if (createObj.writeToFile())
							return true;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return false;

		}

		@Override
		protected void onProgressUpdate(Void... obj) {
			progress.setMessage(msg);
			super.onProgressUpdate(obj);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			progress.dismiss();

			if (result)
				msg = getResources().getString(R.string.internal_restore6);
			else {
				// BACK_UP_HAS_DATA chooses which failure message is shown.
				if (THIS_WAY.BACK_UP_HAS_DATA) {
					msg = getResources().getString(R.string.internal_restore7);
				} else {
					msg = getResources().getString(R.string.internal_restore8);
				}
			}
			// Backups started from the donate dialog show no result.
			if (!autocall)
				ShowThisMsg(
						getResources().getString(R.string.label_backup), msg);

			super.onPostExecute(result);
		}
	}

	/**
	 * Reads, decrypts, then parses and stores the backup through ReadBackUpfile, stopping at the
	 * first step that returns false.
	 */
	private class RestoreAsync extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog progress;
		String msg;
		ReadBackUpfile backUpObj;

		@Override
		protected void onPreExecute() {
			progress = new ProgressDialog(MainActivity.this);
			progress.setIndeterminate(true);
			progress.setCancelable(false);
			progress.setMessage(getResources().getString(
					R.string.internal_reading));
			progress.show();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... param) {

			try {

				backUpObj = new ReadBackUpfile(databaseobj);
				msg = getResources().getString(R.string.internal_searching_msg);
				publishProgress((Void) null);
				if (backUpObj.ReadFile()) {
					msg = getResources().getString(R.string.internal_reading);
					publishProgress((Void) null);
					if (backUpObj.DecryptFile()) {
						msg = getResources().getString(
								R.string.internal_reloading);
						publishProgress((Void) null);
						if (backUpObj.ParseAndStore())
							return true;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return false;

		}

		@Override
		protected void onProgressUpdate(Void... obj) {
			progress.setMessage(msg);
			super.onProgressUpdate(obj);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			progress.dismiss();

			// On success ParseStatus is appended to the message. Both lists are refreshed whatever
			// the outcome.
			if (result) {
				msg = getResources().getString(
						R.string.internal_restoresuccessfull)
						+ backUpObj.ParseStatus;

			} else {
				msg = getResources().getString(R.string.internal_somethingwrong);
			}
			RefreshListView(false, true, true);
			ShowThisMsg("Restore", msg);

			super.onPostExecute(result);
		}
	}

	private void onJourneySelected(final int position) {
		// position indexes JOURNEY_IDS and JOURNEY_NAMES as RefreshJourneyListView loaded them.
		LayoutInflater factory = LayoutInflater.from(MainActivity.this);
		final View viewList = factory.inflate(
				R.layout.journey_view_delete_dialog_layout, null);

		journeySelectedDialog = new Dialog(MainActivity.this);
		journeySelectedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		journeySelectedDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		journeySelectedDialog.setCanceledOnTouchOutside(true);

		journeySelectedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		TextView header = (TextView) viewList.findViewById(R.id.jvdl_header);
		header.setText(THIS_WAY.JOURNEY_NAMES.get(position));

		TextView showIt = (TextView) viewList
				.findViewById(R.id.jvdl_view_textview);
		showIt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				journeySelectedDialog.dismiss();
				THIS_WAY.SELECTED_JOURNEY_ID = THIS_WAY.JOURNEY_IDS
						.get(position);
				THIS_WAY.SELECTED_JOURNEY_NAME = THIS_WAY.JOURNEY_NAMES
						.get(position);
				Intent journeyIntent = new Intent(MainActivity.this,
						CurrentActivity.class);
				startActivity(journeyIntent);
			}
		});

		TextView shareIt = (TextView) viewList
				.findViewById(R.id.jvdl_share_textview);
		shareIt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				journeySelectedDialog.dismiss();
				String shareString = databaseobj.shareThisJourneys(
						THIS_WAY.JOURNEY_IDS.get(position),
						THIS_WAY.JOURNEY_NAMES.get(position));

				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareString);
				startActivity(Intent.createChooser(sharingIntent, "Send Using:"));
			}
		});

		TextView editIt = (TextView) viewList
				.findViewById(R.id.jvdl_edit_textview);
		editIt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				journeySelectedDialog.dismiss();
				showEditJourneyNameDialog(position);
			}
		});

		TextView deleteIt = (TextView) viewList
				.findViewById(R.id.jvdl_delete_textview);
		deleteIt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				journeySelectedDialog.dismiss();
				// Compared with CURRENT_TRAVEL_ID, which is null outside travel mode, so any
				// journey can be deleted then.
				if (THIS_WAY.JOURNEY_IDS.get(position).equals(CURRENT_TRAVEL_ID)) {
					CommonMethods.ShowThisMsg(MainActivity.this,
							"On Going Journey:",
							"Can not delete Current Journey. Please stop the current journey prior deleting.");
				} else {
					new DeleteAsync(position).execute();
				}
			}
		});

		journeySelectedDialog.setContentView(viewList);
		journeySelectedDialog.show();
	}

	/**
	 * Deletes a journey's entries one at a time and then the journey itself, off the main thread.
	 */
	private class DeleteAsync extends AsyncTask<Void, Void, Boolean> {

		ProgressDialog progress;
		String msg;
		private int position;

		public DeleteAsync(int position) {
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			progress = new ProgressDialog(MainActivity.this);
			progress.setIndeterminate(true);
			progress.setCancelable(false);
			progress.setMessage("Deleting..");
			progress.show();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... param) {

			try {
				// GetThisJourneys is called for its count, and the code then walks J_IDS_LIST,
				// deleting each entry as a journey entry. With a count of 0 the loop is skipped.
				int length = databaseobj.GetThisJourneys(THIS_WAY.JOURNEY_IDS
						.get(position));
				if (length > 0) {
					for (int i = 0; i < THIS_WAY.J_IDS_LIST.size(); i++) {
						databaseobj.deleteEntry(THIS_WAY.J_IDS_LIST
								.get(i), true);
					}
				}
				databaseobj
						.DeleteThisJourneys(THIS_WAY.JOURNEY_IDS.get(position));
				// Empties the shared list data. onPostExecute then reloads the journey list
				// whether or not the delete worked.
				THIS_WAY.ClearAllListData();
				return true;

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			progress.dismiss();
			if (result)
				CommonMethods.ShowToast(MainActivity.this, "JOURNEY DELETED");
			else
				CommonMethods.ShowThisMsg(MainActivity.this, "Error:",
						"Could Not Delete The Journey. Please Try Again Later..");

			RefreshListView(false, false, true);
			super.onPostExecute(result);
		}
	}

	/**
	 * Reuses the add-journey layout for renaming, and passes the journey's timestamp from the same
	 * position back with the new name.
	 */
	protected void showEditJourneyNameDialog(final int position) {
		LayoutInflater factory = LayoutInflater.from(this);
		final View viewList = factory
				.inflate(R.layout.add_journey_dialog, null);

		editJourneyDialog = new Dialog(this);
		editJourneyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		editJourneyDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		editJourneyDialog.setCanceledOnTouchOutside(false);

		final EditText name = (EditText) viewList.findViewById(R.id.ajd_name);
		name.setText(THIS_WAY.JOURNEY_NAMES.get(position));
		name.requestFocus();
		TextView hdr = (TextView) viewList.findViewById(R.id.ajd_header);
		hdr.setText("EDIT JOURNEY");

		Button confirm = (Button) viewList.findViewById(R.id.ajd_confirm);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Not trimmed, so only an empty field is rejected.
				if (name.getText().toString().length() != 0) {
					databaseobj.EditThisJourney(THIS_WAY.JOURNEY_IDS
							.get(position), name.getText().toString(),
							THIS_WAY.JOURNEY_TIMESTAMP.get(position));
					editJourneyDialog.dismiss();
					RefreshListView(false, false, true);
				} else {
					name.setError("Please Enter A Name");
				}
			}
		});

		Button cancel = (Button) viewList.findViewById(R.id.ajd_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				editJourneyDialog.dismiss();
			}
		});

		editJourneyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		editJourneyDialog.setContentView(viewList);
		editJourneyDialog.show();
	}

	// The click listener for ListView in the navigation drawer
	private class SlideMenuClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			mSliderLayout.closeDrawers();
			// Cases follow the item order in sliderMenuInit: add location, tutorial, donate, send
			// all, backup, share.
			switch (position) {
			case 0:
				showAddLocationDialog();
				break;
			case 1:
				Intent startupIntent = new Intent(MainActivity.this,
						StartUpTutzActivity.class);
				MainActivity.this.startActivity(startupIntent);
				break;
			case 2:
				onDonateClick();
				break;
			case 3:
				onSendAllClick();
				break;
			case 4:
				onBackUpClick();
				break;
			case 5:
				onShareThisAppClick();
				break;
			default:
				break;
			}
		}
	}
}
