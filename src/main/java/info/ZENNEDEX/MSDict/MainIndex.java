/*
 * Holds one dictionary's word index, a JSON array loaded lazily from an asset file through
 * MyGlobals. Each entry is an array of the word, a long file offset and an int length. Lookups
 * scan the array linearly from the start: findInIndex for an exact or prefix match,
 * loadFirstLetters and loadWordsForLetter for browsing by first letter, and getFileReference to
 * turn an entry into a FileReference. JSON read errors are logged, reported through
 * displayOurSavedValues and turned into null returns.
 */
package info.ZENNEDEX.MSDict;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MainIndex {

	private String mDictType;
	private MyGlobals mMyGlobals;
	private String mIndexFilename;
	private JSONArray mJsonIndex = null;
	
	/**
	 * Static, so the label set by the most recent constructor applies to log lines from every
	 * instance.
	 */
	private static String TAG = "MS-Dict MainIndex";

	public MainIndex(String dictType, String indexFilename, MyGlobals myGlobals) {
		Log.d(TAG, "constructor " + dictType + " " + indexFilename);
		mDictType = dictType;
		TAG = "MS-Dict " + mDictType + " MainIndex";
		mIndexFilename = indexFilename;
		mMyGlobals = myGlobals;
	}

	/**
	 * Loads the array at most once per instance, on the first call that needs it.
	 */
	private void loadIndexIfNecessary() {
		if (mJsonIndex == null) {
			Log.d(TAG, "loadIndex " + mIndexFilename);
			mJsonIndex = mMyGlobals.loadJSONArrayFromAssetFile(mIndexFilename);
		}
	}

	protected int getLength() {
		loadIndexIfNecessary();
		return mJsonIndex.length();
	}

	/**
	 * Returns the entry at ix, or null after logging and reporting when it is missing or not an
	 * array.
	 */
	protected JSONArray getIndexEntry(int ix) {
		JSONArray indexEntry = null;
		loadIndexIfNecessary();
		try {
			indexEntry = mJsonIndex.getJSONArray(ix);
		} catch (JSONException e) {
			Log.e(TAG, "jsonMainIndex read exception", e);
			mMyGlobals.displayOurSavedValues();
		}
		return indexEntry;
	}

	private String getIndexWord(int ix) {
		JSONArray indexEntry = getIndexEntry(ix);
		String indexWord = null;
		try {
			indexWord = indexEntry.getString(0);
		} catch (JSONException e) {
			Log.e(TAG, "getIndexWord exception", e);
			mMyGlobals.displayOurSavedValues();
		}
		return indexWord;
	}

	/**
	 * Compares case-sensitively, and the early stop relies on ascending order; returns an exact
	 * match, else the first word starting with searchString, else -1. Example with cab, cat, dog:
	 * "ca" saves 0 at cab, which also compares greater, so 0 is returned; "cat" returns 1.
	 */
	protected int findInIndex(String searchString) {
		Log.d(TAG, "findInIndex " + mIndexFilename + " '" + searchString + "'");
		loadIndexIfNecessary();
		int nextBest = -1;
		for (int ix = 0; ix < mJsonIndex.length(); ix++) {
			String indexWord = getIndexWord(ix);
			int compare = indexWord.compareTo(searchString);
			if (compare == 0) {
				Log.d(TAG, "'" + searchString + "' returned " + ix);
				return ix;
			}
			// Only the first prefix match is kept; it is checked before the stop test so a longer
			// word sorting after the search text can still be saved.
			if (nextBest == -1) {
				if (indexWord.startsWith(searchString)) {
					Log.d(TAG, "'" + searchString + "' saved " + ix);
					nextBest = ix;
				}
			}
			if (compare > 0) {
				break;
			}
		}
		Log.d(TAG, "Unable to find " + searchString);
		return nextBest;
	}

	/**
	 * Appends one "letter (count)" label per run of entries sharing a first letter, in index
	 * order, so entries of one letter are expected to be adjacent.
	 */
	protected void loadFirstLetters(ArrayList<String> firstLetters) {
		Log.d(TAG, "loadFirstLetters");
		loadIndexIfNecessary();
		String prevIndexLetter = "";
		int letterCount = 0;
		for (int ix = 0; ix < mJsonIndex.length(); ix++) {
			JSONArray indexEntry = getIndexEntry(ix);
			try {
				String indexWord = indexEntry.getString(0);
				String indexLetter = indexWord.substring(0, 1);
				// The count is bumped before the letter test; on a change it holds the old run's
				// size because the new run's first entry reset it to 0. Example: a1, a2, b1 gives
				// a (2), then b (1).
				letterCount++;
				if (!indexLetter.equals(prevIndexLetter)) {
					if (!prevIndexLetter.equals("")) {
						firstLetters.add(prevIndexLetter + " (" + letterCount + ")");
					}
					letterCount = 0;
					prevIndexLetter = indexLetter;
				}
			} catch (JSONException e) {
				Log.e(TAG, "jsonIndexEntry load exception", e);
				mMyGlobals.displayOurSavedValues();
			}
		}
		// The last run never sees a letter change, so its first entry, zeroed on arrival, is added
		// back with the +1.
		firstLetters.add(prevIndexLetter + " (" + (letterCount+1) + ")");
	}

	/**
	 * Collects every word of the first contiguous run whose first letter equals firstLetter and
	 * returns that run's starting index, or -1 when none match. mJsonIndex must already be loaded
	 * by an earlier call such as getLength or loadFirstLetters, because the loop reads its length
	 * before anything loads it.
	 */
	protected int loadWordsForLetter(String firstLetter, ArrayList<String> words) {
		Log.d(TAG, "loadWordsForLetter '" + firstLetter + "'");
		int offset = -1;
		for (int ix = 0; ix < mJsonIndex.length(); ix++) {
			JSONArray indexEntry = getIndexEntry(ix);
			try {
				String indexWord = indexEntry.getString(0);
				String indexLetter = indexWord.substring(0, 1);
				if (indexLetter.equals(firstLetter)) {
					words.add(indexWord);	// get all words with match
					if (offset == -1) {
						offset = ix;		// match offset is the first match
						Log.d(TAG, "Index offset is " + offset);
					}
				} else {
					// Stops at the first mismatch after the run has begun, so later entries are
					// not scanned.
					if (offset != -1) {
						break;
					}
				}
			} catch (JSONException e) {
				Log.e(TAG, "jsonIndexEntry load exception", e);
				mMyGlobals.displayOurSavedValues();
			}
		}
		return offset;
	}

	/**
	 * Reads positions 1 and 2 of the entry as the file offset and length; returns null if either
	 * is missing or not numeric.
	 */
	protected FileReference getFileReference(JSONArray indexEntry) {
		Log.d(TAG, "getFileReference " + indexEntry);
		FileReference fileRef = null;
		try {
			long fileOffset = indexEntry.getLong(1);
			int fileLen = indexEntry.getInt(2);
			fileRef = new FileReference(fileOffset, fileLen);
		} catch (JSONException e) {
			Log.e(TAG, "jsonIndexEntry getLong exception", e);
			mMyGlobals.displayOurSavedValues();
		}
		return fileRef;
	}

	/**
	 * Looks the entry up by index, then reads it as above.
	 */
	protected FileReference getFileReference(int ix) {
		Log.d(TAG, "getFileReference " + ix);
		return getFileReference(getIndexEntry(ix));
	}

}
