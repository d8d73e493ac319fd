/*
 * Checks that the Terms, About and Privacy screens show their resource titles, and that About and
 * Privacy load their pages from the API base URL.
 */
package com.brivolio.clientapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivolio.clientapp.Screens.AboutActivity;
import com.brivolio.clientapp.Screens.PrivacyActivity;
import com.brivolio.clientapp.Screens.TermsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The Terms, About and Privacy screens. */
public class TermsAboutPrivacyTest extends AppTestBase {

	@Test
	public void eachScreenShowsItsTitleAndAboutAndPrivacyLoadTheirPages() {
		Activity terms = Robolectric.buildActivity(TermsActivity.class).setup().get();
		assertEquals(app().getString(R.string.screen_terms_title), title(terms));

		// German is selected so that the About URL must carry language_code=de; the 1.0 saved with
		// the selection does not appear, since the URL carries 1.0.162.
		ResourceMng.getInstance(app()).SaveSelectedLanguage("de", "Deutsch", 2, "1.0", "");
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The title stays the resource string even though German is selected, because no pack is
		// saved.
		assertEquals(app().getString(R.string.screen_about_title), title(about));
		assertEquals(api.apiBase() + "clientapp/about/?app_name=Brivolio&app_version=1.0.162&language_code=de",
				shadowOf((WebView) about.findViewById(R.id.web_view_about)).getLastLoadedUrl());

		Activity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
		assertEquals(app().getString(R.string.screen_privacy_title), title(privacy));
		// The privacy URL carries only the page type, with no language.
		assertEquals(api.apiBase() + "legal/?type=privacy", shadowOf((WebView) privacy.findViewById(R.id.web_view_privacy)).getLastLoadedUrl());
	}

	private String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.text_view_screen_title)).getText().toString();
	}
}
