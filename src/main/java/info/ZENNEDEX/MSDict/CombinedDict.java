package info.ZENNEDEX.MSDict;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.DataInputStream;
import java.util.ArrayList;

import junit.framework.Assert;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CombinedDict {

	private static final String TAG = "MS-Dict CombinedDict";
	
	private boolean mMDEnabledFlag;
	private boolean mSDEnabledFlag;
	private boolean mLgViewFlag;
    private MyGlobals mMyGlobals;
	private boolean mReverseFlag;
	private SharedPreferences mSharedPrefs = null;
	private SharedPreferences.Editor mEditor = null;
	private boolean gotMDHeader = false;
	private boolean gotSDHeader = false;
	private MainIndex mMDMainIndex = null;	
    private MainIndex mSDMainIndex = null;
	private ReverseIndex mMDReverseIndex = null;
	private ReverseIndex mSDReverseIndex = null;
	private JSONArray mMDJsonCompressionDict = null;
	private JSONArray mSDJsonCompressionDict = null;
	private String mCurrentDict = null;

	private Activity mActivity;
	private Context mContext;

	private static final String dictionaryFilenameTemplate = "MS-dd.x.html";
	private static final String headerFilenameTemplate = "MS-dd.json";
	private static final String mainIndexFilenameTemplate = "MS-dd-ix-html.json";
	private static final String reverseIndexFilenameTemplate = "MS-dd-rev-ix.json";
	private static final String compressionDictFilenameTemplate = "MS-dd-cmpr.json";

	// Constructor
	public CombinedDict(Activity activity, MyGlobals myGlobals){
		Log.d(TAG, "constructor");
		mActivity = activity;
		// The application context is used for asset reads, so they do not hold on to the activity.
		mContext = mActivity.getApplicationContext();
		mMyGlobals = myGlobals;
	}
	
	/**
	 * Copies one dictionary's header asset into the "MS-Dict-Prefs" file under keys prefixed with
	 * the dictionary code, such as "MDnumChunks".
	 */
	public void loadDictHeader(String dict) {
		Log.d(TAG, "loadDictHeader " + dict);
		String headerFilename = headerFilenameTemplate.replace("dd", dict);
		JSONObject jsonHeader = mMyGlobals.loadJSONObjectFromAssetFile(headerFilename);
		int dataFormatVersion = -1;
		int numChunks = 0;
		String conversionDate = null;

		// On a parse failure the defaults stay: version -1, date null and zero chunks. With zero
		// chunks no chunk limits are saved.
		try {
			dataFormatVersion = jsonHeader.getInt("Data format version");
			conversionDate = jsonHeader.getString("Conversion date");
			numChunks = jsonHeader.getInt("Number of chunks");
		} catch (JSONException e) {
			Log.e(TAG, "json object exception", e);
			e.printStackTrace();
		}

		if (mSharedPrefs == null) {
			mSharedPrefs = mActivity.getSharedPreferences("MS-Dict-Prefs", Context.MODE_PRIVATE);
		}
		if (mEditor == null) {
			mEditor = mSharedPrefs.edit();
		}

		// save values in Preferences
		mEditor.putInt(dict + "dataFormatVersion", dataFormatVersion);
		mEditor.putString(dict + "conversionDate", conversionDate);
		mEditor.putInt(dict + "numChunks", numChunks);

		// loop through numChunks to get word limits
		// Save each one under its own key in SharedPreferences
		for (int i = 1; i <= numChunks; i++) {
			int wordLimit = -1;
			try {
				wordLimit = jsonHeader.getInt("Chunk" + i);
			} catch (JSONException e) {
				Log.e(TAG, "json chunk object exception", e);
				e.printStackTrace();
			}
			mEditor.putInt(dict + "C" + i, wordLimit);
		}

		// Commits everything pending on the shared editor, including puts made earlier by other
		// methods.
		mEditor.commit();
	}

	/**
	 * These flags come from the default preference file, not from "MS-Dict-Prefs". Both
	 * dictionaries default to enabled.
	 */
	private void getUserPreferences(){
		Log.d(TAG, "getUserPreferences");
		SharedPreferences defaultSharedPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		mMDEnabledFlag = defaultSharedPrefs.getBoolean("mdEnabled", true);
		mSDEnabledFlag = defaultSharedPrefs.getBoolean("sdEnabled", true);
		mLgViewFlag = defaultSharedPrefs.getBoolean("linguisticView", false);
		Log.d(TAG, " User prefs MD:" + mMDEnabledFlag + " SD:" + mSDEnabledFlag + " LV:" + mLgViewFlag);
	}

	private void getDictEnabledFlags(){
		if (mSharedPrefs == null) {
			mSharedPrefs = mActivity.getSharedPreferences("MS-Dict-Prefs", Context.MODE_PRIVATE);
		}

		getUserPreferences();		// get dict enabled flags from user preferences
		// load header for each enabled dictionary 
		if (mMDEnabledFlag && !gotMDHeader) {
			loadDictHeader("MD");
		}
		if (mSDEnabledFlag && !gotSDHeader) {
			loadDictHeader("SD");
		}
	}

	// get number of entries in current index (depends on direction)
	protected int getLength(){
		int result = -1;
		mCurrentDict = mSharedPrefs.getString("currentDict","");
		mReverseFlag = mSharedPrefs.getBoolean("reverseFlag", false);
		Log.d(TAG, "getLength for " + mCurrentDict + " " + mReverseFlag);
		
		if (mCurrentDict.equals("MD")){
			if (mReverseFlag){
				if (mMDReverseIndex == null) {										// load reverse index if needed
					mMDReverseIndex = new ReverseIndex("MD", reverseIndexFilenameTemplate.replace("dd", "MD"), mMyGlobals);
				}
				result = mMDReverseIndex.getLength();
			} else {
				if (mMDMainIndex == null) {										// load main index if needed
					mMDMainIndex = new MainIndex("MD", mainIndexFilenameTemplate.replace("dd", "MD"), mMyGlobals);
				}
				result = mMDMainIndex.getLength();
			}
		} else if (mCurrentDict.equals("SD")){
			if (mReverseFlag){
				if (mSDReverseIndex == null) {										// load reverse index if needed
					mSDReverseIndex = new ReverseIndex("SD", reverseIndexFilenameTemplate.replace("dd", "SD"), mMyGlobals);
				}
				result = mSDReverseIndex.getLength();
			} else {
				if (mSDMainIndex == null) {										// load main index if needed
					mSDMainIndex = new MainIndex("SD", mainIndexFilenameTemplate.replace("dd", "SD"), mMyGlobals);
				}
				result = mSDMainIndex.getLength();
			}
		}
		return result;
	}	

	// get an index record from the current index (depends on direction)
	protected JSONArray getIndexEntry(int index){
		JSONArray result = null;
		
		mCurrentDict = mSharedPrefs.getString("currentDict","");
		mReverseFlag = mSharedPrefs.getBoolean("reverseFlag", false);
		
		if (mCurrentDict.equals("MD")){
			// Unlike the main branch, this branch does not load the reverse index, so it expects
			// an earlier call such as getLength or findInIndex to have loaded it.
			if (mReverseFlag){
				result = mMDReverseIndex.getIndexEntry(index);
			} else {
				if (mMDMainIndex == null) {										// load main index if needed
					mMDMainIndex = new MainIndex("MD", mainIndexFilenameTemplate.replace("dd", "MD"), mMyGlobals);
				}
				result = mMDMainIndex.getIndexEntry(index);
			}
		} else if (mCurrentDict.equals("SD")){
			if (mReverseFlag){
				result =  mSDReverseIndex.getIndexEntry(index);
			} else {
				if (mSDMainIndex == null) {										// load main index if needed
					mSDMainIndex = new MainIndex("SD", mainIndexFilenameTemplate.replace("dd", "SD"), mMyGlobals);
				}
				result = mSDMainIndex.getIndexEntry(index);
			}
		}
		return result;
	}	
	
	/**
	 * 		EXACT SEARCH IN INDEX FOR VERNACULAR OR SEMANTIC DOMAIN WORD
 	 * 		 Returns dualInts record if found, or null if not
	 */
	protected DualInts findInIndex(boolean vernacularFlag, String queryWord) {
		Log.d(TAG, "findInIndex vf=" + vernacularFlag +" '" + queryWord + "'");
		
		getDictEnabledFlags();		// get dict enabled flags from user preferences, load headers if needed
		DualInts result = null;

		if (vernacularFlag){
			// search in MD
			if (mMDEnabledFlag){
				Log.d(TAG," MD findInIndex");
				if (mMDMainIndex == null) {										// load MD main index if needed
					mMDMainIndex = new MainIndex("MD", mainIndexFilenameTemplate.replace("dd","MD"), mMyGlobals);
				}
				int num = mMDMainIndex.findInIndex(queryWord);			// search in MD main index
				if (num!=-1){			// if found in MD main index
					mMyGlobals.setCurrentDict("MD");
					// A -1 second value marks a hit in the main index, which has no reverse
					// position.
					result = new DualInts(num, -1);
					return result;
				}
			}
			// search in SD
			if (mSDEnabledFlag){
				Log.d(TAG," SD reverse findInIndex");
				if (mSDReverseIndex == null) {										// load SD reverse index if needed
					mSDReverseIndex = new ReverseIndex("SD", reverseIndexFilenameTemplate.replace("dd","SD"), mMyGlobals);
				}
				result = mSDReverseIndex.findInIndex(queryWord);		// search SD reverse index 
				if (result != null){	// if found in SD reverse index
					mMyGlobals.setCurrentDict("SD");
					return result;
				}
			}
		} else {	// semantic domain
			// search in SD
			if (mSDEnabledFlag){
				Log.d(TAG, " SD findInIndex");
				if (mSDMainIndex == null) {										// load SD main index if needed
					mSDMainIndex = new MainIndex("SD", mainIndexFilenameTemplate.replace("dd","SD"), mMyGlobals);
				}
				int num = mSDMainIndex.findInIndex(queryWord);			// search SD main index 
				if (num !=-1){			// if found in SD main index
					mMyGlobals.setCurrentDict("SD");
					result = new DualInts(num, -1);
					return result;
				}
			}
			// search in MD
			if (mMDEnabledFlag){
				Log.d(TAG," MD reverse findInIndex");
				if (mMDReverseIndex == null) {										// load MD reverse index if needed
					mMDReverseIndex = new ReverseIndex("MD", reverseIndexFilenameTemplate.replace("dd","MD"), mMyGlobals);
				}
				result = mMDReverseIndex.findInIndex(queryWord); // search MD reverse index
				if (result != null){ // if found in MD reverse index
					mMyGlobals.setCurrentDict("MD");
					return result;
				}
			}
		}
		return null;		// Not found in any dicts
	}

	/**
	 * 		EXACT SEARCH IN ALL ENABLED INDEXES
 	 * 		 Returns dualInts record if found, or null if not
	 */	
	protected DualInts findInIndex(String queryWord) {
		Log.d(TAG, "findInIndex '" + queryWord + "'");
		getDictEnabledFlags();		// get dict enabled flags from user preferences
		DualInts result = null;
		
		// search in MD
		if (mMDEnabledFlag){
			Log.d(TAG," MD findInIndex");
			if (mMDMainIndex == null) {										// load MD main index if needed
				mMDMainIndex = new MainIndex("MD", mainIndexFilenameTemplate.replace("dd","MD"), mMyGlobals);
			}
			int num = mMDMainIndex.findInIndex(queryWord);
			if (num !=-1){						// if found in MD main index
				mMyGlobals.setCurrentDict("MD");
				result = new DualInts(num, -1);
				return result;
			}
		}

		// search in SD
		if (mSDEnabledFlag){
			Log.d(TAG," SD findInIndex");
			if (mSDMainIndex == null) {										// load SD main index if needed
				mSDMainIndex = new MainIndex("SD", mainIndexFilenameTemplate.replace("dd","SD"), mMyGlobals);
			}
			int num = mSDMainIndex.findInIndex(queryWord);
			if (num !=-1){						// if found in SD main index
				mMyGlobals.setCurrentDict("SD");
				result = new DualInts(num, -1);
				return result;
			}
		}
		
		// search in MD reverse
		if (mMDEnabledFlag){
			Log.d(TAG," MD reverse findInIndex");
			if (mMDReverseIndex == null) {										// load MD reverse index if needed
				mMDReverseIndex = new ReverseIndex("MD", reverseIndexFilenameTemplate.replace("dd","MD"), mMyGlobals);
			}
			result = mMDReverseIndex.findInIndex(queryWord); 
			if (result != null){ 
				mMyGlobals.setCurrentDict("MD");
				return result;
			}
		}

		// search in SD reverse
		if (mSDEnabledFlag){
			Log.d(TAG," SD reverse findInIndex");
			if (mSDReverseIndex == null) {										// load SD reverse index if needed
				mSDReverseIndex = new ReverseIndex("SD", reverseIndexFilenameTemplate.replace("dd","SD"), mMyGlobals);
			}
			result = mSDReverseIndex.findInIndex(queryWord); 
			if (result != null){ 
				mMyGlobals.setCurrentDict("SD");
				return result;
			}
		}
		return null;		// Not found in any dicts
	}
	
	
	/**
	 * 		LOAD FIRST LETTERS INTO WORDLIST
 	 * 		 Returns true if reverse index, otherwise false
	 */	
	protected boolean loadFirstLetters(boolean vernacularFlag, ArrayList<String> wordlist) {
		Log.d(TAG, "loadFirstLetters " + vernacularFlag);
		getDictEnabledFlags();		// get dict enabled flags from user preferences

		if (vernacularFlag){
			if (mMDEnabledFlag){		// get from MD main index as new word list, if MD enabled
				if (mMDMainIndex == null) {										// load MD main index if needed
					mMDMainIndex = new MainIndex("MD", mainIndexFilenameTemplate.replace("dd","MD"), mMyGlobals);
				}
				mMDMainIndex.loadFirstLetters(wordlist);
				mCurrentDict = mMyGlobals.setCurrentDict("MD");
				mReverseFlag = false;				// forward
			} else if (mSDEnabledFlag){	// else get from SD reverse index as new word list, if SD enabled
				if (mSDReverseIndex == null) {										// load SD reverse index if needed
					mSDReverseIndex = new ReverseIndex("SD", reverseIndexFilenameTemplate.replace("dd","SD"), mMyGlobals);
				}
				mSDReverseIndex.loadFirstLetters(wordlist);
				mCurrentDict = mMyGlobals.setCurrentDict("SD");
				mReverseFlag = true;					// reverse
			}
		} else {	// is semantic
			if (mSDEnabledFlag){		// get from SD main index as new word list, if SD enabled
				if (mSDMainIndex == null) {										// load SD main index if needed
					mSDMainIndex = new MainIndex("SD", mainIndexFilenameTemplate.replace("dd","SD"), mMyGlobals);
				}
				mSDMainIndex.loadFirstLetters(wordlist);
				mCurrentDict = mMyGlobals.setCurrentDict("SD");
				mReverseFlag = false;				// forward
			} else if (mMDEnabledFlag){	// else get from MD reverse index as new word list, if MD enabled
				if (mMDReverseIndex == null) {										// load MD reverse index if needed
					mMDReverseIndex = new ReverseIndex("MD", reverseIndexFilenameTemplate.replace("dd","MD"), mMyGlobals);
				}
				mMDReverseIndex.loadFirstLetters(wordlist);
				mCurrentDict = mMyGlobals.setCurrentDict("MD");
				mReverseFlag = true;					// reverse
			}
		}
		
		if (mSharedPrefs == null) {
			mSharedPrefs = mActivity.getSharedPreferences("MS-Dict-Prefs", Context.MODE_PRIVATE);
		}
		if (mEditor == null) {
			mEditor = mSharedPrefs.edit();
		}
		
		// These puts are only written when a later method commits the shared editor.
		mEditor.putString("currentDict", mCurrentDict);
		mEditor.putBoolean("reverseFlag", mReverseFlag);		// save reverse flag in prefs
		Log.d(TAG, "loadFirst letters set rf=" + mReverseFlag + " cd=" + mCurrentDict);
		
		return mReverseFlag;
	}


/**
 * 		LOAD ALL WORDS FOR SELECTED LETTER INTO WORDLIST
 * 		 Returns the index's result, or -1 if there is no matching dictionary
 */	
protected int loadWordsForLetter(String selectedLetter, ArrayList<String> wordlist) {
	Log.d(TAG, "loadWordsForLetter '" + selectedLetter + "'");
	boolean vernFlag = mSharedPrefs.getBoolean("vernacularFlag", false);
	mCurrentDict = mSharedPrefs.getString("currentDict", "");
	
	if (vernFlag){
		if (mCurrentDict.equals("MD")){
			return mMDMainIndex.loadWordsForLetter(selectedLetter, wordlist);
		} else if (mCurrentDict.equals("SD")){
			return mSDReverseIndex.loadWordsForLetter(selectedLetter, wordlist);
		}
	} else {	// gloss
		if (mCurrentDict.equals("SD")){
			return mSDMainIndex.loadWordsForLetter(selectedLetter, wordlist);
		} else if (mCurrentDict.equals("MD")){
			return mMDReverseIndex.loadWordsForLetter(selectedLetter, wordlist);
		}			
	}
	return -1;
}

/**
 * 		INSERT PARAMETERS INTO SHARED PREFS FOR SEARCH MODE
 */	
	protected void commitSearchParameters(String englishWord, int index, int reverseIndex) {
		Log.d(TAG, "commitSearchParameters '" + englishWord + "' " + index + " " + reverseIndex);
		String searchWord = englishWord;		// default

		// insert new values in shared preferences
		if (mSharedPrefs == null) {
			mSharedPrefs = mActivity.getSharedPreferences("MS-Dict-Prefs", Context.MODE_PRIVATE);
		}
		if (mEditor == null) {
			mEditor = mSharedPrefs.edit();
		}
		// reverseIndex -1 means the word was found in a main index. Any other value selects the
		// reverse direction.
		mReverseFlag = (reverseIndex != -1);
		mEditor.putBoolean("reverseFlag", mReverseFlag);

		// get index word; saved with the typed word if different
		mCurrentDict = mSharedPrefs.getString("currentDict","");
		if (mCurrentDict.equals("MD")){
			if (mReverseFlag){
				JSONArray ie = mMDReverseIndex.getIndexEntry(reverseIndex);
				try {
					searchWord = ie.getString(0);
				} catch (JSONException e) {
					Log.e(TAG, "Couldn't read MD reverse index", e);
				}
			} else {
				if (mMDMainIndex == null) {										// load main index if needed
					mMDMainIndex = new MainIndex("MD", mainIndexFilenameTemplate.replace("dd", "MD"), mMyGlobals);
				}
				JSONArray ie = mMDMainIndex.getIndexEntry(index);
				try {
					searchWord = ie.getString(0);
				} catch (JSONException e) {
					Log.e(TAG, "Couldn't read MD main index", e);
				}
			}
		} 
		if (mCurrentDict.equals("SD")){
			if (mReverseFlag){
				JSONArray ie = mSDReverseIndex.getIndexEntry(reverseIndex);
				try {
					searchWord = ie.getString(0);
				} catch (JSONException e) {
					Log.e(TAG, "Couldn't read SD reverse index", e);
				}
			} else {
				if (mSDMainIndex == null) {										// load main index if needed
					mSDMainIndex = new MainIndex("SD", mainIndexFilenameTemplate.replace("dd","SD"), mMyGlobals);
				}
				JSONArray ie = mSDMainIndex.getIndexEntry(index);
				try {
					searchWord = ie.getString(0);
				} catch (JSONException e) {
					Log.e(TAG, "Couldn't read SD main index", e);
				}
			}
		}
		// Shows the typed word and the index word when they differ, for example "run → running".
		// If the index entry cannot be read, the typed word is kept alone.
		if (!searchWord.equals(englishWord)){	// word changed			
			searchWord = englishWord + " \u2192 " + searchWord;		// word as typed, then arrow, then index word
		}
		mEditor.putString ("searchWord", searchWord);

		// Do positions
		mEditor.putInt("indexNum", index);
		mEditor.putInt("reverseIndexNum", reverseIndex);
		// The file position always comes from the main index entry at index, so index must be a
		// valid main-index number in both directions.
		FileReference fileReference = null;
		if (mCurrentDict.equals("MD")){
			if (mMDMainIndex == null) {										// load main index if needed
				mMDMainIndex = new MainIndex("MD", mainIndexFilenameTemplate.replace("dd", "MD"), mMyGlobals);
			}
			fileReference = mMDMainIndex.getFileReference(index);
		} else if (mCurrentDict.equals("SD")){
			if (mSDMainIndex == null) {										// load main index if needed
				mSDMainIndex = new MainIndex("SD", mainIndexFilenameTemplate.replace("dd", "SD"), mMyGlobals);
			}
			fileReference = mSDMainIndex.getFileReference(index);
		}
		mEditor.putLong("fileOffset", fileReference.getOffset());
		mEditor.putInt("recordLength", fileReference.getLength());
		mEditor.commit();
	}

	/**
	 * 		INSERT PARAMETERS INTO SHARED PREFS FOR BROWSE MODE
	 * 		 index is a reverse index number if reverseFlag is set, otherwise a main index number
	 */	
	protected void commitBrowseParameters(boolean reverseFlag, int index) {
		Log.d(TAG, "commitBrowseParameters " + reverseFlag + " " + index);
		String searchWord = null;
		int ix = -1;
		int rix = -1;
		JSONArray ie = null;
		String currDict = null;
		FileReference fileReference = null;
		
		mReverseFlag = reverseFlag;
		// Exactly one of ix and rix is set from index. The other stays -1.
		Assert.assertTrue(index != -1);
		if (reverseFlag){
			rix = index;
		} else {
			ix = index;
		}
		Assert.assertTrue((ix == -1) || (rix == -1));
		// Browse mode requires currentDict to have been saved already. A null value fails the
		// assertion.
		currDict = mSharedPrefs.getString("currentDict", null);
		Assert.assertNotNull(currDict);

		if (mReverseFlag){			// get searchWord from reverse index
			Assert.assertTrue(rix != -1);
			if (currDict.equals("MD")){
				if (mMDReverseIndex == null) {										// load reverse index if needed
					mMDReverseIndex = new ReverseIndex("MD", reverseIndexFilenameTemplate.replace("dd", "MD"), mMyGlobals);
				}
				ie = mMDReverseIndex.getIndexEntry(rix);
			} else if (currDict.equals("SD")){
				if (mSDReverseIndex == null) {										// load reverse index if needed
					mSDReverseIndex = new ReverseIndex("SD", reverseIndexFilenameTemplate.replace("dd", "SD"), mMyGlobals);
				}
				ie = mSDReverseIndex.getIndexEntry(rix);
			}
			Log.d(TAG, "commitBrowseParameters(reverse) got ie " + ie);
			try {
				searchWord = ie.getString(0);
				// A reverse entry holds [word, main index number]. The main number is what locates
				// the record in the HTML chunk.
				ix = ie.getInt(1);	// get main index number from reverse index entry
			} catch (JSONException e) {
				Log.e(TAG, "Couldn't read main index", e);
			}
		}
		
		// insert new values in shared preferences
		if (mSharedPrefs == null) {
			mSharedPrefs = mActivity.getSharedPreferences("MS-Dict-Prefs", Context.MODE_PRIVATE);
		}
		if (mEditor == null) {
			mEditor = mSharedPrefs.edit();
		}
		mEditor.putString("searchWord", searchWord);

		// Do positions
		mEditor.putInt("indexNum", ix);
		mEditor.putInt("reverseIndexNum", rix);
		if (currDict.equals("MD")){
			if (mMDMainIndex == null) {										// load main index if needed
				mMDMainIndex = new MainIndex("MD", mainIndexFilenameTemplate.replace("dd", "MD"), mMyGlobals);
			}
			fileReference = mMDMainIndex.getFileReference(ix);
		} else if (currDict.equals("SD")){
			if (mSDMainIndex == null) {										// load main index if needed
				mSDMainIndex = new MainIndex("SD", mainIndexFilenameTemplate.replace("dd", "SD"), mMyGlobals);
			}
			fileReference = mSDMainIndex.getFileReference(ix);
		}
		mEditor.putLong("fileOffset", fileReference.getOffset());
		mEditor.putInt("recordLength", fileReference.getLength());
		mEditor.commit();
	}
	

	/**
	 *		LOAD RAW ENTRY FROM APPROPRIATE HTML DICTIONARY CHUNK
 	 *		 Returns compressed html string
	 */	
	private String loadRawEntry (String dictCode, int index, long fileOffset, int recordLength) {
		String html = null;
		int chunk;
		int limit = -1;
		if (mSharedPrefs == null){
			mSharedPrefs = mActivity.getSharedPreferences("MS-Dict-Prefs", Context.MODE_PRIVATE);
		}
		
		int numChunks = mSharedPrefs.getInt(dictCode + "numChunks", -1);
		// Picks the first chunk whose stored limit is above index, so each limit is an exclusive
		// upper bound on the entry numbers in that chunk. With limits C1=500 and C2=1200, index
		// 499 gives chunk 1 and index 700 gives chunk 2. If no limit is above index, the loop
		// leaves chunk at numChunks + 1. If numChunks is -1 because no header was saved, chunk
		// stays 1.
		for (chunk = 1; chunk <= numChunks; chunk++) {
			// get next limit from sharedPreferences, using constructed key
			limit = mSharedPrefs.getInt(dictCode + "C" + chunk, -1);
			if (index < limit){
				break;
			}
		}

		// construct filename, using SD or MD, and chunk number
		String htmlFilename = dictionaryFilenameTemplate.replace("dd", dictCode).replace("x", String.valueOf(chunk));
		try {
			DataInputStream inStream = new DataInputStream(mContext.getAssets().open(htmlFilename));
			// Reads recordLength bytes starting at fileOffset inside the chunk file and decodes
			// them as UTF-8, skipping and reading until the stream has given every byte. Any
			// exception, a chunk that ends too soon among them, is logged and html stays null.
			inStream.skipBytes((int) fileOffset);
			byte[] buffer = new byte[recordLength];
			inStream.readFully(buffer);
			inStream.close();
			html = new String(buffer, "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "loadRawEntry read exception", e);
		}
		return html;
	}
	
	/**
	 *		LOAD COMPRESSION DICTIONARY INTO JSONARRAY
	 */	
	private JSONArray loadCompressionDict(String dictCode){
		Log.d(TAG, "loadCompressionDict " + dictCode);
		JSONArray jsonArray = null;
		
		if (dictCode.equals("MD")){
			if (mMDJsonCompressionDict == null){				
				mMDJsonCompressionDict = mMyGlobals.loadJSONArrayFromAssetFile(compressionDictFilenameTemplate.replace("dd", dictCode));
			}
			jsonArray = mMDJsonCompressionDict;
		} else if (dictCode.equals("SD")){
			if (mSDJsonCompressionDict == null){				
				mSDJsonCompressionDict = mMyGlobals.loadJSONArrayFromAssetFile(compressionDictFilenameTemplate.replace("dd", dictCode));
			}
			jsonArray = mSDJsonCompressionDict;
		} else {
			Log.e(TAG, "loadCompressionDict failed");
		}
		return jsonArray;
		
	}
	
	/**
	 *		DECOMPRESS ENTRY USING APPROPRIATE DICTIONARY
	 *		 Returns decompressed html string
	 */
	private String decompressEntry(String dictCode, String compressedEntry) {
		Log.d(TAG, "decompressEntry " + dictCode);
		String result = compressedEntry;
		
		JSONArray compDict = loadCompressionDict(dictCode);
		
		// Each pair is [short form, original text]. Pairs are applied in array order and each
		// replace sees the output of the earlier ones, so reordering the file changes the result.
		// Pairs that cannot be read are skipped.
		for (int i = 0; i < compDict.length(); i++) {
			JSONArray jsonCompressionIndex = null;
			try {
				jsonCompressionIndex = compDict.getJSONArray(i);
			} catch (JSONException e) {
				Log.e(TAG, "jsonCompressionIndex read exception", e);
			}
			String newstr = null;
			String origstr = null;
			try {
				newstr = jsonCompressionIndex.getString(0);
				origstr = jsonCompressionIndex.getString(1);
			} catch (JSONException e) {
				Log.e(TAG, "jsonCompressionIndex entry read exception", e);
			}
			if ((newstr != null) && (origstr != null)){ 
				result = result.replace(newstr, origstr);
			}
		}
		return result;
	}
	
	/**
	 *		LOAD RAW ENTRY, DECOMPRESS, AND RETURN
	 */	
	protected String loadEntry(String dictCode, int index, long fileOffset, int recordLength) {
		String result = loadRawEntry(dictCode, index, fileOffset, recordLength);
		return decompressEntry(dictCode, result);
	}
	
}
