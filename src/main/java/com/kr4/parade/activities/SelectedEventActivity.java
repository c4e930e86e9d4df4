/*
 * Keeps the chosen parade event across activity recreation: onSaveInstanceState stores its id, and
 * restoreSelectedEvent looks it up again in HBADataStore or falls back to the store's current
 * selection. The menu and settings keys are consumed so they have no effect.
 */
package com.kr4.parade.activities;

import android.os.Bundle;
import android.view.KeyEvent;

import com.kr4.parade.interfaces.SelectedEventInterface;
import com.kr4.parade.model.ParadeInfo;
import com.kr4.parade.store.HBADataStore;

public class SelectedEventActivity extends ParadeBeaconActivity implements SelectedEventInterface {

	protected ParadeInfo selectedEvent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// selectedEvent must already be set here, since its id is read without a null check.
		savedInstanceState.putString(SELECTED_EVENT_ID, selectedEvent.getParadeID());
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void restoreSelectedEvent(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			String selectedEventId = savedInstanceState.getString(SELECTED_EVENT_ID);
			if (selectedEventId != null) {
				selectedEvent = HBADataStore.getInstance(this).selectEvent(selectedEventId);
			} else {
				// With state saved but no id, the main event is selected in the store, and the
				// fallback below then reads it.
				HBADataStore.getInstance().selectMainEvent();
			}
		}

		if (selectedEvent == null)
			selectedEvent = HBADataStore.getInstance(this).getSelectedEvent(this);
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		// Returning true marks the key as handled, so these keys never reach the default handling.
		switch (keycode) {
		case KeyEvent.KEYCODE_MENU:
			return true;
		case KeyEvent.KEYCODE_SETTINGS:
			return true;
		}

		return super.onKeyDown(keycode, e);
	}
}
