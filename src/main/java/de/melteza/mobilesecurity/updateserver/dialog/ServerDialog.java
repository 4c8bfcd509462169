/*
 * Maps numeric server and task result codes to user-facing dialogs, and offers helpers for OK,
 * error and URL dialogs. Each helper builds a GDDialogFragment with the app-name-substituted title
 * and wires one or two click listeners from this package. It then shows the dialog through the
 * activity's support fragment manager under one shared tag. The code-based showErrorDialog first
 * folds large negative codes into the network case, then picks a message. Most codes end in the
 * String error helper, two in the OK helper, and two build custom two-button dialogs. The
 * int-resource overloads resolve the text and delegate.
 */
package de.melteza.mobilesecurity.updateserver.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.intents.AccountManagementPre;
import de.melteza.mobilesecurity.updateserver.response.ServerStatusListener;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

public class ServerDialog {

	/**
	 * Shows the dialog matching the given server or task result code.
	 *
	 * @param activity  activity hosting the dialog
	 * @param listener  listener passed on to the computer id confirmation task
	 * @param errorCode result code; codes below -99 are treated as network errors
	 * @return the shown dialog, or null for the missing authentication data dialog
	 */
	public static DialogFragment showErrorDialog(final FragmentActivity activity, ServerStatusListener listener, int errorCode) {

		// Every code from -100 downward collapses to -2, so, for example, -150 shows the
		// network-error dialog; -99 itself is not remapped and ends in the default branch.
		if (errorCode < -99) {
			errorCode = -2;
		}
		// Every branch below assigns a dialog except -3, which shows one but leaves this null.
		DialogFragment dialog = null;

		switch (errorCode) {
			// Unbekannter Fehler
			default:
				// Unrecognised codes show the generic error text formatted with the number, e.g.
				// 42 gives dialog_error with "42" as its argument. Only the title gets the app
				// name substitution here, not this message.
				dialog = showErrorDialog(activity, activity.getString(R.string.dialog_error, "" + errorCode));
				break;
			// Bereits registriert
			case 5728:
			case 99999:
				// 5728 and 99999 fall through to the same already-registered message.
				dialog = showErrorDialog(activity, R.string.trial_err_already_registered);
				break;
			// Ungültige Registrierungsnummer
			case 5708:
				dialog =showErrorDialog(activity, R.string.dialog_err_invalid_reg_number);
				break;
			// Ungültige Logindaten
			case 5703:
				dialog = showErrorDialog(activity, R.string.dialog_err_invalid_login);
				break;
			// Neue Kundendaten waren ungültig
			case 5118:
				dialog = showErrorDialog(activity, 	R.string.dialog_err_invalid_customer_data);
				break;

			// Update nicht erlaubt
			case 5721:
				dialog = showErrorDialog(activity, R.string.dialog_err_update_not_allowed);
				break;
			// Diese Version wurde bereits schon heruntergeladen
			case 5714:
				dialog = showErrorDialog(activity, R.string.dialog_err_single_update_already_used);
				break;

			// Login gelöscht
			case 5707:
				dialog = showErrorDialog(activity, R.string.dialog_err_login_deleted);
				break;
			// Leider sind keine Updates verfuegbar
			case 5713:
				dialog = showErrorDialog(activity, R.string.dialog_err_no_update_available);
				break;
			// ComputerID hat sich geaendert. ComputerID zuruecksetzen?
			case 5724:
				{
					FragmentManager fragmentManager = activity.getSupportFragmentManager();
					// OK runs ConfirmComputerIdChangedListener, which starts the confirmation task
					// with the caller's listener; Cancel goes to DismissFragmentListener.
					ConfirmComputerIdChangedListener computerIdConfirmListener = new ConfirmComputerIdChangedListener(null,activity, listener);
					DismissFragmentListener fragmentListener = new DismissFragmentListener(null) ;
					dialog = GDDialogFragment.newInstance(
							activity,
							MyUtil.getStringAppNameReplaced(activity, R.string.dialog_title),
							activity.getString(R.string.dialog_query_computerid_changed),
							activity.getString(R.string.dialog_ok),
							activity.getString(R.string.dialog_cancel),
							computerIdConfirmListener,
							fragmentListener,
							android.R.drawable.ic_dialog_alert);
					dialog.show(fragmentManager, "ERROR_DIALOG_TAG");
					// Non-cancelable, so back cannot close it and the user has to choose one of
					// the two buttons.
					dialog.setCancelable(false);
				}
				break;
			// ComputerID zurueckgesetzt
			case 99995:
				// 99995 and 99996 go through showOkDialog instead of the error helper, so they
				// come up as non-cancelable OK dialogs.
				dialog = showOkDialog(activity, R.string.dialog_err_computerid_change_succeeded);
				break;
			// ComputerID zurueckgesetzt - Fehler!
			case 99996:
				dialog = showOkDialog(activity, R.string.dialog_err_computerid_change_failed);
				break;
			// Lizenzfehler
			case 5725:
				dialog = showErrorDialog(activity, R.string.dialog_err_license_fault);
				break;
			// Fehler bei einer Datenbankoperation
			case 5711:
				dialog = showErrorDialog(activity, R.string.dialog_err_database_operation);
				break;
			// Fehler beim Oeffnen der Datenbank
			case 5710:
				dialog = showErrorDialog(activity, R.string.dialog_err_open_database);
				break;
			// Produkt bereits registriert
			case 5709:
				dialog = showErrorDialog(activity, R.string.dialog_err_product_already_registered);
				break;
			// Abo abgelaufen
			case 5712:
				dialog = showErrorDialog(activity, R.string.dialog_err_login_expired);
				break;
			// Verlängerung beantragen
			case 5723:
				dialog = showErrorDialog(activity, R.string.dialog_err_request_extension);
				break;

			// In diesem Land nicht erlaubt
			case 5726:
				dialog = showErrorDialog(activity, R.string.dialog_err_not_allowed_in_this_country);
				break;

			// Nicht genug Speicherplatz verfuegbar
			case -5:
				dialog = showErrorDialog(activity, R.string.dialog_no_space_available);
				break;
			// Datenübertragung fehlerhaft
			case -6:
				dialog = showErrorDialog(activity, R.string.dialog_err_data_corrupt);
				break;
			// Server nicht erreichbar
			case -2:
				dialog = showErrorDialog(activity, R.string.dialog_network_error);
				break;
			// Fehler bei der Update_signatur installation
			case -7:
				dialog = showErrorDialog(activity, R.string.dialog_err_install_signature_update);
				break;
			// Alle notwendigen Daten eingegeben?
			case -4:
				dialog = showErrorDialog(activity, R.string.dialog_not_all_data_entered);
				break;
			// Authentifizierung benötigt, aber Keine Authentifizierungsdaten eingegeben
			case -3:
				{
					FragmentManager fragmentManager = activity.getSupportFragmentManager();
					StartActivityListener startActivityListener = new StartActivityListener(activity, AccountManagementPre.class);
					ComputerIdChangeConfirmListener computerIdConfirmListener = new ComputerIdChangeConfirmListener(null,activity, listener);
					ErrorDismissListener fragmentListener = new ErrorDismissListener(null) ;
					// The positive "fix" button opens AccountManagementPre through
					// StartActivityListener; the negative OK button goes to ErrorDismissListener.
					DialogFragment noAuthDialog = GDDialogFragment.newInstance(
							activity,
							MyUtil.getStringAppNameReplaced(activity, R.string.dialog_title),
							activity.getString(R.string.dialog_no_auth_data_entered),
							activity.getString(R.string.dialog_fix),
							activity.getString(R.string.dialog_ok),
							startActivityListener,
							fragmentListener,
							android.R.drawable.ic_dialog_alert);
					noAuthDialog.show(fragmentManager, "ERROR_DIALOG_TAG");
					noAuthDialog.setCancelable(false);
					// Null is returned although a dialog is on screen, so callers cannot reach
					// this one through the return value.
					dialog = null;
				}
				break;
		}
		return dialog;
	}


