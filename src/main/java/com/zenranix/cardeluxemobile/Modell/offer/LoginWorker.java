package com.zenranix.cardeluxemobile.Modell.offer;

public final class LoginWorker implements Runnable {
	final FilterClient client;

	public LoginWorker(FilterClient client) {
		this.client = client;
	}
	@Override
	public final void run() {
		FilterClient filterclient = this.client;
		filterclient.errorReceived = false;
		filterclient.okReceived = false;
		filterclient.reconnectRequired = false;
		filterclient.emailNotConfirmed = false;
		filterclient.userNotFound = false;
		try
		{
			filterclient.sendLine("LogInUser\r\n" + filterclient.registerName + "\r\n" + filterclient.registerPassword);
			long l = System.currentTimeMillis();
			while (!filterclient.reconnectRequired)
			{
				if (filterclient.emailNotConfirmed)
				{
					for (java.util.Iterator iter = filterclient.listeners.iterator();  iter.hasNext(); ((SessionListener)iter.next()).onStatus(filterclient, OperationStatus.EMAIL_NOT_CONFIRMED) );
					return;
				} else
				if (filterclient.userNotFound)
				{
					for (java.util.Iterator iter = filterclient.listeners.iterator();  iter.hasNext(); ((SessionListener)iter.next()).onStatus(filterclient, OperationStatus.USER_NOT_FOUND) );
					return;
				} else
				if (filterclient.okReceived)
				{
					filterclient.userName = filterclient.registerName;
					filterclient.password = filterclient.registerPassword;
					for (java.util.Iterator iter = filterclient.listeners.iterator();  iter.hasNext(); ((SessionListener)iter.next()).onStatus(filterclient, OperationStatus.ACCEPTED) );
					return;
				} else
				if (filterclient.errorReceived || !filterclient.loggedIn)
				{
					for (java.util.Iterator iter = filterclient.listeners.iterator();  iter.hasNext(); ((SessionListener)iter.next()).onStatus(filterclient, OperationStatus.FAILED) );
					return;
				}
				if (System.currentTimeMillis() - l > 3000L)
					throw new java.util.concurrent.TimeoutException("wait for answer");
				// auf Antwort des Servers warten
				Thread.sleep(10L);
			}
			filterclient.filters.clear();
			filterclient.filters = null;
			for (java.util.Iterator iter = filterclient.listeners.iterator();  iter.hasNext(); ((SessionListener)iter.next()).onSessionEnd() );
			filterclient.userName = filterclient.registerName;
			filterclient.password = filterclient.registerPassword;
			filterclient.closeStreams();
			for (java.util.Iterator iter = filterclient.listeners.iterator();  iter.hasNext(); ((SessionListener)iter.next()).onStatus(filterclient, OperationStatus.RELOGIN) );
			return;
		}
		catch (Exception e)
		{
			for (java.util.Iterator iter = filterclient.listeners.iterator();  iter.hasNext(); ((SessionListener)iter.next()).onStatus(filterclient, OperationStatus.FAILED) );
		}
	}


}
