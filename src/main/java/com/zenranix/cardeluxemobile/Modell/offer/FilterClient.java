/*
 * Holds the connection and account state of one session with the filter server, and every task
 * thread shares it. connect stores the target and starts a LoginTask, which opens the streams and
 * logs in. notifyState starts a ReaderTask, which reads server lines and sets the volatile reply
 * flags. The add, update, delete and register tasks write their requests through sendLine and then
 * poll those flags. connectLock and ioLock keep a second login or reader from running alongside
 * one already holding the lock, and closed and paused stop new connection attempts.
 */
package com.zenranix.cardeluxemobile.Modell.offer;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.locks.ReentrantLock;

final public class FilterClient
{
    public String accountName;
    public String customerId;
    public String licenseKey;
    public String sessionId;
    public String host;
    public int port;
    public String clientId;
    public String userName;
    public String password;
    /**
     * Starts at 5 and is replaced after a successful login by the count the server sends.
     */
    public int maxFilters;
    /**
     * Set after login from one of the reply fields through isPositive.
     */
    public boolean flag;
    /**
     * Starts as privat; a successful login maps the server's level number onto it.
     */
    public SubscriptionLevel plan;


    /**
     * True while a LoginTask is opening a connection; a further LoginTask that sees it returns
     * without connecting.
     */
    boolean connecting = false;
    /**
     * Makes writes from the different task threads take turns, so two request lines never
     * interleave on the socket.
     */
    private ReentrantLock writeLock = new ReentrantLock();


    // set by the reader thread while the tasks poll them
    volatile long lastId = -1;
    volatile boolean errorReceived = false;
    volatile boolean okReceived = false;
    volatile boolean needsEmailConfirm = false;
    volatile boolean emailInUse = false;
    volatile boolean alreadyRegistered = false;
    volatile boolean reconnectRequired = false;
    volatile boolean emailNotConfirmed = false;
    volatile boolean userNotFound = false;

    /**
     * Null until the reader first receives a filter block. ReaderTask also uses null here to
     * decide to ask for the list with GetFilter instead of StartEngine.
     */
    public List<CarSearch> filters;

    public final void addListener(SessionListener sessionListener)
    {
        listeners.add(sessionListener);
    }

