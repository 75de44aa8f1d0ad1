/*
 * Binds saved places to list rows. The row count comes from THIS_WAY.IDS_LIST, and getView fills
 * each row by position from the parallel NAME_LIST, NEARBY_LIST and TIME_LIST, so those lists must
 * be at least as long as IDS_LIST. Rows are recycled through a ViewHolder tag, and the first row
 * slides in once when MainActivity.FromSaveButton is set.
 */
package in.ralbenex.thisway.adaptors;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlezo.thisway.R;

import in.ralbenex.thisway.MainActivity;
import in.ralbenex.thisway.THIS_WAY;

public class AdapterClass extends BaseAdapter
{
	Context mContext;
	private LayoutInflater inflater;
	int lastPosition = 0;
	/**
	 * Set once the first-row animation has run, so it plays at most once per adapter instance even
	 * though getView runs again for row 0 on each redraw.
	 */
	boolean AnimationDone ;	
	public AdapterClass(Context context)
	{
		mContext = context;		
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		AnimationDone = false;
	}

	@Override
	public int getCount() 
	{
		return THIS_WAY.IDS_LIST.size();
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
		// Any failure below, such as an index past the end of a list or a time string too short
		// for substring, is logged, and the view is still returned, possibly only partly filled.
		try
		{			
			if( convertView == null )
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.new_list_inflater_1, null);								
				holder.date = (TextView) convertView.findViewById(R.id.nli_date);				
				holder.time = (TextView) convertView.findViewById(R.id.nli_time);				
				holder.FULL_NAME = (TextView) convertView.findViewById(R.id.nli_name);					
				holder.FULL_NEARBY = (TextView) convertView.findViewById(R.id.nli_nearby);					
				convertView.setTag(holder);
			}
			else
				holder = (ViewHolder) convertView.getTag();			

				// A name stored as the text "null" shows as an empty name, also in a recycled row.
				if(!THIS_WAY.NAME_LIST.get(position).equals("null"))
					holder.FULL_NAME.setText(THIS_WAY.NAME_LIST.get(position).toUpperCase());				
				else
					holder.FULL_NAME.setText("");
				
				holder.FULL_NEARBY.setText(THIS_WAY.NEARBY_LIST.get(position));
				// The first 10 characters become the date. The time runs from index 12 up to but
				// not including the last character, so a 20-character value shows characters 12
				// through 18.
				holder.date.setText(THIS_WAY.TIME_LIST.get(position).substring(0, 10));
				holder.time.setText(THIS_WAY.TIME_LIST.get(position).substring(12, THIS_WAY.TIME_LIST.get(position).length() - 1));			
				
					if((MainActivity.FromSaveButton) && (position == 0) && (!AnimationDone))
					{
						Animation moveLeft = AnimationUtils.loadAnimation(mContext, R.anim.in_from_left);
						moveLeft.setFillAfter(true);
						moveLeft.setDuration(750);					
						convertView.startAnimation(moveLeft);
						AnimationDone = true;
					}				
		}
		catch( Exception e )
		{
			Log.e("StakeHolders/getView()", e.toString());e.printStackTrace();
		}
		return convertView;
	}

	
	/**
	 * Holds the four text views found once at inflation and stored as the row's tag.
	 */
	public static class ViewHolder
	{
		TextView time,date;
		TextView FULL_NAME,FULL_NEARBY;
	}
	

}
