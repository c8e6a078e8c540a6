/*
 * Makes one connection attempt. It opens the socket, answers the server's challenge and sends the
 * device and credential line, then copies the account details from the reply into the client and
 * calls onLogin. Any failure closes the streams, reports onConnectFailed, waits three seconds and
 * starts a new attempt, which startConnect skips if the client is closed or paused.
 */
package com.zenranix.cardeluxemobile.Modell.offer;

import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.Iterator;

final class LoginTask
    implements Runnable
{

    LoginTask(FilterClient filterclient)
    {
        client = filterclient;
    }

    public final void run()
    {
        // tryLock instead of lock, so an attempt started while another runs returns at once
        // instead of queuing behind it.
        if(!client.connectLock.tryLock())
            return;
        boolean retry = false;
        try
        {
            if(client.closed || client.paused || client.connecting)
                return;
            // Waits for a running ReaderTask to release ioLock, so the streams are not replaced
            // while a reader still uses them.
            while(client.ioLock.isLocked()) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Socket socket;
            Iterator iterator;
            try
            {
                // Each new connection starts with no pending purchase, so a purchase that was
                // never confirmed can be sent again.
                client.pendingPurchase = null;
                client.connecting = true;
                client.loggedIn = Boolean.valueOf(false);
                socket = new Socket(client.host,client.port);
                // Every read on this socket, including the later ones in ReaderTask, fails after
                // 10 s of silence and leads to a reconnect.
                socket.setSoTimeout(10000);
                client.outputStream = new BufferedOutputStream(socket.getOutputStream());
                client.inputStream = new BufferedInputStream(socket.getInputStream());
                client.reader = new BufferedReader(new InputStreamReader(client.inputStream));
                client.writer = new BufferedWriter(new OutputStreamWriter(client.outputStream));
                // The first line is the challenge. If the server closes first, this is null and
                // encodeKey throws, which counts as a failed attempt.
                String channel = client.reader.readLine();
                String key = FilterClient.encodeKey(channel);
                client.sendLine(key);
                client.sendLine("4.1.2");

                String model = Build.MODEL;

                String manufacturer = Build.MANUFACTURER;


                String deviceName = "";
                // Avoids repeating the maker: manufacturer "Samsung" with model "Samsung SM-G9"
                // gives just the capitalized model. HTC keeps an upper-case "HTC " prefix; any
                // other maker is capitalized and put in front, as "motorola" plus "Moto G" gives
                // "Motorola Moto G".
                if (model.startsWith(manufacturer)) {
                    deviceName= FilterClient.capitalizeWords( model);
                } else if (manufacturer.equalsIgnoreCase("HTC")) {
                    deviceName = "HTC "+model;
                }else{
                    deviceName= FilterClient.capitalizeWords( manufacturer)+" " + model;
                }
                String release = Build.VERSION.RELEASE;

                // Tab-separated with a trailing tab; user name and password are empty strings
                // unless set.
                String sessionRequest = client.clientId + "\t" + "Android" + "\t" + deviceName + "\t" + release +"\t" + client.userName + "\t" + client.password + "\t";

                client.sendLine(sessionRequest);
                String sessionReply = client.reader.readLine();
                // Field 0 is the session id and field 1 the status. On ok, fields 2, 3, 5, 6, 7, 8
                // and 9 hold max filters, plan level, customer id, flag, license key, state and
                // account name; field 4 is not read. A reply with fewer fields throws and counts
                // as failed.
                String[] ar = sessionReply.split("\t");


                client.sessionId = ar[0].trim();

                String status = ar[1];
                if(status.toLowerCase().equals("ok"))
                {
                    client.loggedIn = Boolean.valueOf(true);
                    client.maxFilters =Integer.parseInt(ar[2]);
                    int a = Integer.parseInt(ar[3]);
                    // Levels 0 to 5 select a plan; any other number keeps the previous plan.
                    if (a==0){
                        client.plan= SubscriptionLevel.privat;
                    }else{
                        if(a==1){
                            client.plan= SubscriptionLevel.einsteiger;
                        }else{
                            if(a==2){
                                client.plan= SubscriptionLevel.professional;
                            }else{
                                if(a==3){
                                    client.plan= SubscriptionLevel.desktop;
                                }else{
                                    if(a==4){
                                        client.plan= SubscriptionLevel.silber;
                                    }else{
                                        if(a==5){
                                            client.plan= SubscriptionLevel.goild;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    client.customerId=ar[5];

                    client.flag = FilterClient.isPositive(ar[6]);

                    client.licenseKey=ar[7];

                    client.state=Integer.parseInt(ar[8]);

                    client.accountName=ar[9];


                    // Iterates a copy, so a listener may add or remove listeners from within
                    // onLogin.
                    iterator = new java.util.ArrayList(client.listeners).iterator();
                    while(iterator.hasNext())
                    {
                        SessionListener sessionlistener = (SessionListener)iterator.next();
                        sessionlistener.onLogin(client);
                    }
                }
                else
                {
                    // Any status other than ok or msg throws and takes the retry path. A msg reply
                    // ends the attempt with no login and no retry.
                    if(!status.toLowerCase().equals("msg"))
                        throw new Exception("Error:" + status);
                    // a "msg" reply is not passed on to the listeners
                    iterator = client.listeners.iterator();
                    while(iterator.hasNext())
                        iterator.next();
                }
            }
            catch(Exception exception)
            {
                client.loggedIn = Boolean.valueOf(false);
                client.closeStreams();
                for(iterator = client.listeners.iterator(); iterator.hasNext(); ((SessionListener)iterator.next()).onConnectFailed());
                try
                {
                    Thread.sleep(3000L);
                }
                catch(InterruptedException interruptedexception) { }
                // The retry itself starts only after the finally block below has released the
                // lock.
                retry = true;
            }
        }
        finally
        {
            // Runs on every path, including the early returns, so the next attempt is never locked
            // out.
            client.connecting = false;
            client.connectLock.unlock();
        }
        // the next try starts once the lock is free, or it would find it held and give up
        if(retry)
            client.startConnect();
    }

    final FilterClient client;
}
