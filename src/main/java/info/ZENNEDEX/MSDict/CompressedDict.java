/*
 * Looks up and reads entries from a dictionary that is stored as assets. The data is split into
 * HTML chunk files, with JSON files for the header, the main index, the reverse index and the
 * compression table. The constructor copies header details (format version, conversion date, chunk
 * count and per-chunk limits) into shared preferences. Later calls open the main or reverse index
 * on first use and save the chosen word, the index numbers and the record's byte offset and length
 * to the same preferences. loadEntry uses the stored chunk limits to pick a chunk, reads the
 * record's bytes and expands the compressed strings.
 */
package info.ZENNEDEX.MSDict;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.DataInputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/******************************************************************************
Compressed Dictionary Class
******************************************************************************/
public class CompressedDict {
	// Fields
	private static String TAG = "MS-Dict CompressedDict";
	/**
	 * In every template "dd" is replaced by the dictionary type, and in the chunk file name "x" is
	 * then replaced by the chunk number, so type "EN" and chunk 3 give "MS-EN.3.html".
	 */
	private static final String dictionaryFilenameTemplate = "MS-dd.x.html";
	private static final String headerFilenameTemplate = "MS-dd.json";
	private static final String mainIndexFilenameTemplate = "MS-dd-ix-html.json";
	private static final String reverseIndexFilenameTemplate = "MS-dd-rev-ix.json";
	private static final String compressionDictFilenameTemplate = "MS-dd-cmpr.json";
	private SharedPreferences mSharedPrefs = null;
	private SharedPreferences.Editor mEditor = null;
	private Activity mActivity;
	private Context mContext;
	private MyGlobals mMyGlobals;
	private MainIndex mMainIndex = null;
	private ReverseIndex mReverseIndex = null;
	private String mDictType;
	private JSONArray mJsonCompressionDict = null;

	// Constructor
	public CompressedDict(String dictType, Activity activity, MyGlobals myGlobals) {
		Log.d(TAG, "constructor");
		
		mDictType = dictType;
		// TAG is static, so every instance shares this tag, and it names the dictionary type of
		// the instance built most recently.
		TAG = "MS-Dict " + mDictType + " CompressedDict";
		mActivity = activity;
		mContext = mActivity.getApplicationContext();
		mMyGlobals = myGlobals;
		
		// Load dictionary details
		loadDictHeader(headerFilenameTemplate.replace("dd", mDictType));
	}

	/**
	 * Every key is prefixed with the dictionary type so that several dictionaries can share one
	 * preferences file. All three header reads sit in one try block, so if one fails the later
	 * ones are skipped and keep their defaults (-1, null, 0). A numChunks of 0 then stores no
	 * chunk limits.
	 */
	public void loadDictHeader(String headerFilename) {
		Log.d(TAG, "loadDictHeader");
		
		JSONObject jsonHeader = mMyGlobals.loadJSONObjectFromAssetFile(headerFilename);
		int dataFormatVersion = -1;
		String conversionDate = null;
		int numChunks = 0;
		try {
			dataFormatVersion = jsonHeader.getInt("Data format version");
			conversionDate = jsonHeader.getString("Conversion date");
			numChunks = jsonHeader.getInt("Number of chunks");
		} catch (JSONException e) {
			Log.e(TAG, "json object exception", e);
			e.printStackTrace();
		}

		// Open SharedPreferences
		if (mSharedPrefs == null) {
			mSharedPrefs = mActivity.getSharedPreferences(
					"MS-Dict-Prefs", Context.MODE_PRIVATE);
		}
		if (mEditor == null) {
			mEditor = mSharedPrefs.edit();
		}
		
		// Save these details
		mEditor.putInt(mDictType + "dataFormatVersion", dataFormatVersion);
		mEditor.putString(mDictType + "conversionDate", conversionDate);
		mEditor.putInt(mDictType + "numChunks", numChunks);
		
		// Save limiting values for each chunk
		for (int i=1; i<=numChunks; i++) {
			// A missing "ChunkN" key is stored as -1, so no index number is below that limit
			// during chunk selection.
			int chunkLimit = -1;
			try {
				chunkLimit = jsonHeader.getInt("Chunk" + i);
			} catch (JSONException e) {
				Log.e(TAG, "json chunk object exception", e);
				e.printStackTrace();
			}
			mEditor.putInt(mDictType + "C" + i, chunkLimit);
		}
		
		// commit writes synchronously, so the limits are in place before any later loadRawEntry
		// reads them.
		mEditor.commit();
	}

