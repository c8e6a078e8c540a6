/*
 * Sends a registration request built from registerName and registerPassword, then polls the flags
 * the reader thread sets for up to three seconds. It reports the outcome to every listener as a
 * RegisterStatus. Only a confirm-email reply makes the new credentials the client's login
 * credentials.
 */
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
        // Clears every flag this task decides on, so a reply to an earlier request cannot settle
        // this one.
        client.errorReceived = false;
        client.okReceived = false;
        client.needsEmailConfirm = false;
        client.alreadyRegistered = false;
        client.emailInUse = false;
        try
        {
            client.sendLine("RegisterUser\r\n" + client.registerName + "\r\n" + client.registerPassword);
            long start = System.currentTimeMillis();
            do
            {
                // Checks run in this order on each pass, so if several flags are set,
                // already-registered wins, then email-in-use, then confirm-email.
                if(client.alreadyRegistered)
                {
                    Iterator iterator = client.listeners.iterator();
                    while(iterator.hasNext())
                    {
                        SessionListener listener = (SessionListener)iterator.next();
                        listener.onRegisterResult(client, RegisterStatus.ALREADY_REGISTERED);
                    }
                    return;
                }
                if(client.emailInUse)
                {
                    Iterator iterator = client.listeners.iterator();
                    while(iterator.hasNext())
                    {
                        SessionListener listener = (SessionListener)iterator.next();
                        listener.onRegisterResult(client, RegisterStatus.EMAIL_IN_USE);
                    }
                    return;
                }
                if(client.needsEmailConfirm)
                {
                    // Copied here so that the next login uses the new account.
                    client.userName = client.registerName;
                    client.password = client.registerPassword;

                    Iterator iterator = client.listeners.iterator();
                    while(iterator.hasNext())
                    {
                        SessionListener listener = (SessionListener)iterator.next();
                        listener.onRegisterResult(client, RegisterStatus.CONFIRM_EMAIL);
                    }
                    return;
                }
                // After 3000 ms without a deciding reply, the thrown timeout is reported as FAILED
                // in the catch below.
                if(System.currentTimeMillis() - start > 3000L)
                    throw new TimeoutException("wait for answer");
                // An err reply or a lost login reports FAILED at once instead of waiting for the
                // timeout.
                if(!client.errorReceived && client.loggedIn)
                    Thread.sleep(10L);
                else
                {
                    Iterator iterator = client.listeners.iterator();
                    while(iterator.hasNext())
                    {
                        SessionListener listener = (SessionListener)iterator.next();
                        listener.onRegisterResult(client, RegisterStatus.FAILED);
                    }
                    return;
                }
            } while(true);
        }
        catch(Exception exception)
        {
            Iterator iterator = client.listeners.iterator();
            while(iterator.hasNext())
            {
                SessionListener listener = (SessionListener)iterator.next();
                listener.onRegisterResult(client, RegisterStatus.FAILED);
            }
        }
    }

    final FilterClient client;
}
