/*
 * Shows one full-screen help image, chosen by the int passed in the launching intent under
 * HELP_TYPE. Tapping the image closes the screen, and the layout's button is hidden when there is
 * no internet connection.
 */
package in.ralbenex.thisway;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanlezo.thisway.R;

import in.ralbenex.thisway.utils.CommonMethods;

public class HelpScreenActivity extends Activity
{
	public static final int VERY_FIRST = 0;
	public static final String HELP_TYPE = "help";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_imagescreen);
		Bundle extra = getIntent().getExtras();
		final int viewId = extra.getInt(HELP_TYPE);
		
		if(!CommonMethods.checkInternetConnection(this))
			findViewById(R.id.button1).setVisibility(View.GONE);
		
		ImageView imageView = (ImageView) findViewById(R.id.ahi_imageView);
		imageView.setBackgroundDrawable(getImage(viewId));
		
		imageView.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	/**
	 * Maps a help index to a drawable resource. Only VERY_FIRST is handled, so the intent must
	 * carry that value to get an image.
	 */
	private Drawable getImage(int index)
	{
		int id = 0;
		switch(index)
		{
			case VERY_FIRST : id = R.drawable.help_screen_img; break;
		}
		return getResources().getDrawable(id);
	}
	
}
