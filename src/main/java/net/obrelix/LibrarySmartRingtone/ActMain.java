/*
 * Abstract base for the app's tabbed main screen. On creation it applies the debug-log preference
 * to the shared logger and clears the inCall flag. It then runs Helper's ringtone uninstall and
 * install steps, adds the About and Settings tabs, and finally calls the subclass's
 * OnCreateCustomization. The options menu opens the market page for this package, the developer's
 * market page, or the help activity.
 */
package net.obrelix.LibrarySmartRingtone;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TabHost;

public abstract class ActMain extends TabActivity 
{
	private static final String TAG = "ActMain";
	/**
	 * This field initializer forces the shared logger on, so the first onCreate entry is written
	 * even when the saved preference is off.
	 */
	private AppLogger l = AppLogger.getInstance(true);
	
	/** Called when the activity is first created. **/
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

		l.i(this, TAG, "onCreate: starting");	// first, so the logger knows its file before a disabled setting deletes it
		l.setEnabled(settings.getBoolean("debugLogEnabled", true));
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_main);
		
		Resources res = getResources(); // Resource object to get Drawables
		
		// Get an editor
		SharedPreferences.Editor settingsEditor = settings.edit();
	   	// inCall is reset to false each time this screen is created, whatever an earlier run left
	   	// behind.
	   	settingsEditor.putBoolean("inCall", false);
	   	settingsEditor.commit();
	   	
	   	Helper.UninstallOldRingtones(this);
	   	Helper.InstallSilentRingtone(this);
	   	
		TabHost tabHost = getTabHost();
	
		// Tab for About
		Intent intent = new Intent().setClass(this, TabAbout.class);  
	    // Each tab hosts a separate activity started from its intent, with a title string and an
	    // icon drawable as indicator.
	    TabHost.TabSpec spec = tabHost.newTabSpec("about").setIndicator(getString(R.string.tabAboutTitle), res.getDrawable(R.drawable.tab_about)).setContent(intent);
	    tabHost.addTab(spec);
	    
		// Tab for Settings
		intent = new Intent().setClass(this, TabSettings.class);  
	    spec = tabHost.newTabSpec("settings").setIndicator(getString(R.string.tabSettingsTitle), res.getDrawable(R.drawable.tab_settings)).setContent(intent);
	    tabHost.addTab(spec);
	
		// Index 0 is About, the first tab added.
		tabHost.setCurrentTab(0);
		
		// child classes can handle the rest of the customization
		OnCreateCustomization();
	}

	protected void onPause() 
	{
		super.onPause();
		l.i(this, TAG, "onPause: starting");
		
	}
	
	protected void onResume() 
	{
		super.onResume();
		l.i(this, TAG, "onResume: starting");
	}

	protected void onDestroy() 
	{
		super.onDestroy();
		l.i(this, TAG, "onDestroy: starting");
	}
	
	// Menu items listener
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = getMenuInflater();
  	  	inflater.inflate(R.menu.main_menu, menu);
  	  	return true;
	}
	
	// Selected item
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean rc = true;
		
		Intent tmpIntent = new Intent();
		tmpIntent.setAction(Intent.ACTION_VIEW);
		
		int itemId = item.getItemId();
		if (itemId == R.id.mnuItemGotoRating)
		{
			// The package name is appended to the market URL resource, so each app built on this
			// base links to its own page.
			tmpIntent.setData(Uri.parse(getString(R.string.marketAppUrl) + getPackageName()));
			startActivity(tmpIntent);
		}
		else if (itemId == R.id.mnuItemGotoOtherApps)
		{
			tmpIntent.setData(Uri.parse(getString(R.string.marketDevUrl)));
			startActivity(tmpIntent);
		}
		else if (itemId == R.id.mnuItemGotoHelp)
		{
			// A fresh explicit intent, so the ACTION_VIEW action set above is not carried into the
			// help activity.
			tmpIntent = new Intent();
			tmpIntent.setClass(this, ActHelp.class);  
			startActivity(tmpIntent);
		}
		else
		{
			// false tells the framework the item was not handled here, so other handlers may take
			// it.
			rc  = false;
		}

		return rc;
	}
	
	public abstract void OnCreateCustomization();
    
}