	/**
	 * Resolves the resource with the app name substituted, then delegates to the String variant.
	 */
	public static DialogFragment showOkWithFinishDialog(final FragmentActivity activity, int resId) {
		return showOkWithFinishDialog(activity, MyUtil.getStringAppNameReplaced(activity, resId));
	}

	/**
	 * OK goes to OpenUrlOrFinishListener. Pressing it finishes the host activity, or for Main
	 * switches its selection. Being non-cancelable, the dialog can only be left through that
	 * button.
	 */
	public static DialogFragment showOkWithFinishDialog(final FragmentActivity activity, String message) {
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		OpenUrlOrFinishListener clickListener = new OpenUrlOrFinishListener(activity);
		DialogFragment dialog = GDDialogFragment.newInstance(
				activity,
				MyUtil.getStringAppNameReplaced(activity,R.string.dialog_title),
				message,
				activity.getString(R.string.dialog_ok),
				clickListener);
		dialog.show(fragmentManager, "ERROR_DIALOG_TAG");
		dialog.setCancelable(false);
		return dialog;
	}


	/**
	 * Substitutes the app name into the resource text and hands it to the String variant.
	 */
	public static DialogFragment showOkDialog(final FragmentActivity activity, int resId) {
		return showOkDialog(activity, MyUtil.getStringAppNameReplaced(activity,resId));
	}