	/**
	 * Each index is built on first use and then reused by every method of this object, whichever
	 * method needed it first.
	 */
	protected int getLength(boolean reverseFlag) {
		int length;
		if (reverseFlag) {
			if (mReverseIndex == null) {
				mReverseIndex = new ReverseIndex(mDictType,
						reverseIndexFilenameTemplate.replace("dd", mDictType), mMyGlobals);
			}
			length = mReverseIndex.getLength();
		} else {
			if (mMainIndex == null) {
				mMainIndex = new MainIndex(mDictType,
						mainIndexFilenameTemplate.replace("dd", mDictType), mMyGlobals);
			}
			length = mMainIndex.getLength();
		}
		return length;
	}

	protected JSONArray getIndexEntry(int ix, boolean reverseFlag) {
		JSONArray ie;
		if (reverseFlag) {
			if (mReverseIndex == null) {
				mReverseIndex = new ReverseIndex(mDictType,
						reverseIndexFilenameTemplate.replace("dd", mDictType), mMyGlobals);
			}
			ie = mReverseIndex.getIndexEntry(ix);
		} else {
			if (mMainIndex == null) {
				mMainIndex = new MainIndex(mDictType,
						mainIndexFilenameTemplate.replace("dd", mDictType), mMyGlobals);
			}
			ie = mMainIndex.getIndexEntry(ix);
		}
		return ie;
	}

	/**
	 * The reverse index returns its own pair. A main index hit at position i becomes (i, -1), and
	 * the main index's -1 for "not found" becomes null.
	 */
	protected DualInts findInIndex(String searchTerm, boolean reverseFlag) {
		Log.d(TAG, "findInIndex '" + searchTerm + "' " + reverseFlag);
		
		DualInts indexNums = null;
		if (reverseFlag) {
			// Reverse dictionary
			if (mReverseIndex == null) {
				mReverseIndex = new ReverseIndex(mDictType,
						reverseIndexFilenameTemplate.replace("dd", mDictType), mMyGlobals);
			}
			indexNums = mReverseIndex.findInIndex(searchTerm);
		} else {
			// Main dictionary
			if (mMainIndex == null) {
				mMainIndex = new MainIndex(mDictType,
						mainIndexFilenameTemplate.replace("dd", mDictType), mMyGlobals);
			}
			int i = mMainIndex.findInIndex(searchTerm);
			if (i == -1) {
				indexNums = null;
			} else {
				indexNums = new DualInts(i, -1);
			}
		}
		return indexNums;
	}

	protected void loadFirstLetters(ArrayList<String> alFirstLetters, boolean reverseFlag) {
		Log.d(TAG, "loadFirstLetters " + reverseFlag);
		
		if (reverseFlag) {
			if (mReverseIndex == null) {
				mReverseIndex = new ReverseIndex(mDictType,
						reverseIndexFilenameTemplate.replace("dd", mDictType), mMyGlobals);
			}
			mReverseIndex.loadFirstLetters(alFirstLetters);
		} else {
			if (mMainIndex == null) {
				mMainIndex = new MainIndex(mDictType,
						mainIndexFilenameTemplate.replace("dd", mDictType), mMyGlobals);
			}
			mMainIndex.loadFirstLetters(alFirstLetters);
		}
	}

	/**
	 * The return value comes straight from the chosen index's loadWordsForLetter.
	 */
	protected int loadWordsForLetter(String firstLetter, ArrayList<String> alWords, boolean reverseFlag) {
		Log.d(TAG, "loadWordsForLetter '" + firstLetter + "' " + reverseFlag);
		
		int skipLength = 0;
		if (reverseFlag) {
			if (mReverseIndex == null) {
				mReverseIndex = new ReverseIndex(mDictType,
						reverseIndexFilenameTemplate.replace("dd", mDictType), mMyGlobals);
			}
			skipLength = mReverseIndex.loadWordsForLetter(firstLetter, alWords);
		} else {
			if (mMainIndex == null) {
				mMainIndex = new MainIndex(mDictType,
						mainIndexFilenameTemplate.replace("dd", mDictType), mMyGlobals);
			}
			skipLength = mMainIndex.loadWordsForLetter(firstLetter, alWords);
		}
		return skipLength;
	}

