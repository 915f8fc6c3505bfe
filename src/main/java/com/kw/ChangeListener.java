/*
 * Callback interface whose one method is handed a ChangeEvent.
 */
package com.kw;

public interface ChangeListener {
	public void changeEventOccurred(ChangeEvent evt);
}
