// Stand-in for the filter server, which is not to be had: a small JDK-only program speaking the protocol of FilterClient's tasks.
package filterserver;

import com.zenranix.cardeluxemobile.Modell.offer.CarOffer;
import com.zenranix.cardeluxemobile.Modell.offer.CarSearch;
import com.zenranix.cardeluxemobile.Modell.offer.StreamCipher;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Usage: {@code java filterserver.FilterServer stateFile offersFile [port [bindAddress]]}
 * (port 60000 and 127.0.0.1 unless given; an emulator reaches the host's loopback as 10.0.2.2).
 * System property: filterserver.maxFilters (default 5). The device number sent is made from the
 * client id.
 *
 * Per connection: a channel line of key letters, the client's encodeKey answer (a wrong one
 * closes the connection), the version line, the session line, then the commands of
 * ReaderTask and the tasks. Every few seconds a "ping". Offers of the offers file (CarOffer
 * lines; blank and # lines are skipped; image paths without a scheme are taken relative to the
 * file's folder and sent as file: URLs) that match an active filter of the session are pushed as
 * base64(StreamCipher.crypt(line)), each one once per account or device while this runs.
 *
 * The state file (UTF-8, tab-separated lines, rewritten on each change):
 * {@code next <id>}, {@code account <mail> <password> <clientId that registered it>},
 * {@code filter <owner> <CarSearch line>} with owner {@code account:<mail in lower case>} or
 * {@code device:<clientId>}.
 */
public final class FilterServer {
    /** Key letters per digit 0..9, as FilterClient.encodeKey maps them. */
    static final String[] KEY_LETTERS = {"OAbk", "ajKD", "SFgc", "NQpv", "znHX", "VIfs", "ilME", "PBdt", "UWqx", "CLeo"};
    static final int DEFAULT_PORT = 60000, PING_MS = 4000, TICK_MS = 1000;
    /** Filters per account or device; the ones beyond it are listed as deactivated (resultLimit 1). */
    static final int MAX_FILTERS = Integer.getInteger("filterserver.maxFilters", 5);
    static final Pattern YEAR = Pattern.compile("(19|20)\\d\\d");

    final ServerSocket server;
    final File stateFile, offersFile;
    final Random random = new Random();
    final Set<Session> sessions = ConcurrentHashMap.newKeySet();
    final List<String> events = Collections.synchronizedList(new ArrayList<>());
    final Thread acceptThread;
    volatile boolean stopped, verbose;

    // state, guarded by this
    final Map<String, String[]> accounts = new LinkedHashMap<>(); // lower-case mail -> {mail, password, clientId}
    final Map<String, List<String>> filters = new LinkedHashMap<>(); // owner -> CarSearch lines
    final Map<String, Set<String>> sent = new HashMap<>(); // owner -> offer lines pushed to it
    long nextId = 1;

    // offers, read by the pusher thread only
    List<Offer> offers = new ArrayList<>();
    long offersStamp = Long.MIN_VALUE;

    static final class Offer {
        final String line; final CarOffer car; final String wire;
        Offer(String line, CarOffer car, String wire) { this.line = line; this.car = car; this.wire = wire; }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java filterserver.FilterServer stateFile offersFile [port [bindAddress]]");
            System.exit(2);
        }
        FilterServer fs = start(args.length > 2 ? Integer.parseInt(args[2]) : DEFAULT_PORT,
                new File(args[0]), new File(args[1]), args.length > 3 ? args[3] : "127.0.0.1");
        fs.verbose = true;
        System.out.println("filter server stand-in on " + fs.server.getLocalSocketAddress());
        fs.acceptThread.join();
    }

    public static FilterServer start(int port, File state, File offers) throws IOException {
        return start(port, state, offers, "127.0.0.1");
    }

    public static FilterServer start(int port, File state, File offers, String bindAddress) throws IOException {
        return new FilterServer(port, state, offers, bindAddress);
    }

    FilterServer(int port, File state, File offers, String bindAddress) throws IOException {
        stateFile = state.getAbsoluteFile();
        offersFile = offers.getAbsoluteFile();
        load();
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(bindAddress), port));
        acceptThread = daemon("filterserver-accept", this::acceptLoop);
        daemon("filterserver-pusher", this::pushLoop);
    }

    /** The port it listens on. */
    public int port() { return server.getLocalPort(); }

    /** What clients did, one line each ("RegisterUser a@b.de", "SetDeviceToken t", "AndroidPurchased p", ...). */
    public List<String> events() { synchronized (events) { return new ArrayList<>(events); } }

    public void stop() {
        stopped = true;
        try { server.close(); } catch (IOException e) { }
        for (Session s : sessions) s.close();
    }

    static Thread daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    void event(String e) {
        events.add(e);
        if (verbose) System.out.println(e);
    }

    void acceptLoop() {
        while (!stopped) {
            try {
                Session s = new Session(server.accept());
                daemon("filterserver-session", s::run);
            } catch (IOException e) {
                if (!stopped) event("accept failed: " + e);
            }
        }
    }

    // ---- key check ----

    static String digits(String letters) {
        StringBuilder b = new StringBuilder();
        for (char c : letters.toCharArray())
            for (int d = 0; d < 10; d++)
                if (KEY_LETTERS[d].indexOf(c) >= 0) b.append(d);
        return b.toString();
    }

    String channelLine() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 48; i++) b.append(KEY_LETTERS[random.nextInt(10)].charAt(random.nextInt(4)));
        return b.toString();
    }

    /** The five digits encodeKey puts at positions 19..24 of its answer. */
    static String expectedKey(String channel) {
        int a = Integer.parseInt(digits(channel).substring(19, 24)) * 2 - 3423 - 573;
        while (a <= 0) a += 2835;
        while (a >= 99999) a -= 1000;
        return String.format("%05d", a);
    }

    static boolean keyOk(String channel, String answer) {
        if (answer == null) return false;
        String d = digits(answer);
        return d.length() == answer.length() && d.length() >= 24 && d.substring(19, 24).equals(expectedKey(channel));
    }

    // ---- state ----

    synchronized void load() throws IOException {
        if (!stateFile.exists()) return;
        for (String l : Files.readAllLines(stateFile.toPath(), StandardCharsets.UTF_8)) {
            String[] f = l.split("\t", 3);
            if (f[0].equals("next") && f.length > 1) nextId = Math.max(nextId, Long.parseLong(f[1].trim()));
            else if (f[0].equals("account") && f.length == 3) {
                String[] a = l.split("\t", -1);
                accounts.put(a[1].toLowerCase(), new String[]{a[1], a[2], a.length > 3 ? a[3] : ""});
            } else if (f[0].equals("filter") && f.length == 3) {
                try {
                    nextId = Math.max(nextId, CarSearch.parse(f[2]).searchId + 1);
                    filters.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f[2]);
                } catch (RuntimeException e) {
                    event("state: filter line skipped: " + e);
                }
            }
        }
    }

    synchronized void save() {
        StringBuilder b = new StringBuilder("# filter server stand-in state\nnext\t" + nextId + "\n");
        for (String[] a : accounts.values()) b.append("account\t").append(String.join("\t", a)).append('\n');
        for (Map.Entry<String, List<String>> e : filters.entrySet())
            for (String f : e.getValue()) b.append("filter\t").append(e.getKey()).append('\t').append(f).append('\n');
        try {
            File dir = stateFile.getParentFile();
            if (dir != null) dir.mkdirs();
            File tmp = new File(stateFile.getPath() + ".tmp");
            Files.write(tmp.toPath(), b.toString().getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), stateFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            event("state not saved: " + e);
        }
    }

    synchronized List<String> filtersOf(String owner) {
        return filters.computeIfAbsent(owner, k -> new ArrayList<>());
    }

    /** The line with another value in one tab field (18 resultLimit, 31 searchId). */
    static String withField(String line, int index, String value) {
        String[] f = line.split("\t", -1);
        if (f.length <= index) return line;
        f[index] = value;
        return String.join("\t", f);
    }

    // ---- offers ----

    void reloadOffers() {
        long stamp = offersFile.exists() ? offersFile.lastModified() * 31 + offersFile.length() : 0;
        if (stamp == offersStamp) return;
        offersStamp = stamp;
        List<Offer> list = new ArrayList<>();
        try {
            if (offersFile.exists())
                for (String l : Files.readAllLines(offersFile.toPath(), StandardCharsets.UTF_8)) {
                    l = l.trim();
                    if (l.isEmpty() || l.startsWith("#")) continue;
                    try {
                        CarOffer car = CarOffer.parse(l);
                        for (int i = 0; i < car.imageUrls.size(); i++) car.imageUrls.set(i, imageUrl(car.imageUrls.get(i)));
                        list.add(new Offer(l, car, car.toString()));
                    } catch (RuntimeException e) {
                        event("offers: line skipped: " + e);
                    }
                }
        } catch (IOException e) {
            event("offers not read: " + e);
        }
        offers = list;
        event("offers: " + list.size() + " read from " + offersFile);
    }

    String imageUrl(String u) {
        if (u.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*") && !u.matches("^[a-zA-Z]:[\\\\/].*")) return u;
        File f = new File(u);
        if (!f.isAbsolute()) f = new File(offersFile.getParentFile(), u);
        return f.toURI().toString();
    }

    static String encrypt(String line) {
        // crypt starts over from the key's box on every call, so a fresh cipher per line is what
        // the client's one long-lived cipher decrypts; an instance is not shared between threads.
        return Base64.getEncoder().encodeToString(new StreamCipher().crypt(line.getBytes(StandardCharsets.UTF_8)));
    }

    static boolean in(int v, int min, int max) { return (min <= 0 || v >= min) && (max <= 0 || v <= max); }

    static boolean same(String a, String b) { return b != null && a.trim().equalsIgnoreCase(b.trim()); }

    static int year(String registration) {
        int y = 0;
        Matcher m = YEAR.matcher(registration == null ? "" : registration);
        while (m.find()) y = Integer.parseInt(m.group());
        return y;
    }

    static boolean matches(CarSearch f, CarOffer o) {
        if (!f.modelFilter.isEmpty() && !same(f.modelFilter, o.brand) && !same(f.modelFilter, o.manufacturer)) return false;
        if (!f.bodyTypes.isEmpty()) {
            boolean any = false;
            for (Object m : f.bodyTypes) {
                String model = String.valueOf(m).trim().toLowerCase(), name = o.modelName == null ? "" : o.modelName.trim().toLowerCase();
                any |= name.equals(model) || name.startsWith(model + " ");
            }
            if (!any) return false;
        }
        return in(o.price, f.minPrice, f.maxPrice) && in(o.mileage, f.minYear, f.maxYear)
                && in(o.powerKw, f.minPower, f.maxPower) && in(year(o.registration), f.minRegistration, f.maxRegistration)
                && (f.region.isEmpty() || same(f.region, o.fuelType) || same(f.region, o.fuelCode))
                && (f.city.isEmpty() || same(f.city, o.country));
    }

    /** The offers not yet pushed to the session's owner that match one of its active filters. */
    synchronized List<Offer> due(Session s) {
        List<CarSearch> active = new ArrayList<>();
        List<String> lines = filtersOf(s.owner);
        for (int i = 0; i < lines.size() && i < MAX_FILTERS; i++) {
            CarSearch f = CarSearch.parse(lines.get(i));
            if (f.resultLimit != 1) active.add(f);
        }
        Set<String> done = sent.getOrDefault(s.owner, Collections.emptySet());
        List<Offer> out = new ArrayList<>();
        for (Offer o : offers)
            if (!done.contains(o.line))
                for (CarSearch f : active)
                    if (matches(f, o.car)) { out.add(o); break; }
        return out;
    }

    synchronized void markSent(String owner, Offer o) {
        sent.computeIfAbsent(owner, k -> new HashSet<>()).add(o.line);
    }

    void pushLoop() {
        long lastPing = 0;
        while (!stopped) {
            try { Thread.sleep(TICK_MS); } catch (InterruptedException e) { return; }
            try {
                reloadOffers();
                boolean ping = System.currentTimeMillis() - lastPing >= PING_MS;
                if (ping) lastPing = System.currentTimeMillis();
                for (Session s : sessions) {
                    try {
                        if (ping) s.send("ping");
                        if (!s.engine) continue;
                        for (Offer o : due(s)) {
                            s.send(encrypt(o.wire));
                            markSent(s.owner, o);
                            event("pushed " + o.car.offerId + " to " + s.owner);
                        }
                    } catch (IOException e) {
                        s.close();
                    }
                }
            } catch (RuntimeException e) {
                event("pusher: " + e);
            }
        }
    }

    // ---- sessions ----

    final class Session {
        final Socket socket;
        BufferedReader in;
        Writer out;
        String clientId = "";
        volatile String owner = "";
        volatile boolean engine;

        Session(Socket socket) { this.socket = socket; }

        synchronized void send(String... lines) throws IOException {
            for (String l : lines) out.write(l + "\r\n");
            out.flush();
        }

        void close() {
            sessions.remove(this);
            try { socket.close(); } catch (IOException e) { }
        }

        String read() throws IOException {
            String l = in.readLine();
            if (l == null) throw new EOFException();
            return l;
        }

        void run() {
            try {
                socket.setSoTimeout(30000);
                in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
                String channel = channelLine();
                send(channel);
                if (!keyOk(channel, in.readLine())) {
                    event("wrong key, connection refused");
                    return;
                }
                read(); // version
                String[] f = read().split("\t", -1);
                clientId = f[0];
                String user = f.length > 4 ? f[4] : "", password = f.length > 5 ? f[5] : "", name = "-";
                owner = "device:" + clientId;
                synchronized (FilterServer.this) {
                    String[] a = accounts.get(user.toLowerCase());
                    if (a != null && a[1].equals(password)) {
                        owner = "account:" + user.toLowerCase();
                        name = a[0];
                    }
                }
                socket.setSoTimeout(0);
                int h = Math.floorMod(clientId.hashCode(), 1000000);
                send(Long.toHexString(random.nextLong() & Long.MAX_VALUE) + "\tok\t" + MAX_FILTERS + "\t0\t\t"
                        + String.format("%03d-%03d", h / 1000, h % 1000)
                        + "\t0\t-\t0\t" + name);
                event("session " + owner + (user.isEmpty() || !owner.startsWith("device:") ? "" : " (unknown login " + user + ")"));
                sessions.add(this);
                while (command(read().trim())) { }
            } catch (IOException e) {
                // connection ended
            } finally {
                close();
            }
        }

        boolean command(String cmd) throws IOException {
            switch (cmd.toLowerCase()) {
                case "getfilter": sendFilters(); engine = true; break;
                case "startengine": engine = true; break;
                case "addfilter": send(addFilter(read())); break;
                case "updatefilter": send(updateFilter(read())); break;
                case "deletefilter": send(deleteFilter(read().trim())); break;
                case "registeruser": send(register(read().trim(), read())); break;
                case "loginuser": send(login(read().trim(), read())); break;
                case "setdevicetoken": event("SetDeviceToken " + read()); break;
                case "androidpurchased":
                    event("AndroidPurchased " + read() + " " + read());
                    send("err"); // the licence server stand-in refuses every purchase
                    break;
                case "closing": return false;
                case "ping": case "ok": case "": break;
                default: event("unknown command " + cmd);
            }
            return true;
        }

        void sendFilters() throws IOException {
            List<String> lines = new ArrayList<>();
            lines.add("SetFilter");
            synchronized (FilterServer.this) {
                List<String> mine = filtersOf(owner);
                for (int i = 0; i < mine.size(); i++)
                    lines.add(i < MAX_FILTERS ? mine.get(i) : withField(mine.get(i), 18, "1"));
            }
            lines.add("EndFilter");
            send(lines.toArray(new String[0]));
        }

        String addFilter(String line) {
            try {
                CarSearch.parse(line);
            } catch (RuntimeException e) {
                return "err";
            }
            synchronized (FilterServer.this) {
                List<String> mine = filtersOf(owner);
                if (mine.size() >= MAX_FILTERS) return "err";
                long id = nextId++;
                mine.add(withField(line, 31, Long.toString(id)));
                save();
                event("ADDFilter " + id + " for " + owner);
                return Long.toString(id);
            }
        }

        String updateFilter(String line) {
            long id;
            try {
                id = CarSearch.parse(line).searchId;
            } catch (RuntimeException e) {
                return "err";
            }
            synchronized (FilterServer.this) {
                List<String> mine = filtersOf(owner);
                for (int i = 0; i < mine.size(); i++)
                    if (CarSearch.parse(mine.get(i)).searchId == id) {
                        mine.set(i, line);
                        save();
                        event("UpdateFilter " + id + " for " + owner);
                        return "ok";
                    }
            }
            return "err";
        }

        String deleteFilter(String idText) {
            synchronized (FilterServer.this) {
                for (Iterator<String> it = filtersOf(owner).iterator(); it.hasNext(); )
                    if (Long.toString(CarSearch.parse(it.next()).searchId).equals(idText)) {
                        it.remove();
                        save();
                        event("DeleteFilter " + idText + " for " + owner);
                        return "ok";
                    }
            }
            return "err";
        }

        String register(String mail, String password) {
            event("RegisterUser " + mail);
            if (mail.isEmpty() || password.isEmpty() || mail.contains("\t") || password.contains("\t")) return "err";
            synchronized (FilterServer.this) {
                for (String[] a : accounts.values())
                    if (a[2].equals(clientId)) return "already-registered";
                String key = mail.toLowerCase();
                if (accounts.containsKey(key)) return "email-in-use";
                accounts.put(key, new String[]{mail, password, clientId});
                // no mail here: the account is usable at once, and this session becomes it,
                // taking the device's filters along (the client now calls itself that user)
                String account = "account:" + key;
                if (owner.startsWith("device:")) {
                    filtersOf(account).addAll(filtersOf(owner));
                    filters.remove(owner);
                    sent.computeIfAbsent(account, k -> new HashSet<>()).addAll(sent.getOrDefault(owner, Collections.emptySet()));
                }
                owner = account;
                save();
            }
            return "confirm-email";
        }

        String login(String mail, String password) {
            event("LogInUser " + mail);
            synchronized (FilterServer.this) {
                String[] a = accounts.get(mail.toLowerCase());
                if (a == null || !a[1].equals(password)) return "usernotfound";
                return owner.equals("account:" + mail.toLowerCase()) ? "ok" : "log-in-reconnect";
            }
        }
    }
}
