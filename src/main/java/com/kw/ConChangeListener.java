/*
 * Callback that ConChanges.fireChange invokes, on the firing thread, with each console event.
 */
package com.kw;

public interface ConChangeListener {
	public void changeEventOccurred(ConChangeEvent evt);
}
