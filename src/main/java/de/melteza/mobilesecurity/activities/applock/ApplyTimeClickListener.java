/*
 * Handles the confirm button of the time-selection dialog. It reads which radio button is checked
 * in the dialog's view and turns it into a number of minutes. It then writes that number into the
 * timeunlocked column of the dialog's item and asks the dialog's fragment to reload its app list.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity2g.R;

class ApplyTimeClickListener implements DialogInterface.OnClickListener {
	final DenialFragment.SelectTimeDialog dialog;
	final View view;

	ApplyTimeClickListener(final DenialFragment.SelectTimeDialog dialog,  final View view){
		this.dialog = dialog;
		this.view = view;
	}

	@Override
	public void onClick(final DialogInterface dialogInterface, final int which) {
		final RadioGroup radioGroup = (RadioGroup)view.findViewById(R.id.applock_select_time_rg);
		int minutes;
		final RadioButton selectedButton = (RadioButton)view.findViewById(radioGroup.getCheckedRadioButtonId());
		// The choices map to 15, 30, 60, 120 or 240 minutes; the unlimited choice and any other id
		// both store -1.
		switch(selectedButton.getId()){
			case R.id.applock_select_time_rb_15:
				minutes = 15;
				break;
			case R.id.applock_select_time_rb_30:
				minutes = 30;
				break;
			case R.id.applock_select_time_rb_1h:
				minutes = 60;
				break;
			case R.id.applock_select_time_rb_2h:
				minutes = 120;
				break;
			case R.id.applock_select_time_rb_4h:
				minutes = 240;
				break;
			case R.id.applock_select_time_rb_inf:
			default:
				minutes = -1;
				break;
		}

		// The minute count is an int placed directly in the SQL, and the identifier is bound as
		// parameter 1; only Toddler and Teenager rows are updated.
		final String sql = "UPDATE protectedapps SET timeunlocked = " + minutes + " WHERE identifier = ? AND configuration IN ('Toddler', 'Teenager')";
		final SQLiteDatabase database = DatabaseHelper.getDatabase(dialog.getActivity(), "DenialFragment.onCreateDialog");
		final SQLiteStatement statement = database.compileStatement(sql);
		try{
			statement.bindString(1, dialog.itemIdentifier);
			statement.executeInsert();
		}catch(final Exception exception){
			MyLog.d("Statement " + sql + " caused an exception");
		}finally{
			statement.close();
		}
		DatabaseHelper.close("DenialFragment.onCreateDialog");
		// Reloading after the database is closed lets the list show the new unlock time.
		dialog.fragment.reloadApps();
	}
}
