/*
 * Binds saved journeys to list rows. JOURNEY_NAMES sets the row count, and the name, timestamp and
 * location count are read by position from parallel THIS_WAY lists. The journey whose id equals
 * MainActivity.CURRENT_TRAVEL_ID is drawn in green, and each row slides up the first time it is
 * reached while scrolling down.
 */
package in.ralbenex.thisway.adaptors;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlezo.thisway.R;

import in.ralbenex.thisway.MainActivity;
import in.ralbenex.thisway.THIS_WAY;

public class JourneyAdapterClass extends BaseAdapter
{
	Typeface CurvedFont;
	Context mContext;
	private int textColor,secondaryTextColor;
	private LayoutInflater inflater;
	/**
	 * Highest position animated so far. Starting at -1 lets row 0 animate, and the value is never
	 * lowered during the adapter's life.
	 */
	private int lastPosition = -1;	
	
	public JourneyAdapterClass(Context context)
	{
		mContext = context;		
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		textColor = mContext.getResources().getColor(R.color.this_way_text_color);
		secondaryTextColor = mContext.getResources().getColor(R.color.grey);
	}

	@Override
	public int getCount() 
	{
			return THIS_WAY.JOURNEY_NAMES.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return position;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;		
		try
		{			
			if( convertView == null )
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.journey_list_inflater, null);								
				holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.jli_main_bk);				
				holder.FULL_NAME = (TextView) convertView.findViewById(R.id.jli_name);					
				holder.TIME_STAMP = (TextView) convertView.findViewById(R.id.jli_timestamp);					
				holder.locationCount = (TextView) convertView.findViewById(R.id.jli_count);	

				convertView.setTag(holder);
			}
			else
				holder = (ViewHolder) convertView.getTag();		
			

				// The null check keeps equals from being called on a missing current id; when no
				// journey is in progress, every row takes the normal colours.
				if((MainActivity.CURRENT_TRAVEL_ID!=null) && (MainActivity.CURRENT_TRAVEL_ID.equals(THIS_WAY.JOURNEY_IDS.get(position))))
				{
					holder.FULL_NAME.setTextColor(Color.GREEN);
					holder.TIME_STAMP.setTextColor(Color.GREEN);
					holder.locationCount.setTextColor(Color.GREEN);
				}
				else
				{					
					// Colours are reset in this branch too, because a recycled row may still be
					// green from an earlier position.
					holder.FULL_NAME.setTextColor(textColor);
					holder.TIME_STAMP.setTextColor(secondaryTextColor);
					holder.locationCount.setTextColor(secondaryTextColor);
				}
				
				holder.FULL_NAME.setText(THIS_WAY.JOURNEY_NAMES.get(position).toUpperCase());				
				holder.TIME_STAMP.setText(THIS_WAY.JOURNEY_TIMESTAMP.get(position));
				// A count of 3 shows as "3 Locations".
				holder.locationCount.setText(THIS_WAY.JOURNEY_COUNT.get(position)+" Locations");
				
				// Only rows beyond the furthest one animated so far slide in. After rows 0 to 5
				// appear, lastPosition is 5, so scrolling back to row 2 shows no animation, while
				// row 6 does.
				if (position > lastPosition) {
					// The row starts one full height of itself below its place and moves up to 0,
					// with no horizontal change.
					TranslateAnimation animation = new TranslateAnimation(
				            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				                    0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
				    animation.setDuration(600);
				    convertView.startAnimation(animation);
				    lastPosition = position;
				}	
				
		}
		catch( Exception e )
		{
			Log.e("StakeHolders/getView()", e.toString());e.printStackTrace();
		}
		return convertView;
	}

	
	public static class ViewHolder
	{
		TextView FULL_NAME;
		TextView TIME_STAMP;
		RelativeLayout mainLayout;
		TextView locationCount;
	}
	
}