	/**
	 * Plain acknowledgement dialog: one OK button wired to OkDismissListener, non-cancelable.
	 */
	public static DialogFragment showOkDialog(final FragmentActivity activity, String message) {
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		OkDismissListener clickListener = new OkDismissListener(null);
		DialogFragment dialog = GDDialogFragment.newInstance(
				activity,
				MyUtil.getStringAppNameReplaced(activity,R.string.dialog_title),
				message,
				activity.getString(R.string.dialog_ok),
				clickListener);
		dialog.show(fragmentManager, "ERROR_DIALOG_TAG");
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * Resolves the message with app name substitution; the title is substituted separately in the
	 * String variant.
	 */
	public static DialogFragment showErrorDialog(final FragmentActivity activity,int resId) {
		return showErrorDialog(activity, MyUtil.getStringAppNameReplaced(activity,resId));

	}

	/**
	 * Unlike the OK dialogs, cancelability keeps the DialogFragment default, so back may close
	 * this one too.
	 */
	public static DialogFragment showErrorDialog(final FragmentActivity activity, String message) {
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		ErrorOkListener clickListener = new ErrorOkListener(null);
		DialogFragment dialog = GDDialogFragment.newInstance(
				activity,
				MyUtil.getStringAppNameReplaced(activity,R.string.dialog_title),
				message,
				activity.getString(R.string.dialog_ok),
				clickListener);
		dialog.show(fragmentManager, "ERROR_DIALOG_TAG");

		return dialog;
	}


	/**
	 * Only an OK button is attached; it closes the dialog and opens url. Cancelability is set
	 * before show, so back can close the dialog without opening anything.
	 */
	public static DialogFragment showOKWithRestartAndOpenUrl(final FragmentActivity activity,
															 String message, final String url) {
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		OpenUrlListener clickListener = new OpenUrlListener(activity,url);
		RestartDismissListener cancelListener = new RestartDismissListener(null) ;
		DialogFragment dialog = GDDialogFragment.newInstance(
				activity,
				MyUtil.getStringAppNameReplaced(activity,R.string.dialog_title),
				message,
				activity.getString(R.string.dialog_ok),
				clickListener);
		dialog.setCancelable(true);
		dialog.show(fragmentManager, "ERROR_DIALOG_TAG");
		return dialog;
	}


	/**
	 * OK opens url through OpenUrlListener, and Cancel only dismisses through
	 * DismissDialogListener. The dialog is cancelable, so back also closes it without opening the
	 * URL.
	 */
	public static DialogFragment showOKCancelAndOpenUrl(final FragmentActivity activity,
														String message, final String url) {
		OpenUrlListener clickListener = new OpenUrlListener(activity,url);
		DismissDialogListener cancelListener = new DismissDialogListener() ;
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		OpenUrlListener positiveListener = new OpenUrlListener(activity, url);
		DialogFragment dialog = GDDialogFragment.newInstance(
				activity,
				MyUtil.getStringAppNameReplaced(activity,R.string.dialog_title),
				message,
				activity.getString(R.string.dialog_ok),
				activity.getString(R.string.dialog_cancel),
				clickListener,
				cancelListener);
		dialog.setCancelable(true);
		dialog.show(fragmentManager, "ERROR_DIALOG_TAG");

		return dialog;
	}


		}
