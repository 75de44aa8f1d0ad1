/*
 * Shows one selected journey as a list of saved locations and as a map with numbered markers
 * joined by straight segments, and gives a side drawer for adding a location, help, an upgrade
 * dialog, emailing all data, backup and restore, and sharing the app. Location data is loaded by
 * AppDatabase into the static J_* lists in THIS_WAY, and the list view, markers, path and action
 * dialogs all read those lists by the same index, so they must stay aligned. Tapping a row zooms
 * the map and opens an action dialog. Its edit and delete actions write to the database and then
 * call updateSavedLocationMarker, which reloads everything. Slow work runs in AsyncTask subclasses
 * that show a non-cancelable progress dialog and report the outcome on the UI thread.
 */
package in.ralbenex.thisway;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lanlezo.thisway.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import in.ralbenex.thisway.adaptors.SingleJourneyAdapter;
import in.ralbenex.thisway.adaptors.SliderMenuListAdapter;
import in.ralbenex.thisway.backup.CreatBackUpFile;
import in.ralbenex.thisway.backup.ReadBackUpfile;
import in.ralbenex.thisway.database.AppDatabase;
import in.ralbenex.thisway.models.NavDrawerItem;
import in.ralbenex.thisway.utils.CommonMethods;
import in.ralbenex.thisway.utils.ResizeAnimation;
import in.ralbenex.thisway.utils.Utils;

import java.util.ArrayList;

/**
 * Registered as the map's marker click listener in InitInnerFragment. Most dialogs and views are
 * looked up again each time they are shown, and the fields below hold the latest instance.
 */
public class CurrentActivity extends FragmentActivity implements GoogleMap.OnMarkerClickListener {

	// ####### SLIDER MENU #############

	private DrawerLayout mSliderLayout;
	/**
	 * The drawer panel itself; every open, close and isDrawerOpen call targets this view rather
	 * than the whole DrawerLayout.
	 */
	private LinearLayout navDrawerLayout;
	/**
	 * Hidden in onCreate right after sliderMenuInit finds it.
	 */
	private View paddingView;
	private RelativeLayout mainContentLayout;
	private boolean isAboveHoneycomb;
	// ####### SLIDER MENU - XXXX #############

	private View noJourneyView, mainView;
	private Boolean mapZoomed;

