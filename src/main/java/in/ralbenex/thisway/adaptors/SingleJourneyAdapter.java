/*
 * Binds the places of one journey to list rows. THIS_WAY.J_IDS_LIST gives the row count, and
 * getView reads J_NAME_LIST, J_NEARBY_LIST and J_TIME_LIST at the same position, so those lists
 * must be at least as long. Rows are recycled through a ViewHolder tag, and the first row slides
 * in once per adapter instance.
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

import in.ralbenex.thisway.THIS_WAY;

public class SingleJourneyAdapter extends BaseAdapter
{	
	int savedCount;
	Context mContext;
	private LayoutInflater inflater;
	int lastPosition = 0;
	/**
	 * Becomes true after row 0's slide-in, so later redraws of row 0 do not replay it; unlike
	 * AdapterClass, no save flag is checked.
	 */
	boolean AnimationDone ;
	private int[] tempColor;
	
	public SingleJourneyAdapter(Context context)
	{
		mContext = context;		
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		AnimationDone = false;	
		tempColor = new int[6];
		tempColor[0] = mContext.getResources().getColor(R.color.first_list_color);
		tempColor[1] = mContext.getResources().getColor(R.color.second_list_color);
		tempColor[2] = mContext.getResources().getColor(R.color.third_list_color);
		tempColor[3] = mContext.getResources().getColor(R.color.first_list_color);
		tempColor[5] = mContext.getResources().getColor(R.color.second_list_color);
		tempColor[4] = mContext.getResources().getColor(R.color.four_list_color);	
	}

	@Override
	public int getCount() 
	{
		return THIS_WAY.J_IDS_LIST.size();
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
		// Exceptions such as an out-of-range index or a time string shorter than 11 characters are
		// logged, and the possibly half-filled view is still returned.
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
			if(!THIS_WAY.J_NAME_LIST.get(position).equals("null"))
				holder.FULL_NAME.setText(THIS_WAY.J_NAME_LIST.get(position).toUpperCase());		
			else
				holder.FULL_NAME.setText("");
			
			holder.FULL_NEARBY.setText(THIS_WAY.J_NEARBY_LIST.get(position));
			// Characters 0 to 9 form the date and everything from index 11 on forms the time, so
			// index 10 is skipped; a 19-character value gives an 8-character time.
			holder.date.setText(THIS_WAY.J_TIME_LIST.get(position).substring(0, 10));
			holder.time.setText(THIS_WAY.J_TIME_LIST.get(position).substring(11));
				
				if((position == 0) && (!AnimationDone))
				{
					Animation moveLeft = AnimationUtils.loadAnimation(mContext, R.anim.in_from_left);
					// Leaves the row at the animation's end position once it finishes.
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

	
	public static class ViewHolder
	{
		TextView time,date;
		TextView FULL_NAME,FULL_NEARBY;
	}
	
}
