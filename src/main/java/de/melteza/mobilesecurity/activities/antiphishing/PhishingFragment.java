/*
 * Fragment for the web protection settings screen. It inflates the layout, applies the font from
 * preferences, shows the claim image only when the OEM variant flag is set, and binds the
 * webshield checkbox to the stored state and to WebshieldToggleListener. The intro text depends on
 * screen size: extra-large screens get the full text, while others get the short text with a
 * highlighted hint and a click listener.
 */
package de.melteza.mobilesecurity.activities.antiphishing;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

/**
 * Fragment to show webshield settings
 */
public class PhishingFragment extends Fragment {

	private CheckBox webshieldCheckBox;
	/**
	 * Assigned in onCreateView, so it is null until the view has been created.
	 */
	MobileSecurityPreferences preferences;

	/*
	 * (non-Javadoc)
	 * @see
	 * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater
	 * , android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.phishing, container, false);
		preferences = new MobileSecurityPreferences(getActivity().getApplicationContext());
		MyUtil.setAppFont(v, TypeFaces.getTypeFace(getActivity().getApplicationContext(), preferences.getApplicationFont()));

		if (preferences.isOrangeOemVersion()) {
			View aView = v.findViewById(R.id.claim_img);
			// The null checks allow layouts that have no claim image.
			if (aView != null)
				aView.setVisibility(View.VISIBLE);
		} else {
			View aView = v.findViewById(R.id.claim_img);
			if (aView != null)
				aView.setVisibility(View.GONE);
		}
		//
		// activate webshield
		//
		webshieldCheckBox = (CheckBox) v.findViewById(R.id.phishing_checkbox);
		// The stored state is applied before the listener is attached, so restoring it does not
		// fire WebshieldToggleListener.
		webshieldCheckBox.setChecked(preferences.isWebshieldActivated());
		// Bit 0 of the permissions decides the state: 6 (binary 110) disables the box, 7 enables
		// it, and the checked state stays as stored in both cases.
		if ((preferences.getAntiphishingPermissions() & 1) == 0) {
			webshieldCheckBox.setEnabled(false);
		} else {
			webshieldCheckBox.setEnabled(true);
		}
		webshieldCheckBox.setOnCheckedChangeListener(new WebshieldToggleListener(this));

		//
		// text
		//
		boolean bigScreenDevice = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= 4;

		// Size class 4 is SCREENLAYOUT_SIZE_XLARGE, so only extra-large screens get the intro and
		// long text joined together.
		if (bigScreenDevice) {
			final TextView phishingText = (TextView) v.findViewById(R.id.phishing_intro_text);
			phishingText.setText(getString(R.string.phishing_intro) + " " + getString(R.string.phishing_intro_long));
		} else {
			final TextView phishingText = (TextView) v.findViewById(R.id.phishing_intro_text);
			final String firstpart = phishingText.getText().toString();

			final String detailstext = "\n" + getString(R.string.detailed_texts);
			final SpannableStringBuilder s = new SpannableStringBuilder(firstpart + detailstext);
			// Both spans cover only the appended part, from firstpart.length() to the end; a
			// 10-character intro and a 6-character hint give the range 10 to 16.
			s.setSpan(new ForegroundColorSpan(0xFFFF0000), firstpart.length(), firstpart.length() + detailstext.length(), 0);
			s.setSpan(new StyleSpan(Typeface.ITALIC), firstpart.length(), firstpart.length() + detailstext.length(), 0);
			phishingText.setText(s);

			phishingText.setOnClickListener(new IntroTextClickListener(this));
		}

		return v;
	}
}
