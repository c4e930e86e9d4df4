/*
 * Keeps the selected parade event across fragment re-creation by saving its parade ID in the
 * bundle. On restore, it looks that ID up in the data store and falls back to the store's current
 * selection.
 */
package com.kr4.parade.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.kr4.parade.interfaces.SelectedEventInterface;
import com.kr4.parade.model.ParadeInfo;
import com.kr4.parade.store.HBADataStore;

public class SelectedEventFragment extends Fragment implements SelectedEventInterface
{
	private ParadeInfo selectedEvent;
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// When no event is held, nothing is saved and restore goes straight to the store's
		// selection.
		if(selectedEvent != null)
		{
			outState.putString(SELECTED_EVENT_ID, selectedEvent.getParadeID());
		}
		super.onSaveInstanceState(outState);
	}
		
	@Override
	public void restoreSelectedEvent(Bundle savedInstanceState)
	{
		// Any ID found in the bundle replaces the event this instance already holds.
		if(savedInstanceState != null)
		{
			String eventID = savedInstanceState.getString(SELECTED_EVENT_ID);
			if(eventID != null)
			{
				selectedEvent = HBADataStore.getInstance(getActivity()).selectEvent(eventID);
			}
		}
		if(selectedEvent == null)
		{
			selectedEvent = HBADataStore.getInstance(getActivity()).getSelectedEvent(this);
		}
	}

	public ParadeInfo getSelectedEvent()
	{
		return selectedEvent;
	}

	public void setSelectedEvent(ParadeInfo selectedEvent)
	{
		this.selectedEvent = selectedEvent;
	}
	
	
}
