/*
 * Forwards a weekday toggle's checked change to the filter group. Each listener is bound to one
 * schedule position and updates that position through changeSchedulePosition.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.widget.CompoundButton;

class CheckedListener implements CompoundButton.OnCheckedChangeListener {
	final NewFilterFragment fragment;
	final FilterGroup filterGroup;
	final int position;

	CheckedListener(NewFilterFragment fragment, FilterGroup filterGroup,
			int position) {
		this.fragment = fragment;
		this.filterGroup = filterGroup;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		filterGroup.changeSchedulePosition(position, isChecked);
	}
}
