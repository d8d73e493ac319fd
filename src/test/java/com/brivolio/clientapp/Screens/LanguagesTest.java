/*
 * Checks language handling through ResourceMng in two tests. The languages screen lists the packs
 * and marks the saved selection. A click on a row stores the new code and closes the screen, and a
 * profile screen built afterwards shows German texts. The second test calls ResourceMng directly:
 * GetString returns the app resource until a pack for the selected code is saved, pack keys are
 * the lookup keys upper-cased, and a key missing from the pack falls back to the resource.
 * ResourceMng is one shared instance, so each step depends on the selections saved before it.
 */
package com.brivolio.clientapp.Screens;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivolio.clientapp.AppTestBase;
import com.brivolio.clientapp.R;
import com.brivolio.clientapp.ResourceMng;
import com.brivolio.clientapp.Views.LanguageView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LanguagesTest extends AppTestBase {

	@Test
	public void choosingALanguageDownloadsItAndLaterScreensUseIt() {
		ResourceMng resources = ResourceMng.getInstance(app());
		// Pre-selects English with id 1 and a pack URL on the test API, so the check mark is
		// expected on the English row.
		resources.SaveSelectedLanguage("en", "English", 1, "1.0.162", api.apiBase() + "translation/language_pack/1");
		LanguagesActivity languages = Robolectric.buildActivity(LanguagesActivity.class).setup().get();
		LinearLayout list = languages.findViewById(R.id.layout_language_container);
		// The list is filled in the background; two rows are expected, German first and English
		// second.
		waitFor("language packs", () -> list.getChildCount() == 2);
		LanguageView german = (LanguageView) list.getChildAt(0);
		LanguageView english = (LanguageView) list.getChildAt(1);
		assertEquals("Deutsch", german.GetName());
		assertEquals("English", english.GetName());
		// Only the row of the selected language shows its check image.
		assertEquals(View.GONE, german.findViewById(R.id.image_view_checked).getVisibility());
		assertEquals(View.VISIBLE, english.findViewById(R.id.image_view_checked).getVisibility());

		german.performClick();
		// The click saves the choice and finishes the screen; waiting on isFinishing makes sure
		// the code is saved before it is read.
		waitFor("the languages screen to close", languages::isFinishing);
		assertEquals("de", resources.GetSelectedLanguageCode());
		// A screen built after the switch takes its texts from the German pack.
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		assertEquals("Meine Kontaktdaten", ((TextView) profile.findViewById(R.id.text_view_screen_title)).getText().toString());
		assertEquals("Speichern", ((TextView) profile.findViewById(R.id.text_view_profile_save)).getText().toString());
	}

	@Test
	public void textsComeFromTheSelectedPackWithTheResourcesAsFallback() {
		ResourceMng resources = ResourceMng.getInstance(app());
		String ok = app().getString(R.string.dialog_ok);
		assertEquals(ok, resources.GetString(R.string.dialog_ok, "dialog_ok"));
		// German is selected but no pack is saved yet, so GetString still returns the resource
		// text.
		resources.SaveSelectedLanguage("de", "Deutsch", 2, "1.0.162", "");
		assertEquals(ok, resources.GetString(R.string.dialog_ok, "dialog_ok"));

		// Pack keys are the lookup keys upper-cased, including the $WIDGET$ prefix; DIALOG_EXIT is
		// absent, so that lookup falls back to the resource.
		resources.SaveLanguage("de", "{\"DIALOG_OK\":\"Gut\",\"$WIDGET$ADDRESS_CUSTOM_MORE_ADDRESS\":\"Mehr\"}");
		assertEquals("Gut", resources.GetString(R.string.dialog_ok, "dialog_ok"));
		assertEquals("Mehr", resources.GetString(R.string.screen_add_address_custom_more_address, "$widget$address_custom_more_address"));
		assertEquals(app().getString(R.string.dialog_exit), resources.GetString(R.string.dialog_exit, "dialog_exit"));

		// Switching back to English leaves the German pack unused.
		resources.SaveSelectedLanguage("en", "English", 1, "1.0.162", "");
		assertEquals(ok, resources.GetString(R.string.dialog_ok, "dialog_ok"));

		// Indonesian's code is "id", like the selection's own id; the next start saves the selection again
		resources.SaveSelectedLanguage("id", "Bahasa Indonesia", 3, "1.0.162", "");
		resources.SaveLanguage("id", "{\"DIALOG_OK\":\"Baik\"}");
		resources.SaveSelectedLanguage("id", "Bahasa Indonesia", 3, "1.0.162", "");
		// After the repeated save both the pack text and the numeric id 3 must come through.
		assertEquals("Baik", resources.GetString(R.string.dialog_ok, "dialog_ok"));
		assertEquals(3, resources.GetSelectedLanguageId());
	}
}
