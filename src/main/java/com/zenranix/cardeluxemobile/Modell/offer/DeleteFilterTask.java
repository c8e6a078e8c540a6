/*
 * Asks the server to delete the filter held in filterToDelete. If the reader thread flags an "ok"
 * reply within three seconds, the filter is removed from the local list and each listener gets
 * onFilterDeleted; otherwise each gets onFilterDeleteFailed.
 */
package com.zenranix.cardeluxemobile.Modell.offer;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeoutException;

final class DeleteFilterTask
    implements Runnable
{

    DeleteFilterTask(FilterClient filterclient)
    {
        client = filterclient;
    }

    public final void run()
    {
        try
        {
            // Both flags are cleared before sending, so a reply that answered an earlier request
            // is not taken as the answer to this one.
            client.okReceived = false;
            client.errorReceived = false;

            // The server identifies the filter only by its searchId.
            client.sendLine("DeleteFilter\r\n" + client.filterToDelete.searchId);
            long start = System.currentTimeMillis();
            while(!client.okReceived)
            {
                if(client.errorReceived || !client.loggedIn)
                    throw new IOException("Fehler beim lesen");
                if(System.currentTimeMillis() - start > 3000L)
                    throw new TimeoutException("wait for ok");
                Thread.sleep(10L);
            }
            // The local list changes only after the server confirms the delete, so an error or
            // timeout leaves it as it was.
            client.filters.remove(client.filterToDelete);
            Iterator iterator = client.listeners.iterator();
            while(iterator.hasNext())
            {
                SessionListener listener = (SessionListener)iterator.next();
                listener.onFilterDeleted(client.filterToDelete);
            }
        }
        catch(Exception exception)
        {
            Iterator iterator = client.listeners.iterator();
            while(iterator.hasNext())
            {
                SessionListener listener = (SessionListener)iterator.next();
                listener.onFilterDeleteFailed();
            }
        }
    }

    final FilterClient client;
}
