/*
 * Keeps one Activity's window manager, application context and a private preferences file, and
 * offers helpers for the rest of the app. loadStartupInfo records screen width, height and a
 * derived orientation in that file, and setCurrentDict stores the chosen dictionary there. Asset
 * files are read as UTF-8 text and parsed into JSON objects or arrays, returning null when reading
 * or parsing fails. The preferences and editor fields are created lazily by whichever method needs
 * them first and then shared, and displayOurSavedValues logs every stored key, including the
 * dictionary and search state written elsewhere.
 */
package info.ZENNEDEX.MSDict;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGlobals {

	public static final String  TAG                     = "MS-Dict";
	public static final String  PREFS_NAME              = "MS-Dict-Prefs";
	
	// Shared Preferences
	private SharedPreferences mSharedPrefs              = null;
	/**
	 * Shared editor: setCurrentDict reuses whatever editor is here, while saveScreenOrientation
	 * always replaces it with a fresh one.
	 */
	private SharedPreferences.Editor mEditor            = null;
	
	private Activity           mActivity                = null;
	private Context            mContext                 = null;
	private WindowManager      mWindowManager           = null;

	// Constructor
	public MyGlobals(Activity activity) {
		Log.d(TAG,"MyGlobals onCreate!");
		mActivity = activity;
		// Assets are opened through the application context, while preferences, views and toasts
		// use the Activity itself.
		mContext  = mActivity.getApplicationContext();
		mWindowManager = mActivity.getWindowManager();
	}

	/**
	 * Returns width as int1 and height as int2, the order saveScreenOrientation reads them back
	 * in.
	 */
	private DualInts getScreenDimensions () {
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        return new DualInts(dm.widthPixels, dm.heightPixels);
	}
	// Map the display rotation and current width/height to a screen orientation
	private int determineOrientation(int rotation, int innateWidth, int innateHeight) {
		int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if ( ( (rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_180) ) && (innateHeight > innateWidth) ||
             ( (rotation == Surface.ROTATION_90) || (rotation == Surface.ROTATION_270) ) && (innateWidth > innateHeight) ) {
	    	// if rotation is 0 or 180 and height is greater than width, or
	    	// if rotation is 90 or 270 and width is greater than height
	        switch(rotation) {
	        case Surface.ROTATION_0:
	     		orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	            break;    
	        case Surface.ROTATION_90:
	     		orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	            break;
	        case Surface.ROTATION_180:
	     		orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
	            break;
	        case Surface.ROTATION_270:
	     		orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
	            break;
	        default:
	            Log.e(TAG,"Unknown screen orientation. Defaulting to portrait.");
	            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	        }              
	    } else {
	        switch(rotation) {
	        case Surface.ROTATION_0:
	        	orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	            break;    
	        case Surface.ROTATION_90:
	     		orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	            break;
	        case Surface.ROTATION_180:
	     		orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
	            break;
	        case Surface.ROTATION_270:
	     		orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
	            break;
	        // No assignment here, so an unknown rotation keeps the LANDSCAPE value set at the top.
	        default:
	            Log.e(TAG,"Unknown screen orientation. Defaulting to landscape.");                
	        }
	    }
		return orientation;
	}
	
	/**
	 * Writes width, height and orientation under the keys that displayOurSavedValues reads back,
	 * and returns the orientation.
	 */
	private int  saveScreenOrientation() {
		Display display          = mWindowManager.getDefaultDisplay();
		int rotation             = display.getRotation();
		DualInts screenWH        = getScreenDimensions();
		int screenW              = screenWH.getInt1();
		int screenH              = screenWH.getInt2();
		int orientation          = determineOrientation(rotation, screenW, screenH);
		
		if (mSharedPrefs == null) {
		    mSharedPrefs         = mActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		}
		mEditor                  = mSharedPrefs.edit();
		mEditor.putInt("screenWidth", screenW);
		mEditor.putInt("screenHeight", screenH);
		mEditor.putInt("screenOrientation", orientation);
		// commit writes synchronously before returning, so the values are on disk before the
		// caller continues.
		mEditor.commit();
		
		return orientation;
	}

	/**
	 * Returns its argument unchanged, so callers can assign and persist in one expression.
	 */
	public String setCurrentDict(String newDictType) {
		Log.d(TAG,"setCurrentDict to "+newDictType);
		if (mSharedPrefs == null) {
			mSharedPrefs         = mActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		}
		if (mEditor == null) {
			mEditor              = mSharedPrefs.edit();
		}
		mEditor.putString("currentDict", newDictType);
		mEditor.commit();
		return newDictType;
	}
	
	/**
	 * Sizes the buffer from available() and then readFully fills it, so the whole asset is read in
	 * one pass. Any IOException, including a short read, is logged and yields null.
	 */
	public String loadAssetTextFile(String filename) {
		String json = null;
	    try {
	        InputStream is = mContext.getAssets().open(filename);
	        int size = is.available();
	        byte[] buffer = new byte[size];
	        new DataInputStream(is).readFully(buffer);
	        is.close();
	        json = new String(buffer, "UTF-8");
	    } catch (IOException ex) {
			Log.e(TAG,"loadAssetTextFile load exception", ex);
	        return null;
	    }
	    return json;
	}

	/**
	 * A JSONException is logged and leaves the result null, so callers must check for null.
	 */
	public JSONObject loadJSONObjectFromAssetFile(String filename) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(loadAssetTextFile(filename));
		} catch (JSONException ex) {
			Log.e(TAG,"loadJSONObjectFromAssetFile JSON array exception",ex);
		}
		return jsonObject;
	}
	
	public JSONArray loadJSONArrayFromAssetFile(String filename) {
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(loadAssetTextFile(filename));
		} catch (JSONException ex) {
			Log.e(TAG,"loadJSONArrayFromAssetFile JSON array exception",ex);
		}
		return jsonArray;
	}
	
	/**
	 * Only screen data is recorded here, and the orientation returned by saveScreenOrientation is
	 * discarded.
	 */
	public void loadStartupInfo() {
		saveScreenOrientation();
	}

	/**
	 * Builds a red horizontal strip with white text and the launcher icon to its right, and shows
	 * it briefly in the centre of the screen.
	 */
	public void displayErrorToast(String text) {
		LinearLayout lLayout = new LinearLayout(mActivity);
		lLayout.setBackgroundColor(Color.RED);
		TextView tv = new TextView(mActivity);
		tv.setText(text);
		tv.setTextSize(25);
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		ImageView img = new ImageView(mActivity);
		img.setImageResource(R.drawable.ic_launcher);
		lLayout.addView(tv);
		lLayout.addView(img);

		Toast toast = new Toast(mActivity);
		toast.setView(lLayout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
	
	private void getUserPreferences() {
		Log.d(TAG,"getUserPreferences");
	}
	
	/**
	 * Diagnostic dump used by ReverseIndex when an index entry cannot be read. Absent keys log
	 * their defaults: 0 for screen values, -1 for numbers and empty text.
	 */
	public void displayOurSavedValues() {
		Log.d(TAG,"displayOurSavedValues");
		if (mSharedPrefs  == null) {
		    mSharedPrefs  = mActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		}
		int sw      = mSharedPrefs.getInt("screenWidth", 0);
		int sh      = mSharedPrefs.getInt("screenHeight", 0);
		int so      = mSharedPrefs.getInt("screenOrientation", 0);
		Log.d(TAG,"Screen "+sw+"x"+sh+" "+so);
		// User preferences
		SharedPreferences defaultSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		boolean mdEnabledFlag = defaultSharedPrefs.getBoolean("mdEnabled", true);
		boolean sdEnabledFlag = defaultSharedPrefs.getBoolean("sdEnabled", true);
		boolean lgViewFlag = defaultSharedPrefs.getBoolean("linguisticView", false);
		Log.d(TAG," User prefs MD:"+mdEnabledFlag+" SD:"+sdEnabledFlag+" LV:"+lgViewFlag);
		// Loaded dictionaries
		String dt = "";
		int dfv = -1;
		String cd = "";
		int numChunks = -1;
		int wordLimit = -1;
		// Keys are prefixed with the dictionary type, so chunk limits are stored as "MDC1" up to
		// "MDC<numChunks>". A missing numChunks of -1 skips the loop.
		if (mdEnabledFlag) {
			dt = "MD";
			dfv      = mSharedPrefs.getInt(dt+"dataFormatVersion", -1);
			cd       = mSharedPrefs.getString(dt+"conversionDate", "");
			numChunks = mSharedPrefs.getInt(dt+"numChunks", -1);
			Log.d(TAG,dt+": "+dfv+" "+cd+" "+numChunks);
			for (int chunkNumber = 1; chunkNumber <= numChunks; chunkNumber++) {
				wordLimit = mSharedPrefs.getInt(dt+"C"+chunkNumber, -1);
				Log.d(TAG," "+dt+" chunk "+chunkNumber+" "+wordLimit);
			}
		}
		if (sdEnabledFlag) {
			dt = "SD";
			dfv      = mSharedPrefs.getInt(dt+"dataFormatVersion", -1);
			cd       = mSharedPrefs.getString(dt+"conversionDate", "");
			numChunks = mSharedPrefs.getInt(dt+"numChunks", -1);
			Log.d(TAG,dt+": "+dfv+" "+cd+" "+numChunks);
			for (int chunkNumber = 1; chunkNumber <= numChunks; chunkNumber++) {
				wordLimit = mSharedPrefs.getInt(dt+"C"+chunkNumber, -1);
				Log.d(TAG," "+dt+" chunk "+chunkNumber+" "+wordLimit);
			}
		}
		String wrd  = mSharedPrefs.getString("searchWord", "");
		boolean vf  = mSharedPrefs.getBoolean("vernacularFlag", false);
		Log.d(TAG,"Word "+wrd+" "+vf);
		String currentDict  = mSharedPrefs.getString("currentDict", "");
		boolean rf  = mSharedPrefs.getBoolean("reverseFlag", false);
		Log.d(TAG,"CurrentDict "+currentDict+" "+rf);
		int ix      = mSharedPrefs.getInt("indexNum", -1);
		long fo     = mSharedPrefs.getLong("fileOffset", -1);
		int rl      = mSharedPrefs.getInt("recordLength", -1);
		Log.d(TAG,"ix "+ix+" "+fo+":"+rl);
		// fo and rl are logged a second time next to the reverse index number.
		int rix     = mSharedPrefs.getInt("reverseIndexNum", -1);
		Log.d(TAG,"rix "+rix+" "+fo+":"+rl);
	}

}
