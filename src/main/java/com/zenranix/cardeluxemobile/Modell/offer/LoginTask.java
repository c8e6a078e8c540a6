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
        if(!client.connectLock.tryLock())
            return;
        boolean retry = false;
        try
        {
            if(client.closed || client.paused || client.connecting)
                return;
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
                client.pendingPurchase = null;
                client.connecting = true;
                client.loggedIn = Boolean.valueOf(false);
                socket = new Socket(client.host,client.port);
                socket.setSoTimeout(10000);
                client.outputStream = new BufferedOutputStream(socket.getOutputStream());
                client.inputStream = new BufferedInputStream(socket.getInputStream());
                client.reader = new BufferedReader(new InputStreamReader(client.inputStream));
                client.writer = new BufferedWriter(new OutputStreamWriter(client.outputStream));
                String channel = client.reader.readLine();
                String key = FilterClient.encodeKey(channel);
                client.sendLine(key);
                client.sendLine("4.1.2");

                String model = Build.MODEL;

                String manufacturer = Build.MANUFACTURER;


                String deviceName = "";
                if (model.startsWith(manufacturer)) {
                    deviceName= FilterClient.capitalizeWords( model);
                } else if (manufacturer.equalsIgnoreCase("HTC")) {
                    deviceName = "HTC "+model;
                }else{
                    deviceName= FilterClient.capitalizeWords( manufacturer)+" " + model;
                }
                String release = Build.VERSION.RELEASE;

                String sessionRequest = client.clientId + "\t" + "Android" + "\t" + deviceName + "\t" + release +"\t" + client.userName + "\t" + client.password + "\t";

                client.sendLine(sessionRequest);
                String sessionReply = client.reader.readLine();
                String[] fields = sessionReply.split("\t");


                client.sessionId = fields[0].trim();

                String status = fields[1];
                if(status.toLowerCase().equals("ok"))
                {
                    client.loggedIn = Boolean.valueOf(true);
                    client.maxFilters =Integer.parseInt(fields[2]);
                    int planCode = Integer.parseInt(fields[3]);
                    if (planCode==0){
                        client.plan= SubscriptionLevel.privat;
                    }else{
                        if(planCode==1){
                            client.plan= SubscriptionLevel.einsteiger;
                        }else{
                            if(planCode==2){
                                client.plan= SubscriptionLevel.professional;
                            }else{
                                if(planCode==3){
                                    client.plan= SubscriptionLevel.desktop;
                                }else{
                                    if(planCode==4){
                                        client.plan= SubscriptionLevel.silber;
                                    }else{
                                        if(planCode==5){
                                            client.plan= SubscriptionLevel.goild;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    client.customerId=fields[5];

                    client.flag = FilterClient.isPositive(fields[6]);

                    client.licenseKey=fields[7];

                    client.state=Integer.parseInt(fields[8]);

                    client.accountName=fields[9];


                    iterator = new java.util.ArrayList(client.listeners).iterator();
                    while(iterator.hasNext())
                    {
                        SessionListener sessionlistener = (SessionListener)iterator.next();
                        sessionlistener.onLogin(client);
                    }
                }
                else
                {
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
                retry = true;
            }
        }
        finally
        {
            client.connecting = false;
            client.connectLock.unlock();
        }
        // the next try starts once the lock is free, or it would find it held and give up
        if(retry)
            client.startConnect();
    }

    final FilterClient client;
}
