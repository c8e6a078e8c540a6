package com.zenranix.cardeluxemobile;

/**
 * Receives connection state changes plus info and error messages, each with a header.
 */
public interface StatusListener {
	void onConnectionChanged(boolean connected);
	void onInfo(String header, String message);
	void onError(String header, String message);
}