	/**
	 * The word that is stored comes from the index entry at the given number, not from the search
	 * box. If that entry can't be read, the search word is kept.
	 */
	protected void commitSearchParameters(String searchWord, int indexNum,
			int reverseIndexNum, boolean reverseFlag) {
		Log.d(TAG, "commitSearchParameters '" + searchWord + "' " + reverseFlag + " "
				+ indexNum + " " + reverseIndexNum);

		// Open SharedPreferences
		if (mSharedPrefs == null) {
			mSharedPrefs = mActivity.getSharedPreferences(
					"MS-Dict-Prefs", Context.MODE_PRIVATE);
		}
		if (mEditor == null) {
			mEditor = mSharedPrefs.edit();
		}

		// Save values that we already know
		mEditor.putBoolean("reverseFlag", reverseFlag);

		// Get index word from the index itself
		String indexWord = searchWord;
		if (reverseFlag) {
			if (mReverseIndex == null) {
				mReverseIndex = new ReverseIndex(mDictType,
						reverseIndexFilenameTemplate.replace("dd", mDictType), mMyGlobals);
			}
			JSONArray ie = mReverseIndex.getIndexEntry(reverseIndexNum);
			try {
				indexWord = ie.getString(0);
			} catch (JSONException e) {
				Log.e(TAG, "Couldn't read reverse index", e);
			}
		} else {
			if (mMainIndex == null) {
				mMainIndex = new MainIndex(mDictType,
						mainIndexFilenameTemplate.replace("dd", mDictType), mMyGlobals);
			}
			JSONArray ie = mMainIndex.getIndexEntry(indexNum);
			try {
				indexWord = ie.getString(0);
			} catch (JSONException e) {
				Log.e(TAG, "Couldn't read main index", e);
			}
		}
		// Indicate if word in index differs from word in search box
		if (!indexWord.equals(searchWord)) {
			indexWord = searchWord + " \u2192 " + indexWord; // rightwards arrow
		}
		mEditor.putString("searchWord", indexWord);

		// Save more values
		mEditor.putInt("indexNum", indexNum);
		mEditor.putInt("reverseIndexNum", reverseIndexNum);
		// The record location always comes from the main index using indexNum, even in reverse
		// mode, so indexNum must be a main index position in both modes.
		if (mMainIndex == null) {
			mMainIndex = new MainIndex(mDictType,
					mainIndexFilenameTemplate.replace("dd", mDictType), mMyGlobals);
		}
		FileReference fileRef = mMainIndex.getFileReference(indexNum);
		mEditor.putLong("fileOffset", fileRef.getOffset());
		mEditor.putInt("recordLength", fileRef.getLength());
		
		mEditor.commit();
	}

	/**
	 * In reverse mode browseIndex is a reverse index position, and that entry supplies the word
	 * (element 0) and the main index number (element 1). Otherwise browseIndex is used directly as
	 * the main index number, the stored word is null and reverseIndexNum is -1.
	 */
	protected void commitBrowseParameters(int browseIndex, boolean reverseFlag) {
		Log.d(TAG, "commitBrowseParameters " + browseIndex + " " + reverseFlag);
		
		// Get the index word and main index number
		if (mReverseIndex == null) {
			mReverseIndex = new ReverseIndex(mDictType,
					reverseIndexFilenameTemplate.replace("dd", mDictType), mMyGlobals);
		}
		int indexNum = browseIndex;
		int reverseIndexNum = -1;
		String indexWord = null;
		if (reverseFlag) {
			reverseIndexNum = browseIndex;
			// Read reverse index of selected word
			JSONArray ie = mReverseIndex.getIndexEntry(reverseIndexNum);
			Log.d(TAG, "Got ie " + ie);
			try {
				indexWord = ie.getString(0);
				indexNum = ie.getInt(1);
			} catch (JSONException e) {
				Log.e(TAG, "Couldn't read reverse index", e);
			}
		}

		// Open SharedPreferences
		if (mSharedPrefs == null) {
			mSharedPrefs = mActivity.getSharedPreferences(
					"MS-Dict-Prefs", Context.MODE_PRIVATE);
		}
		if (mEditor == null) {
			mEditor = mSharedPrefs.edit();
		}
		mEditor.putBoolean("reverseFlag", reverseFlag);
		mEditor.putString("searchWord", indexWord);
		mEditor.putInt("indexNum", indexNum);
		mEditor.putInt("reverseIndexNum", reverseIndexNum);
		if (mMainIndex == null) {
			mMainIndex = new MainIndex(mDictType,
					mainIndexFilenameTemplate.replace("dd", mDictType), mMyGlobals);
		}
		FileReference fileRef = mMainIndex.getFileReference(indexNum);
		mEditor.putLong("fileOffset", fileRef.getOffset());
		mEditor.putInt("recordLength", fileRef.getLength());
		
		mEditor.commit();
	}

