/*
 * Static numpad helper. initNumpad wires a layout's ten digit buttons and its clear button to
 * listener classes and keeps static references to that layout's password and dots text views.
 * Those references always belong to the last layout passed in, so only one numpad is driven at a
 * time. appendDigit and setDots work on those views and must not be called before initNumpad.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.melteza.mobilesecurity2g.R;

public class NumpadHelper {

	static TextView passwordText;
	private static TextView passwordDotsText;
	
	public static boolean showDots = true;
	
	public static void initNumpad(View v) {
		passwordText = (TextView) v.findViewById(R.id.textViewPassword);
		passwordDotsText = (TextView) v.findViewById(R.id.textViewPasswordDots);

		Button button = (Button) v.findViewById(R.id.button1);
		button.setOnClickListener(new DigitOneListener());
		
		button = (Button) v.findViewById(R.id.button2);
		button.setOnClickListener(new DigitTwoListener());
		
		button = (Button) v.findViewById(R.id.button3);
		button.setOnClickListener(new DigitThreeListener());
		
		button = (Button) v.findViewById(R.id.button4);
		button.setOnClickListener(new DigitFourListener());
		
		button = (Button) v.findViewById(R.id.button5);
		button.setOnClickListener(new DigitFiveListener());
		
		button = (Button) v.findViewById(R.id.button6);
		button.setOnClickListener(new DigitSixListener());
		
		button = (Button) v.findViewById(R.id.button7);
		button.setOnClickListener(new DigitSevenListener());
		
		button = (Button) v.findViewById(R.id.button8);
		button.setOnClickListener(new DigitEightListener());
		
		button = (Button) v.findViewById(R.id.button9);
		button.setOnClickListener(new DigitNineListener());
		
		button = (Button) v.findViewById(R.id.button0);
		button.setOnClickListener(new DigitZeroListener());
		
		button = (Button) v.findViewById(R.id.buttonC);
		button.setOnClickListener(new BackspaceListener());
		button.setOnLongClickListener(new ClearLongClickListener());

		// Both fields start empty. The password view is disabled and loses its transformation
		// method, so it holds the raw digits and cannot be edited directly.
		passwordText.setText("");
		passwordDotsText.setText("");
		passwordText.setEnabled(false);
		passwordText.setTransformationMethod(null);
	}

	/**
	 * Vibrates, then appends the digit only while showDots is true, and refreshes the dots line in
	 * either case.
	 */
	static void appendDigit(String digit) {
		vibrate(passwordText);
		if(showDots)
		passwordText.setText(passwordText.getText() + digit);
		setDots();
	}

	public static void vibrate(View v) {
		Vibrator vibrator = (Vibrator) v.getContext().getSystemService(
				Context.VIBRATOR_SERVICE);
		// Vibrates for 24 milliseconds through the system vibrator service, which requires the
		// VIBRATE permission.
		vibrator.vibrate(24);
		
	}
	
	/**
	 * With showDots on, the dots line gets one '*' per entered character, for example "123"
	 * becomes "***", and a single space when nothing is entered. With showDots off, it mirrors the
	 * plain text.
	 */
	public static void setDots() {
		passwordDotsText.setText("");
		if(showDots) {
		for (int i = 0; i < passwordText.getText().length(); i++) {
			passwordDotsText.setText(passwordDotsText.getText() + "*");
		}
		
		if(passwordText.getText().length() == 0)
		{
			passwordDotsText.setText(" ");
		}
		}
		else
		{
			passwordDotsText.setText(passwordText.getText());
		}
	}
}
