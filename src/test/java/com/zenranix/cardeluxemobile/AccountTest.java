/*
 * Drives registration and login in MainActivity against the filter server that AppHost runs on
 * port 60000, and checks the alert messages, the stored LogIn.data file and the licence tab.
 * Helpers find the account dialogs by fragment tag, fill their fields and press their buttons,
 * then idle the main looper so the answer dialog appears. A raw socket does the server's key
 * handshake itself, either to register an address first or to check that a wrong key is refused.
 * Each test calls start(), so each one gets its own session and device id.
 */
package com.zenranix.cardeluxemobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenranix.cardeluxemobile.Modell.offer.FilterClient;
import com.zenranix.cardeluxemobile.Modell.offer.OperationStatus;
import com.zenranix.cardeluxemobile.Modell.offer.RegisterStatus;
import com.zenranix.cardeluxemobile.Modell.offer.SubscriptionLevel;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppHost {
    /**
     * Expected alert texts for the four RegisterStatus answers; register[] below lists them in
     * value order TWICE, IN_USE, ERROR, CONFIRM.
     */
    static final String CONFIRM = "Sie bekommen gleich eine Bestätigung-Email, bitte lesen Sie diese Email und folgen Sie den Anweisungen die in der Email stehen.";
    static final String IN_USE = "Email-Adresse wird bereits verwendet!";
    static final String TWICE = "Sie haben sich bereits mit diesem Gerät registriert!";
    static final String ERROR = "Es ist ein Fehler aufgetreten, bitte überprüfen Sie Ihre angaben und versuchen Sie es nochmal!";

    /**
     * Walks the dialog's own checks first: a malformed address and the five-letter password
     * "abcde" both show the enter-email-and-password message, and unequal passwords show the
     * mismatch message; reopen() brings the dialog back after each one. Only then do the server's
     * answers follow: in use, confirm, and already registered.
     */
    @Test
    public void registerChecksTheDialogThenShowsTheServersAnswer() throws Exception {
        MainActivity main = start();
        String taken = mail(), mine = mail();
        // The other client registers "taken" before the app tries it, so the app's attempt with
        // that address is answered as in use.
        try (Socket other = new Socket("127.0.0.1", 60000)) {
            assertTrue(handshake(other, true).contains("\tok\t"));
            assertEquals("confirm-email", command(other, "RegisterUser\r\n" + taken + "\r\ngeheim"));
        }
        main.buttonRegistrierenClick(null);
        submit(main, "Registrieren", "a@b.", "geheim", "geheim");
        assertEquals(s(R.string.StringEmailPasswortEingeben), lastMessage());
        reopen();
        submit(main, "Registrieren", mine, "abcde", "abcde");
        assertEquals(s(R.string.StringEmailPasswortEingeben), lastMessage());
        reopen();
        submit(main, "Registrieren", mine, "geheim", "geheim2");
        assertEquals(s(R.string.StringPasswortNichtIdentisch), lastMessage());
        reopen();
        submit(main, "Registrieren", taken, "geheim", "geheim");
        waitMessage(IN_USE);
        main.buttonRegistrierenClick(null);
        submit(main, "Registrieren", mine, "geheim", "geheim");
        waitMessage(CONFIRM);
        // A successful registration writes the address and password, separated by a tab, to
        // LogIn.data and shows the address as the signed-in user.
        assertEquals(mine + "\tgeheim", stored(main));
        assertEquals(mine, text(main, R.id.textViewAngemeldetAls));
        // A second registration from the same device is answered with TWICE, even with a new
        // address.
        main.onRegister(mail(), "geheim");
        waitMessage(TWICE);
    }

    /**
     * Logging out deletes the stored login and makes the app open one more device session. The
     * wait holds until exactly one further "session device:" event is logged and the device number
     * shows the session's customer id. After that, the one-letter password "x" is rejected inside
     * the dialog, the right password logs in as the account, and a wrong one clears both the
     * stored login and the user name.
     */
    @Test
    public void loginReconnectsAsTheAccountWrongAccessClearsItAndLogoutGoesOnAsDevice() throws Exception {
        MainActivity main = start();
        String mail = mail(), device = "session device:" + Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        main.onRegister(mail, "geheim");
        waitMessage(CONFIRM);
        // Counts the device sessions opened so far; the logout must add exactly one.
        long sessions = server.events().stream().filter(device::equals).count();
        main.buttonAnmeldenClick(null);
        assertNull(stored(main));
        waitFor(() -> server.events().stream().filter(device::equals).count() == sessions + 1 && MainActivity.session.loggedIn
                && text(main, R.id.textViewGeraeteNummer).equals(MainActivity.session.customerId));
        assertEquals("-", text(main, R.id.textViewAngemeldetAls));
        assertEquals(s(R.string.StringAnmelden), text(main, R.id.buttonAnmelden));
        main.buttonAnmeldenClick(null);
        submit(main, "Anmelden", mail, "x");
        assertEquals(s(R.string.StringEmailPasswortEingeben), lastMessage());
        reopen();
        submit(main, "Anmelden", mail, "geheim");
        waitFor(() -> mail.equals(text(main, R.id.textViewAngemeldetAls)));
        // The server's event names the account in lower case.
        assertTrue(server.events().contains("session account:" + mail.toLowerCase()));
        assertEquals(mail + "\tgeheim", stored(main));
        assertTrue(MainActivity.hasLicense);
        // A wrong password for an existing account shows StringZugangFalsch and also removes the
        // saved login.
        main.onLogin(mail, "falsch");
        waitMessage(s(R.string.StringZugangFalsch));
        assertNull(stored(main));
        assertEquals("", MainActivity.session.userName);
        assertEquals(s(R.string.StringAnmelden), text(main, R.id.buttonAnmelden));
    }

    /**
     * tab() checks the device id, the user, the licence text and the two buttons. After
     * registration the buttons read Abmelden and Lizenz erweitern. Until a login succeeds, the
     * extension button answers StringNichtBestaetigt; once a login succeeds, it shows the
     * not-yet-available message.
     */
    @Test
    public void licenceTabShowsDeviceUserAndPlanAndGuardsTheLicenceExtension() {
        MainActivity main = start();
        String mail = mail(), id = MainActivity.session.customerId;
        tab(main, id, "-", "Privat-Lizenz", "Anmelden", "Registrieren");
        main.onRegister(mail, "geheim");
        waitMessage(CONFIRM);
        tab(main, id, mail, "Privat-Lizenz", "Abmelden", "Lizenz erweitern");
        main.buttonRegistrierenClick(null);
        assertEquals(s(R.string.StringNichtBestaetigt), lastMessage());
        main.onLogin(mail, "geheim");
        waitFor(() -> main.progressDialog == null);
        assertTrue(MainActivity.hasLicense);
        main.buttonRegistrierenClick(null);
        assertEquals("Diese Funktion wird in wenigen Tagen zur Verfügung stehen.", lastMessage());
        // With licenseKey, accountName and plan set by hand, updateLoginState() is expected to
        // show the plan's name and "läuft bis" followed by the key. For einsteiger and
        // professional, the account name replaces the address and both buttons are hidden.
        MainActivity.session.licenseKey = "31.12.2030";
        MainActivity.session.accountName = "Autohaus Nord";
        MainActivity.session.plan = SubscriptionLevel.goild;
        main.updateLoginState();
        tab(main, id, mail, "Gold-Lizenz, läuft bis 31.12.2030", "Abmelden", "Lizenz erweitern");
        MainActivity.session.plan = SubscriptionLevel.silber;
        main.updateLoginState();
        tab(main, id, mail, "Silber-Lizenz, läuft bis 31.12.2030", "Abmelden", "Lizenz erweitern");
        MainActivity.session.plan = SubscriptionLevel.einsteiger;
        main.updateLoginState();
        tab(main, id, "Autohaus Nord", "Einsteiger-Lizenz, läuft bis 31.12.2030", null, null);
        MainActivity.session.plan = SubscriptionLevel.professional;
        main.updateLoginState();
        tab(main, id, "Autohaus Nord", "Professional-Lizenz, läuft bis 31.12.2030", null, null);
    }

    @Test
    public void registerFailsWhileTheServerDoesNotAnswer() {
        // ERROR is the same text that the FAILED register answer shows.
        silentServer(main -> main.onRegister(mail(), "geheim"), ERROR);
    }

    @Test
    public void loginFailsWhileTheServerDoesNotAnswer() {
        silentServer(main -> main.onLogin(mail(), "geheim"), s(R.string.StringFehlerBeimAnmelden));
    }

    /** The stand-in answers nothing while the test holds its lock; the connection stays up meanwhile. */
    private void silentServer(Consumer<MainActivity> ask, String message) {
        MainActivity main = start();
        // The request is sent and its failure message awaited while the server object's monitor is
        // held, so the message has to appear without any answer arriving.
        synchronized (server) {
            ask.accept(main);
            waitMessage(message);
            // The session is still logged in afterwards, so a missing answer fails only the
            // request and not the connection.
            assertTrue(MainActivity.session.loggedIn);
        }
    }

    @Test
    public void loginAndRegistrationAnswersReachTheirMessages() {
        MainActivity main = start();
        // login[v - 1] is the expected message for status v, which works because the values run
        // from 1 to 8 in order; for example, v = 4 (EMAIL_NOT_CONFIRMED) picks
        // StringNichtBestaetigt. A null entry means no new dialog may appear.
        String[] login = {s(R.string.StringFehlerBeimAnmelden), null, null, s(R.string.StringNichtBestaetigt),
                s(R.string.StringZugangFalsch), null, null, null};
        for (int v : OperationStatus.values()) {
            int shown = ShadowDialog.getShownDialogs().size();
            main.onStatus(MainActivity.session, v);
            shadowOf(Looper.getMainLooper()).idle();
            // Only ACCEPTED (2) and RELOGIN (3) may leave hasLicense true.
            assertEquals(v == OperationStatus.ACCEPTED || v == OperationStatus.RELOGIN, MainActivity.hasLicense);
            if (login[v - 1] == null) {
                assertEquals(shown, ShadowDialog.getShownDialogs().size());
            } else {
                assertEquals(login[v - 1], lastMessage());
            }
        }
        int shown = ShadowDialog.getShownDialogs().size();
        // A second EMAIL_NOT_CONFIRMED must show no new dialog, because the warning appears once.
        main.onStatus(MainActivity.session, OperationStatus.EMAIL_NOT_CONFIRMED);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("warned once", shown, ShadowDialog.getShownDialogs().size());
        String[] register = {TWICE, IN_USE, ERROR, CONFIRM};
        // Uses the same index scheme: value 1, ALREADY_REGISTERED, expects TWICE, and value 4,
        // CONFIRM_EMAIL, expects CONFIRM.
        for (int v : RegisterStatus.values()) {
            main.onRegisterResult(MainActivity.session, v);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(register[v - 1], lastMessage());
        }
    }

    @Test
    public void theClientsKeyAnswerIsAcceptedAndAWrongOneRefused() throws Exception {
        start();
        // Each of the twenty rounds opens a correct and a wrong handshake side by side. The
        // correct one must get a reply containing a tab-delimited ok field. The wrong one must
        // read null, meaning the server closed the stream, and the server must log the refusal.
        for (int i = 0; i < 20; i++) {
            try (Socket right = new Socket("127.0.0.1", 60000); Socket wrong = new Socket("127.0.0.1", 60000)) {
                assertTrue(handshake(right, true).contains("\tok\t"));
                assertNull(handshake(wrong, false));
            }
        }
        assertTrue(server.events().contains("wrong key, connection refused"));
    }

    /** Answers the channel line with FilterClient.encodeKey's key (or one with a wrong key digit). */
    private static String handshake(Socket s, boolean right) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
        // The server first sends a channel line, and encodeKey turns it into the key. It is looked
        // up by reflection and invoked with a null receiver, so it must be static.
        Method encode = FilterClient.class.getDeclaredMethod("encodeKey", String.class);
        encode.setAccessible(true);
        String key = (String) encode.invoke(null, in.readLine());
        if (!right) {
            // Replaces the character at index 19 with one that always differs: a character outside
            // "OAbk" becomes 'O', and one inside becomes 'a', which is not in that set. The key
            // therefore needs at least 20 characters.
            key = key.substring(0, 19) + ("OAbk".indexOf(key.charAt(19)) < 0 ? "O" : "a") + key.substring(20);
        }
        Writer out = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
        out.write(key + "\r\n");
        out.flush();
        if (right) {
            // A correct client follows the key with a version line and a tab-separated device
            // line, and nanoTime gives each connection its own device name.
            out.write("4.1.2\r\nother" + System.nanoTime() + "\tAndroid\tX\t15\t\t\t\r\n");
            out.flush();
        }
        // Returns the server's first reply, or null if it closed the connection.
        return in.readLine();
    }

    private static String command(Socket s, String lines) throws Exception {
        Writer out = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
        out.write(lines + "\r\n");
        out.flush();
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
        String answer;
        // Skips any "ping" lines and returns the first real answer.
        do {
            answer = in.readLine();
        } while ("ping".equals(answer));
        return answer;
    }

    private static String mail() {
        // nanoTime makes each address distinct, so an address is already registered only when a
        // test has registered it.
        return "kunde" + System.nanoTime() + "@example.de";
    }

    private String s(int id) {
        return app.getString(id);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String stored(MainActivity main) throws Exception {
        // Reads LogIn.data from the app's private files and returns null when no login is saved.
        File f = main.getFileStreamPath("LogIn.data");
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : null;
    }

    /** Fills the account dialog shown under the tag and presses OK. */
    private static void submit(MainActivity main, String tag, String... fields) {
        // Waits for the dialog fragment, because it is shown only after the looper runs.
        waitFor(() -> main.getFragmentManager().findFragmentByTag(tag) != null);
        AlertDialog d = (AlertDialog) ((DialogFragment) main.getFragmentManager().findFragmentByTag(tag)).getDialog();
        // Fields are filled in this order, so two values fill the address and password, and a
        // third value also fills the repeat field.
        int[] ids = {R.id.editTextEmailAdresse, R.id.editTextPassword, R.id.editTextPasswordWiderholung};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) d.findViewById(ids[i])).setText(fields[i]);
        }
        // Pressing OK and then idling runs the dialog's checks and shows whatever alert they
        // produce.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** OK on the dialog's alert, which opens the dialog again. */
    private static void reopen() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitMessage(String text) {
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // String.valueOf turns a missing message into "null", which never matches, so the wait
            // continues instead of failing on null.
            return d != null && d.isShowing() && text.equals(String.valueOf(shadowOf(d).getMessage()));
        });
    }

    /** The licence tab; null buttons: hidden. */
    private static void tab(MainActivity main, String id, String user, String licence, String login, String register) {
        assertEquals(id, text(main, R.id.textViewGeraeteNummer));
        assertEquals(user, text(main, R.id.textViewAngemeldetAls));
        assertEquals(licence, text(main, R.id.textViewLizenz));
        // A null label means the button must not be VISIBLE; otherwise the button must be visible
        // and carry that text.
        for (int b : new int[] {R.id.buttonAnmelden, R.id.buttonRegistrieren}) {
            String label = b == R.id.buttonAnmelden ? login : register;
            assertEquals(label != null, main.findViewById(b).getVisibility() == View.VISIBLE);
            if (label != null) {
                assertEquals(label, text(main, b));
            }
        }
    }
}
