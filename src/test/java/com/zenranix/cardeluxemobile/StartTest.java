/*
 * Starts the app under Robolectric through AppHost.start() and checks the first screen: the
 * session is logged in, the catalog holds eight models, the TabHost has four tabs, the status
 * reads connected with no vehicles, and the device number shown is the session's customer id.
 */
package com.zenranix.cardeluxemobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHost {

    @Test
    public void startLogsInAsDeviceAndOpensTheFourTabs() {
        MainActivity main = start();
        assertTrue(MainActivity.session.loggedIn);
        assertEquals(8, MainActivity.catalog.models.size());
        assertEquals(4, ((TabHost) main.findViewById(R.id.tabHost)).getTabWidget().getTabCount());
        assertEquals("Verbunden, 0 Fahrzeuge", ((TextView) main.findViewById(R.id.textViewClientStatus)).getText().toString());
        assertEquals(MainActivity.session.customerId, ((TextView) main.findViewById(R.id.textViewGeraeteNummer)).getText().toString());
    }
}
