/*
 * Runs one login exchange on a FilterClient: it clears the client's answer flags, sends the
 * credentials and polls those flags, which change outside this method, every 10 ms until one is
 * set or 3 seconds pass. Each outcome reaches every registered SessionListener as an
 * OperationStatus, and a reconnect request ends the session before RELOGIN is reported.
 */
package com.zenranix.cardeluxemobile.Modell.offer;

public final class LoginWorker implements Runnable {
	final FilterClient client;

	public LoginWorker(FilterClient client) {
		this.client = client;
	}
	@Override
	public final void run() {
		// Cleared before sending so flags left from an earlier exchange cannot decide this one.
		client.errorReceived = false;
		client.okReceived = false;
		client.reconnectRequired = false;
		client.emailNotConfirmed = false;
		client.userNotFound = false;
		try
		{
			client.sendLine("LogInUser\r\n" + client.registerName + "\r\n" + client.registerPassword);
			long start = System.currentTimeMillis();
			// Order of checks matters: unconfirmed email wins over unknown user, which wins over
			// success, then over an error or a lost login.
			while (!client.reconnectRequired)
			{
				if (client.emailNotConfirmed)
				{
					for (java.util.Iterator iter = client.listeners.iterator();  iter.hasNext(); ((SessionListener)iter.next()).onStatus(client, OperationStatus.EMAIL_NOT_CONFIRMED) );
					return;
				} else
				if (client.userNotFound)
				{
					for (java.util.Iterator iter = client.listeners.iterator();  iter.hasNext(); ((SessionListener)iter.next()).onStatus(client, OperationStatus.USER_NOT_FOUND) );
					return;
				} else
				if (client.okReceived)
				{
					client.userName = client.registerName;
					client.password = client.registerPassword;
					for (java.util.Iterator iter = client.listeners.iterator();  iter.hasNext(); ((SessionListener)iter.next()).onStatus(client, OperationStatus.ACCEPTED) );
					return;
				} else
				if (client.errorReceived || !client.loggedIn)
				{
					for (java.util.Iterator iter = client.listeners.iterator();  iter.hasNext(); ((SessionListener)iter.next()).onStatus(client, OperationStatus.FAILED) );
					return;
				}
				if (System.currentTimeMillis() - start > 3000L)
					throw new java.util.concurrent.TimeoutException("wait for answer");
				// auf Antwort des Servers warten
				Thread.sleep(10L);
			}
			// Listeners get onSessionEnd before the streams close; if filters is already null,
			// clear throws and the catch reports FAILED.
			client.filters.clear();
			client.filters = null;
			for (java.util.Iterator iter = client.listeners.iterator();  iter.hasNext(); ((SessionListener)iter.next()).onSessionEnd() );
			client.userName = client.registerName;
			client.password = client.registerPassword;
			client.closeStreams();
			for (java.util.Iterator iter = client.listeners.iterator();  iter.hasNext(); ((SessionListener)iter.next()).onStatus(client, OperationStatus.RELOGIN) );
			return;
		}
		catch (Exception e)
		{
			// The timeout, an interrupted sleep or an exception from sending all end here as
			// FAILED.
			for (java.util.Iterator iter = client.listeners.iterator();  iter.hasNext(); ((SessionListener)iter.next()).onStatus(client, OperationStatus.FAILED) );
		}
	}


}
