/*
 * Starts crash reporting, then shows a label whose font size and resize animation are scaled from
 * the display height. Opens MainActivity after two seconds or on a tap, whichever comes first.
 * Each exit path removes the pending runnable, so MainActivity is not launched a second time.
 */
package in.ralbenex.thisway;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.lanlezo.thisway.R;

import in.ralbenex.thisway.utils.ResizeAnimation;

public class SplashScreen extends Activity implements View.OnClickListener
{
	private ResizeAnimation animation;
	private TextView label;
	private Handler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Crashlytics.start(this);
		setContentView(R.layout.activity_splash_screen);
		findViewById(R.id.splash_layout).setOnClickListener(this);
		
		label = (TextView) findViewById(R.id.label_txt);
		Typeface face=Typeface.createFromAsset(getAssets(), "fonts/Muroslant.otf");
		label.setTypeface(face);
		// Sizes come from the display height in pixels. Example: a 1920 px display gives 153.6 px
		// text and 480 as the last animation argument.
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(getWindowHeight() * 0.08));
		animation = new ResizeAnimation(label, -1, 0, -1, (int)(getWindowHeight() * 0.25));
		label.startAnimation(animation);
		
		mHandler = new Handler();
		mHandler.postDelayed(changeScreen, 2000);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		try
		{
			// Removing the callback stops the delayed runnable from opening MainActivity after
			// this screen has already gone, for example after back was pressed.
			mHandler.removeCallbacks(changeScreen);
			label.clearAnimation();
			animation.cancel();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	Runnable changeScreen = new Runnable()
	{		
		@Override
		public void run()
		{
			startActivity(new Intent(SplashScreen.this, MainActivity.class));
			finish();
		}
	};

	@Override
	public void onClick(View v)
	{
		try
		{
			// Cancelled before the manual start so the delayed runnable cannot open a second
			// MainActivity.
			mHandler.removeCallbacks(changeScreen);
			label.clearAnimation();
			animation.cancel();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
	
	/**
	 * Returns the full height of the default display in pixels, not the size of this activity's
	 * view.
	 */
	private int getWindowHeight()
	{
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		return displaymetrics.heightPixels;
	}
}
