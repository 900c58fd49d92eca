package net.obrelix.TalkingCallerIDFree;

import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.Engine;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.obrelix.LibrarySmartRingtone.SmartRingService;

/**
 * Speaking version of the ring service. tts is static, so all instances share one engine.
 */
public class TalkerService extends SmartRingService {
	private static TextToSpeech tts = null;
	
	public void DoSpecialCreate() {
	}

	public void DoSpecialDestroy() {
		//quit tts if running
		try {
			if(tts != null) {   
	    		tts.stop();
	    		tts.shutdown();
	    		tts = null;
			}
    	}catch(Exception e) {
    		l.e(c, "SmartRingService", "onDestroy: problem cleaning up");
    	}
	}
	
	/**
	 * Shuts down any earlier engine so a new ring doesn't overlap the previous one.
	 */
	public String DoPreRingSetup(String message) {
		//quit tts if running
		try {
			if(tts != null) {   
	    		tts.stop();
	    		tts.shutdown();
	    		tts = null;
			}
    	}catch(Exception e) {
    		l.e(c, "SmartRingService", "onStart: problem cleaning up");
    	}


		//format phone number so tts pauses between 3 digit ac and 4 digit local
		String bkpMessage = message;
		try {
			// This applies only when the message ends in 3 digits, a space and 4 digits. "Call 555
			// 1234" becomes "Call, 555, 1234" and then "Call,  5 5 5,  1 2 3 4". Every space
			// becomes a comma pause, not just the one between the digit groups.
			if(message.matches("(.*)([0-9]{3}) ([0-9]{4})")) {
				message = message.replace(" ", ", ");
				
				//space out each number so tts will read each individually
				Matcher digits = Pattern.compile("([0-9])").matcher(message);
				message = digits.replaceAll(" $1");
			}
		}catch(Exception e) {
			l.e(c, "SmartRingService", "onStart: problem formatting number");
			message = bkpMessage;
		}
		return message;
	}
	
	public void DoRing() {
		l.i(c, "SmartRingService", "DoRing starting");
		
	    // Engine setup is asynchronous and everything is queued in onInit, so DoRing returns
	    // before any speech.
	    tts = new TextToSpeech(this,
	    		new TextToSpeech.OnInitListener() {
	    			public void onInit(int status) {
	    				l.i(c, "SmartRingService", "tts initialization (" + status + ")");
	    				if(status == TextToSpeech.SUCCESS) {
	    					// An empty language code falls back to US English.
	    					if(tts.getLanguage().getLanguage().equals("")) {
	    						tts.setLanguage(Locale.US);
	    					}
	    			    		
		    				final TextToSpeech engine = tts;	// this ring's engine; a newer ring or destroy replaces tts
		    				tts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
	    		    			public void onUtteranceCompleted(String utteranceId) {			    	    		    			
		    			    	    //lower ring volume before each message and raise it while the message is spoken
		    			    	    l.i(c, "SmartRingService", "ringVolume=" + ringVolume);
		    			    	    int maxRingVolume = ringVolume;
		    			    	    // The ring volume dips by 2 but never below 1. For example, 5
		    			    	    // becomes 3 and 2 becomes 1.
		    			    	    int minRingVolume = Math.max(ringVolume - 2, 1);
		    				        
		    				        //short delay before changing the volume
		    				        try {
		    				        	Thread.sleep(500);
		    				        }catch(InterruptedException e) {}

		    			    	    l.i(c, "SmartRingService", "utteranceID=" + utteranceId);
			    				    // Utterance ids set the volume as each queued item completes.
			    				    if(utteranceId.equalsIgnoreCase("premessagesilence")) {
		    				        	am.setStreamVolume(AudioManager.STREAM_RING, minRingVolume, 0);
		    					        l.i(c, "SmartRingService", "(premessagesilence) volumes set ring=" + minRingVolume);
			    				    }else if (utteranceId.equalsIgnoreCase("message")) {
		    				        	am.setStreamVolume(AudioManager.STREAM_RING, maxRingVolume, 0);
		    					        l.i(c, "SmartRingService", "(message) volumes set ring=" + maxRingVolume);
			    				    }else if (utteranceId.equalsIgnoreCase("postmessagesilence")) {
			    				    }else if (utteranceId.equalsIgnoreCase("finished") && tts == engine) {
			    		        		// "finished" is queued last, so the engine shuts down and
			    		        		// volumes are restored only after every repeat. An engine that a
			    		        		// newer ring or destroy already shut down leaves both to them.
			    		        		engine.shutdown();
			    		        		tts = null;
		    				        	l.i(c, "SmartRingService", "shutdown tts");

		    				        	RestoreVolumes();
	    		    				}
	    		    			}																								
    	    		    });
		    				
	    		    //speak on the system stream at the ring volume
	    			am.setStreamVolume(AudioManager.STREAM_SYSTEM, ringVolume, 0);
			
	    	        HashMap<String, String> param = new HashMap<String, String>();
	    		    param.put(Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_SYSTEM));
				    // Pitch and speed are stored as strings; parseFloat throws on non-numeric
				    // values.
				    tts.setPitch(Float.parseFloat(p.getString("voicePitch", getString(R.string.defaultVoicePitch))));	    			        
				    tts.setSpeechRate(Float.parseFloat(p.getString("voiceSpeed", getString(R.string.defaultVoiceSpeed))));
				        
				    // Each pass queues, in order, 500 ms of silence, the message, then 1500 ms of
				    // silence. A playCount of 0 queues only "finished".
				    while(playCount-- > 0) {
	    		        param.put(Engine.KEY_PARAM_UTTERANCE_ID, "premessagesilence");
	    		        tts.playSilence(500, TextToSpeech.QUEUE_ADD, param);
	    		        
				    	param.put(Engine.KEY_PARAM_UTTERANCE_ID, "message");
				    	tts.speak(curMessage, TextToSpeech.QUEUE_ADD, param);
			        
				    	param.put(Engine.KEY_PARAM_UTTERANCE_ID, "postmessagesilence");
				    	tts.playSilence(1500, TextToSpeech.QUEUE_ADD, param);
				    }
				        
			        //ensure we destroy tts
			        param.put(Engine.KEY_PARAM_UTTERANCE_ID, "finished");
			        tts.playSilence(1500, TextToSpeech.QUEUE_ADD, param);
	        	    	    
					}else {
	    				l.e(c, "SmartRingService", "TTS init failed");

	    			}
	    		}
	    });
	    
	    l.i(c, "SmartRingService", "DoRing finished");
	}

}
