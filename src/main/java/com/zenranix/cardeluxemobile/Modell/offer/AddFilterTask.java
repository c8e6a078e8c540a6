/*
 * Sends the pending new filter to the server on a separate thread and waits up to three seconds
 * for the reader thread to report the id the server gave it. It then records the filter locally
 * and tells every listener whether the add worked.
 */
package com.zenranix.cardeluxemobile.Modell.offer;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeoutException;

public final class AddFilterTask
    implements Runnable
{

    public AddFilterTask(FilterClient filterclient)
    {
        client = filterclient;
    }

    public final void run()
    {
        try
        {
            // Resetting the sentinel first stops an id left over from an earlier reply from ending
            // this wait early. -1 means "no id yet".
            client.lastId = -1L;
            client.errorReceived = false;

            client.sendLine("ADDFilter\r\n" + client.newFilter.toString());
            long start = System.currentTimeMillis();
            // Polls every 10 ms. An error reply, a lost login or more than 3000 ms without an id
            // all lead to the failure branch.
            while(client.lastId == -1L)
            {
                if(client.errorReceived || !client.loggedIn)
                    throw new IOException("Fehler beim lesen");
                if(System.currentTimeMillis() - start > 3000L)
                    throw new TimeoutException("wait for ok");
                Thread.sleep(10L);
            }
            // The filter joins the local list only after the server has assigned its id, so a
            // failed add leaves the list unchanged.
            client.newFilter.searchId = client.lastId;
            client.filters.add(client.newFilter);
            Iterator iterator = client.listeners.iterator();
            while(iterator.hasNext())
            {
                SessionListener listener = (SessionListener)iterator.next();
                listener.onFilterAdded();
            }
        }
        catch(Exception exception)
        {
            Iterator iterator = client.listeners.iterator();
            while(iterator.hasNext())
            {
                SessionListener listener = (SessionListener)iterator.next();
                listener.onFilterAddFailed();
            }
        }
    }

    final FilterClient client;
}
