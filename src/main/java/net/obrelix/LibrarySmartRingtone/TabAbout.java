package net.obrelix.LibrarySmartRingtone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TabAbout extends Activity {
	private static final String TAG = "TabAbout";
	private Context c = this;

	Button btnPreview = null;
	TextView txtAlerts = null;
	TextView txtAnnouncements = null;
	TextView txtRate = null;
	TextView txtThanks = null;

	private AppLogger l = AppLogger.getInstance();


	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.tab_about);

	    
	    //get app version
	    String versionName = "";
	    try {
	    	PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
	    	versionName = " v" + packageInfo.versionName;
	    }catch(PackageManager.NameNotFoundException e) {
	    	e.printStackTrace();
	    }

	    
	    //rate heading/text and copyright
	    ((TextView)findViewById(R.id.txtRateTitle)).setText(String.format(getString(R.string.rateTitle), getString(R.string.applicationName)));
	    ((TextView)findViewById(R.id.txtRate)).setText(String.format(getString(R.string.rate), getString(R.string.applicationName)));
	    ((TextView)findViewById(R.id.txtCopyright)).setText(String.format(getString(R.string.copyright), getString(R.string.applicationName) + versionName));


	    //preview button
	    btnPreview = (Button)findViewById(R.id.btnPreview);
	    btnPreview.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		//setup audiomanager for volume operations
	    	    AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	    	    
    		    
    		    //save current ring/system volumes
	       		int ringVolume = -1;
	    		try {
	    			ringVolume = am.getStreamVolume(AudioManager.STREAM_RING);
	       		}catch(Exception e) {
	       			l.e(c, TAG, "ringVolume retrieval (" + e.getMessage() + ") " + e.getStackTrace());
	       		}
	       		l.i(c, TAG, "CallReceiver got ringVolume=" + ringVolume);
		    			    		
	       		int systemVolume = -1;
	    		try {
	    			systemVolume = am.getStreamVolume(AudioManager.STREAM_SYSTEM);
	       		}catch(Exception e) {
	       			l.e(c, TAG, "systemVolume retrieval (" + e.getMessage() + ") " + e.getStackTrace());
	       		}
	       		l.i(c, TAG, "CallReceiver got systemVolume=" + systemVolume);
		    		    		
		    		    		
	    		   //ring
	    	       Intent intentTalk = new Intent(getString(R.string.ringServiceIntent)).setPackage(getPackageName());
	    	       // Both volumes are captured before the service starts ringing, so the service
	    	       // receives the levels as they were beforehand.
	    	       intentTalk.putExtra("ringVolume", ringVolume);
	    	       intentTalk.putExtra("systemVolume", systemVolume);
	    	       startService(intentTalk);
	    	}
	    });

	    
	    //alerts
	    txtAlerts = (TextView)findViewById(R.id.txtAlerts);
	    // When the model check does not match, the alerts text is set to an empty string.
	    StringBuilder tmpAlerts = new StringBuilder();
	    //warn about an unsupported phone model
	    if(android.os.Build.MODEL.equalsIgnoreCase("HUAWEI-M860")) {
	    	tmpAlerts.append("Warning:  Your phone model is not supported by this app.  This app may not function as intended\n");
	    }
	    txtAlerts.setText(tmpAlerts.toString());

	    
	    //announcements
	    txtAnnouncements = (TextView)findViewById(R.id.txtAnnouncements);
	    // Each "paid version" match becomes a link built from the transform result, the
	    // paidVersionPackage string, after the market scheme.
	    Linkify.addLinks(txtAnnouncements, Pattern.compile("paid version"), "market://details?id=", null, new Linkify.TransformFilter() {
	    	public final String transformUrl(final Matcher match, String url) {
	    		return getString(R.string.paidVersionPackage);
	    	}});

	    
	    //rate
	    txtRate = (TextView)findViewById(R.id.txtRate);
	    // Parentheses in the application name are escaped so the regex matches them literally; for
	    // example, "Rate App (Free)" becomes "Rate App \(Free\)".
	    String tmpStr = ("Rate " + getString(R.string.applicationName)).replace("(", "\\(").replace(")",  "\\)");  //note regex escape ()
	    // The link built here points to this app's own package under the market scheme.
	    Linkify.addLinks(txtRate, Pattern.compile(tmpStr), "market://details?id=", null, new Linkify.TransformFilter() {
			public final String transformUrl(final Matcher match, String url) {
				return getPackageName();
		    }});


	    
	    //thanks
	    txtThanks = (TextView)findViewById(R.id.txtThanks);
	    // Linkify.ALL links web addresses, email addresses, phone numbers and map addresses found
	    // in the thanks text.
	    Linkify.addLinks(txtThanks, Linkify.ALL);

	}
	
	@Override
	protected void onResume () {
		super.onResume();

		//re-enable/disable preview button based on settings
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
	    // A missing setting counts as true. Because the check runs in onResume, a change made on
	    // the settings screen shows up when this screen is shown again.
	    if(settings.getBoolean("enableRingtone", true)) {
	    	btnPreview.setEnabled(true);
	    	btnPreview.setText(R.string.btnPreviewStart);
	    }else {
	    	btnPreview.setEnabled(false);
	    	btnPreview.setText(R.string.btnPreviewDisabled);		    		
	    }
	}
}
