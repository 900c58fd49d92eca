/*
 * Shows a countdown on screen and then closes itself. onCreate starts a background task with a
 * count of 8. The task lowers the count once a second and posts each remaining value to the text
 * view. When the task completes, its callback clears the text and finishes the activity.
 */
package net.obrelix.LibrarySmartRingtone;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

public class ActAd extends Activity
{
	private static final String TAG = "ActAd";
	private TextView txtAdCountDown;
	private Context c;
	private AppLogger l = AppLogger.getInstance();
	private CountDown cd;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ad);
		c = this;
		
        try
        {
    	    ///////////////////////////////////////////////////////////////////////////////////////
    	    // setup the count down timer
    		txtAdCountDown = (TextView)findViewById(R.id.txtAdCountdown);
    		txtAdCountDown.setText("");
    		
            // cd is null on every fresh instance, so this starts the task once per created
            // activity and not again if onCreate runs on the same instance.
            if (cd == null)
            {
            	cd = new CountDown();
            	cd.execute(8);
            }
        }
        catch (Exception e)
        {
		    l.e(this, TAG, e.getMessage() + ") " + e.getStackTrace());
        }
	}

	////////////////////////////////////////////////////////////////////////////////////////////
	private class CountDown extends AsyncTask<Integer, Integer, Integer>
	{
		@Override
		protected Integer doInBackground(Integer... startCnt)
		{
			try
			{
				// With 8 this publishes 7, 6, … 0 and sleeps a second after each one, so the
				// screen stays up about 8 seconds and the last label is "0 seconds".
				int i = startCnt[0];
				while (i > 0)
				{
					
					i--;					
					publishProgress(i);
					Thread.sleep(1000);
				}
				
				// onPostExecute ignores the value, so only reaching it matters.
				return startCnt[0];
			}
			catch (Exception e)
			{
			    l.e(c, TAG, e.getMessage() + ") " + e.getStackTrace());
			}
			
			// Reached when the sleep is interrupted or the count throws; onPostExecute still runs
			// and finishes the activity early.
			return 0;
		}
		
		protected void onProgressUpdate(Integer... cnt) 
		{
			try
			{
				txtAdCountDown.setText(cnt[0] + " seconds");
			}
			catch (Exception e)
			{
			    l.e(c, TAG, e.getMessage() + ") " + e.getStackTrace());
			}
		}
		
		protected void onPostExecute(Integer result)
		{
			try
			{
				txtAdCountDown.setText("");
				
				finish();
			}
			catch (Exception e)
			{
			    l.e(c, TAG, e.getMessage() + ") " + e.getStackTrace());
			}
		}
	}
}
