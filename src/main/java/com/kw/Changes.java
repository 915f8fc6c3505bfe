/*
 * Keeps ChangeListener registrations in an ArrayList, which accepts duplicates and null as given.
 */
package com.kw;

import java.util.ArrayList;
import java.util.List;

public class Changes {
	private List<ChangeListener> listeners = new ArrayList<ChangeListener>();

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}
}
