package com.zenranix.cardeluxemobile;

/**
 * Same as ReloadRunnable, as a separate type.
 */
final class ReloadRunnableAlt implements Runnable {

	final MainActivity owner;

	ReloadRunnableAlt(MainActivity mainActivity) {
		owner = mainActivity;
	}

	public final void run() {
		owner.updateClientStatus();
	}

}