	/**
	 * Returns null if the asset can't be opened or the record can't be read in full.
	 */
	private String loadRawEntry(int indexNum, long fileOffset, int recordLength) {
		// Work out which .x.html dictionary chunk to find entry in
		if (mSharedPrefs == null) {
			mSharedPrefs = mActivity.getSharedPreferences(
					"MS-Dict-Prefs", Context.MODE_PRIVATE);
		}
		int nc = mSharedPrefs.getInt(mDictType + "numChunks", -1);
		int chunkNumber = 1;
		// This picks the first chunk whose limit is above indexNum. With limits 1000 and 2000,
		// index 1500 gives chunk 2. If numChunks was never stored, nc is -1, the loop doesn't run
		// and chunk 1 is used.
		for (chunkNumber=1; chunkNumber<=nc; chunkNumber++) {
			int chunkLimit = mSharedPrefs.getInt(mDictType + "C" + chunkNumber, -1);
			if (indexNum < chunkLimit) {
				break;
			}
		}
		String dictionaryFilename = dictionaryFilenameTemplate.replace("dd", mDictType)
				.replace("x", String.valueOf(chunkNumber));

		// Read the entry in from file
		String rawEntry = null;
		try {
			DataInputStream is = new DataInputStream(mContext.getAssets().open(dictionaryFilename));
			// Offsets and lengths count bytes, not characters, because the buffer is decoded as
			// UTF-8 afterwards. skipBytes and readFully go on until the stream has given them all,
			// and readFully throws if the chunk ends first.
			is.skipBytes((int) fileOffset);
			byte[] buffer = new byte[recordLength];
			is.readFully(buffer);
			is.close();
			rawEntry = new String(buffer, "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "loadRawEntry read exception", e);
		}
		return rawEntry;
	}

	/**
	 * The table is loaded once and kept in mJsonCompressionDict for every later decompression.
	 */
	private void loadCompressionDict() {
		Log.d(TAG, "loadCompressionDict");
		
		mJsonCompressionDict = mMyGlobals.loadJSONArrayFromAssetFile(
				compressionDictFilenameTemplate.replace("dd", mDictType));
	}

	/**
	 * Each pair is [short, long], and every occurrence of short in the whole text is replaced by
	 * long. Pairs are applied in array order, so text inserted by an earlier pair can itself be
	 * expanded by a later one. A pair whose parts can't be read is skipped.
	 */
	private String decompressEntry(String compressedEntry) {
		Log.d(TAG, "decompressEntry");
		
		// Load compression dictionary, if necessary
		if (mJsonCompressionDict == null) {
			loadCompressionDict();
		}
		// Lookup and replace compressed strings
		String decompressedEntry = compressedEntry;
		for (int i=0; i<mJsonCompressionDict.length(); i++) {
			JSONArray jsonCompressionIndex = null;
			try {
				jsonCompressionIndex = mJsonCompressionDict.getJSONArray(i);
			} catch (JSONException e) {
				Log.e(TAG, "jsonCompressionIndex read exception", e);
			}
			String shortString = null;
			String longString = null;
			try {
				shortString = jsonCompressionIndex.getString(0);
				longString = jsonCompressionIndex.getString(1);
			} catch (JSONException e) {
				Log.e(TAG, "jsonCompressionIndex entry read exception", e);
			}
			if ((shortString != null) && (longString != null)) {
				decompressedEntry = decompressedEntry.replace(shortString, longString);
			}
		}
		return decompressedEntry;
	}

	/**
	 * The raw chunk bytes are read first and then decompressed, so offset and length refer to the
	 * compressed text.
	 */
	protected String loadEntry(int indexNum, long fileOffset, int recordLength) {
		Log.d(TAG, "loadEntry from " + indexNum + " " + fileOffset + ":" + recordLength);
		
		return decompressEntry(
				loadRawEntry(indexNum, fileOffset, recordLength));
	}
}
