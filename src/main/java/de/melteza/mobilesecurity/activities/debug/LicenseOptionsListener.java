/*
 * On click, reads an item group id, a developer flag and a license validity period from three
 * fields of the DebugOptions screen. It then hands them to static setters of
 * AccountManagementPlasmaFragment.
 */
package de.melteza.mobilesecurity.activities.debug;

import android.view.View;
import android.widget.EditText;

import de.melteza.mobilesecurity.fragments.AccountManagementPlasmaFragment;
import de.melteza.mobilesecurity2g.R;

/**
 * Some options interesting if developing plasma license management.
 */
class LicenseOptionsListener implements View.OnClickListener {

    final DebugOptions options;

    LicenseOptionsListener( DebugOptions doa ) { options = doa; }

    @Override
    public void onClick( View v ) {
        EditText item_group = ( EditText ) options.findViewById( R.id.debug_options_item_group );
        String item_group_string = item_group.getText().toString();

        EditText developer_flag_edit_text = ( EditText ) options.findViewById( R.id.debug_options_developer_flag );
        String developer_flag_string = developer_flag_edit_text.getText().toString();
        // Both number fields must hold decimal integers within int range. Otherwise parseInt
        // throws NumberFormatException, which propagates out of onClick.
        int developer_flag = Integer.parseInt( developer_flag_string );

        EditText license_validity_period_edit_text = ( EditText ) options.findViewById( R.id.debug_options_license_validity );
        String license_validity_period_string = license_validity_period_edit_text.getText().toString();
        int license_validity_period = Integer.parseInt( license_validity_period_string );

        // All parsing happens before these setters run, so a bad number leaves all three values
        // unchanged. The item group is passed exactly as typed.
        AccountManagementPlasmaFragment.setItemGroupId( item_group_string );
        AccountManagementPlasmaFragment.setDeveloperFlag( developer_flag );
        AccountManagementPlasmaFragment.setLicenseValidityPeriod( license_validity_period );
    }
}
