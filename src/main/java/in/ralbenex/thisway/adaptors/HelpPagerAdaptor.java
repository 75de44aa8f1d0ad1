/*
 * Supplies five help pages to a ViewPager, each an image paired with a caption. The constructor
 * fills two parallel lists in the same order, so page n shows the nth image with the nth caption.
 * instantiateItem and destroyItem add and remove the inflated page views directly on the pager.
 */
package in.ralbenex.thisway.adaptors;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlezo.thisway.R;

import java.util.ArrayList;
import java.util.List;

public class HelpPagerAdaptor extends PagerAdapter {

	// Declare Variables
	private Activity activity;	
	private List<Drawable> imageList = new ArrayList<Drawable>();
	private List<String> msgList = new ArrayList<String>();
	/**
	 * Set to the page count by each constructor call; because it is static, it reflects the most
	 * recently built adapter.
	 */
	public static int IMAGE_COUNT;
	private LayoutInflater inflater;

	public HelpPagerAdaptor(Activity act) 
	{		
		this.activity = act;

		Resources res = act.getResources();
		inflater=LayoutInflater.from(act);
		
		imageList.add(res.getDrawable(R.drawable.help_1));
		msgList.add("Get a unique google-maps link of your exact location");
		
		imageList.add(res.getDrawable(R.drawable.help_2));
		msgList.add("Share your location using Whatsapp/SMS/email etc");
		
		imageList.add(res.getDrawable(R.drawable.help_3));
		msgList.add("Works even if your friend does not have this app");
		
		imageList.add(res.getDrawable(R.drawable.help_4));
		msgList.add("Keep saving the places you visit on single clicks");
		
		imageList.add(res.getDrawable(R.drawable.help_5));
		msgList.add("Revisit the places you visited and share your journey with others");
		
		IMAGE_COUNT = imageList.size();
	}

	@Override
	public int getCount() {
		return imageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This identity test works because instantiateItem returns the page view itself as its key
		// object.
		return view == object;
	}

	@Override
	public Object instantiateItem(View collection, int position) {		

		View viewList=null;
		
		viewList=inflater.inflate(R.layout.inflater_help_dialog,null);
		
		TextView txtView = (TextView)viewList.findViewById(R.id.ihd_textView);
		ImageView img = (ImageView)viewList.findViewById(R.id.ihd_imageView);
		
		txtView.setText(msgList.get(position));
		// The image is set as the view's background rather than its source drawable, so it is
		// stretched to the view's size.
		img.setBackgroundDrawable(imageList.get(position));
		    
		((ViewPager) collection).addView(viewList, 0);
	 
		return viewList;
		
	}
	
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Parcelable saveState() {
		// Returning null means the pager keeps no adapter state across configuration changes or
		// restarts.
		return null;
	}
	
}
