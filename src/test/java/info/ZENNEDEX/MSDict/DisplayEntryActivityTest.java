/*
 * Tests the entry screen: the HTML and stylesheet it loads into its WebView, swipes that step
 * through the main and reverse indexes, a double tap that opens browsing, Up, and the display
 * settings. Touch events are built by hand and dispatched through the activity, so they take the
 * same path as real touches.
 */
package info.ZENNEDEX.MSDict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.NavUtils;
import android.view.MotionEvent;

import org.junit.Test;

/** The entry screen, its gestures, Up and its settings. */
public class DisplayEntryActivityTest extends AppTest {

	/**
	 * Builds one event at time down + at, with x as given, y fixed at 400 and no meta state. It is
	 * recycled once dispatched; events that share one down time form one gesture.
	 */
	private static void touch(Activity activity, long down, int action, long at, float x) {
		MotionEvent event = MotionEvent.obtain(down, down + at, action, x, 400, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A fling along the x axis; left when toX is below fromX. */
	static void swipe(Activity activity, float fromX, float toX) {
		// Four events in 60 ms, with two moves at the thirds of the path: 100 to 600 passes 266.7
		// and 433.3. Since y never changes, the horizontal motion always outweighs the vertical.
		long down = SystemClock.uptimeMillis();
		touch(activity, down, MotionEvent.ACTION_DOWN, 0, fromX);
		touch(activity, down, MotionEvent.ACTION_MOVE, 20, (2 * fromX + toX) / 3);
		touch(activity, down, MotionEvent.ACTION_MOVE, 40, (fromX + 2 * toX) / 3);
		touch(activity, down, MotionEvent.ACTION_UP, 60, toX);
	}

	@Test
	public void showsEntryFromItsChunkDecompressedAndStyled() {
		MainActivity main = startMain();
		// bulawan is the third record of MD's second chunk
		String md = html(search(main, "bulawan", R.id.buttonSearchVernacular));
		assertTrue(md.contains("<body><h1>bulawan</h1><p class=\"Pronunciation\"><span class=\"Pronunciation\">"
				+ "bu\u00b7la\u00b7wan</span></p><section class=\"Sense\"><p class=\"POS\"><span class=\"SenseNumber\">1"
				+ "</span><span class=\"POS\">noun</span></p><p class=\"Gloss\"><span class=\"MainGloss\">gold"
				+ "</span></p><p class=\"SemanticClass\"><span class=\"SemanticClass\">material</span></p></section></body>"));
		assertTrue(md.contains("p.Gloss {"));
		// Semantic classes are hidden by default; displaySettingsTurnLinguisticViewOn checks the
		// rule that replaces this one.
		assertTrue(md.contains("p.SemanticClass {display:none;}"));
		// A prefix typed for English gives SD's entry: the TopWord line shows the typed text, an
		// arrow and the word found, and the stylesheet carries SD's rules but not MD's Gloss rule.
		String sd = html(search(main, "wat", R.id.buttonSearchEnglish));
		assertTrue(sd.contains("<p class=\"TopWord\">wat \u2192 water</p><h1>water</h1><section class=\"Sense\">"));
		assertTrue(sd.contains("p.EnglishDefinition {"));
		assertFalse(sd.contains("p.Gloss {"));
	}

	@Test
	public void swipesStepThroughMainIndex() {
		DisplayEntryActivity entry = search(startMain(), "abaga", R.id.buttonSearchVernacular);
		// A swipe to the right asks for the previous entry; abaga is first in the main index, so a
		// toast appears and the entry stays.
		swipe(entry, 100, 600);
		assertEquals("No previous entry", toast());
		assertTrue(html(entry).contains("<h1>abaga</h1>"));
		// Two left swipes go abaga, asu, baley, the order the browse list shows under a and b.
		swipe(entry, 600, 100);
		swipe(entry, 600, 100);
		assertTrue(html(entry).contains("<h1>baley</h1>"));
		swipe(entry, 100, 600);
		assertTrue(html(entry).contains("<h1>asu</h1>"));
	}

	@Test
	public void swipesStepThroughReverseIndex() {
		// spear is the last word of MD's reverse index
		DisplayEntryActivity entry = search(startMain(), "spear", R.id.buttonSearchEnglish);
		// At the last word of the reverse index, a left swipe gives a toast, and a right swipe
		// moves back to shoulder, which shows MD's entry abaga.
		swipe(entry, 600, 100);
		assertEquals("No next entry", toast());
		assertTrue(html(entry).contains("<p class=\"TopWord\">spear</p><h1>bangkaw</h1>"));
		swipe(entry, 100, 600);
		assertTrue(html(entry).contains("<p class=\"TopWord\">shoulder</p><h1>abaga</h1>"));
	}

	@Test
	public void doubleTapOpensBrowsing() {
		DisplayEntryActivity entry = search(startMain(), "abaga", R.id.buttonSearchVernacular);
		// Two taps 150 ms apart, each lifted 50 ms after it goes down, at the same point. The
		// second tap has its own down time, so the detector sees two separate taps.
		long down = SystemClock.uptimeMillis();
		touch(entry, down, MotionEvent.ACTION_DOWN, 0, 300);
		touch(entry, down, MotionEvent.ACTION_UP, 50, 300);
		touch(entry, down + 150, MotionEvent.ACTION_DOWN, 0, 300);
		touch(entry, down + 150, MotionEvent.ACTION_UP, 50, 300);
		BrowseActivity browse = follow(entry, BrowseActivity.class);
		for (String item : items(browse.findViewById(R.id.listview))) {
			// Each item must read as one character, a space and a count in parentheses, so
			// browsing opens at the letter level.
			assertTrue(item, item.matches(". \\(\\d+\\)"));
		}
	}

	@Test
	public void upReturnsToMain() {
		DisplayEntryActivity entry = search(startMain(), "abaga", R.id.buttonSearchVernacular);
		// NavUtils throws here when the manifest names no parent. Robolectric hands the final
		// navigateUpTo to a stand-in activity service that does nothing, so the parent is read back.
		shadowOf(entry).clickMenuItem(android.R.id.home);
		assertEquals(MainActivity.class.getName(),
				NavUtils.getParentActivityIntent(entry).getComponent().getClassName());
	}

	@Test
	public void displaySettingsTurnLinguisticViewOn() {
		DisplayEntryActivity entry = search(startMain(), "abaga", R.id.buttonSearchVernacular);
		// html reads the last page loaded, so the changed rule after the toggle shows the entry
		// was loaded again with the new setting.
		assertTrue(html(entry).contains("p.SemanticClass {display:none;}"));
		toggleSettings(entry, DisplaySettingsActivity.class, 0);
		assertTrue(html(entry).contains("p.SemanticClass {font-size:90%; color:purple;}"));
	}
}
