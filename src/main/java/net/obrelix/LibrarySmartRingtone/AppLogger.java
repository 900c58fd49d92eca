/*
 * Process-wide logger that, while enabled, sends each message to Logcat and appends a timestamped
 * line to a file in the external storage root named after the calling package. All state is static
 * and every instance method is synchronized, so UI and worker threads write to one file in turn.
 * Only log sets the file name, so getLogContents and deleteLog act on the file of the package that
 * logged last. Once the file passes the size limit it is deleted before the next write and starts
 * over.
 */
package net.obrelix.LibrarySmartRingtone;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class AppLogger 
{
	private static final String TAG = "AppLogger";
  
	private enum Severity { INFO, WARNING, ERROR };
	private static AppLogger self = null;
	private static String fileName = "";
	/**
	 * 20 * 1024 = 20480 bytes; the check runs before each write, so the file can exceed this by
	 * one line.
	 */
	private static int maxFileSize = (20 * 1024);
	/**
	 * Starts false; only getInstance(boolean) and setEnabled change it.
	 */
	private static boolean enabled = false;
	
	private void AppLogger() 
	{ 
	}

	public Object clone() throws CloneNotSupportedException 
	{
		// prevent instantiation through cloning
		throw new CloneNotSupportedException();
	}
	
	synchronized public static AppLogger getInstance()
	{ 
		if (self == null) self = new AppLogger();
		
		return self;
	}
	
	/**
	 * Unlike setEnabled(false), disabling here leaves any existing log file in place.
	 */
	synchronized public static AppLogger getInstance(boolean enable)
	{ 
		AppLogger tmp;
		
		// get the logger instance
		tmp = getInstance();
		
		// set the enable status of the logger
		enabled = enable;
		
		return tmp;
	}
	
	synchronized public void setEnabled(boolean enable)
	{
		enabled = enable;
		// Turning logging on creates nothing by itself; the file appears on the next logged
		// message.
		if (enabled == false)
		{
			deleteLog();
		}
	}
	
	synchronized public boolean isEnabled()
	{
		return enabled;
	}
	
	synchronized public String getLogContents()
	{
		StringBuilder retVal = new StringBuilder();
		
		try
		{
			File root = Environment.getExternalStorageDirectory();
			File logFile = new File(root, fileName);
			String s;
			BufferedReader br;

			// A missing file yields an empty string; after a read error, the lines read so far are
			// returned.
			if (logFile.exists())
			{
				FileReader logReader = new FileReader(logFile);
				br = new BufferedReader(logReader);
				while ((s = br.readLine()) != null)
				{
					// Each line gets its own "\n", so non-empty contents always end with a
					// newline.
					retVal.append(s + "\n");
				}
				br.close();
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "Could not get log contents " + e.getMessage());
		}
		
		return retVal.toString();
	}
	
	synchronized public void deleteLog()
	{
		try
		{
			File root = Environment.getExternalStorageDirectory();
			File logFile = new File(root, fileName);

			if (logFile.exists())
			{
				logFile.delete();
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "Could not delete file " + e.getMessage());
		}
	}
	
	synchronized private void log(Severity s, Context c, String logTag, String message)
	{ 
		if (enabled)
		{
			if (self == null) self = new AppLogger();
			
			// Rewritten on every call; for a package "com.x" the file is "com.x.log".
			fileName = c.getPackageName() + ".log"; 
			
			switch (s)
			{
				case INFO:
					Log.i(logTag, message);
					break;
				case WARNING:
					Log.w(logTag, message);
					break;
				case ERROR:
					Log.e(logTag, message);
					break;
			}
	        
			try
			{
				File root = Environment.getExternalStorageDirectory();
				// Without write access the file step is skipped, and the message still reaches
				// Logcat above.
				if (root.canWrite())
				{
					File logFile = new File(root, fileName);
					
					// if the file is too large, empty it out
					if (logFile.length() > maxFileSize)
					{
						deleteLog();
					}
					
					FileWriter logWriter = new FileWriter(logFile, true);
					BufferedWriter out = new BufferedWriter(logWriter);
					// Each line is date|severity|tag|message.
					out.write(new Date().toString() + "|" + s.toString() + "|" +  logTag + "|" + message + "\n");
					out.close();
				}
			}
			catch (IOException e) 
			{
				Log.e(TAG, "Could not write file " + e.getMessage());
			}
		}
	}
	
	/**
	 * The TAG parameter hides the class constant, so a logging failure is reported to Logcat under
	 * the caller's tag.
	 */
	synchronized public void i(Context c, String TAG, String message) 
	{ 
		try
		{
			log(Severity.INFO, c, TAG, message);
		}
		catch (Exception e)
		{
			Log.e(TAG, "Logging (i) error " + e.getMessage());
		}
	}
	
	synchronized public void w(Context c, String TAG, String message) 
	{ 
		try
		{
			log(Severity.WARNING, c, TAG, message);
		}
		catch (Exception e)
		{
			Log.e(TAG, "Logging (w) error " + e.getMessage());
		}
	}
	
	synchronized public void e(Context c, String TAG, String message) 
	{ 
		try
		{
			log(Severity.ERROR, c, TAG, message);
		}
		catch (Exception e)
		{
			Log.e(TAG, "Logging (e) error " + e.getMessage());
		}
	}
}
