/*
 * Static helpers for views. They save and restore text fields and checkboxes through a Bundle,
 * grey out or re-enable buttons, and give a content view a bottom margin that leaves room below
 * it.
 */
package ch.ixdano.common;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class UiUtils {
			
	public static void storeField(String property, TextView field, Bundle outState) {
		if (field != null) {
			outState.putString(property, field.getText().toString());
		}
	}

	public static void storeCheckbox(String property, CheckBox box, Bundle outState) {
		if (box != null) {
			outState.putBoolean(property, box.isChecked());
		}
	}
	
	public static void restoreField(String property, TextView field, Bundle savedInstanceState) {
		String value = savedInstanceState.getString(property);
		// A missing key leaves the field's current text as it is.
		if (field != null  &&  value != null) {
			field.setText(value);
		}
	}
	
	public static void restoreCheckbox(String property, CheckBox box, Bundle savedInstanceState) {
		// A missing key reads as false, so the box is then unchecked.
		boolean value = savedInstanceState.getBoolean(property);
		if (box != null) {
			box.setChecked(value);
		}
	}

	/**
	 * Enables a button with black color
	 * 
	 * @param button
	 */
	public static void enableButton(Button button) {
		button.setClickable(true);
		button.setEnabled(true);
		button.setTextColor(Color.BLACK);
	}

	/**
	 * Disables a button with grey color
	 * 
	 * @param button
	 */
	public static void disableButton(Button button) {
		button.setClickable(false);
		button.setEnabled(false);
		button.setTextColor(Color.GRAY);
	}
	
	public static void removeAdArea(Activity activity, int content) {
		// Uses the full margin, with a multiplier of 1.
		removeAdArea(activity, content, 1.0f);
	}
	
	public static void removeAdArea(Activity activity, int content, float mult) {
		View view = activity.findViewById(content);
		// The new params replace any layout rules the view had, and make it fill its parent.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// This button is not added to any layout; it only supplies the default button text size
		// used to scale the margin.
		Button button = new Button(activity);
		// With a 20-pixel text size and mult 1.0, the margin is 60 pixels; mult scales it, so 0.5
		// gives 30.
		params.bottomMargin = (int)(button.getTextSize()*3.0f*mult); // make sure content is above the groups ad space
		params.topMargin = 0;
		view.setLayoutParams(params);
	}
	
}
