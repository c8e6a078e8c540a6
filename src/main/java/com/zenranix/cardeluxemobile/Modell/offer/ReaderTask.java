/*
 * Runs the read loop of a logged-in connection. It first asks the server either to start sending
 * or to send the filter list, then handles each line until the client is closed or paused. Short
 * lines are control replies: they answer a ping, rebuild the filter list, or set the flags the
 * request tasks poll. Longer lines are Base64 offers that are decrypted, parsed, passed to
 * listeners and acknowledged. Afterwards it releases ioLock and starts a new login unless the
 * client is closed or paused.
 */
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
        // A reader that finds ioLock held leaves at once instead of reading the same stream
        // alongside it; this return skips the finally block below.
        if(client.ioLock.isLocked())
            return;
        try
        {
            client.ioLock.lock();
            // With a known list and no resume it sends StartEngine; on the first run or after
            // resume it sends GetFilter. Clearing resumed means only the first reader after a
            // resume asks again.
            if(client.filters != null && !client.resumed)
            {
                client.sendLine("StartEngine");
            } else
            {
                client.sendLine("GetFilter");
                client.resumed = false;
            }
            // sendDeviceToken stays set here, so each later reader run sends the token again.
            if(client.sendDeviceToken)
                client.setDeviceToken(client.deviceToken);
            while (!client.closed && !client.paused)
            {
                String reply;
                // readLine returns null at end of stream; the length check then throws and the
                // catch below starts the reconnect.
                reply = client.reader.readLine();
                // Control words and filter ids are shorter than 20 characters, since a positive
                // long has at most 19 digits. Offers arrive as longer Base64 text.
                if (reply.length() < 20) {
                    if (reply.toLowerCase().equals("ping"))
                    {
                        client.sendLine("PING");
                    }
                    else if (reply.toLowerCase().equals("setfilter"))
                    {
                        // Reads lines until "endfilter" and then replaces filters with the new
                        // list as a whole, so filters dropped by the server also disappear
                        // locally. If the block ends early through closed or a read failure,
                        // filters is left unchanged.
                        BufferedReader br = client.reader;
                        List list = new ArrayList<>();
                        String line;
                        try
                        {
                            while (!client.closed)
                            {
                                line = br.readLine();
                                // A null line here throws into the inner catch, leaving the old
                                // list in place and the outer loop running.
                                if (line.toLowerCase().equals("endfilter"))
                                {

                                    client.filters = list;
                                    for (Iterator iterator = client.listeners.iterator(); iterator.hasNext(); ((SessionListener) iterator.next()).onFilterChanged())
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
                            // Each reply below only sets a flag; the flag stays set until the
                            // polling task clears it before its next request.
                            if (reply.toLowerCase().equals("ok"))
                            {
                                client.okReceived = true;
                            }
                            else
                            {
                                if (reply.toLowerCase().equals("err"))
                                {
                                    client.errorReceived = true;
                                }
                                else
                                {
                                    if (reply.toLowerCase().equals("close_end"))
                                    {

                                        for (Iterator iterator = client.listeners.iterator(); iterator.hasNext(); ((SessionListener) iterator.next()).onClosed(client))
                                        {

                                        }
                                    }
                                    else
                                    {
                                        if (reply.toLowerCase().equals("verifiedstarted"))
                                        {
                                            // the listeners are not notified of this reply
                                            for (Iterator iterator = client.listeners.iterator(); iterator.hasNext(); iterator.next())
                                            {
                                            }
                                            client.pendingPurchase = null;
                                        }
                                        else
                                        {
                                            if (reply.toLowerCase().equals("confirm-email"))
                                            {
                                                client.needsEmailConfirm = true;
                                            }
                                            else
                                            {
                                                if (reply.toLowerCase().equals("email-in-use"))
                                                {
                                                    client.emailInUse = true;
                                                }
                                                else
                                                {
                                                    if (reply.toLowerCase().equals("already-registered"))
                                                    {
                                                        client.alreadyRegistered = true;
                                                    }
                                                    else
                                                    {
                                                        if (reply.toLowerCase().equals("email-not-confirmed"))
                                                        {
                                                            client.emailNotConfirmed = true;
                                                        }
                                                        else
                                                        {
                                                            if (reply.toLowerCase().equals("log-in-reconnect"))
                                                            {
                                                                client.reconnectRequired = true;
                                                            }
                                                            else
                                                            {
                                                                if (reply.toLowerCase().equals("usernotfound"))
                                                                {
                                                                    client.userNotFound = true;
                                                                }
                                                                else
                                                                {
                                                                    // Any other short line is taken as the id
                                                                    // AddFilterTask waits for. A non-numeric line
                                                                    // throws, ends the loop and leads to a reconnect.
                                                                    client.lastId = Long.parseLong(reply);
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
                        // Base64, then the stream cipher, then UTF-8 text, then parsing. A failure
                        // at any step drops this one offer quietly.
                        byte[] encrypted = Base64.decode(reply, Base64.DEFAULT);

                        byte[] decrypted = client.cipher.crypt(encrypted);


                        String offerLine = new String(decrypted, "UTF-8");

                        CarOffer offer = CarOffer.parse(offerLine);

                        for (Iterator iterator = client.listeners.iterator(); iterator.hasNext(); ((SessionListener) iterator.next()).onOfferReceived(offer)) {

                        }
                    }catch (Exception e) {

                    }
                    // Acknowledges every long line, including one that could not be decoded.
                    client.sendLine("OK");
                }
            }
        }

        catch (Exception exception) {
            // Marking the client logged out makes any request task still polling fail on its next
            // check.
            client.loggedIn = Boolean.valueOf(false);
            client.closeStreams();
            for (Iterator iterator = client.listeners.iterator(); iterator.hasNext(); ((SessionListener) iterator.next()).onReaderFailed()) {
            }
            try {
                // Short pause before the reconnect in the finally block.
                Thread.sleep(1000L);
            } catch (Exception exception1) {
            }
        } finally {
            // Unlocks before startConnect, so the new LoginTask does not wait on this reader's
            // lock.
            client.ioLock.unlock();

            // The loop ends normally only when closed or paused, so in practice a reconnect
            // follows only a failure.
            if (client.closed || client.paused)
                return;
            client.startConnect();
        }
    }

    final FilterClient client;
}
