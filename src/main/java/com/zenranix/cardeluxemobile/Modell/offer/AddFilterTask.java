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
        FilterClient filterclient;
        try
        {
            filterclient = client;
            filterclient.lastId = -1L;
            filterclient.errorReceived = false;

            filterclient.sendLine("ADDFilter\r\n" + filterclient.newFilter.toString());
            long l = System.currentTimeMillis();
            while(filterclient.lastId == -1L)
            {
                if(filterclient.errorReceived || !filterclient.loggedIn)
                    throw new IOException("Fehler beim lesen");
                if(System.currentTimeMillis() - l > 3000L)
                    throw new TimeoutException("wait for ok");
                Thread.sleep(10L);
            }
            filterclient.newFilter.searchId = client.lastId;
            filterclient.filters.add(filterclient.newFilter);
            Iterator iterator = filterclient.listeners.iterator();
            while(iterator.hasNext())
            {
                SessionListener sessionlistener1 = (SessionListener)iterator.next();
                sessionlistener1.onFilterAdded();
            }
        }
        catch(Exception exception)
        {
            Iterator iterator1 = client.listeners.iterator();
            while(iterator1.hasNext())
            {
                SessionListener sessionlistener = (SessionListener)iterator1.next();
                sessionlistener.onFilterAddFailed();
            }
        }
    }

    final FilterClient client;
}
