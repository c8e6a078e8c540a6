/*
 * Declares the events a server session reports to its receivers: connection and login status,
 * registration answers, incoming car offers, and the outcome of adding, updating and deleting
 * filters.
 */
package com.zenranix.cardeluxemobile.Modell.offer;

/**
 * Empfänger der Ereignisse einer Server-Sitzung
 *
 */
public interface SessionListener {

	void onFilterChanged();

	void onClosed(FilterClient client);

	void onOfferReceived(CarOffer offer);

	void onReaderFailed();

	void onStatusChanged(FilterClient client, int status);

	void onLogin(FilterClient client);

	void onConnectFailed();

	void onStatus(FilterClient client, int status);

	void onSessionEnd();

	void onRegisterResult(FilterClient client, int status);

	void onFilterAdded();

	void onFilterAddFailed();

	/**
	 * The only filter callback that carries its filter: the search that was deleted.
	 */
	void onFilterDeleted(CarSearch search);

	void onFilterDeleteFailed();

	void onFilterUpdated();

	void onFilterUpdateFailed();
}
