package com.zenranix.cardeluxemobile.Modell.offer;

import java.util.Iterator;
import java.util.concurrent.TimeoutException;

public final class RegisterTask
    implements Runnable
{

    public RegisterTask(FilterClient filterclient)
    {
        client = filterclient;
    }

    public final void run()
    {
        client.errorReceived = false;
        client.okReceived = false;
        client.needsEmailConfirm = false;
        client.alreadyRegistered = false;
        client.emailInUse = false;
        try
        {
            client.sendLine("RegisterUser\r\n" + client.registerName + "\r\n" + client.registerPassword);
            long l = System.currentTimeMillis();
            do
            {
                if(client.alreadyRegistered)
                {
                    Iterator iterator3 = client.listeners.iterator();
                    while(iterator3.hasNext())
                    {
                        SessionListener sessionlistener3 = (SessionListener)iterator3.next();
                        sessionlistener3.onRegisterResult(client, RegisterStatus.ALREADY_REGISTERED);
                    }
                    return;
                }
                if(client.emailInUse)
                {
                    Iterator iterator1 = client.listeners.iterator();
                    while(iterator1.hasNext())
                    {
                        SessionListener sessionlistener1 = (SessionListener)iterator1.next();
                        sessionlistener1.onRegisterResult(client, RegisterStatus.EMAIL_IN_USE);
                    }
                    return;
                }
                if(client.needsEmailConfirm)
                {
                    client.userName = client.registerName;
                    client.password = client.registerPassword;

                    Iterator iterator = client.listeners.iterator();
                    while(iterator.hasNext())
                    {
                        SessionListener sessionlistener = (SessionListener)iterator.next();
                        sessionlistener.onRegisterResult(client, RegisterStatus.CONFIRM_EMAIL);
                    }
                    return;
                }
                if(System.currentTimeMillis() - l > 3000L)
                    throw new TimeoutException("wait for answer");
                if(!client.errorReceived && client.loggedIn)
                    Thread.sleep(10L);
                else
                {
                    Iterator iterator2 = client.listeners.iterator();
                    while(iterator2.hasNext())
                    {
                        SessionListener sessionlistener2 = (SessionListener)iterator2.next();
                        sessionlistener2.onRegisterResult(client, RegisterStatus.FAILED);
                    }
                    return;
                }
            } while(true);
        }
        catch(Exception exception)
        {
            Iterator iterator4 = client.listeners.iterator();
            while(iterator4.hasNext())
            {
                SessionListener sessionlistener4 = (SessionListener)iterator4.next();
                sessionlistener4.onRegisterResult(client, RegisterStatus.FAILED);
            }
        }
    }

    final FilterClient client;
}
