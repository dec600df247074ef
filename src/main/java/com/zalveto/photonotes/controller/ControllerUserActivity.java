/*
 * Sends a usage ping to a stats endpoint at most once per calendar day, through one shared
 * instance. sendActivity loads the device id and last-sent day on first use, compares the stored
 * day with today, and starts an AsyncTask when they differ. After the task finishes, setNewData
 * records the day only if the response was HTTP 200, and the in-flight flag is cleared in every
 * case. A failed ping leaves the day unchanged, so the next call tries again.
 */
package com.zalveto.photonotes.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.UUID;

public class ControllerUserActivity {
	
	public static final String STORE = "play";
	
	final String APP_ID = "PhotoNotes_" + STORE;
	final String SHARED_PREF = "com.zalveto.photonotes.activity_pref";
	final String PREF_DEVICE_ID = "device_id";
	final String PREF_DAY = "day";
	
	String deviceId = "";
	int day = 0;
	/**
	 * Guards against starting a second request while one is running. It is set in sendActivity and
	 * cleared only in onPostExecute.
	 */
	boolean isExecutingRequest = false;
	
	/**
	 * Kept so setNewData can save from onPostExecute, which receives no Context.
	 */
	Context ctx;
	
	/**
	 * Created eagerly at class load, so every caller shares the same day, id and flag.
	 */
	private static final ControllerUserActivity instance = new ControllerUserActivity();
	private ControllerUserActivity() {}
	public static ControllerUserActivity getInstance() {
		return instance;
	}
	
	
	public void sendActivity(Context c) {
		
		if (isExecutingRequest) {
			return;
		}
		
		// Make http request max once a day
		
		ctx = c;
		
		// Zero means no stored day has been read, or none was ever saved. Until a ping succeeds,
		// each call reloads and draws a fresh random device id.
		if (this.day == 0) {
			loadSettings(c);
		}
		
		// The day key is year*1000 plus day of year, so the 45th day of a year maps to
		// year*1000+45. DAY_OF_YEAR never exceeds 366, so keys from different years never collide.
		int currentDay = Calendar.getInstance().get(Calendar.YEAR) * 1000 + Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		
		if (currentDay != this.day) {
			// start http request
			
			String url = String.format("https://api.photonotes-stats.example/apps/activity?apiKey=YOUR_API_KEY" +
					"&appId=%s&appVersion=%s&deviceId=%s&deviceIdSource=guid", APP_ID, "1.0.84", this.deviceId);
			
			isExecutingRequest = true;

			// The task runs the request off the main thread and reports back on it.
			new ActivitySender(this).execute(url);
		}
	}
	
	void saveSettings(Context c) {

		SharedPreferences sp = c.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		editor.putString(PREF_DEVICE_ID, this.deviceId);
		editor.putInt(PREF_DAY, this.day);
		
		editor.commit();
	}
	
	void loadSettings(Context c) {

		SharedPreferences sp = c.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        
        // A new random id is only a default. It persists only when saveSettings runs after a
        // successful ping.
        this.deviceId = sp.getString(PREF_DEVICE_ID, UUID.randomUUID().toString());
        this.day = sp.getInt(PREF_DAY, 0);
	}
	
	void setNewData() {
		
		try {
			// Recomputes today's key the same way as sendActivity, so the next call that same day
			// skips the request.
			this.day = Calendar.getInstance().get(Calendar.YEAR) * 1000 + Calendar.getInstance().get(Calendar.DAY_OF_YEAR); 
			this.saveSettings(ctx);
		}
		catch (Exception e) { }
	}
	
	void setExecutingRequest(boolean isExec) {
		Log.d("photonotes_log", "set executing request: " + isExec);
		isExecutingRequest = isExec;
	}
	
	// ------------ SENDER ---------------------
	
	class ActivitySender extends AsyncTask<String, String, String> {
		
		/**
		 * The controller argument is unused; the task reaches the controller through getInstance
		 * instead.
		 */
		public ActivitySender (ControllerUserActivity controller) {
    	}
		
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	    }
	    
	    @Override
	    protected String doInBackground(String... url) {  
	    	
	    	try {
	    		Log.d("photonotes_log", "sending activity");
	        	URL u = new URL(url[0]);
	        	HttpURLConnection con = (HttpURLConnection) u.openConnection();
	        	// getResponseCode performs the request. Only HTTP 200 counts as success, and any
	        	// exception also yields "false".
	        	int code = con.getResponseCode();
	        	
	        	if (code == HttpURLConnection.HTTP_OK) {
	        		return "true";
	        	}
	        	else {
	        		return "false";
	        	}
	    	}
	    	catch (Exception e) {
	    		return "false";
	    	}
	    }

	    @Override
	    protected void onProgressUpdate(String... progress) {
	    }

	    @Override
	    protected void onPostExecute(String result) {
	    	// Runs on the main thread, so the flag and day are changed there rather than on the
	    	// worker thread.
	    	Log.d("photonotes_log", "sent activity: " + result);
	         super.onPostExecute(result);
	         
	         try {
		         if ("true".equalsIgnoreCase(result)) {
		        	 getInstance().setNewData();
		         }
	         }
	         catch (Exception e) { }
	         finally {
	        	 // In finally, so the guard is released even when setNewData throws; otherwise
	        	 // sendActivity would return early for good.
	        	 getInstance().setExecutingRequest(false);
	         }
	    }

	}
}
