/*
 * Supplies the slide menu's rows to a list view, mapping each position to the NavDrawerItem at the
 * same index. getView fills a slider_list_item row with that item's icon resource and title, and
 * reuses a recycled row when the list passes one in.
 */
package in.ralbenex.thisway.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlezo.thisway.R;

import in.ralbenex.thisway.models.NavDrawerItem;

import java.util.ArrayList;

/**
 * Rows of the slide menu, one slider_list_item per NavDrawerItem, in list order.
 */
public class SliderMenuListAdapter extends BaseAdapter
{
	private Context mContext;
	/**
	 * The caller's list is held as given, so getCount and getView read its current contents on
	 * every call.
	 */
	private ArrayList<NavDrawerItem> navDrawerItems;

	public SliderMenuListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems)
	{
		mContext = context;
		this.navDrawerItems = navDrawerItems;
	}

	@Override
	public int getCount()
	{
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the row id, so an id follows its row only while the list keeps
		// its order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled row already holds both child views, so inflation happens only when
		// convertView is null.
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.slider_list_item, null);

		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		// getIcon returns a drawable resource id, which is why it goes to setImageResource.
		icon.setImageResource(navDrawerItems.get(position).getIcon());
		title.setText(navDrawerItems.get(position).getTitle());
		return convertView;
	}
}
