package net.obrelix.LibrarySmartRingtone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import java.util.Set;

// Broadcast receiver for telephony events
public class CallReceiver extends BroadcastReceiver {
	private static final String TAG = "CallReceiver";	// for debug printing
	private AppLogger l = AppLogger.getInstance();
		
	/**
	 * Set again at the start of each onReceive; only the contact checks below clear it.
	 */
	private boolean enableRing = true;	// will set to false if determine call shouldn't be spoken
	/**
	 * -1 means the volume could not be read. Both values go to the ring service as extras.
	 */
	private int ringVolume = -1;	// for communicating volume settings across broadcasters
	private int systemVolume = -1;

	// Is called each time a broadcast message is received from the telephony infrastructure
	@Override
	public void onReceive(Context context, Intent intent) {
		// A call may start the process: the logger follows the user's debug-log setting, as ActMain sets it.
		AppLogger.getInstance(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("debugLogEnabled", true));
		l.i(context, TAG, "Received broadcast");
		enableRing = true;
		
		Resources res = context.getResources();
		SharedPreferences p = null;
		
		String talkString = "";
		
		// Check for enabled
		try {
			p = PreferenceManager.getDefaultSharedPreferences(context);
			// A missing key counts as enabled.
			if (!p.getBoolean("enableRingtone", true)) {
				l.i(context, TAG, res.getString(R.string.applicationName) + " not enabled, exiting");
				return;		// if not enabled, do nothing
			}
		} catch (Exception e) {
			l.e(context, TAG, "checking for enable (" + e.getMessage() + ") " + e.getStackTrace());
		}

		// For diagnostics, dump all extras to see what is in there that may help for debug/feature development
		String state = null;
		// getExtras() returns null for an intent without extras. The resulting exception is caught
		// and only logged, so this dump never stops processing.
		try {
			// Get extras (if present)
			Bundle tmpExtras = intent.getExtras();
			Set<String> ks = tmpExtras.keySet();
			StringBuilder sb = new StringBuilder();
			for(String k : ks) {
				sb.append("(");
				sb.append(k);
				sb.append("=");
				sb.append(tmpExtras.get(k));
				sb.append(") ");
			}
			l.i(context, TAG, "Found extras: " + sb.toString());
		} catch (Exception e) {
			l.e(context, TAG, "failed getting extras (" + e.getMessage() + ") " + e.getStackTrace());
		}
		
		// Get the phone state, and number (if present)
		try {
			// Get the current call state
			state = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
			// If the extra is missing, toString() throws, state stays null, and the final else
			// only logs.
			l.i(context, TAG, "Received broadcast, state=" + state.toString());
		} catch (Exception e) {
			l.e(context, TAG, "starting receiver, state=" + state + " (" + e.getMessage() + ") " + e.getStackTrace());
		}

		if (state != null) {

			// inCall is the flag persisted by the OFFHOOK branch below, so a call ringing during
			// another call is not spoken. The overrideRingmode resource lets silent and vibrate
			// modes speak too.
			AudioManager am = (AudioManager)context.getSystemService(
					Context.AUDIO_SERVICE);
			
			// Start the service if phone is ringing AND not in call AND (ringer mode is normal OR override setting is on)
			if(state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)
					&& !p.getBoolean("inCall", false)
					&& (res.getBoolean(R.bool.overrideRingmode)
							|| am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)) {
				
				
				// Get the ring volume level in case needed to reset
				try {
					// Read before the service starts so it can put the volumes back afterwards.
					ringVolume = am.getStreamVolume(AudioManager.STREAM_RING);
				} catch (Exception e) {
					l.e(context, TAG, "ringVolume retrieval (" + e.getMessage() + ") " + e.getStackTrace());
					ringVolume = -1;
				}
				l.i(context, TAG, "CallReceiver got ringVolume=" + ringVolume);
				
				// Get the ring system level in case needed to reset
				try {
					systemVolume = am.getStreamVolume(AudioManager.STREAM_SYSTEM);
				} catch (Exception e) {
					l.e(context, TAG, "systemVolume retrieval (" + e.getMessage() + ") " + e.getStackTrace());
					systemVolume = -1;
				}
				l.i(context, TAG, "CallReceiver got systemVolume=" + systemVolume);
				
				// Try and get the incoming number
				try {
					// A missing extra makes toString() throw. The catch then forces talkString to
					// null, so the default message is used.
					talkString = intent.getExtras().getString("incoming_number");
					l.i(context, TAG, "Ringing ("
							+ talkString.toString() + ")");
				} catch (Exception e) {
					l.i(context, TAG, "Setting talkString to null, was " + talkString);
					talkString = null;		// ensure null if not resolved
				}
				
				// See if we can resolve the incoming number to a name
				CallerId.Contact tmpContact = null;
				if (talkString != null) {	// as long as we have a number to look up
					CallerId c = new CallerId(context);
					tmpContact = c.LookupNumber(talkString);
				}
				
				if (tmpContact != null) {
					talkString = tmpContact.GetName();
					l.i(context, TAG, "Caller ID lookup resolved to "
							+ talkString);
					
					// We have something, check who to read for
					String useWhen = p.getString("useWhen", context.getString(R.string.defaultUseWhen));
					
					// noncontacts skips known callers and selectedcontacts speaks only for stored
					// ids. Any other value speaks for every contact.
					if (useWhen.equalsIgnoreCase("noncontacts")) {
						enableRing = false;		// don't call when contacts exist
						return;
					} else if (useWhen.equalsIgnoreCase("selectedcontacts")) {
						String tmpStr = p.getString("useWhenSelectedContacts", "");
						String[] selectedContacts = ContactSelectorPreference.parseStoredValue(tmpStr); 
						l.i(context, TAG, "selected ids are: " + tmpStr);
						// Ids are compared ignoring case. An empty or missing selection leaves
						// this false, so no one is spoken.
						enableRing = false;	// only ring if selected contact found (see below)
						if (selectedContacts != null) {
							for (String tmpId : selectedContacts) {
								if (tmpId.equalsIgnoreCase(tmpContact.GetId())) {
									enableRing = true;	// number in contact was found in selected so ring
									l.i(context, TAG, "selected id (" + tmpContact.GetId() + ") found");
								    break;
								}
							}
						}
					}
				} else {
					// Use the phone number if present
					try {
						if (talkString == null) {
							talkString =
									p.getString("defaultMessage", context.getString(R.string.defaultMessage));
							l.i(context, TAG, "talkString was null, set to " + talkString);
						} else {
							// this formats and then puts in spaces in phone number so it is sayable
							talkString = PhoneNumberUtils.formatNumber(talkString);
							// Example: "555-123-4567" becomes "555 123 4567".
							talkString = talkString.replace("-", " ");
							
							// get this so that can log to track bugs with phone number reading
							l.i(context, TAG, "formatted string (" + talkString + ")");
						}
					} catch (Exception e) {
						l.e(context, TAG, "failed to format string (" + e.getMessage() + ")");
					}
					l.i(context, TAG, "Caller ID lookup failed, formatted number is "
							+ talkString);
					
					// We have something, check who to read for
					String useWhen = p.getString("useWhen", context.getString(R.string.defaultUseWhen));
					
					// Without a contact, both contact-based modes stay silent.
					if (useWhen.equalsIgnoreCase("contacts") ||	useWhen.equalsIgnoreCase("selectedcontacts")) {
						enableRing = false;	// don't ring when no contact found
						return;
					}
				}
				
				if (enableRing) {	// if haven't disabled for contacts

					// Stored as a string preference. It must hold a plain integer or parseInt
					// throws.
					int repeatCount = Integer.parseInt(
							p.getString("repeatCount", context.getString(R.string.defaultRepeatCount)));
					
					l.i(context, TAG, "Starting ring service (talkString="
							+ talkString + ", repeatCount="
							+ repeatCount + ")");
					
					// The service is addressed by this action string resource. stopService below
					// uses the same action to reach it.
					Intent talkIntent = new Intent(context.getString(R.string.ringServiceIntent)).setPackage(context.getPackageName());
					talkIntent.putExtra("message", talkString);
					talkIntent.putExtra("playCount", repeatCount);
					talkIntent.putExtra("ringVolume", ringVolume);	// communicate before state stores new values
					talkIntent.putExtra("systemVolume", systemVolume);
					context.startService(talkIntent);
				}
						
			} else {	// on call or in call state - stop playing stuff
				// Reached for OFFHOOK and IDLE, and also for RINGING when the test above failed.
				l.i(context, TAG, "Stopping ring service");
				
				Intent talkIntent = new Intent(context.getString(R.string.ringServiceIntent)).setPackage(context.getPackageName());
				context.stopService(talkIntent);		
				
				SharedPreferences.Editor ep = p.edit();
				if(state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {	// if off hooked
					ep.putBoolean("inCall", true);		// set "in call" flag
					l.i(context, TAG, "inCall set true");
				} else if(state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
					// Only IDLE clears the flag: a call that rings during a call, or a ring that is not spoken, leaves it.
					ep.putBoolean("inCall", false);		// reset "in call" flag
					l.i(context, TAG, "inCall set false");
					
					// if an ad-supported app and on release (which is a proxy for a call just ending) then show an ad
					if (p.getBoolean("enableRingtone", false)	// only show if enabled , and not hooked, and showing of ads okay
							&& res.getBoolean(R.bool.showAds)) {		

						// enableRingtone defaults to false here but true at the top, so no ad is
						// shown while the key has never been stored.
						try {
							Intent tmpIntent = new Intent(context.getString(R.string.adIntent));
							// NEW_TASK is required to start an activity from a receiver's context.
							tmpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							tmpIntent.putExtra("onlyAd", true);
							context.startActivity(tmpIntent);
						} catch (Exception e) {
							l.e(context, TAG, e.getMessage() + " " + e.getStackTrace());
						}
					}
				}
				// commit() writes synchronously, so the next broadcast reads the updated inCall
				// flag.
				ep.commit();
			}
		} else {
			l.i(context, TAG, "State was null");
		}
							
		l.i(context, TAG, "Received broadcast: complete");
	}
}
