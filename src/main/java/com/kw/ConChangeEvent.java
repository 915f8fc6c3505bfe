package com.kw;

/**
 * A console event: type 1 text, 2 clear, 3 error, 4 debug, 5 info, 6 done, 7 pump the UI.
 */
public class ConChangeEvent {
	public int type = 0;
	public String data = null;

	public ConChangeEvent(int type, String data) {
		this.type = type;
		this.data = data;
	}
}
