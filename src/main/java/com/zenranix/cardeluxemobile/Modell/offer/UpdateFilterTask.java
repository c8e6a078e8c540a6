/*
 * Sends the edited filter held in updatedFilter and waits up to three seconds for the reader
 * thread's "ok". It then swaps the filter into the local list by searchId and notifies listeners.
 * An error reply, a lost login or a timeout sends onFilterUpdateFailed to every listener instead.
 */
package com.zenranix.cardeluxemobile.Modell.offer;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeoutException;

public final class UpdateFilterTask
    implements Runnable
{

    public UpdateFilterTask(FilterClient filterclient)
    {
        client = filterclient;
    }

    public final void run()
    {
        try
        {
            // Cleared before sending, so an earlier ok or err cannot decide this request.
            client.okReceived = false;
            client.errorReceived = false;

            client.sendLine("UpdateFilter\r\n" + client.updatedFilter.toString());
            long start = System.currentTimeMillis();
            while(!client.okReceived)
            {
                if(client.errorReceived || !client.loggedIn)
                    throw new IOException("Fehler beim lesen");
                if(System.currentTimeMillis() - start > 3000L)
                    throw new TimeoutException("wait for ok");
                Thread.sleep(10L);
            }
            // replaceFilter matches by searchId. If no local entry has that id, the list stays as
            // it is but listeners are still told the update worked.
            client.replaceFilter(client.updatedFilter);
            Iterator iterator = client.listeners.iterator();
            while(iterator.hasNext())
            {
                SessionListener listener = (SessionListener)iterator.next();
                listener.onFilterUpdated();
            }
        }
        catch(Exception exception)
        {
            Iterator iterator = client.listeners.iterator();
            while(iterator.hasNext())
            {
                SessionListener listener = (SessionListener)iterator.next();
                listener.onFilterUpdateFailed();
            }
        }
    }

    final FilterClient client;
}
