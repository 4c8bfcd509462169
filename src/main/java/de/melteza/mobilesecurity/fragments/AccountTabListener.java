/*
 * Handles action-bar tab selection on the account management screen by putting a fragment into the
 * shared tab content container. The tab tag picks the path: tag "1" shows the registration
 * fragment, and tag "2" chooses an activation fragment from the owning fragment's wizard flag,
 * Plasma availability and market installation. When the host activity is not Main, some paths open
 * a separate activity and finish the current one instead of swapping fragments.
 */
package de.melteza.mobilesecurity.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import de.melteza.mobilesecurity.inapp.plasma.Plasma;
import de.melteza.mobilesecurity.intents.AccountManagementInApp;
import de.melteza.mobilesecurity.intents.AccountManagementPlasma;
import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

/**
 * Pre-fragment whose wizard flag, arguments and activity decide what onTabSelected shows.
 */
class AccountTabListener implements ActionBar.TabListener {
	final AccountManagementPreFragment fragment;
	
	public AccountTabListener(AccountManagementPreFragment f){
		fragment = f;
	}
	
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		
		if ("1".equals((String) tab.getTag())) {
			final Fragment valueCheckFrag = new AccountManagementRegisterFragment();
			// Only wizard starts pass the pre-fragment's arguments on; otherwise the registration
			// fragment gets none.
			if (fragment.startedFromWizard) {
				valueCheckFrag.setArguments(fragment.getArguments());
			}
			ft.replace(R.id.accman_actreg_tabcontent, valueCheckFrag);
		} else if ("2".equals((String) tab.getTag())) {
			Fragment validatorFrag = null;
			final Activity activity = fragment.getActivity();
			BasePreferences bPrefs = new BasePreferences(activity);
			
			if (fragment.startedFromWizard == false) {
				// Plasma is checked before market installation, and the activate fragment is the
				// fallback when neither applies.
				if (Plasma.isPlasmaAvailable()){
					if (activity instanceof Main == false) {
						// Outside Main a separate activity takes over and this one finishes,
						// leaving validatorFrag null so nothing is replaced below.
						MyUtil.startActivity(activity, AccountManagementPlasma.class);
						activity.finish();
					} else {
						validatorFrag = new AccountManagementPlasmaFragment();
					}
				} else if (bPrefs.isInstalledFromMarket()) {
					/* in-app purchase */

					if (activity instanceof Main == false) {
						MyUtil.startActivity(activity, AccountManagementInApp.class);
						activity.finish();
					} else {
						validatorFrag = new AccountManagementInAppFragment();
					}
				} else { // not installed from the market
					validatorFrag = new AccountManagementActivateFragment();
				}
				
				/*
				 * if a username is already saved, only allow entering the account data
				 */
				if (validatorFrag != null && !"".equals(bPrefs.getDecryptedUsername())) {
					// A non-empty saved username puts enter_only=true into a fresh Bundle; with an
					// empty username no arguments are set.
					Bundle args = new Bundle();
					args.putBoolean("enter_only", true);
					validatorFrag.setArguments(args);
				}
			} else { // started from the wizard
				validatorFrag = new AccountManagementActivateFragment();
				// The wizard path always uses the activate fragment and reuses the pre-fragment's
				// own arguments Bundle, adding enter_only to it when a username is saved.
				Bundle args = fragment.getArguments();
				if (!"".equals(bPrefs.getDecryptedUsername())) {
					args.putBoolean("enter_only", true);
				}
				validatorFrag.setArguments(args);
			}

			// Null here means an activity switch already happened, so the transaction is left
			// untouched.
			if (validatorFrag != null) {
				ft.replace(R.id.accman_actreg_tabcontent, validatorFrag);
			}
		}
	}
	
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}
}
