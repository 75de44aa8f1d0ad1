/*
 * Static helpers for activities: a long toast, a custom message dialog, a network connectivity
 * check, and two readers of the current local time. One time reader returns epoch seconds and the
 * other returns display text. Both build two-digit fields with getPadding.
 */
package in.ralbenex.thisway.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlezo.thisway.R;

import java.sql.Timestamp;
import java.util.Calendar;

public class CommonMethods {
	
	public static void ShowToast(Activity activity, String msg){
		Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
	}
	
	
	public static void ShowThisMsg(Activity activity, String header, String message) {	
		LayoutInflater factories = LayoutInflater.from(activity);
		View viewList = factories.inflate(R.layout.msg_dialog_layout, null);
		
		final Dialog helpDialog = new Dialog(activity);
				
		// Must run before the setContentView call at the end of the method, or requesting the
		// window feature fails.
		helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the inflated layout's own background show through.
		helpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		helpDialog.setCanceledOnTouchOutside(true);

		final TextView msg = (TextView) viewList.findViewById(R.id.msg_hdl_msgTextView);
		final TextView hdr = (TextView) viewList.findViewById(R.id.msg_dial_header);
		Button close = (Button) viewList.findViewById(R.id.msg_hdl_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				helpDialog.dismiss();
			}
		});
				
		msg.setText(message);
		hdr.setText(header);
		
		helpDialog.setContentView(viewList);		
		helpDialog.show();
		
	}

	public static boolean checkInternetConnection(Activity activity)
	{
		boolean retVal = false;
		
		 try {
			 	  ConnectivityManager conMgr =  (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
				  // All three must hold: an active network exists, is available and is connected.
				  // Any other case, or an exception from the lookup, returns false.
				  if ((conMgr.getActiveNetworkInfo() != null) && (conMgr.getActiveNetworkInfo().isAvailable()) && conMgr.getActiveNetworkInfo().isConnected()) {
						retVal = true;
					} else {
						retVal = false;
					}
					
				   
				
			 }catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("Internet", retVal + "");
			
		 
			return retVal;	
	} 
	
	public static long GetTimeStamp()
	{
		Calendar c = Calendar.getInstance();
		
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		
		int mHr = c.get(Calendar.HOUR_OF_DAY);
		int mMin = c.get(Calendar.MINUTE);
		int mSec = c.get(Calendar.SECOND);
		int mMilli = c.get(Calendar.MILLISECOND);
		
		long retVal = 0;	
		
	        try {
	        	
	            // Calendar.MONTH counts from 0, so January (0) becomes getPadding(1), which is
	            // "01".
	            StringBuilder date = new StringBuilder().append(mYear).append("-").append(getPadding(mMonth +1) ).append("-").append(getPadding(mDay));
	            
	            Timestamp timestamp = Timestamp.valueOf(date + " " + getPadding(mHr) + ":" + getPadding(mMin) + ":" + getPadding(mSec) + "." + getPadding(mMilli));
	            // Dividing by 1000 turns milliseconds into whole seconds, so the fraction never
	            // reaches the result; a parse failure leaves 0.
	            retVal = timestamp.getTime()/1000;
	         	            
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        
	     return retVal;   
		
	}
	
	public static String GetTime()
	{
		Calendar c = Calendar.getInstance();
		
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		
		int mHr = c.get(Calendar.HOUR_OF_DAY);
		int mMin = c.get(Calendar.MINUTE);
		int mSec = c.get(Calendar.SECOND);
		int mMilli = c.get(Calendar.MILLISECOND);
		// Builds text shaped like "YYYY-MM-DD [HH:MM]"; the seconds and milliseconds are read but
		// not used.
		StringBuilder builder = new StringBuilder()
		.append(mYear).append("-")
		.append(getPadding(mMonth +1) ).append("-")
		.append(getPadding(mDay))
		.append(" [")
		.append(getPadding(mHr)).append(":")
		.append(getPadding(mMin))
		.append("]");
		return builder.toString();   
		
	}
	private static String getPadding(int val)
	{
		// Adds a leading zero below 10: 7 gives "07" and 12 gives "12".
		return val > 9 ? val + "" : "0" + val;
	}
}
