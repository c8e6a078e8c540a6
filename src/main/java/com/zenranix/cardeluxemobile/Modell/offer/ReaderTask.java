package com.zenranix.cardeluxemobile.Modell.offer;

import android.util.Base64;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ReaderTask
    implements Runnable
{

    ReaderTask(FilterClient filterclient)
    {
        client = filterclient;
    }

    public final void run()
    {
        if(client.ioLock.isLocked())
            return;
        try
        {
            client.ioLock.lock();
            if(client.filters != null && !client.resumed)
            {
                client.sendLine("StartEngine");
            } else
            {
                client.sendLine("GetFilter");
                client.resumed = false;
            }
            if(client.sendDeviceToken)
                client.setDeviceToken(client.deviceToken);
            while (!client.closed && !client.paused)
            {
                String s;
                s = client.reader.readLine();
                if (s.length() < 20) {
                    if (s.toLowerCase().equals("ping"))
                    {
                        client.sendLine("PING");
                    }
                    else if (s.toLowerCase().equals("setfilter"))
                    {
                        BufferedReader br = client.reader;
                        List list = new ArrayList<>();
                        String line;
                        try
                        {
                            while (!client.closed)
                            {
                                line = br.readLine();
                                if (line.toLowerCase().equals("endfilter"))
                                {

                                    client.filters = list;
                                    for (Iterator iterator1 = client.listeners.iterator(); iterator1.hasNext(); ((SessionListener) iterator1.next()).onFilterChanged())
                                    {
                                    }
                                    break;
                                }
                                else
                                {
                                    // a line that does not parse is skipped, the others still arrive
                                    try { list.add(CarSearch.parse(line)); } catch (Exception e) { }
                                }
                            }
                        }
                        catch (Exception e) {
                        }
                    }
                        else
                        {
                            if (s.toLowerCase().equals("ok"))
                            {
                                client.okReceived = true;
                            }
                            else
                            {
                                if (s.toLowerCase().equals("err"))
                                {
                                    client.errorReceived = true;
                                }
                                else
                                {
                                    if (s.toLowerCase().equals("close_end"))
                                    {

                                        for (Iterator iterator = client.listeners.iterator(); iterator.hasNext(); ((SessionListener) iterator.next()).onClosed(client))
                                        {

                                        }
                                    }
                                    else
                                    {
                                        if (s.toLowerCase().equals("verifiedstarted"))
                                        {
                                            // the listeners are not notified of this reply
                                            for (Iterator iterator2 = client.listeners.iterator(); iterator2.hasNext(); iterator2.next())
                                            {
                                            }
                                            client.pendingPurchase = null;
                                        }
                                        else
                                        {
                                            if (s.toLowerCase().equals("confirm-email"))
                                            {
                                                client.needsEmailConfirm = true;
                                            }
                                            else
                                            {
                                                if (s.toLowerCase().equals("email-in-use"))
                                                {
                                                    client.emailInUse = true;
                                                }
                                                else
                                                {
                                                    if (s.toLowerCase().equals("already-registered"))
                                                    {
                                                        client.alreadyRegistered = true;
                                                    }
                                                    else
                                                    {
                                                        if (s.toLowerCase().equals("email-not-confirmed"))
                                                        {
                                                            client.emailNotConfirmed = true;
                                                        }
                                                        else
                                                        {
                                                            if (s.toLowerCase().equals("log-in-reconnect"))
                                                            {
                                                                client.reconnectRequired = true;
                                                            }
                                                            else
                                                            {
                                                                if (s.toLowerCase().equals("usernotfound"))
                                                                {
                                                                    client.userNotFound = true;
                                                                }
                                                                else
                                                                {
                                                                    client.lastId = Long.parseLong(s);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                } else {
                    try {
                        byte[] base64Encypted = Base64.decode(s, 0);

                        byte[] bdecoded = client.cipher.crypt(base64Encypted);


                        String n = new String(bdecoded, "UTF-8");

                        CarOffer car = CarOffer.parse(n);

                        for (Iterator iterator = client.listeners.iterator(); iterator.hasNext(); ((SessionListener) iterator.next()).onOfferReceived(car)) {

                        }
                    }catch (Exception e) {

                    }
                    client.sendLine("OK");
                }
            }
        }

        catch (Exception exception) {
            client.loggedIn = Boolean.valueOf(false);
            client.closeStreams();
            for (Iterator iterator = client.listeners.iterator(); iterator.hasNext(); ((SessionListener) iterator.next()).onReaderFailed()) {
            }
            try {
                Thread.sleep(1000L);
            } catch (Exception exception1) {
            }
        } finally {
            client.ioLock.unlock();

            if (client.closed || client.paused)
                return;
            client.startConnect();
        }
    }

    final FilterClient client;
}
