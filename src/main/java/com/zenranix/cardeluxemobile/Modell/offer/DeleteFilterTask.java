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
        FilterClient filterclient;
        try
        {
            filterclient = client;
            filterclient.okReceived = false;
            filterclient.errorReceived = false;

            filterclient.sendLine("DeleteFilter\r\n" + filterclient.filterToDelete.searchId);
            long l = System.currentTimeMillis();
            while(!filterclient.okReceived)
            {
                if(filterclient.errorReceived || !filterclient.loggedIn)
                    throw new IOException("Fehler beim lesen");
                if(System.currentTimeMillis() - l > 3000L)
                    throw new TimeoutException("wait for ok");
                Thread.sleep(10L);
            }
            filterclient.filters.remove(filterclient.filterToDelete);
            Iterator iterator = filterclient.listeners.iterator();
            while(iterator.hasNext())
            {
                SessionListener sessionlistener1 = (SessionListener)iterator.next();
                sessionlistener1.onFilterDeleted(filterclient.filterToDelete);
            }
        }
        catch(Exception exception)
        {
            Iterator iterator1 = client.listeners.iterator();
            while(iterator1.hasNext())
            {
                SessionListener sessionlistener = (SessionListener)iterator1.next();
                sessionlistener.onFilterDeleteFailed();
            }
        }
    }

    final FilterClient client;
}
