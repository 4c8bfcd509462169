package de.melteza.mobilesecurity.contacts;

import android.os.Bundle;
import android.os.Parcelable;

import de.melteza.mobilesecurity.fragments.GdSimpleFragmentActivity;

import java.util.List;

/**
 * Lets the user pick numbers from the contacts or the call log, or type one. The extras are the
 * fragment's arguments ("title", "numberpicker_allow_wildcard", "is_single_choice", "filter_ids");
 * the result holds the picked entries as NumberEntry list under "numberpicker_entries".
 */
public class NumberPicker extends GdSimpleFragmentActivity {

    /**
     * A picked entry: a name with its numbers; for a contact also the contact id.
     */
    public interface NumberEntry extends Parcelable {
        String getName();

        List<String> getNumbers();

        long getId();

        /**
         * @return true if the entry is a contact of the phone book
         */
        boolean isContact();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
    }

    @Override
    protected String getFragmentClassName() {
        return NumberPickerFragment.class.getName();
    }
}
