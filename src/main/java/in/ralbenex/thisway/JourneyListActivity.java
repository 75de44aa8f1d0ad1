/*
 * Lists saved journeys and lets the user view, share, rename or delete one. RefreshList asks
 * AppDatabase for all journeys and then reads the static parallel lists on THIS_WAY. Each row
 * action reads JOURNEY_IDS, JOURNEY_NAMES and JOURNEY_TIMESTAMP at the tapped position, so those
 * lists must stay index-aligned. Deletion runs on a background DeleteAsync task, then RefreshList
 * reloads the lists and may move the selection. Back and the back menu item both open
 * CurrentActivity and finish this screen.
 */
package in.ralbenex.thisway;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlezo.thisway.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import in.ralbenex.thisway.adaptors.JourneyAdapterClass;
import in.ralbenex.thisway.database.AppDatabase;
import in.ralbenex.thisway.utils.CommonMethods;

public class JourneyListActivity extends Activity implements
		AdapterView.OnItemClickListener
{
	private boolean isAboveHoneycomb;
	private ListView listview;
	private TextView noJourneyMsg;
	private AppDatabase databaseObj;
	private AdView adView;
	/**
	 * Kept as fields so the click handlers inside each dialog can dismiss the dialog that holds
	 * them.
	 */
	private Dialog journeySelectedDialog, editJourneyDialog;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Set unconditionally, so the action-bar branch below always runs and the header inside
		// the layout is always hidden.
		isAboveHoneycomb = true;

		setContentView(R.layout.activity_journey_list);
		adView = (AdView) this.findViewById(R.id.adView2);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// A failed ad load hides the view so the list is not left with an empty ad area.
		adView.setAdListener(new AdListener()
		{
			@Override
			public void onAdFailedToLoad(int errorCode)
			{
				super.onAdFailedToLoad(errorCode);
				adView.setVisibility(View.GONE);
			}
		});
		databaseObj = new AppDatabase(this, null);

		if (isAboveHoneycomb)
		{
			findViewById(R.id.ajl_header_layout).setVisibility(View.GONE);
			ActionBar actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);

			// setHomeButtonEnabled and setIcon(Drawable) are available from API 14; the
			// transparent drawable blanks the icon while the up arrow stays.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			{
				actionBar.setHomeButtonEnabled(true);
				actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
			}
			actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
					.getColor(R.color.this_way_theme_color)));
			actionBar.setTitle("Saved Journeys");
		}

		listview = (ListView) findViewById(R.id.ajl_listview);
		noJourneyMsg = (TextView) findViewById(R.id.no_journey_msg);

		listview.setOnItemClickListener(this);

		RefreshList(false);
	}

	/**
	 * Shows either the list or the empty message, depending on whether any journey ids are present
	 * after the database call, and records this in JOURNEY_PRESENT. With computeNew true and at
	 * least one journey, the first row becomes the selected journey. Example: journeys [A, B] with
	 * computeNew true select A. With no journeys, the selection fields are left as they were.
	 */
	private void RefreshList(boolean computeNew)
	{
		databaseObj.GetAllJourneys();

		if (THIS_WAY.JOURNEY_IDS.size() > 0)
		{
			noJourneyMsg.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			JourneyAdapterClass adaptor = new JourneyAdapterClass(this);
			listview.setAdapter(adaptor);
			THIS_WAY.JOURNEY_PRESENT = true;
			
			if(computeNew)
			{
				THIS_WAY.SELECTED_JOURNEY_ID = THIS_WAY.JOURNEY_IDS.get(0);
				THIS_WAY.SELECTED_JOURNEY_NAME = THIS_WAY.JOURNEY_NAMES.get(0);
			}
		}
		else
		{
			THIS_WAY.JOURNEY_PRESENT = false;
			noJourneyMsg.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adaptor, View v, int position,
			long id)
	{
		onJourneySelected(position);
	}

	/**
	 * Every handler below captures position, so each action applies to the row that was tapped
	 * when the dialog opened.
	 */
	private void onJourneySelected(final int position)
	{
		final View viewList = LayoutInflater.from(JourneyListActivity.this)
				.inflate(R.layout.journey_view_delete_dialog_layout, null);
		journeySelectedDialog = new Dialog(JourneyListActivity.this);
		journeySelectedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		journeySelectedDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		journeySelectedDialog.setCanceledOnTouchOutside(true);
		journeySelectedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		TextView header = (TextView) viewList.findViewById(R.id.jvdl_header);
		header.setText(THIS_WAY.JOURNEY_NAMES.get(position));

		TextView showIt = (TextView) viewList
				.findViewById(R.id.jvdl_view_textview);
		showIt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				journeySelectedDialog.dismiss();
				// The shared selection is set before CurrentActivity starts, and this screen is
				// finished rather than kept on the back stack.
				THIS_WAY.SELECTED_JOURNEY_ID = THIS_WAY.JOURNEY_IDS.get(position);
				THIS_WAY.SELECTED_JOURNEY_NAME = THIS_WAY.JOURNEY_NAMES.get(position);
				startActivity(new Intent(JourneyListActivity.this, CurrentActivity.class));
				finish();
			}
		});
		
		TextView shareIt = (TextView) viewList
				.findViewById(R.id.jvdl_share_textview);
		shareIt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				journeySelectedDialog.dismiss();
				// Builds the share text from the row's id and name; the chooser lets the user pick
				// any app that handles plain text.
				String shareString = databaseObj.shareThisJourneys(THIS_WAY.JOURNEY_IDS.get(position), THIS_WAY.JOURNEY_NAMES.get(position));
				
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareString);
				startActivity(Intent.createChooser(sharingIntent, "Send Using:"));
			}
		});

		TextView editIt = (TextView) viewList
				.findViewById(R.id.jvdl_edit_textview);
		editIt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				journeySelectedDialog.dismiss();
				showEditJourneyNameDialog(position);
			}
		});

		TextView deleteIt = (TextView) viewList
				.findViewById(R.id.jvdl_delete_textview);
		deleteIt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				journeySelectedDialog.dismiss();
				// The journey currently being recorded cannot be deleted. If CURRENT_TRAVEL_ID is
				// null, String.equals returns false and deletion goes ahead.
				if (THIS_WAY.JOURNEY_IDS.get(position)
						.equals(MainActivity.CURRENT_TRAVEL_ID))
					CommonMethods
							.ShowThisMsg(
									JourneyListActivity.this,
									"On Going Journey:",
									"Can not delete Current Journey. Please stop the current journey prior deleting.");

				else
					new DeleteAsync(position).execute();
			}
		});

		journeySelectedDialog.setContentView(viewList);
		journeySelectedDialog.show();
	}

	/**
	 * Reuses the add-journey layout with a new header, prefilled with the current name. Touching
	 * outside does not close it, so it closes only on cancel or on confirm with a non-empty name.
	 * The timestamp stored at the same position is passed back unchanged, and the list is
	 * refreshed without moving the selection.
	 */
	protected void showEditJourneyNameDialog(final int position)
	{
		final View viewList = LayoutInflater.from(JourneyListActivity.this)
				.inflate(R.layout.add_journey_dialog, null);
		editJourneyDialog = new Dialog(JourneyListActivity.this);
		editJourneyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		editJourneyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		editJourneyDialog.setCanceledOnTouchOutside(false);

		final EditText name = (EditText) viewList.findViewById(R.id.ajd_name);
		name.setText(THIS_WAY.JOURNEY_NAMES.get(position));
		name.requestFocus();
		TextView header = (TextView) viewList.findViewById(R.id.ajd_header);
		header.setText("EDIT JOURNEY");

		Button confirm = (Button) viewList.findViewById(R.id.ajd_confirm);
		confirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{				
				// Only an empty string is rejected; a name made of spaces passes this check.
				if (name.getText().toString().length() != 0)
				{					
					databaseObj.EditThisJourney(
							THIS_WAY.JOURNEY_IDS.get(position), name.getText()
									.toString(), THIS_WAY.JOURNEY_TIMESTAMP
									.get(position));
					editJourneyDialog.dismiss();
					RefreshList(false);
				}
				else
					name.setError("Please Enter A Name");
			}
		});

		Button cancel = (Button) viewList.findViewById(R.id.ajd_cancel);
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				editJourneyDialog.dismiss();
			}
		});

		editJourneyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		editJourneyDialog.setContentView(viewList);
		editJourneyDialog.show();
	}

	/**
	 * The default back handling finishes this screen; CurrentActivity is then started, so back
	 * leads there rather than to whatever was below.
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		startActivity(new Intent(this, CurrentActivity.class));
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.current_screen, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean flag = false;

		switch (item.getItemId())
		{
			case R.id.menu_back:
				flag = true;
				startActivity(new Intent(this, CurrentActivity.class));
				finish();
				break;

		}

		// Items other than menu_back, including the action-bar home item, fall through to the
		// default handling.
		if (!flag)
			flag = super.onOptionsItemSelected(item);
		return flag;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return super.onPrepareOptionsMenu(menu);
	}

	/*
	 * Background Async Class to Delete
	 */
	private class DeleteAsync extends AsyncTask<Void, Void, Boolean>
	{
		private ProgressDialog progress;
		private String msg;
		private int position;

		/**
		 * The row position is stored so the background and result steps index the same entries in
		 * the shared lists.
		 */
		public DeleteAsync(int position)
		{
			this.position = position;
		}

		@Override
		protected void onPreExecute()
		{
			progress = new ProgressDialog(JourneyListActivity.this);
			progress.setIndeterminate(true);
			progress.setCancelable(false);
			progress.setMessage("Deleting..");
			progress.show();
			super.onPreExecute();
		}

		/**
		 * Loads the entries of the chosen journey, deletes each one, then deletes the journey
		 * itself and clears the in-memory entry lists. The loop reads THIS_WAY.J_IDS_LIST right
		 * after GetThisJourneys, and runs only when that call returns a count above zero. Any
		 * exception turns the result into false, so onPostExecute shows the error message.
		 */
		@Override
		protected Boolean doInBackground(Void... params)
		{
			boolean isCompleted = true;
			try
			{
				int length = databaseObj.GetThisJourneys(THIS_WAY.JOURNEY_IDS
						.get(position));

				if (length > 0)
				{
					for (int i = 0; i < THIS_WAY.J_IDS_LIST.size(); i++)
					{
						databaseObj.deleteEntry(THIS_WAY.J_IDS_LIST.get(i),
								true);
					}
				}

				databaseObj.DeleteThisJourneys(THIS_WAY.JOURNEY_IDS
						.get(position));
				// Clears only the per-journey entry lists; the journey lists themselves are
				// reloaded by RefreshList after the task ends.
				THIS_WAY.ClearAllListData();
			}
			catch (Exception ex)
			{
				isCompleted = false;
				ex.printStackTrace();
			}
			return isCompleted;
		}

		/**
		 * computeNow records whether the deleted journey was the selected one. This read of
		 * JOURNEY_IDS must come before RefreshList, which reloads the lists that position indexes.
		 * Example: a selected id of 7 and a deleted row id of 7 give true, so after the reload the
		 * first remaining journey is selected. A failed delete keeps the selection. If
		 * SELECTED_JOURNEY_ID is null, equals throws and the catch refreshes with a new selection.
		 */
		@Override
		protected void onPostExecute(Boolean result)
		{
			progress.dismiss();
			try
			{
				boolean computeNow = false;
				if (result)
				{
					CommonMethods.ShowToast(JourneyListActivity.this,
							"JOURNEY DELETED");
					
					computeNow = THIS_WAY.SELECTED_JOURNEY_ID.equals(THIS_WAY.JOURNEY_IDS.get(position));
				}
				else
				{
					CommonMethods
							.ShowThisMsg(JourneyListActivity.this, "Error:",
									"Could Not Delete The Journey. Please Try Again Later..");
				}
				RefreshList(computeNow);
			}
			catch (Exception ex)
			{
				RefreshList(true);
			}
			super.onPostExecute(result);
		}
	}
}
