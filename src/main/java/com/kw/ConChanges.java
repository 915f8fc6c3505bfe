package com.kw;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands console events to its listeners, on the caller's thread.
 */
public class ConChanges {
	private List<ConChangeListener> listeners = new CopyOnWriteArrayList<ConChangeListener>();

	public void addChangeListener(ConChangeListener listener) {
		listeners.add(listener);
	}

	public void fireChange(ConChangeEvent evt) {
		for (ConChangeListener listener : listeners) {
			listener.changeEventOccurred(evt);
		}
	}
}
