/*
 * Declares a Bundle key constant and a hook for restoring a selected event from a Bundle.
 */
package com.kr4.parade.interfaces;

import android.os.Bundle;

public interface SelectedEventInterface {
	public final static String SELECTED_EVENT_ID = "SELECTED_EVENT_ID";
	public void restoreSelectedEvent(Bundle bundle);
}
