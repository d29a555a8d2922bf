/*
 * Shows a two-step list: first the first letters of dictionary entries, then the words that begin
 * with the chosen letter, and opens the entry display when a word is picked. onCreate reads the
 * vernacular flag from the private "MS-Dict-Prefs" file and has CombinedDict fill the list with
 * letters. It then binds one adapter to that list, and the click handler clears and refills the
 * same list in place, so notifying the adapter is enough. mStatus tells the steps apart. Returning
 * from settings rechecks whether the loaded dictionary is still enabled and, if not, goes to the
 * main screen.
 */
package info.ZENNEDEX.MSDict;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class BrowseActivity extends Activity {

	public static final String TAG = "MS-Dict Browse";
	private SharedPreferences mSharedPrefs = null;
	private CombinedDict mCombinedDict = null;
	/**
	 * Empty while the letter list is shown; holds the chosen first letter once words are listed.
	 */
	private String mStatus;
	/**
	 * Index returned by loadWordsForLetter; a clicked row's position is added to it to get the
	 * index committed for display.
	 */
	private int mIndexOffset;
	/**
	 * Backing list shared with the adapter; it is only cleared and refilled, never replaced, so
	 * the adapter keeps pointing at the current contents.
	 */
	private ArrayList<String> ourList;
	private MyGlobals mMyGlobals;
	private boolean mLgViewFlag;
	private boolean mMDEnabledFlag;
	private boolean mSDEnabledFlag;
	private static final int RESULT_SETTINGS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "BrowseActivity onCreate!");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse);
		mMyGlobals = new MyGlobals(this);
		if (mSharedPrefs == null) {
			mSharedPrefs = getSharedPreferences("MS-Dict-Prefs", MODE_PRIVATE);
		}
		boolean vernacularFlag = mSharedPrefs.getBoolean("vernacularFlag",
				false);
		Log.d(TAG, "Browse fill arrays! " + vernacularFlag);
		ourList = new ArrayList<String>();
		if (mCombinedDict == null) {
			mCombinedDict = new CombinedDict(this, mMyGlobals);
		}
		// Captured as final so the click handler can pass the same direction flag to
		// commitBrowseParameters.
		final boolean reverseFlag = mCombinedDict.loadFirstLetters(
				vernacularFlag, ourList);
		Log.d(TAG, "Added entries " + ourList.size());
		mStatus = "";
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, ourList);
		ListView listview = findViewById(R.id.listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String item = (String) parent.getItemAtPosition(position);
				// mStatus is set to empty only in onCreate, so once a letter is chosen every later
				// click in this activity is treated as a word.
				if (mStatus.equals("")) { // chose letter
					Log.d(TAG, "Chose letter " + item + " at position "
							+ position);
					// Only the row's first character is kept as the letter, even if the row text
					// is longer.
					mStatus = item.substring(0, 1);
					Log.d(TAG, "First letter is " + mStatus);
					Log.d(TAG, "Browse refill arrays!");
					ourList.clear();
					mIndexOffset = mCombinedDict.loadWordsForLetter(mStatus,
							ourList);
					adapter.notifyDataSetChanged();
				} else { // chose word
					Log.d(TAG, "Chose word " + item + " at position " + position);
					// For example, an offset of 40 and a click on row 3 commits index 43; this
					// happens before the display starts because DisplayEntryActivity loads its
					// entry from stored preferences in onCreate.
					mCombinedDict.commitBrowseParameters(reverseFlag,
							mIndexOffset + position);
					Intent i = new Intent(BrowseActivity.this,
							DisplayEntryActivity.class);
					startActivity(i);
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.browse, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.action_settings:
			Intent i = new Intent(this, MainSettingsActivity.class);
			startActivityForResult(i, RESULT_SETTINGS);
			break;
		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RESULT_SETTINGS:
			getUserPreferences();
			if (mSharedPrefs == null) {
				mSharedPrefs = getSharedPreferences("MS-Dict-Prefs", MODE_PRIVATE);
			}
			String currentDict = mSharedPrefs.getString("currentDict", "");
			// && binds tighter than ||, so this reads as (MD and MD disabled) or (SD and SD
			// disabled); an empty currentDict matches neither and stays here.
			if (currentDict.equals("MD") && (mMDEnabledFlag == false)
					|| (currentDict.equals("SD") && (mSDEnabledFlag == false))) {
				Log.d(TAG, "Dictionary loaded now invalid " + currentDict);
				// go back to Main activity
				Intent i = new Intent(this, MainActivity.class);
				startActivity(i);
			}

			break;
		}

	}

	/**
	 * Both enabled flags default to true when never set; the linguistic-view flag is read here but
	 * only logged.
	 */
	private void getUserPreferences() {
		Log.d(TAG, "getUserPreferences");
		SharedPreferences defaultSharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		mMDEnabledFlag = defaultSharedPrefs.getBoolean("mdEnabled", true);
		mSDEnabledFlag = defaultSharedPrefs.getBoolean("sdEnabled", true);
		mLgViewFlag = defaultSharedPrefs.getBoolean("linguisticView", false);
		Log.d(TAG, " User prefs MD:" + mMDEnabledFlag + " SD:"
				+ mSDEnabledFlag + " LV:" + mLgViewFlag);
	}
}