	/**
	 * Closes the drawer if it is open and then finishes, which is the same sequence as the back
	 * menu item.
	 */
	View.OnClickListener journeyBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (mSliderLayout.isDrawerOpen(navDrawerLayout)) {
				mSliderLayout.closeDrawers();
			}
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_current_journey_screen);

		// ###### SLIDER MENU ##############
		resources = getResources();
		// sliderMenuInit reads resources for its labels, so resources must be assigned before this
		// call.
		sliderMenuInit();

		// AD STUFF
		adView = (AdView) findViewById(R.id.adView3);
		// A default request with no targeting options.
		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);
		// The listener is attached right after loadAd. A failed load hides the ad view with GONE,
		// so it stops taking layout space.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				adView.setVisibility(View.GONE);
			}
		});
		// Both views are hidden for every journey state, before InitInnerFragment decides between
		// the journey view and the empty view.
		paddingView.setVisibility(View.GONE);
		findViewById(R.id.acjs_header_layout).setVisibility(View.GONE);
		setMyActionBar();

		// Created before InitInnerFragment because RefreshListView queries it during the first
		// load.
		databaseobj = new AppDatabase(this, null);
		mainView = findViewById(R.id.acjs_journey_view);
		mapLayout = (RelativeLayout) findViewById(R.id.fjs_tab_mapscreen);
		noJourneyView = findViewById(R.id.acjs_no_journey_view);

		// Looked up even when no journey is present, because onKeyDown reads its checked state on
		// every back press.
		zoomingButton = (ToggleButton) findViewById(R.id.fjs_zooming_btn);
		InitInnerFragment();
	}

	// ############ SLIDER MENU ##########
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * These action views are reassigned each time AfterOnClick builds a new dialog, so they refer
	 * only to the latest dialog.
	 */
	private TextView sendposButton, editButton, deleteButton;
	private TextView showonmapButton;
	private TextView navigateButton;
	private TextView restoreTextView, backupTextView;
	/**
	 * Opens the journey list and closes this screen.
	 */
	private Button showAll;
	private Resources resources;
	/**
	 * The map container whose height resizeMap animates between the shrink and expand fractions of
	 * the display height.
	 */
	private RelativeLayout mapLayout;
	/**
	 * Its checked state records whether the map is expanded, and both its click handler and the
	 * back key read it.
	 */
	private ToggleButton zoomingButton;
	private ListView listView;

	private TextView locationCount, journeyName;

	private void InitInnerFragment() {
		// When no journey is selected, only the empty view is shown, and listView, googleMap and
		// mDrawerToggle stay null. That is why the menu and configuration callbacks check
		// mDrawerToggle for null.
		if (THIS_WAY.JOURNEY_PRESENT) {
			// The map starts at shrinkMultiplier (0.3) of the window height, so the first
			// resizeMap(true) animates from the height the map actually has. For example, a 1920
			// px window starts the map at 576 px.
			mapLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (getWindowHeight() * shrinkMultiplier)));
			mainView.setVisibility(View.VISIBLE);
			noJourneyView.setVisibility(View.GONE);
			listView = (ListView) findViewById(R.id.fjs_journey_listview);
			journeyName = (TextView) findViewById(R.id.fjs_journey_name);
			// toUpperCase uses the default locale, and the same upper-cased name is used as the
			// action bar title.
			journeyName.setText(THIS_WAY.SELECTED_JOURNEY_NAME.toUpperCase());

			locationCount = (TextView) findViewById(R.id.fjs_journey_location_count);

			showAll = (Button) findViewById(R.id.fjs_all_journey);

			getActionBar().setTitle(THIS_WAY.SELECTED_JOURNEY_NAME.toUpperCase());
			getActionBar().setDisplayHomeAsUpEnabled(true);

			// Both the open and the close accessibility descriptions use the app name string.
			mDrawerToggle = new ActionBarDrawerToggle(this, mSliderLayout, R.drawable.ic_navigation_drawer, R.string.app_name, R.string.app_name) {

				// invalidateOptionsMenu makes the framework call onPrepareOptionsMenu again, which
				// hides the back item while the drawer is open. The call is limited to Honeycomb
				// and later, where that method exists.
				public void onDrawerClosed(View view) {
					if (Utils.isAboveHoneyComb()) {
						invalidateOptionsMenu();
					}
				}

				public void onDrawerOpened(View drawerView) {
					if (Utils.isAboveHoneyComb()) {
						invalidateOptionsMenu();
					}
				}

				@Override
				public void onDrawerSlide(View drawerView, float slideOffset) {
					super.onDrawerSlide(drawerView, slideOffset);
					// Before Ice Cream Sandwich, on each slide event the drawer is brought to the
					// front and the layout is requested again, and the scrim is set to
					// transparent.
					if (!Utils.isAboveIceCreamSandwich()) {
						mSliderLayout.bringChildToFront(drawerView);
						mSliderLayout.requestLayout();
						mSliderLayout.setScrimColor(Color.TRANSPARENT);
					}

				}
			};
			mSliderLayout.setDrawerListener(mDrawerToggle);

			// By the time onClick runs, the toggle has already flipped, so checked means the user
			// just asked to expand the map.
			zoomingButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!zoomingButton.isChecked()) {
						resizeMap(false);

					} else {
						resizeMap(true);
					}
				}
			});

			// The current activity finishes after starting the list, so the back key does not
			// return here.
			showAll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					startActivity(new Intent(CurrentActivity.this, JourneyListActivity.class));
					finish();
				}
			});

			// Loading map

			GoogleMapOptions op = new GoogleMapOptions();
			// Draws the map surface above other windows, which keeps it on top in the layout that
			// overlaps the drawer.
			op.zOrderOnTop(true);
			SupportMapFragment.newInstance(op);
			// The map comes from the fragment declared in the layout. The options built above are
			// not applied to it.
			SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fjs_map);
			googleMap = fm.getMap();
			googleMap.getUiSettings().setMyLocationButtonEnabled(false);
			// Markers then take the default behaviour, because onMarkerClick returns false.
			googleMap.setOnMarkerClickListener(this);

			// This reads the location kept statically by MainActivity. If it is null, only a toast
			// is shown and the camera stays where it was.
			if (MainActivity.CurrentNetworkLocation != null) {
				LatLng start = new LatLng(MainActivity.CurrentNetworkLocation.getLatitude(), MainActivity.CurrentNetworkLocation.getLongitude());
				// The camera jumps to zoom 13 and then animates to 15 over 2000 ms. The same pair
				// is used in ZoomMap and zoomToLocation.
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(start, 13));
				googleMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
			} else {
				CommonMethods.ShowToast(this, "Current Location Could Not Be Accessed");
			}
			// When the journey has locations, ZoomMap runs inside this call and moves the camera
			// again, this time to the first saved location, replacing the view of the current
			// position.
			updateSavedLocationMarker();

		} else {
			getActionBar().setTitle("No Journey");
			mainView.setVisibility(View.GONE);
			noJourneyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs on the first load and again after every edit or delete, so it is the single refresh
	 * path for the list, the count, the markers and the path.
	 */
	private void updateSavedLocationMarker() {
		// The map is cleared first, so a deleted or edited location leaves no old marker or path.
		// Markers, zoom and path are added only when the journey has at least one location.
		// ZoomMap reads index 0, which would fail on an empty list.
		googleMap.clear();
		if (RefreshListView()) {
			ZoomMap();
			AddMarkers();
			DrawPath();
		}
	}

	/**
	 * For each location, the marker title is its 1-based position, so index 0 shows "1". The
	 * snippet falls back to the nearby text when the stored name is the literal string "null".
	 */
	private void AddMarkers() {
		for (int i = 0; i < THIS_WAY.Position_LIST.size(); i++) {
			MarkerOptions marker = new MarkerOptions();
			marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_icon));
			marker.position(THIS_WAY.Position_LIST.get(i));
			marker.flat(false);
			marker.title((i + 1) + "");
			// "null" is the placeholder name that OnEditClickDialog stores when the name field is
			// left blank.
			marker.snippet(THIS_WAY.J_NAME_LIST.get(i).equals("null") ? THIS_WAY.J_NEARBY_LIST.get(i) : THIS_WAY.J_NAME_LIST.get(i));
			googleMap.addMarker(marker);
		}
	}

	private void DrawPath() {
		// Adds one two-point polyline per consecutive pair, so n locations give n-1 segments. For
		// example, 4 locations give the segments 0–1, 1–2 and 2–3. A single location draws
		// nothing.
		for (int i = 0; i < THIS_WAY.Position_LIST.size() - 1; i++) {
			PolylineOptions polylineOptions = new PolylineOptions();
			polylineOptions.color(Color.parseColor("#0400FF"));
			polylineOptions.width(7);
			polylineOptions.add(THIS_WAY.Position_LIST.get(i));
			polylineOptions.add(THIS_WAY.Position_LIST.get(i + 1));
			googleMap.addPolyline(polylineOptions);
		}
	}

	private void ZoomMap() {
		// Coordinates are stored as strings and parsed here. Index 0 exists only because
		// updateSavedLocationMarker calls this after RefreshListView reports at least one
		// location.
		LatLng start = new LatLng(Double.parseDouble(THIS_WAY.J_LATI_LIST.get(0)), Double.parseDouble(THIS_WAY.J_LONGI_LIST.get(0)));
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(start, 13));
		googleMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
	}

	/**
	 * Returns true only when the reloaded journey has at least one location. Either way it sets
	 * the list visibility, the "no locations" message and the count label.
	 */
	private boolean RefreshListView() {
		boolean response = false;
		// Called for its effect on the THIS_WAY J_* lists, which every line below reads. Its
		// return value is not used.
		databaseobj.GetThisJourneys(THIS_WAY.SELECTED_JOURNEY_ID);
		if (THIS_WAY.J_LATI_LIST.size() > 0) {
			response = true;
			findViewById(R.id.fjs_journey_nomsg).setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// The count is the number of latitude entries. For example, 3 stored locations show
			// "3".
			locationCount.setText(THIS_WAY.J_LATI_LIST.size() + "");
			SingleJourneyAdapter adaptor = new SingleJourneyAdapter(this);
			listView.setAdapter(adaptor);
			// The row position is used directly as an index into the J_* lists, which holds while
			// the adapter rows follow the same order.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					zoomToLocation(position);
					// true makes AfterOnClick read the journey lists and apply any edit or delete
					// to journey entries.
					AfterOnClick(position, true);
				}
			});

		} else {
			findViewById(R.id.fjs_journey_nomsg).setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			locationCount.setText("0");
			CommonMethods.ShowToast(this, "No Locations in this Journey");
		}
		return response;
	}

	/**
	 * Parses the stored coordinate strings at this index and applies the same 13 to 15 zoom
	 * sequence as ZoomMap.
	 */
	protected void zoomToLocation(int position) {
		LatLng start = new LatLng(Double.parseDouble(THIS_WAY.J_LATI_LIST.get(position)), Double.parseDouble(THIS_WAY.J_LONGI_LIST.get(position)));
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(start, 13));
		googleMap.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);
	}

	/**
	 * Returning false leaves the map library's default marker handling in place, which centres the
	 * camera on the marker and shows its info window.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {

		return false;
	}

	/**
	 * Stays null when no journey is present, because only InitInnerFragment assigns it.
	 */
	public GoogleMap googleMap;

	/**
	 * A journey is chosen only when the result code equals SELECT_JOURNEY_CODE. The "position"
	 * extra then indexes both JOURNEY_IDS and JOURNEY_NAMES, and the activity restarts so onCreate
	 * loads the new selection. A result code of 0 is only logged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Log.e("REACHED : ", "HERE 1");
		if (requestCode == THIS_WAY.SELECT_JOURNEY_CODE) {
			if (resultCode == THIS_WAY.SELECT_JOURNEY_CODE) {
				// getExtras is dereferenced directly, so a matching result code must arrive with a
				// "position" extra.
				int position = intent.getExtras().getInt("position");

				THIS_WAY.SELECTED_JOURNEY_ID = THIS_WAY.JOURNEY_IDS.get(position);
				THIS_WAY.SELECTED_JOURNEY_NAME = THIS_WAY.JOURNEY_NAMES.get(position);

				Log.e("REACHED : ", "HERE 4");
				// Restart Activity
				startActivity(new Intent(this, CurrentActivity.class));
				finish();
			}
			if (resultCode == 0) {
				Log.e("JUST : ", "BACKED");
			}
		}
	}

	@SuppressLint("NewApi")
	private void setMyActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			actionBar.setHomeButtonEnabled(true);
			actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
		}
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.this_way_theme_color)));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.current_screen, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle gets the first chance to handle the home button, and it is skipped
		// when it was never created.
		if (mDrawerToggle != null) {
			if (mDrawerToggle.onOptionsItemSelected(item)) {
				return true;
			}
		}
		switch (item.getItemId()) {
		// Closes an open drawer before finishing, the same steps as journeyBtnClick.
		case R.id.menu_back:
			if (mSliderLayout.isDrawerOpen(navDrawerLayout)) {
				mSliderLayout.closeDrawers();
			}
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// If the nav drawer is open, hide action items related to the content
		// view
		boolean drawerOpen = mSliderLayout.isDrawerOpen(navDrawerLayout);
		menu.findItem(R.id.menu_back).setVisible(!drawerOpen);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		if (mDrawerToggle != null) {
			mDrawerToggle.syncState();
		}
	}

	// Navigation Drawer
	private ListView mSliderList;

	// slide menu items
	private ArrayList<NavDrawerItem> navDrawerItems;
	private SliderMenuListAdapter adapter;

	/**
	 * Forwards the change so the drawer toggle can update its indicator, but only when a journey
	 * created the toggle.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mDrawerToggle != null) {
			mDrawerToggle.onConfigurationChanged(newConfig);
		}

	}

	/**
	 * The order of the items below must match the switch in SlideMenuClickListener, where 0 is Add
	 * Location and 5 is Share. Inserting or removing an item means renumbering those cases too.
	 */
	private void sliderMenuInit() {
		mSliderLayout = (DrawerLayout) findViewById(R.id.acjs_drawer_layout);
		navDrawerLayout = (LinearLayout) findViewById(R.id.acjs_slidermenu_layout);
		paddingView = findViewById(R.id.acjs_padding_view);
		mSliderList = (ListView) findViewById(R.id.acjs_nav_listview);
		mainContentLayout = (RelativeLayout) findViewById(R.id.acjs_frame_container);
		// adding nav drawer items to array
		navDrawerItems = new ArrayList<NavDrawerItem>();
		// This label is a literal string, unlike the others, which come from resources.
		navDrawerItems.add(new NavDrawerItem("Add Location", R.drawable.nav_add_icon));
		navDrawerItems.add(new NavDrawerItem(resources.getString(R.string.label_howtouse), R.drawable.nav_icon_help));
		navDrawerItems.add(new NavDrawerItem(resources.getString(R.string.label_donate), R.drawable.nav_icon_donate));
		navDrawerItems.add(new NavDrawerItem(resources.getString(R.string.label_sendall), R.drawable.nav_icon_send_all));
		navDrawerItems.add(new NavDrawerItem(resources.getString(R.string.label_backup), R.drawable.nav_icon_back_up));
		navDrawerItems.add(new NavDrawerItem(resources.getString(R.string.label_sharethisapp), R.drawable.nav_icon_share));

		// setting the nav drawer list adapter
		mSliderList.setOnItemClickListener(new SlideMenuClickListener());
		adapter = new SliderMenuListAdapter(getApplicationContext(), navDrawerItems);
		mSliderList.setAdapter(adapter);

	}

	/**
	 * Name, latitude and longitude are checked in that order, and only the first problem gets an
	 * error. Nearby may be left empty. A valid entry is saved by AddEntryName with fromCustom set
	 * to true, and the dialog closes at once while the task shows its own progress dialog.
	 */
	public void showAddLocationDialog() {

		View viewList = LayoutInflater.from(this).inflate(R.layout.add_my_location_dialog_layout, null);
		addCustomLocation = new Dialog(this);
		addCustomLocation.requestWindowFeature(Window.FEATURE_NO_TITLE);
		addCustomLocation.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Outside touches do not close it, so typed values are not lost by accident.
		addCustomLocation.setCanceledOnTouchOutside(false);
		final EditText name, nearby, latitude, longitude;
		name = (EditText) viewList.findViewById(R.id.amldl_name);
		nearby = (EditText) viewList.findViewById(R.id.amldl_nearby);
		latitude = (EditText) viewList.findViewById(R.id.amldl_latitude);
		longitude = (EditText) viewList.findViewById(R.id.amldl_longitude);
		TextView hdr = (TextView) viewList.findViewById(R.id.amldl_header);
		Button confirm = (Button) viewList.findViewById(R.id.edl_confirm);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (name.getText().toString().trim().length() == 0) {
					name.setError("Empty Field");
				} else if (latitude.getText().toString().trim().length() == 0) {
					latitude.setError("Empty Field");
				} else if (longitude.getText().toString().trim().length() == 0) {
					longitude.setError("Empty Field");
				} else {
					double latValue, longValue;
					try {
						latValue = Double.parseDouble(latitude.getText().toString().trim());
						// Both bounds are inclusive. For example, 90 passes, while 90.5 or -91 set
						// the error and keep the dialog open.
						if (latValue > 90 || latValue < -90) {
							latitude.setError("Value Cannot Be More Than 90");
							return;
						}
					} catch (NumberFormatException e) {
						latitude.setError("Invalid Data");
						return;
					}

					try {
						longValue = Double.parseDouble(longitude.getText().toString().trim());
						if (longValue > 180 || longValue < -180) {
							longitude.setError("Value Cannot Be More Than 180");
							return;
						}
					} catch (NumberFormatException e) {
						longitude.setError("Invalid Data");
						return;
					}
					// The parsed doubles are turned back into strings, so an input of "12" is
					// stored as "12.0".
					new AddEntryName(name.getText().toString().trim(), nearby.getText().toString().trim(), "" + latValue, "" + longValue, true).execute();
					addCustomLocation.dismiss();
				}
			}
		});
		Button cancel = (Button) viewList.findViewById(R.id.edl_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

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

	/**
	 * The drawer closes first. Positions without a case do nothing.
	 */
	private class SlideMenuClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mSliderLayout.closeDrawers();
			switch (position) {
			case 0:
				showAddLocationDialog();
				break;
			case 1:
				startActivity(new Intent(CurrentActivity.this, StartUpTutzActivity.class));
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
			}

		}
	}

	/**
	 * A general message dialog with a header and body. It closes on an outside touch or the close
	 * button, and the restore and backup tasks use it for their results.
	 */
	private void ShowThisMsg(String Header, String Message) {
		View viewList = LayoutInflater.from(this).inflate(R.layout.msg_dialog_layout, null);
		final Dialog helpDialog = new Dialog(this);
		helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		helpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		helpDialog.setCanceledOnTouchOutside(true);
		TextView msg = (TextView) viewList.findViewById(R.id.msg_hdl_msgTextView);
		TextView hdr = (TextView) viewList.findViewById(R.id.msg_dial_header);
		Button close = (Button) viewList.findViewById(R.id.msg_hdl_close);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				helpDialog.dismiss();
			}
		});
		msg.setText(Message);
		hdr.setText(Header);
		helpDialog.setContentView(viewList);
		helpDialog.show();
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		boolean response = true;
		switch (keycode) {
		case KeyEvent.KEYCODE_MENU:
			if (mSliderLayout.isDrawerOpen(navDrawerLayout)) {
				mSliderLayout.closeDrawers();
				break;
			} else {
				mSliderLayout.openDrawer(navDrawerLayout);
				break;
			}

		case KeyEvent.KEYCODE_BACK:
			// a back press first shrinks an expanded map
			if(zoomingButton.isChecked()){
				resizeMap(false);
				zoomingButton.setChecked(false);
			} else
				onBackPressed();
			break;

		default:
			response = super.onKeyDown(keycode, e);
			break;
		}
		return response;

	}

	private void ShowSimplifyMsgBox() {
		View viewList = LayoutInflater.from(this).inflate(R.layout.sixth_dialog_layout, null);
		final Dialog helpDialog = new Dialog(this);
		helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		helpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		helpDialog.setCanceledOnTouchOutside(true);
		Button close = (Button) viewList.findViewById(R.id.hdl_close);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				helpDialog.dismiss();
			}
		});
		helpDialog.setContentView(viewList);
		helpDialog.show();
	}

	// ############ SLIDER MENU XXXX ##########

	private void onSendAllClick() {
		// GetDataForEmail marks the no-data case with the string "none". Any other result is sent
		// as plain text through a chooser.
		String data = databaseobj.GetDataForEmail(CommonMethods.GetTime());
		if (data.equals("none")) {
			CommonMethods.ShowToast(this, "Not Data Available For Backup");
		} else {
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "Share GPS Location [LOCATION BACK UP]");
			// Build body
			intent.putExtra(android.content.Intent.EXTRA_TEXT, data);
			startActivity(Intent.createChooser(intent, "Send Email"));
		}
	}

	// BACK UP /RESTORE

	private Dialog backupRestoreDialog;

	/**
	 * Each option starts its task and then dismisses this dialog. The result is shown later by the
	 * task's own dialogs.
	 */
	private void onBackUpClick() {
		View viewList = LayoutInflater.from(this).inflate(R.layout.backup_restore_dialog_layout, null);
		backupRestoreDialog = new Dialog(this);
		backupRestoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		backupRestoreDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		backupRestoreDialog.setCanceledOnTouchOutside(true);
		backupRestoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		restoreTextView = (TextView) viewList.findViewById(R.id.dial_restore_textview);
		restoreTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				new RestoreAsync().execute();
				backupRestoreDialog.dismiss();
			}
		});
		backupTextView = (TextView) viewList.findViewById(R.id.dial_backup_textview);
		backupTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				new BackUpAsync(false).execute();
				backupRestoreDialog.dismiss();
			}
		});
		backupRestoreDialog.setContentView(viewList);
		backupRestoreDialog.show();
	}

	// AD STUFF

	private AdView adView;

	/**
	 * No chooser is wrapped around the intent, and FLAG_ACTIVITY_NEW_TASK is set on it.
	 */
	private void onShareThisAppClick() {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shareIntent.setType("text/plain");
		// Add data to the intent, the receiving app will decide what to do with
		// it.
		String shareText = "https://play.google.com/store/apps/details?id=com.lanlezo.thisway";
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		startActivity(shareIntent);

	}

	/**
	 * Reuses another dialog layout and replaces its header, message and button texts from
	 * resources. Confirm first starts a silent backup, with autocall set so no result dialog
	 * appears, and then opens a web link with ACTION_VIEW.
	 */
	private void onDonateClick() {
		View viewList = LayoutInflater.from(this).inflate(R.layout.gps_on_off_dialog_layout, null);
		final Dialog donateDialog = new Dialog(this);
		donateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		donateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		donateDialog.setCanceledOnTouchOutside(false);
		TextView hdrTv = (TextView) viewList.findViewById(R.id.goodl_header);
		TextView msgTv = (TextView) viewList.findViewById(R.id.goodl_msgTextView);
		hdrTv.setText(getResources().getString(R.string.internal_donate));
		msgTv.setText(getResources().getString(R.string.internal_hideads));
		Button confirm = (Button) viewList.findViewById(R.id.goodl_confirm);
		confirm.setText(getResources().getString(R.string.internal_yes));
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Any exception from starting the backup is swallowed, so the link still opens.
				try {
					new BackUpAsync(true).execute();
				} catch (Exception e) {

				}

				String url = "https://play.google.com/store/apps/details?id=com.lanlezo.thiswaypro";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				donateDialog.dismiss();
			}
		});
		Button cancel = (Button) viewList.findViewById(R.id.goodl_cancel);
		cancel.setText(getResources().getString(R.string.internal_cancel));
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				donateDialog.dismiss();
			}
		});
		donateDialog.setContentView(viewList);
		donateDialog.show();
	}

	/**
	 * Restoring runs in three stages: reading the backup file, decrypting it, and parsing it into
	 * the database. Each stage must succeed before the next one runs. Any exception is printed and
	 * counts as failure.
	 */
	private class RestoreAsync extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog progress;
		/**
		 * Written on the background thread just before each publishProgress call and then read in
		 * onProgressUpdate on the UI thread.
		 */
		String msg;
		ReadBackUpfile backUpObj;

		@Override
		protected void onPreExecute() {
			progress = new ProgressDialog(CurrentActivity.this);
			progress.setIndeterminate(true);
			// Not cancelable, so the screen stays blocked until the task finishes.
			progress.setCancelable(false);
			progress.setMessage(getResources().getString(R.string.internal_reading));
			progress.show();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				backUpObj = new ReadBackUpfile(databaseobj);
				msg = getResources().getString(R.string.internal_searching_msg);
				publishProgress();
				if (backUpObj.ReadFile()) {
					msg = getResources().getString(R.string.internal_reading);
					publishProgress();
					if (backUpObj.DecryptFile()) {
						msg = getResources().getString(R.string.internal_reloading);
						publishProgress();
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
		protected void onProgressUpdate(Void... values) {
			progress.setMessage(msg);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			progress.dismiss();
			if (result) {
				// On success, the parser's ParseStatus text is appended directly after the success
				// message.
				msg = getResources().getString(R.string.internal_restoresuccessfull) + backUpObj.ParseStatus;
			} else {
				msg = getResources().getString(R.string.internal_somethingwrong);
			}
			ShowThisMsg("Restore", msg);
			super.onPostExecute(result);
		}
	}

	/**
	 * Backing up runs in three stages: generating the data from the database, encrypting it, and
	 * writing BackUp.xsm under a "Share GPS Location" folder in external storage. Passing true as
	 * autocall suppresses the result dialog, which onDonateClick relies on.
	 */
	private class BackUpAsync extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog progress;
		String msg;

		public BackUpAsync(boolean autocall) {
			this.autocall = autocall;
		}

		private boolean autocall;

		@Override
		protected void onPreExecute() {
			progress = new ProgressDialog(CurrentActivity.this);
			progress.setIndeterminate(true);
			progress.setCancelable(false);
			progress.setMessage(getResources().getString(R.string.internal_restore1));
			progress.show();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// Concatenating the File with a string gives its path followed by the folder name.
				String path = Environment.getExternalStorageDirectory() + "/Share GPS Location/";
				CreatBackUpFile createObj = new CreatBackUpFile(path, "BackUp.xsm");
				msg = getResources().getString(R.string.internal_restore3);
				publishProgress();
				createObj.xmlDataStr = databaseobj.GenerateBackUpData();
				// A null result from GenerateBackUpData ends the task as a failure before any
				// encryption or file writing.
				if (createObj.xmlDataStr != null) {
					msg = getResources().getString(R.string.internal_restore4);
					publishProgress();
					if (createObj.EncryptingData()) {
						msg = getResources().getString(R.string.internal_restore5);
						publishProgress();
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
		protected void onProgressUpdate(Void... values) {
			progress.setMessage(msg);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			progress.dismiss();
			if (result) {
				msg = getResources().getString(R.string.internal_restore6);
			} else {
				// On failure, the message depends on THIS_WAY.BACK_UP_HAS_DATA.
				if (THIS_WAY.BACK_UP_HAS_DATA) {
					msg = getResources().getString(R.string.internal_restore7);
				} else
					msg = getResources().getString(R.string.internal_restore8);
			}
			// A silent backup still shows and dismisses the progress dialog, and only the result
			// message is skipped.
			if (!autocall)
				ShowThisMsg(getResources().getString(R.string.label_backup), msg);
			super.onPostExecute(result);
		}
	}

	// Dialogs
	private Dialog choiceDialog;

	/**
	 * Fractions of the display height. For example, on a 1920 px display the map is 576 px when
	 * shrunk and 1344 px when expanded.
	 */
	final float shrinkMultiplier = 0.3f;
	final float expandMultiplier = 0.7f;

	/**
	 * Resize the map
	 * 
	 * 
	 */

	public void resizeMap(boolean doZoom) {
		// The start height is computed from the multipliers, not read from the current layout, so
		// the animation assumes the map is already at the opposite size. Expanding on a 2000 px
		// display animates from 600 to 1400 px.
		int fromHeight, toHeight;
		int windowHeight = getWindowHeight();

		if (doZoom) {
			fromHeight = (int) (windowHeight * shrinkMultiplier);
			toHeight = (int) (windowHeight * expandMultiplier);
		} else {
			fromHeight = (int) (windowHeight * expandMultiplier);
			toHeight = (int) (windowHeight * shrinkMultiplier);

		}
		ResizeAnimation animation = new ResizeAnimation(mapLayout, -1, fromHeight, -1, toHeight);
		// Start the animation.
		mapLayout.startAnimation(animation);
	}

	/**
	 * Returns heightPixels of the default display's metrics, which is what both size multipliers
	 * are applied to.
	 */
	private int getWindowHeight() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		return outMetrics.heightPixels;
	}

	/**
	 * initializes Dialog Box with A LIST OF BUTTONS
	 */
	private void AfterOnClick(int position, final boolean fromJourney) {
		// Builds the action dialog for one location. The selected values are copied into finals so
		// the button listeners can use them after this method returns.
		LayoutInflater inflater = LayoutInflater.from(this);
		View viewList = inflater.inflate(R.layout.newest_dialog_layout, null);
		choiceDialog = new Dialog(this);
		choiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		choiceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		choiceDialog.setCanceledOnTouchOutside(true);
		String name, nearby, id;
		double latitude, longitude;
		// fromJourney picks the journey lists (J_*) or the general lists. The same flag later
		// decides which table the edit and delete apply to.
		if (fromJourney) {
			name = THIS_WAY.J_NAME_LIST.get(position);
			nearby = THIS_WAY.J_NEARBY_LIST.get(position);
			id = THIS_WAY.J_IDS_LIST.get(position);
			latitude = Double.parseDouble(THIS_WAY.J_LATI_LIST.get(position));
			longitude = Double.parseDouble(THIS_WAY.J_LONGI_LIST.get(position));
		} else {
			name = THIS_WAY.NAME_LIST.get(position);
			nearby = THIS_WAY.NEARBY_LIST.get(position);
			id = THIS_WAY.IDS_LIST.get(position);
			latitude = Double.parseDouble(THIS_WAY.LATI_LIST.get(position));
			longitude = Double.parseDouble(THIS_WAY.LONGI_LIST.get(position));
		}

		final String entryName = name;
		final String entryNearby = nearby;
		final double selectedLatitude = latitude;
		final double selectedLongitude = longitude;
		final String entryId = id;
		// Only the header uses the nearby text in place of a "null" name. entryName keeps "null",
		// so the edit dialog can leave its name field blank.
		if (name.equals("null"))
			name = nearby;
		TextView hdr = (TextView) viewList.findViewById(R.id.dial_header);
		hdr.setText(name);
		choiceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		showonmapButton = (TextView) viewList.findViewById(R.id.dial_show_on_map_btn);
		showonmapButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ShowOnMap(getResources().getString(R.string.internal_marker), selectedLatitude, selectedLongitude);
				choiceDialog.dismiss();
			}
		});
		navigateButton = (TextView) viewList.findViewById(R.id.dial_navigate_btn);
		navigateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					// If no app can handle the navigation URI, the exception is caught, a toast is
					// shown, and the dialog stays open.
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + selectedLatitude + "," + selectedLongitude));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					choiceDialog.dismiss();
				} catch (Exception e) {
					CommonMethods.ShowToast(CurrentActivity.this, "Error while calling Native Navigation Application");
				}
			}
		});
		sendposButton = (TextView) viewList.findViewById(R.id.dial_send_this_pos_btn);
		sendposButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Builds a plain-text message with a maps link to the coordinates and sends it
				// through a chooser.
				String posString = "My Location is:\n";
				posString += ("http://maps.google.com/maps?&daddr=" + selectedLatitude + "," + selectedLongitude);
				posString += "\n\n\nSent using 'Share GPS Location' Android App \n";
				posString += "App Link: http://bit.ly/sharegps";
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, posString);
				startActivity(Intent.createChooser(sharingIntent, "Send Using:"));
				choiceDialog.dismiss();
			}
		});
		editButton = (TextView) viewList.findViewById(R.id.dial_modify_btn);
		editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The action dialog is dismissed before the edit dialog opens, and the coordinates
				// are passed to it as strings.
				choiceDialog.dismiss();
				OnEditClickDialog(fromJourney, entryId, entryName, entryNearby, selectedLatitude + "", selectedLongitude + "");
			}
		});
		deleteButton = (TextView) viewList.findViewById(R.id.dial_delete_btn);
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// After the delete, the refresh always reloads the journey lists, whichever table
				// fromJourney selected.
				databaseobj.deleteEntry(entryId, fromJourney);
				choiceDialog.dismiss();
				updateSavedLocationMarker();
			}
		});
		choiceDialog.setContentView(viewList);
		choiceDialog.show();
	}

	/**
	 * Opens the point with a geo URI labelled with Label, but only when CommonMethods reports a
	 * connection. Otherwise the no-network message is shown.
	 */
	private void ShowOnMap(String Label, double latitude, double longitude) {
		if (CommonMethods.checkInternetConnection(this)) {
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude + "(" + Label + ")"));
			startActivity(intent);
		} else {
			showNoConnectionDialog();
		}
	}

	/**
	 * Edit Dialog
	 */
	private Dialog editDialog;
	private Dialog addCustomLocation;

	/**
	 * Only the name and nearby fields can be changed, and the coordinates appear in the header. A
	 * stored name of "null" leaves the name field empty. Nearby must not be blank, and a blank
	 * name is saved as the string "null", which matches the checks in AddMarkers and AfterOnClick.
	 */
	private void OnEditClickDialog(final boolean fromJourney, final String id, String nameValue, String nearbyValue, String lati, String longi) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View viewList = inflater.inflate(R.layout.edit_dialog_layout, null);
		editDialog = new Dialog(this);
		editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		editDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		editDialog.setCanceledOnTouchOutside(false);
		final EditText name = (EditText) viewList.findViewById(R.id.edl_name);
		final EditText nearby = (EditText) viewList.findViewById(R.id.edl_nearby);
		TextView hdr = (TextView) viewList.findViewById(R.id.edl_header);
		if (!nameValue.equals("null")) {
			name.setText(nameValue);
		}
		nearby.setText(nearbyValue);
		Button confirm = (Button) viewList.findViewById(R.id.edl_confirm);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (nearby.getText().toString().trim().length() > 0) {
					String namestr;
					// Trimming is used only for the emptiness test. A non-blank name and the
					// nearby text are saved exactly as typed.
					if (name.getText().toString().trim().length() > 0)
						namestr = name.getText().toString();
					else
						namestr = "null";
					// Any database exception is printed, and the dialog still closes and the view
					// reloads.
					try {
						if (fromJourney) {
							if (databaseobj.UpdateJourneyEntry(id, namestr, nearby.getText().toString())) {
								CommonMethods.ShowToast(CurrentActivity.this, getResources().getString(R.string.internal_updating_1));
							} else {
								CommonMethods.ShowToast(CurrentActivity.this, getResources().getString(R.string.internal_error));
							}
						} else {
							if (databaseobj.UpdateGeneralEntry(id, namestr, nearby.getText().toString())) {
								CommonMethods.ShowToast(CurrentActivity.this, getResources().getString(R.string.internal_updating_1));
							} else {
								CommonMethods.ShowToast(CurrentActivity.this, getResources().getString(R.string.internal_error));
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					editDialog.dismiss();
					updateSavedLocationMarker();
				} else {
					nearby.setError(getResources().getString(R.string.internal_validaddressmsg));
				}
			}
		});
		Button cancel = (Button) viewList.findViewById(R.id.edl_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				editDialog.dismiss();
			}
		});
		hdr.setText("LAT: [" + lati + "]\nLONG: [" + longi + "]");
		editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		editDialog.setContentView(viewList);
		editDialog.show();
	}

	/**
	 * Shows the no-network header and message from resources through the shared helper.
	 */
	private void showNoConnectionDialog() {
		CommonMethods.ShowThisMsg(this, getResources().getString(R.string.internal_nonetworkhdr), getResources().getString(R.string.internal_nonetworkmsg));
	}

	private AppDatabase databaseobj;

	/**
	 * Saves one location through AddThisEntry in the background. A progress dialog is shown first,
	 * and a toast reports the outcome.
	 */
	private class AddEntryName extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog progress;
		String addName;
		String addAddr;
		String addLat;
		String addLong;

		public AddEntryName(String name, String addr, String lati, String longi, boolean fromCustom) {
			addName = name;
			addAddr = addr;
			addLat = lati;
			addLong = longi;
			this.fromCustom = fromCustom;
		}

		private boolean fromCustom;

		@Override
		protected void onPreExecute() {
			progress = new ProgressDialog(CurrentActivity.this);
			progress.setIndeterminate(true);
			progress.setCancelable(false);
			progress.setMessage(getResources().getString(R.string.internal_processing));
			progress.show();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The array layout is what AddThisEntry receives: timestamp, name, nearby, formatted
			// time, latitude and longitude, in that order.
			String[] DataArray = new String[6];
			
			long timestamp = CommonMethods.GetTimeStamp();
			// A timestamp of 0 from GetTimeStamp is treated as failure, and nothing is written.
			if(timestamp!=0){
				DataArray[0] = timestamp + "";
				DataArray[1] = addName;
				DataArray[2] = addAddr;
				DataArray[3] = CommonMethods.GetTime();
				DataArray[4] = addLat;
				DataArray[5] = addLong;
				if (!databaseobj.AddThisEntry(DataArray, fromCustom)) {
					return false;
				} else {
					return true;
				}	
			} else {
				return false;
			}
			
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The progress dialog is closed before the toast reports whether the entry was saved.
			progress.dismiss();
			progress.cancel();
			Toast.makeText(CurrentActivity.this, result ? "Location Saved." : "Could Not Save This Location.", Toast.LENGTH_LONG).show();
			super.onPostExecute(result);
		}
	}
	

}
