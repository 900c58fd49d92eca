/*
 * Help screen that controls the debug log and sends it. The checkbox stores the debugLogEnabled
 * preference, and that preference enables both the send button and the shared AppLogger; onResume
 * restores both from it, defaulting to true. The send button opens a dialog asking for name, email
 * and description. Its OK button posts those fields, with package, device, OS details and the
 * whole log file, as a URL-encoded form on a worker thread, then shows a toast with the outcome on
 * the UI thread.
 */
package net.obrelix.LibrarySmartRingtone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ActHelp extends Activity
{
	private static final String TAG = "ActHelp";
	
	private SharedPreferences settings;
	private Dialog dlgSendLog;
    /**
     * Set during construction; the anonymous listeners and the worker thread use it as the
     * logger's Context.
     */
    private Context c = this;
    private AppLogger l = AppLogger.getInstance(); 

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_help);
		
		settings = PreferenceManager.getDefaultSharedPreferences(this);
		
	    ///////////////////////////////////////////////////////////////////////////////////////
	    // setup the send log dialog
		dlgSendLog = new Dialog(this);
		dlgSendLog.setContentView(R.layout.pop_sendlog);
		dlgSendLog.setTitle(R.string.sendLogContactTitle);
		final Button btnOk = (Button)dlgSendLog.findViewById(R.id.btnSendLogOk);
	    final Button btnCancel = (Button)dlgSendLog.findViewById(R.id.btnSendLogCancel);
	    btnOk.setOnClickListener(new View.OnClickListener() 
	    {
			public void onClick(final View v) 
			{
				dlgSendLog.dismiss();
				
				// Android forbids network calls on the UI thread: the post runs on its own thread, and the toast comes back to the UI thread.
				new Thread(new Runnable() { public void run() {
				// Failure is the default message, replaced only by a 200 response or by the
				// validation message.
				String toastMsg = getString(R.string.logSentFailure);
				PackageInfo pkgInfo = null;
				
				// If the lookup fails, pkgInfo stays null and the package fields are left out of
				// the form below.
				try { pkgInfo = getPackageManager().getPackageInfo(getPackageName(), 0); } catch (Exception e) {}
				
				try
				{
					HttpClient httpclient;
					HttpPost httppost;
					List<NameValuePair> nameValuePairs;
					UrlEncodedFormEntity formEntity;
					HttpResponse resp;
					
					String log = l.getLogContents();
					String name = ((TextView)dlgSendLog.findViewById(R.id.txtSendLogName)).getText().toString().trim();
					String email = ((TextView)dlgSendLog.findViewById(R.id.txtSendLogEmail)).getText().toString().trim();
					String description = ((TextView)dlgSendLog.findViewById(R.id.txtSendLogDescription)).getText().toString().trim();
					
					toastMsg = getString(R.string.logSentFailure);
					
					// Email and description are required, but name may be blank; for example, an
					// empty email gives the validation toast and no request is made.
					if (email.equalsIgnoreCase("") == false && description.equalsIgnoreCase("") == false)
					{
						httpclient = new DefaultHttpClient();
						httppost = new HttpPost("https://www.logcollector.example/log_dump.php");
				        // The 2 is only an initial capacity; the list ends up with 8 entries, or 6
				        // when pkgInfo is null.
				        nameValuePairs = new ArrayList<NameValuePair>(2);
				        nameValuePairs.add(new BasicNameValuePair("name", name));
				        nameValuePairs.add(new BasicNameValuePair("email", email));
				        nameValuePairs.add(new BasicNameValuePair("description", description));
 				        if (null != pkgInfo)
				        {
							nameValuePairs.add(new BasicNameValuePair("package", pkgInfo.packageName));
							// Sent as versionName followed by versionCode in parentheses, for
							// example "1.2 (5)".
							nameValuePairs.add(new BasicNameValuePair("packageVersion", pkgInfo.versionName + " (" + pkgInfo.versionCode + ")"));						
				        }
				        nameValuePairs.add(new BasicNameValuePair("device", Build.DEVICE + "/" + Build.BRAND + "/" + Build.MODEL));
				        nameValuePairs.add(new BasicNameValuePair("osVersion", android.os.Build.VERSION.RELEASE));
				        nameValuePairs.add(new BasicNameValuePair("log", log));
			
						formEntity = new UrlEncodedFormEntity(nameValuePairs);
			
						httppost.setEntity(formEntity);
						
						// Execute HTTP Post Request
						resp = httpclient.execute(httppost);
						// Only status 200 counts as success; any other code leaves the failure
						// message but is still logged below.
						if (resp.getStatusLine().getStatusCode() == 200)
						{
							toastMsg = getString(R.string.logSentSuccess);
						}
						l.i(c, TAG, "result of log send: " + resp.getStatusLine().getStatusCode());
					}
					else
					{
						toastMsg = getString(R.string.logSentFailureValidation);
					}
				}
				catch (Exception e)
				{
					// Network, encoding or view-reading errors end here, and the toast keeps the
					// failure message set above.
					l.e(c, TAG, "failed sending log (" + e.getMessage() + ") " + e.getStackTrace());
				}
				
				// toastMsg is reassigned above, so a final copy is needed for the UI-thread
				// Runnable to capture it.
				final String msg = toastMsg;
				runOnUiThread(new Runnable() { public void run() {
				Toast toast = Toast.makeText(v.getContext(), msg, Toast.LENGTH_SHORT);
				toast.show();
				} });
				} }).start();
			}
	    });
	    btnCancel.setOnClickListener(new View.OnClickListener() 
	    {
	    	public void onClick(View v) 
			{
				dlgSendLog.cancel();
			}
	    });
		
	    ///////////////////////////////////////////////////////////////////////////////////////
	    // setup the log check box
	    final CheckBox chkEnableLog = (CheckBox)findViewById(R.id.chkEnableLog);
	    chkEnableLog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
	    {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				// Get an editor
				SharedPreferences.Editor settingsEditor = settings.edit();
				// commit writes synchronously, so the reads just below already see the new value,
				// which equals isChecked.
				settingsEditor.putBoolean("debugLogEnabled", isChecked);
			    settingsEditor.commit();
			    
			    Button btnSendLog = (Button)findViewById(R.id.btnSendLog);
			    btnSendLog.setEnabled(settings.getBoolean("debugLogEnabled", true));
			    
			    // Passing false here deletes the existing log file through setEnabled.
			    l.setEnabled(settings.getBoolean("debugLogEnabled", true));
			}
	    });
	    
	    ///////////////////////////////////////////////////////////////////////////////////////
	    // setup the send log button
	    final Button btnSendLog = (Button)findViewById(R.id.btnSendLog);
		btnSendLog.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				dlgSendLog.show();
			}
		});
	}
	
	public void onResume()
	{
		super.onResume();
		
		CheckBox chkEnableLog = (CheckBox)findViewById(R.id.chkEnableLog);
		// If the stored value differs from the box's current state, setChecked fires the listener
		// above, which commits the same value again and reapplies it to the logger.
		chkEnableLog.setChecked(settings.getBoolean("debugLogEnabled", true));
		
	    Button btnSendLog = (Button)findViewById(R.id.btnSendLog);
	    // Set here as well because the listener does not fire when the check state is unchanged.
	    btnSendLog.setEnabled(settings.getBoolean("debugLogEnabled", true));
	}
}