    /**
     * Allows one purchase in flight at a time. A second call returns false until ReaderTask clears
     * pendingPurchase on a VerifiedStarted reply, or until the next login clears it. True means
     * only that the lines were written, not that the server accepted them.
     */
    public final boolean sendPurchase(String productId, String receipt)
    {
        try
        {
            // The exception only exits through the catch below, so the pending slot keeps its
            // earlier product id.
            if(pendingPurchase != null)
                throw new Exception("warteschlange voll");
            pendingPurchase = productId;
            sendLine("AndroidPurchased\r\n" + productId + "\r\n" + receipt);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;

    }


    /**
     * closed is set before the streams close, so the reader loop and startConnect stop instead of
     * starting a new login when the read fails.
     */
    public final void close()
    {
        closed = true;
        closeStreams();
    }

    /**
     * Tries to tell the server it is closing and ignores any failure, since the connection may
     * already be gone. Closing the socket streams also closes the socket, which makes a blocked
     * readLine in ReaderTask fail and end its loop.
     */
    public final void closeStreams()
    {
        try
        {
            sendLine("closing");
        }
        catch (Exception ex)
        {
        }

        try
        {
            // Before any connection exists these streams are null; the resulting exception is
            // swallowed like any other close failure.
            inputStream.close();
            outputStream.close();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * The token is kept so that resume can make the next ReaderTask send it again after a
     * reconnect. A failed send is only printed.
     */
    public final void setDeviceToken(String deviceToken)
    {
        try
        {
            this.deviceToken = deviceToken;
            sendLine("SetDeviceToken\r\n" + deviceToken);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

    }

    public final void connect(String hostName, String androidId, String user, String pass)
    {
        // A system property named filterserver.host takes precedence over the given host name. The
        // port is always 60000.
        host = System.getProperty("filterserver.host", hostName);
        port = 60000;
        clientId = androidId;
        userName = user;
        password = pass;
        startConnect();
    }

    /**
     * Does nothing while paused or closed. Each call starts a new thread; LoginTask's tryLock
     * makes extra ones return while one attempt is running.
     */
    final void startConnect()
    {
        if(paused || closed)
            return;
        (new Thread(new LoginTask(this))).start();
    }

    /**
     * Replaces the entry with the same searchId by the given search and keeps its position: i
     * counts the entries before the match, so a match in the third entry is removed and the new
     * one inserted at index 2. Returning straight after the change keeps the iterator from being
     * used on the modified list. If no entry matches, the list is unchanged.
     */
    public final void replaceFilter(CarSearch search)
    {
        Iterator iterator = filters.iterator();
        for(int i = 0; iterator.hasNext();)
        {
            CarSearch existing = (CarSearch)iterator.next();
            if(existing.searchId == search.searchId)
            {
                filters.remove(existing);
                filters.add(i, search);
                return;
            }
            i++;
        }
    }

    /**
     * Acts only when paused. resumed makes the next ReaderTask ask for the filter list with
     * GetFilter instead of StartEngine, and sendDeviceToken makes it send the stored token again.
     */
    public final void resume()
    {
        if(paused)
        {
            paused = false;
            resumed = true;
            if(deviceToken != null)
                sendDeviceToken = true;
            startConnect();
        }
    }

    /**
     * Adds CRLF and flushes after every line, so each request reaches the server at once. Requires
     * the writer that LoginTask creates; before that, the call throws.
     */
    final void sendLine(String line) throws IOException
    {
        try
        {
            writeLock.lock();
            writer.write(line + "\r\n");
            writer.flush();

        }
        finally
        {
            writeLock.unlock();
        }
    }

    /**
     * Maps state 1, 2 and 3 to WAITING, RECONNECTING and DISCONNECTED; any other value notifies no
     * one. Unless paused, it then starts a ReaderTask, which returns at once if another reader
     * already holds ioLock.
     */
    public final void notifyState()
    {
        if(paused)
        return;
        if(state == 1)
        {
            for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
                ((SessionListener)iterator.next()).onStatusChanged(this, OperationStatus.WAITING);

        } else
        if(state == 2)
        {
            for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
                ((SessionListener)iterator.next()).onStatusChanged(this, OperationStatus.RECONNECTING);

        } else
        if(state == 3)
        {
            for(Iterator iterator = listeners.iterator(); iterator.hasNext();)
                ((SessionListener)iterator.next()).onStatusChanged(this, OperationStatus.DISCONNECTED);

        }
        (new Thread(new ReaderTask(this))).start();
    }


    public final void removeListener(SessionListener sessionListener)
    {
        listeners.remove(sessionListener);
    }


    /**
     * filterToDelete is a single shared slot that the task thread reads after sending.
     */
    public final void deleteFilter(CarSearch search)
    {
        filterToDelete = search;
        new Thread(new DeleteFilterTask(this)).start();
    }


    /**
     * filters stays null here; it is first filled from the server's filter block.
     */
    public FilterClient()
    {
        closed = false;
        connecting = false;
        listeners = new ArrayList();
        loggedIn = Boolean.valueOf(false);
        userName = "";
        password = "";
        maxFilters = 5;
        flag = false;
        plan = SubscriptionLevel.privat;
        pendingPurchase = null;
        paused = false;
        resumed = false;
        sendDeviceToken = false;
    }

    BufferedInputStream inputStream;
    BufferedOutputStream outputStream;
    BufferedReader reader;
    BufferedWriter writer;
    /**
     * Raw list iterated by every task thread when it reports a result.
     */
    public List listeners;
    public CarSearch newFilter;
    public CarSearch updatedFilter;
    CarSearch filterToDelete;
    /**
     * Set true only by a login reply with status ok, and set false again on any connection or
     * reader failure; the request tasks poll it to fail fast.
     */
    public volatile Boolean loggedIn;

    /**
     * Decrypts the Base64 offer lines in ReaderTask.
     */
    StreamCipher cipher = new StreamCipher();
    public boolean closed;
    public String registerName;
    public String registerPassword;
    public String deviceToken;
    /**
     * Taken from reply field 8 at login and turned into a listener status by notifyState.
     */
    int state;
    /**
     * Held by LoginTask for the whole of one connection attempt.
     */
    ReentrantLock connectLock = new ReentrantLock();
    /**
     * Held by ReaderTask while it reads. LoginTask waits for it to be free before it replaces the
     * streams.
     */
    ReentrantLock ioLock = new ReentrantLock();
    /**
     * Product id of the purchase sent but not yet confirmed; null when none is pending.
     */
    String pendingPurchase;
    public boolean paused;
    /**
     * Set by resume and cleared by the ReaderTask that then asks for the filter list.
     */
    boolean resumed;
    boolean sendDeviceToken;

    /**
     * Upper-cases the first letter after the start of the text or after whitespace and leaves
     * every other character as it is: "motorola moto g" becomes "Motorola Moto G". A non-letter
     * does not end the word start, so "-abc" becomes "-Abc". Null or empty text is returned
     * unchanged.
     */
    static String capitalizeWords(String text) {
        if( TextUtils.isEmpty(text)==false) {
            char[] chars = text.toCharArray();
            String result ="";
            boolean wordStart = true;
            for (char c : chars) {
                if (wordStart&&Character.isLetter(c)) {
                    result = result + Character.toUpperCase(c);
                    wordStart = false;
                }
                else{
                    if (Character.isWhitespace(c)) {
                        wordStart = true;
                    }
                    result=result+c;
                }
                }
            return result;
        }
        return text;
    }

    /**
     * Builds the login reply to the server's challenge line. Each challenge character listed in
     * the table adds one digit, and any other character adds nothing. Mapped digits 19 to 23 are
     * read as a five-digit number and transformed. The result is placed between random digits, and
     * every digit is turned back into a letter. The challenge must yield at least 24 mapped
     * digits, or substring throws and the login fails.
     */
    static String encodeKey(String a){
        String b="";
        for (int i=0; i<a.length(); i++){
            String s = a.substring(i,i+1);

            switch (s){
                case"a":
                    b=b+"1";
                    break;
                case"j":
                    b=b+"1";
                    break;
                case"K":
                    b=b+"1";
                    break;
                case"D":
                    b=b+"1";
                    break;
                case"S":
                    b=b+"2";
                    break;
                case"F":
                    b=b+"2";
                    break;
                case"g":
                    b=b+"2";
                    break;
                case"c":
                    b=b+"2";
                    break;
                case"N":
                    b=b+"3";
                    break;
                case"Q":
                    b=b+"3";
                    break;
                case"p":
                    b=b+"3";
                    break;
                case"v":
                    b=b+"3";
                    break;
                case"z":
                    b=b+"4";
                    break;
                case"n":
                    b=b+"4";
                    break;
                case"H":
                    b=b+"4";
                    break;
                case"X":
                    b=b+"4";
                    break;
                case"V":
                    b=b+"5";
                    break;
                case"I":
                    b=b+"5";
                    break;
                case"f":
                    b=b+"5";
                    break;
                case"s":
                    b=b+"5";
                    break;
                case"i":
                    b=b+"6";
                    break;
                case"l":
                    b=b+"6";
                    break;
                case"M":
                    b=b+"6";
                    break;
                case"E":
                    b=b+"6";
                    break;
                case"P":
                    b=b+"7";
                    break;
                case"B":
                    b=b+"7";
                    break;
                case"d":
                    b=b+"7";
                    break;
                case"t":
                    b=b+"7";
                    break;
                case"U":
                    b=b+"8";
                    break;
                case"W":
                    b=b+"8";
                    break;
                case"q":
                    b=b+"8";
                    break;
                case"x":
                    b=b+"8";
                    break;
                case"C":
                    b=b+"9";
                    break;
                case"L":
                    b=b+"9";
                    break;
                case"e":
                    b=b+"9";
                    break;
                case"o":
                    b=b+"9";
                    break;
                case"O":
                    b=b+"0";
                    break;
                case"A":
                    b=b+"0";
                    break;
                case"b":
                    b=b+"0";
                    break;
                case"k":
                    b=b+"0";
                    break;
            }
        }


        // Only these five digits carry information; the rest of the challenge is ignored.
        int a2 = (Math.round(Integer.parseInt(b.substring(19,24))*2));

        a2=a2-3423;
        a2=a2-573;
        // The two loops bring the value into the range 1 to 99998 before padding.
        while(a2<=0){
            a2=a2+2835;
        }
        while(a2>=99999){
            a2=a2-1000;
        }
        String c = Integer.toString(a2);
        // Pads to exactly five digits, for example 42 becomes "00042", so the value always fills
        // one fixed slot.
        while(c.length()<5){
            c="0"+c;
        }

        String d = "";
        Random r1 = new Random();
        // Nineteen random digits come first, so the five result digits sit at positions 19 to 23,
        // the same positions they were read from in the challenge.
        for(int j=0; j<19; j++){
            d=d+r1.nextInt(9);
        }
        d=d+c;
        for (int k=0; k<24; k++) {
            d = d + r1.nextInt(9);
        }

        String g = "";
        // Each digit is written as a letter picked at random from those used for it, so the same
        // answer comes out spelled differently each time.
        for(int l=0; l<d.length(); l++) {
            String f2 = d.substring(l, l + 1);
            int i= r1.nextInt(3);

            if (f2.equals("1") && i == 0) {
                g = g + "a";
            }
            if (f2.equals("1") && i == 1) {
                g = g + "j";
            }
            if (f2.equals("1") && i == 2) {
                g = g + "K";
            }
            if (f2.equals("1") && i == 3) {
                g = g + "D";
            }

            if (f2.equals("2") && i == 0) {
                g = g + "S";
            }
            if (f2.equals("2") && i == 1) {
                g = g + "F";
            }
            if (f2.equals("2") && i == 2) {
                g = g + "g";
            }
            if (f2.equals("2") && i == 3) {
                g = g + "c";
            }

            if (f2.equals("3") && i == 0) {
                g = g + "N";
            }
            if (f2.equals("3") && i == 1) {
                g = g + "Q";
            }
            if (f2.equals("3") && i == 2) {
                g = g + "p";
            }
            if (f2.equals("3") && i == 3) {
                g = g + "v";
            }

            if (f2.equals("4") && i == 0) {
                g = g + "z";
            }
            if (f2.equals("4") && i == 1) {
                g = g + "n";
            }
            if (f2.equals("4") && i == 2) {
                g = g + "H";
            }
            if (f2.equals("4") && i == 3) {
                g = g + "X";
            }

            if (f2.equals("5") && i == 0) {
                g = g + "V";
            }
            if (f2.equals("5") && i == 1) {
                g = g + "I";
            }
            if (f2.equals("5") && i == 2) {
                g = g + "f";
            }
            if (f2.equals("5") && i == 3) {
                g = g + "s";
            }

            if (f2.equals("6") && i == 0) {
                g = g + "i";
            }
            if (f2.equals("6") && i == 1) {
                g = g + "l";
            }
            if (f2.equals("6") && i == 2) {
                g = g + "M";
            }
            if (f2.equals("6") && i == 3) {
                g = g + "E";
            }

            if (f2.equals("7") && i == 0) {
                g = g + "P";
            }
            if (f2.equals("7") && i == 1) {
                g = g + "B";
            }
            if (f2.equals("7") && i == 2) {
                g = g + "d";
            }
            if (f2.equals("7") && i == 3) {
                g = g + "t";
            }

            if (f2.equals("8") && i == 0) {
                g = g + "U";
            }
            if (f2.equals("8") && i == 1) {
                g = g + "W";
            }
            if (f2.equals("8") && i == 2) {
                g = g + "q";
            }
            if (f2.equals("8") && i == 3) {
                g = g + "x";
            }

            if (f2.equals("9") && i == 0) {
                g = g + "C";
            }
            if (f2.equals("9") && i == 1) {
                g = g + "L";
            }
            if (f2.equals("9") && i == 2) {
                g = g + "e";
            }
            if (f2.equals("9") && i == 3) {
                g = g + "o";
            }

            if (f2.equals("0") && i == 0) {
                g = g + "O";
            }
            if (f2.equals("0") && i == 1) {
                g = g + "A";
            }
            if (f2.equals("0") && i == 2) {
                g = g + "b";
            }
            if (f2.equals("0") && i == 3) {
                g = g + "k";
            }
        }

        return g;

    }


    /**
     * Removes every minus sign before parsing, so "-5" counts as positive. "0", non-numbers and
     * values beyond the int range give false.
     */
    static boolean isPositive(String a){
        boolean b;

        b=false;

        try  {
            int a2 = Integer.parseInt(a.replace("-", ""));

            if (a2>0){
                b=true;
            }

        }  catch (NumberFormatException nfe2) {
            b=false;
        }
        return b;
    }

}
