/*
 * Start screen of the dictionary, which reads a word from a text field and sends the user to the
 * entry display or browse screens. On creation it builds MyGlobals and CombinedDict, then enables
 * or disables the search and browse controls from the user's preferences. It redoes that whenever
 * the settings screen returns. Searches trim and lowercase the text and ask CombinedDict for index
 * positions; on a hit they store them with commitSearchParameters and start DisplayEntryActivity.
 * The browse buttons instead write a vernacularFlag into the private "MS-Dict-Prefs" store, which
 * is separate from the default preferences that hold the enable switches.
 */
package info.ZENNEDEX.MSDict;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class MainActivity extends Activity {

	/**
	 * Request code for the settings screen; onActivityResult matches on it to know the user may
	 * have changed which dictionaries are enabled.
	 */
	private static final int RESULT_SETTINGS = 1;

	private MyGlobals mMyGlobals;
	private CombinedDict mCombinedDict = null;
	private SharedPreferences mSharedPrefs = null;
	/**
	 * Created lazily from mSharedPrefs by the first handler that needs it and then reused by the
	 * search and browse handlers.
	 */
	private SharedPreferences.Editor mEditor = null;
	private EditText mEditText;
	private Button mEnableMDButton;
	private Button mEnableSDButton;
	/**
	 * Filled by getUserPreferences; the two dictionary flags default to true and the linguistic
	 * view flag to false when unset.
	 */
	private boolean mMDEnabledFlag;
	private boolean mSDEnabledFlag;
	private boolean mLgViewFlag;
	
	private static final String TAG = "MS-Dict Main";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate!");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mMyGlobals = new MyGlobals(this);
        // Startup info is loaded before CombinedDict is built, so the dictionary receives an
        // already loaded MyGlobals.
        mMyGlobals.loadStartupInfo();
        if (mCombinedDict == null) {
        	mCombinedDict = new CombinedDict(this, mMyGlobals);
        }
        if (mSharedPrefs == null) {
        	mSharedPrefs = getSharedPreferences("MS-Dict-Prefs", MODE_PRIVATE);
        }
        mEditText = findViewById(R.id.editText);
        // Needs mEditText set just above, because disabling the controls also disables the text
        // field.
        setupDictEnabledButtons();
        
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            	// Masks off option bits so only the action id is compared; Done and Search both
            	// run the combined search, while Next is only logged.
            	int result = actionId & EditorInfo.IME_MASK_ACTION;
            	    switch(result) {
            	        case EditorInfo.IME_ACTION_DONE:
            	            Log.d(TAG, "Keyboard DONE!");
            	            doSearchBoth(v);
            	            break;
            	        case EditorInfo.IME_ACTION_NEXT:
            	        	Log.e(TAG, "Keyboard NEXT!");
            	            break;
            	        case EditorInfo.IME_ACTION_SEARCH:
        	            	Log.d(TAG, "Keyboard SEARCH!");
        	            	doSearchBoth(v);
            	        	break;
            	        default:
            	            break;
            	    }
            	    // Returning false marks the action as not consumed, so the text view's default
            	    // handling still runs after the search.
            	    return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
 
    @Override
    protected void onResume() {
    	super.onResume();
    	// Asks for the soft keyboard to stay visible each time the screen comes to the front, so a
    	// word can be typed at once.
    	this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.action_settings:
            Intent i = new Intent(this, MainSettingsActivity.class);
            startActivityForResult(i, RESULT_SETTINGS);
            break;
        }
        // Every menu selection is reported as handled, including ids other than the settings item.
        return true;
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	switch (requestCode) {
        case RESULT_SETTINGS:
        	// Coming back from settings rereads the preferences, since a dictionary may have been
        	// switched on or off; resultCode is not checked.
        	setupDictEnabledButtons();
        	break;
        }
    }
    
    /**
     * Reads the default preferences, not the "MS-Dict-Prefs" store used for vernacularFlag.
     */
    private void getUserPreferences() {
		Log.d(TAG, "getUserPreferences");
    	SharedPreferences defaultSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		mMDEnabledFlag = defaultSharedPrefs.getBoolean("mdEnabled", true);
		mSDEnabledFlag = defaultSharedPrefs.getBoolean("sdEnabled", true);
		mLgViewFlag = defaultSharedPrefs.getBoolean("linguisticView", false);
		Log.d(TAG, " User prefs MD:" + mMDEnabledFlag + " SD:" + mSDEnabledFlag + " LV:" + mLgViewFlag);
    }
    
    /**
     * The four browse and search buttons and the text field are switched together as one group.
     */
    private void setDictControlButtons(boolean enableFlag) {
		Log.d(TAG, "setDictControlButtons " + enableFlag);
		findViewById(R.id.buttonBrowseEnglish).setEnabled(enableFlag);
		findViewById(R.id.buttonBrowseVernacular).setEnabled(enableFlag);
		findViewById(R.id.buttonSearchEnglish).setEnabled(enableFlag);
		findViewById(R.id.buttonSearchVernacular).setEnabled(enableFlag);
		mEditText.setEnabled(enableFlag);
    }
    
    private void setupDictEnabledButtons() {
		Log.d(TAG, "setupDictEnabledButtons");
    	// Preferences are reread first so the flags reflect the latest settings; only mdEnabled
    	// false with sdEnabled false disables the controls.
    	getUserPreferences();
    	// if both are enabled, or at least one is enabled, they can search
    	setDictControlButtons(mMDEnabledFlag || mSDEnabledFlag);
    }

    /**
     * Searches one side of the index, English when vernacularFlag is false, and returns true only
     * when the first position is not -1; the second position is passed on unchecked.
     */
    private boolean doSearch(boolean vernacularFlag) {
		Log.d(TAG, "doSearch " + vernacularFlag);
    	boolean found = false;
	    String searchString = mEditText.getText().toString().trim().toLowerCase();
	    if (mEditor == null) {
	    	mEditor = mSharedPrefs.edit();
	    }
	    // The value is only staged here; it reaches the store when a later commit on the same
	    // editor runs, as in the browse handlers.
	    mEditor.putBoolean("vernacularFlag", vernacularFlag);
		DualInts results = mCombinedDict.findInIndex(vernacularFlag, searchString);
		// A null result and a first position of -1 both show the same not-found toast.
		if (results == null) {
		    Log.e(TAG, "Word not found '" + searchString + "'");
		    mMyGlobals.displayErrorToast(getResources().getString(R.string.notFound));
		}
		else {
			Log.d(TAG, "Got vernacular doSearch result");
			int indexNum = results.getInt1();
			int reverseIndexNum = results.getInt2();
			if (indexNum == -1) {
			    Log.e(TAG, "Word not found2 '" + searchString + "'");
			    mMyGlobals.displayErrorToast(getResources().getString(R.string.notFound));
			}
			else {
				mCombinedDict.commitSearchParameters(searchString, indexNum, reverseIndexNum);
				Log.d(TAG, "Going to display '" + searchString + "'");
				found = true;
			}
		}
    	return found;
    }
    
    /**
     * Searches without choosing a side and counts a hit when either position is not -1. Example:
     * results 4 and -1 commit 4 and -1 and return true.
     */
    private boolean doSearchBoth() {
		Log.d(TAG, "doSearchBoth");
    	boolean found = false;
	    String searchString = mEditText.getText().toString().trim().toLowerCase();
	    // Both start at -1 so a null result from findInIndex falls through to the not-found
	    // branch.
	    int indexNum = -1;
	    int reverseIndexNum = -1;
	    if (mEditor == null) {
	    	mEditor = mSharedPrefs.edit();
	    }
		DualInts results = mCombinedDict.findInIndex(searchString);
		if (results != null) { 
			Log.d(TAG, "Got main doSearch result");
			indexNum = results.getInt1();
			reverseIndexNum = results.getInt2();
		}
		if (indexNum == -1 && reverseIndexNum == -1) {
		    Log.e(TAG, "Word not found '" + searchString + "'");
		    mMyGlobals.displayErrorToast(getResources().getString(R.string.notFound));
		}
		else {
			// Either position may still be -1 here; both are committed unchanged.
			mCombinedDict.commitSearchParameters(searchString, indexNum, reverseIndexNum);
			Log.d(TAG, "Going to display '" + searchString + "'");
			found = true;
		}
    	return found;
    }
    
	/** Function to handle the Clear button. */
	public void doClearText(View view) {
		Log.d(TAG, "doClearText!");
		// Clearing the text also reasserts the always-visible keyboard mode.
		mEditText.setText("");
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
	
	/** Function to handle the Browse button. */
	public void doBrowseEnglish(View view) {
		Log.d(TAG, "doBrowseEnglish!");
	    if (mEditor == null) {
	    	mEditor = mSharedPrefs.edit();
	    }
	    mEditor.putBoolean("vernacularFlag", false);
	    // commit writes synchronously, so the flag is in the store before BrowseActivity is
	    // started.
	    mEditor.commit();
		Intent i = new Intent(MainActivity.this, BrowseActivity.class);
	    startActivity(i);
	}
	
	/** Function to handle the Browse button. */
	public void doBrowseVernacular(View view) {
		Log.d(TAG, "doBrowseVernacular!");
	    if (mEditor == null) {
	    	mEditor = mSharedPrefs.edit();
	    }
	    // Same as the English browse handler but stores true, selecting the vernacular side.
	    mEditor.putBoolean("vernacularFlag", true);
	    mEditor.commit();
		Intent i = new Intent(MainActivity.this, BrowseActivity.class);
	    startActivity(i);
	}
	
	/** Function to handle the Search button. */
	public void doSearchEnglish(View view) {
		Log.d(TAG, "doSearchEnglish!");
	    // The display screen is started only when the search found and committed a position.
	    if (doSearch(false)) {
			Intent i = new Intent(MainActivity.this, DisplayEntryActivity.class);
		    startActivity(i);
	    }
	}

	/** Function to handle the Search button. */
	public void doSearchVernacular(View view) {
		Log.d(TAG, "doSearchVernacular!");
	    if (doSearch(true)) {
			Intent i = new Intent(MainActivity.this, DisplayEntryActivity.class);
		    startActivity(i);
	    }
	}

	/** Function to handle the Search button. */
	public void doSearchBoth(View view) {
		Log.d(TAG, "doSearchBoth!");
	    // Also reached from the keyboard action listener, which passes the text view as the view.
	    if (doSearchBoth()) {
			Intent i = new Intent(MainActivity.this, DisplayEntryActivity.class);
		    startActivity(i);
	    }
	}

}
