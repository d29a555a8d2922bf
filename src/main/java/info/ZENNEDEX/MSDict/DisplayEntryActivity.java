/*
 * Renders one dictionary entry as HTML in a WebView and lets the user step to neighbouring entries
 * by swiping, or go back to browsing with a double tap. Each render first rereads the dictionary
 * code, search word, direction flag and indexes from preferences. It then builds a stylesheet for
 * "MD" or "SD" that shows or hides linguistic detail according to the linguisticView preference,
 * and wraps the entry text that CombinedDict returns. Previous and next change the forward index
 * mIx, or mRIx when the reverse flag is set, commit it through CombinedDict and render again.
 * Touches go to SimpleGestureFilter first, which calls back onSwipe and onDoubleTap.
 */
package info.ZENNEDEX.MSDict;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.webkit.WebView;

import junit.framework.Assert;

public class DisplayEntryActivity extends Activity implements
		SimpleGestureFilter.SimpleGestureListener {
	private static final int RESULT_SETTINGS = 1;
	private static final String TAG = "MS-Dict DisplayEntry";
	private CombinedDict mCombinedDict = null;
	private SharedPreferences mSharedPrefs = null;
	private WebView mMyWebView;
	private boolean mLgViewFlag;
	private boolean mVernacularFlag;
	private String mCurrentDict = null;
	private String mSearchWord = null;
	private boolean mReverseFlag;
	/**
	 * -1 marks an index that has not been stored; mRIx is read from preferences only when the
	 * reverse flag is set.
	 */
	private int mIx = -1;
	private int mRIx = -1;
	private MyGlobals mMyGlobals;
	private SimpleGestureFilter gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate!");
		super.onCreate(savedInstanceState);
		// Created before any touch can arrive, because dispatchTouchEvent forwards every event to
		// it.
		gestureDetector = new SimpleGestureFilter(this, this);
		setContentView(R.layout.activity_display_entry);
		mMyGlobals = new MyGlobals(this);
		if (mCombinedDict == null) {
			mCombinedDict = new CombinedDict(this, mMyGlobals);
		}
		mSharedPrefs = getSharedPreferences("MS-Dict-Prefs", MODE_PRIVATE);
		setupActionBar();
		mMyWebView = findViewById(R.id.DictView);
		mMyWebView.getSettings().setBuiltInZoomControls(true);
		// Renders the stored entry once at creation; later renders come from settings returns and
		// swipes.
		loadAndFormatCurrentEntry();
	}

	/**
	 * Set up the {@link android.app.ActionBar}.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
		// The Up arrow is enabled only on Honeycomb and later, where getActionBar is available.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.display_entry, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			// This ID represents the Home or Up button. In the case of this
			// activity, the Up button is shown. Use NavUtils to allow users
			// to navigate up one level in the application structure.
			NavUtils.navigateUpFromSameTask(this);
			break;

		case R.id.action_settings:

			Intent i = new Intent(this, DisplaySettingsActivity.class);
			startActivityForResult(i, RESULT_SETTINGS);
			break;
		default:
			// let Android handle other action bar clicks
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RESULT_SETTINGS:
			// Rendering again picks up a changed linguistic-view preference, since the stylesheet
			// is rebuilt from it.
			loadAndFormatCurrentEntry();

			break;
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		// Call onTouchEvent of SimpleGestureFilter class
		this.gestureDetector.onTouchEvent(me);
		// The gesture filter only observes the event, and the normal dispatch still runs, so the
		// WebView keeps its own scrolling and zoom.
		return super.dispatchTouchEvent(me);
	}

	/**
	 * The display preference comes from the default preferences and the navigation state from the
	 * private file; missing strings read as "" and missing indexes as -1.
	 */
	private void getCurrentDictInfo() {
		Log.d(TAG, "getCurrentDictInfo()");
		SharedPreferences defaultSharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		mLgViewFlag = defaultSharedPrefs.getBoolean("linguisticView", false);
		Log.d(TAG, "lgView:" + mLgViewFlag);

		mVernacularFlag = mSharedPrefs.getBoolean("vernacularFlag", false);
		mCurrentDict = mSharedPrefs.getString("currentDict", "");
		mSearchWord = mSharedPrefs.getString("searchWord", "");
		mReverseFlag = mSharedPrefs.getBoolean("reverseFlag", false);

		mIx = mSharedPrefs.getInt("indexNum", -1);
		if (mReverseFlag) {
			mRIx = mSharedPrefs.getInt("reverseIndexNum", -1);
		}
	}

	/**
	 * Offset and length are read fresh on each call, so they reflect whatever the last commit
	 * stored; absent values are passed as -1.
	 */
	private String loadCurrentEntry() {
		Log.d(TAG, "loadCurrentEntry " + mCurrentDict);
		int indexNum = mSharedPrefs.getInt("indexNum", -1);
		long fileOffset = mSharedPrefs.getLong("fileOffset", -1);
		int recordLength = mSharedPrefs.getInt("recordLength", -1);
		return mCombinedDict.loadEntry(mCurrentDict, indexNum, fileOffset,
				recordLength);
	}

	/**
	 * Builds CSS by string concatenation. When linguistic view is off, the extra classes get
	 * display:none, so their markup stays in the page but is not shown.
	 */
	private String getMainDictStylesheet() {
		String styles = "";

		// top/topmost items
		styles += "p.TopWord {font-size:300%; color:orange;}";
		styles += "h1 {font-size:300%; color:blue;}";
		styles += "p.Pronunciation {font-size:120%;}";
		styles += "span.Pronunciation {font-style:oblique;}";
		if (mLgViewFlag) {
			styles += "p.LexemePOS {font-size:90%;}";
			styles += "span.LexemePOS {font-weight:bold; color:grey;}";
			styles += "p.LexemeGloss {font-size:90%;}";
			styles += "span.LexemeGloss {font-weight:bold; color:grey;}";
			styles += ".LexemePOS + .LexemeGloss {margin-top:-5px;}";
		} else {
			styles += "p.Phonemic {display:none;}";
			styles += "p.LexemePOS {display:none;}";
			styles += "p.LexemeGloss {display:none;}";
		}

		// stuff specific to individual senses
		styles += "section.Sense {border-top-style:solid;}";
		styles += "span.SenseNumber {font-size:200%; font-weight:bold; color:blue; margin-right:20px;}";
		styles += "p.POS {font-size:150%; border-top-style:dotted;}";
		styles += "span.POS {font-weight:bold; color:red;}";
		styles += "p.ScientificName {color:purple;}";
		styles += "span.ScientificName {font-style:oblique;}";
		styles += "p.Gloss {font-size:140%; color:blue}";
		styles += "span.GlossIntroduction {font-size:120%; font-weight:bold; font-style:oblique;}";
		styles += "span.MainGloss {font-size:140%; font-weight:bold;}";
		if (mLgViewFlag) {
			styles += "span.Case {font-size:80%; color:purple;}";
			styles += "span.Affixation {font-size:80%; color:orange;}";
			styles += "span.InflectedForm {font-size:80%; color:black}";
			styles += "span.Variant {font-size:80%; font-style:oblique; color:grey}";
		} else {
			styles += "span.Extra {display:none;}";
			styles += "span.Case {display:none;}";
			styles += "span.Affixation {display:none;}";
			styles += "span.InflectedForm {display:none;}";
			styles += "span.Variant {display:none;}";
		}

		styles += "p.MatigsalugDefinition {font-size:140%;}";
		styles += "span.MatigsalugDefinition {font-weight:bold;}";
		styles += "p.MatigsalugExampleSentence {font-size:120%;}";
		styles += "p.EnglishTranslationSentence {font-size:120%;}";
		styles += ".MatigsalugExampleSentence + .EnglishTranslationSentence {margin-top:-5px;}";
		styles += "span.EnglishIndex {font-weight:bold; color:brown;}";
		if (!mLgViewFlag) {
			styles += "p.ProtoForm {display:none;}";
			styles += "p.GrammarNote {display:none;}";
			styles += "p.Morphophonemic {display:none;}";
		}
		if (mLgViewFlag) {
			styles += "p.SemanticClass {font-size:90%; color:purple;}";
			styles += "span.SemanticClass {font-weight:bold;}";
			styles += "p.UsageLevel {font-size:80%; color:green;}";
			styles += "span.UsageLevel {font-weight:bold;}";
			styles += "p.CreationDate {font-size:50%; color:grey;}";
			styles += "span.CreationDate {font-weight:bold;}";
			styles += "p.EditDate {font-size:50%; color:grey;}";
			styles += "span.EditDate {font-weight:bold;}";
		} else {
			styles += "p.SemanticClass {display:none;}";
			styles += "p.UsageLevel {display:none;}";
			styles += "p.CreationDate {display:none;}";
			styles += "p.EditDate {display:none;}";
		}
		return styles;
	}

	/**
	 * Stylesheet for the "SD" dictionary; sense numbers and parts of speech are set inline so they
	 * share one line.
	 */
	private String getStudentDictStylesheet() {
		String styles = "";

		styles += "p.TopWord {font-size:300%; color:orange;}";
		styles += "h1 {font-size:300%; color:blue;}";
		styles += "p.Pronunciation {font-size:120%;}";
		styles += "span.Pronunciation {font-style:oblique;}";
		styles += ".SenseNumber, .POS {display:inline;}";

		// stuff specific to individual senses
		styles += "section.Sense {border-top-style:solid;}";
		styles += "span.SenseNumber {font-size:200%; font-weight:bold; color:blue; margin-right:20px;}";
		styles += "p.POS {font-size:150%;}";
		styles += "span.POS {font-weight:bold; color:red;}";
		styles += "span.MatigsalugDefinition {font-weight:bold;}";
		styles += "p.EnglishDefinition {font-size:140%;}";
		styles += "p.EnglishExampleSentence {font-size:120%;}";
		styles += "p.MatigsalugExampleSentence {font-size:120%;}";
		styles += ".EnglishExampleSentence + .MatigsalugExampleSentence {margin-top:-5px;}";
		if (mLgViewFlag) {
			styles += "p.SemanticDomain {font-size:90%; color:purple;}";
			styles += "span.SemanticDomain {font-weight:bold;}";
			styles += "p.Status {font-size:60%; color:green;}";
			styles += "span.Status {font-weight:bold;}";
			styles += "p.EditDate {font-size:50%; color:grey;}";
			styles += "span.EditDate {font-weight:bold;}";
		} else {
			styles += "p.SemanticDomain {display:none;}";
			styles += "p.Status {display:none;}";
			styles += "p.EditDate {display:none;}";
		}
		return styles;
	}

	private void loadAndFormatCurrentEntry() {
		Log.d(TAG, "loadAndFormatCurrentEntry");
		getCurrentDictInfo(); // load all user-changeable parameters at current
								// time
		mMyGlobals.displayOurSavedValues();
		// build html style string
		String title = "";
		String stylesheet = "<style>";
		// Any other code, including the "" default, yields an empty style block.
		if (mCurrentDict.equals("MD")) {
			stylesheet += getMainDictStylesheet();
		} else if (mCurrentDict.equals("SD")) {
			stylesheet += getStudentDictStylesheet();
		}
		stylesheet += "</style>";
		String header = "<head>" + stylesheet + title + "</head>";

		String top = "";
		// The stored search word is shown as a headword in reverse mode, or when it contains the
		// rightwards-arrow character.
		if (mReverseFlag || (mSearchWord.contains("\u2192"))) {
			// show the stored search word as a headword above the entry
			top = "<p class=\"TopWord\">" + mSearchWord + "</p>";
		}
		String body = "<body>" + top + loadCurrentEntry() + "</body>";
		String htmlString = "<html>" + header + body + "</html>";
		// No base URL is given, and the markup is passed as UTF-8 HTML text.
		mMyWebView.loadDataWithBaseURL(null, htmlString, "text/html", "UTF-8",
				null);
	}

	private void displayPreviousRecord() {
		Log.d(TAG, "displayPreviousRecord");
		getCurrentDictInfo(); // load all user-changeable parameters at current
								// time
		Assert.assertTrue(mIx != -1);
		if (mReverseFlag) {
			Assert.assertTrue(mRIx != -1);
			// At index 0 nothing is committed and the noPrevious toast appears instead.
			if (mRIx > 0) {
				--mRIx;
				mCombinedDict.commitBrowseParameters(mReverseFlag, mRIx);
			} else {
				mMyGlobals.displayErrorToast(getResources().getString(
						R.string.noPrevious));
			}
		} else {
			Assert.assertTrue(mRIx == -1);
			if (mIx > 0) {
				--mIx;
				mCombinedDict.commitBrowseParameters(mReverseFlag, mIx);
			} else {
				mMyGlobals.displayErrorToast(getResources().getString(
						R.string.noPrevious));
			}
		}
		// load updated entry
		loadAndFormatCurrentEntry();
	}

	private void displayNextRecord() {
		Log.d(TAG, "displayNextRecord");
		getCurrentDictInfo(); // load all user-changeable parameters at current
								// time
		Assert.assertTrue(mIx != -1);
		if (mReverseFlag) {
			Assert.assertTrue(mRIx != -1);
			// The bound is getLength() - 1 in both modes; with a length of 100, index 99 shows the
			// noNext toast instead of moving.
			if (mRIx < mCombinedDict.getLength() - 1) {
				++mRIx;
				mCombinedDict.commitBrowseParameters(mReverseFlag, mRIx);
			} else {
				mMyGlobals.displayErrorToast(getResources().getString(
						R.string.noNext));
			}
		} else {
			Assert.assertTrue(mRIx == -1);
			if (mIx < mCombinedDict.getLength() - 1) {
				++mIx;
				mCombinedDict.commitBrowseParameters(mReverseFlag, mIx);
			} else {
				mMyGlobals.displayErrorToast(getResources()
						.getString(R.string.noNext));
			}
		}
		// load updated entry
		loadAndFormatCurrentEntry();
	}

	@Override
	public void onSwipe(int direction) {
		int myEvent = -1;
		String str = "";
		// Swipes right and left map to previous and next. Up and down are only logged, and an
		// unknown code logs an empty string and does nothing.
		switch (direction) {
		case SimpleGestureFilter.SWIPE_RIGHT:
			str = "Swipe right";
			myEvent = 1;
			break;
		case SimpleGestureFilter.SWIPE_LEFT:
			str = "Swipe left";
			myEvent = 2;
			break;
		case SimpleGestureFilter.SWIPE_DOWN:
			str = "Swipe down";
			myEvent = 3;
			break;
		case SimpleGestureFilter.SWIPE_UP:
			str = "Swipe up";
			myEvent = 4;
			break;
		}
		Log.d(TAG, str);

		// Only codes 1 and 2 trigger navigation: a right swipe goes back and a left swipe goes
		// forward.
		if (myEvent == 1) {
			displayPreviousRecord();
		} else if (myEvent == 2) {
			displayNextRecord();
		}
	}

	@Override
	public void onDoubleTap() {
		Log.d(TAG, "DoubleTap!");
		// A new BrowseActivity always starts at the letter list, because its mStatus begins empty.
		Intent i = new Intent(this, BrowseActivity.class);
		startActivity(i);

	}
}
