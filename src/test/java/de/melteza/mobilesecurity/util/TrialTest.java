package de.melteza.mobilesecurity.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import de.melteza.mobilesecurity2g.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Scanner;

/**
 * The trial states the drawer gate, the scan engine and the account screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TrialTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private Trial firstStart(String json) {
		Trial trial = Trial.getI(context);
		trial.setFirstStart(context, json);
		return trial;
	}

	private boolean gateBlocks(Trial trial) {
		return trial.isTrialOutOfTrialPeriod() || trial.isProtectFeaturesUntilRegistration() || trial.isInvalidTrial();
	}

	@Test
	public void shippedTrialDataStartsAnUnregisteredTrialInItsPeriod() throws Exception {
		InputStream in = context.getResources().openRawResource(R.raw.trialdata);
		String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		Trial trial = firstStart(json);

		assertTrue(trial.isUnregisteredTrial());
		assertFalse(gateBlocks(trial));
	}

	@Test
	public void trialEndsAfterItsDaysAndOnlyALoginLiftsTheGate() {
		Trial trial = firstStart("{\"trialDays\": 0}");
		assertTrue(trial.isUnregisteredTrial());
		assertTrue(trial.isTrialOutOfTrialPeriod());

		trial.newValidLoginEntered();
		assertFalse(trial.isUnregisteredTrial());
		assertFalse(gateBlocks(trial));

		// the update server reports the licence expired (5715) or the trial invalid
		trial.setTrialState(4);
		assertTrue(trial.isTrialOutOfTrialPeriod());
		trial.setTrialState(5);
		assertTrue(trial.isInvalidTrial());
	}

	@Test
	public void unreadableTrialDataMakesTheTrialInvalid() {
		assertTrue(firstStart("{}").isInvalidTrial());
		assertTrue(firstStart("not json").isInvalidTrial());
	}

	@Test
	public void protectionUntilRegistrationHoldsOnlyWhileUnregistered() {
		Trial trial = firstStart("{\"trialDays\": 30, \"protectFeaturesUntilRegistration\": true}");
		assertFalse(trial.isTrialOutOfTrialPeriod());
		assertTrue(trial.isProtectFeaturesUntilRegistration());

		trial.newValidLoginEntered();
		assertFalse(trial.isProtectFeaturesUntilRegistration());
	}
}
