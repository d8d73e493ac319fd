/*
 * Checks the profile screen against the static fields of PersonalData. The form starts from those
 * fields, and an invalid email blocks saving with a message. A valid save updates the fields,
 * closes the screen and pushes the profile as JSON into the shared communication WebView.
 */
package com.brivolio.clientapp.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.brivolio.clientapp.AppTestBase;
import com.brivolio.clientapp.PersonalData;
import com.brivolio.clientapp.R;
import com.brivolio.clientapp.Views.HintEditText;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProfileTest extends AppTestBase {

	@Test
	public void profileShowsTheDataRejectsBadEmailsAndPushesTheSavedOnes() {
		// The PersonalData fields are static, so setting them before the screen is built is what
		// fills the form.
		PersonalData.mFirstName = "Ann";
		PersonalData.mLastName = "Lee";
		PersonalData.mEmail = "ann@mail.example";
		PersonalData.mPhone = "123";
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		HintEditText mail = profile.findViewById(R.id.edit_text_profile_email);
		HintEditText phone = profile.findViewById(R.id.edit_text_profile_phone);
		assertEquals("Ann", ((HintEditText) profile.findViewById(R.id.edit_text_profile_first_name)).GetText());
		assertEquals("Lee", ((HintEditText) profile.findViewById(R.id.edit_text_profile_last_name)).GetText());
		assertEquals("ann@mail.example", mail.GetText());
		assertEquals("123", phone.GetText());

		// One address lacks the @ and one lacks a dot in the domain; each must show the
		// invalid-email message, keep the stored email and leave the screen open.
		for (String bad : new String[] { "ann.mail.example", "ann@mail" }) {
			mail.GetEditTextView().setText(bad);
			profile.findViewById(R.id.text_view_profile_save).performClick();
			assertEquals(View.VISIBLE, profile.findViewById(R.id.layout_profile_message).getVisibility());
			assertEquals(profile.getString(R.string.screen_profile_invalid_email),
					((TextView) profile.findViewById(R.id.text_view_profile_message)).getText().toString());
			assertEquals("ann@mail.example", PersonalData.mEmail);
			assertFalse(profile.isFinishing());
		}
		// No script has run on the communication WebView, so a rejected save pushes nothing.
		assertNull(shadowOf(BaseActivity.mCommunicationWebView).getLastEvaluatedJavascript());

		mail.GetEditTextView().setText("bo@mail.example");
		phone.GetEditTextView().setText("456");
		profile.findViewById(R.id.text_view_profile_save).performClick();
		// The push happens asynchronously, so the test waits for the first evaluated script.
		waitFor("push to web storage", () -> shadowOf(BaseActivity.mCommunicationWebView).getLastEvaluatedJavascript() != null);
		assertEquals("bo@mail.example", PersonalData.mEmail);
		assertEquals("456", PersonalData.mPhone);
		assertTrue(profile.isFinishing());
		String js = shadowOf(BaseActivity.mCommunicationWebView).getLastEvaluatedJavascript();
		// The data is passed as a JSON string inside the script call, hence the escaped quotes;
		// the unchanged first name goes along with the edited fields.
		assertTrue(js, js.startsWith("saveDataToLocalStorage(") && js.contains("\\\"email\\\":\\\"bo@mail.example\\\"")
				&& js.contains("\\\"phone\\\":\\\"456\\\"") && js.contains("\\\"firstName\\\":\\\"Ann\\\""));
	}
}
