/*
 * Shows the startup tutorial as swipeable pages from HelpPagerAdaptor, with a "page/total" counter
 * and a caption for each page. Tapping the got-it area closes the screen.
 */
package in.ralbenex.thisway;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlezo.thisway.R;

import in.ralbenex.thisway.adaptors.HelpPagerAdaptor;

import java.util.ArrayList;
import java.util.List;

public class StartUpTutzActivity extends Activity implements View.OnClickListener
{
	private ViewPager viewPager;
	private HelpPagerAdaptor adaptor;
	private TextView countText, subHeader;
	private List<String> headerMsg = new ArrayList<String>();
	private RelativeLayout gotItBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; requesting one afterwards
		// throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.activity_help_dialog);
		
		// onPageSelected indexes this list by page position, so it needs one caption per page;
		// five are added here.
		headerMsg.add("Get your location");
		headerMsg.add("Share your location ");
		headerMsg.add("Friend reaches you");
		headerMsg.add("Journey mode (For Travellers)");
		headerMsg.add("Journey Album");
		
		subHeader = (TextView) findViewById(R.id.ahd_subheader);
		viewPager = (ViewPager) findViewById(R.id.ahd_viewpager);
		countText = (TextView) findViewById(R.id.ahd_count_text);
		gotItBtn = (RelativeLayout) findViewById(R.id.ahd_got_it_layout);
		gotItBtn.setOnClickListener(this);
		adaptor = new HelpPagerAdaptor(this);
		viewPager.setAdapter(adaptor);
		viewPager.setCurrentItem(0);
		// Set by hand because the page listener is attached later and does not fire for the
		// initial page.
		countText.setText("1/"+HelpPagerAdaptor.IMAGE_COUNT);
		subHeader.setText(headerMsg.get(0));
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{	
			@Override
			public void onPageSelected(int position)
			{
				// position is zero-based. Example: page index 2 shows "3/" followed by
				// IMAGE_COUNT.
				countText.setText((position+1)+"/"+HelpPagerAdaptor.IMAGE_COUNT);
				subHeader.setText(headerMsg.get(position));
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{}
			
			@Override
			public void onPageScrollStateChanged(int state)
			{}
		});
	}

	@Override
	public void onClick(View v)
	{
		finish();
	}
}
