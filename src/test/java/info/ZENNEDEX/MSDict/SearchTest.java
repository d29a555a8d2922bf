package info.ZENNEDEX.MSDict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;

/** The main screen's searches and Clear. */
public class SearchTest extends AppTest {

	@Test
	public void searchMatigsalug() {
		MainActivity main = startMain();
		String exact = html(search(main, "abaga", R.id.buttonSearchVernacular));
		assertTrue(exact.contains("<h1>abaga</h1>"));
		assertFalse(exact.contains("TopWord\">"));
		// trimmed, lower-cased, then the first word that starts with it
		assertTrue(html(search(main, "  Ba ", R.id.buttonSearchVernacular))
				.contains("<p class=\"TopWord\">ba \u2192 baley</p><h1>baley</h1>"));
		// not in MD's main index: found through SD's reverse index, shown as SD's entry
		String reverse = html(search(main, "danum", R.id.buttonSearchVernacular));
		assertTrue(reverse.contains("<p class=\"TopWord\">danum</p><h1>water</h1>"));
		assertTrue(reverse.contains("p.EnglishDefinition"));

		type(main, "zzz");
		main.findViewById(R.id.buttonSearchVernacular).performClick();
		assertEquals("Not found", toast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void searchEnglish() {
		MainActivity main = startMain();
		assertTrue(html(search(main, "hunt", R.id.buttonSearchEnglish)).contains("<h1>hunt</h1>"));
		// "asu" is Matigsalug: neither SD's main index nor MD's reverse index has it
		type(main, "asu");
		main.findViewById(R.id.buttonSearchEnglish).performClick();
		assertEquals("Not found", toast());
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(html(search(main, "shoulder", R.id.buttonSearchEnglish))
				.contains("<p class=\"TopWord\">shoulder</p><h1>abaga</h1>"));
	}

	@Test
	public void searchFromKeyboardTriesMainIndexesFirst() {
		MainActivity main = startMain();
		EditText field = main.findViewById(R.id.editText);
		// "dog" is SD's headword and in MD's reverse index: SD's main index comes first
		field.setText("dog");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		String dog = html(follow(main, DisplayEntryActivity.class));
		assertTrue(dog.contains("<body><h1>dog</h1>"));
		// only in MD's reverse index
		field.setText("spear");
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(html(follow(main, DisplayEntryActivity.class)).contains("<h1>bangkaw</h1>"));
	}

	@Test
	public void clearEmptiesTheField() {
		MainActivity main = startMain();
		type(main, "abaga");
		main.findViewById(R.id.buttonClear).performClick();
		assertEquals("", ((EditText) main.findViewById(R.id.editText)).getText().toString());
	}
}
