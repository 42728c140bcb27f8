/*
 * Loads the module the way the app does, then sends cookie refresh broadcasts. It checks that only
 * a refresh action carrying both a source and a cookie writes to the "hdb" preferences. It also
 * checks that the receiver is registered as not exported.
 */
package com.bralevio.trd.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.callevex.tvseries.spider.ModuleLoader;
import com.callevex.tvseries.spider.ModuleProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cookie refresh broadcast, received by the IReceiver that the module's Init registers when the app loads it. */
@RunWith(RobolectricTestRunner.class)
public class IReceiverTest {

    @Test
    public void refreshBroadcastStoresTheSourceCookieThroughHdb() throws Exception {
        // The module must be loaded so that its Init registers the receiver before any broadcast
        // is sent.
        ModuleProcess.start();
        ModuleLoader.getInstance().loadModule("", "module.jar", "", "");

        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent("com.i.tools.SOURCE_REFRESH").putExtra("source", "subb").putExtra("cookie", "sid=42"));
        // A refresh without a cookie extra is expected to store nothing.
        context.sendBroadcast(new Intent("com.i.tools.SOURCE_REFRESH").putExtra("source", "ahsp"));
        // A different action is ignored even when it carries a cookie.
        context.sendBroadcast(new Intent("com.i.tools.OTHER").putExtra("source", "czzy").putExtra("cookie", "sid=7"));
        // Robolectric queues broadcasts on the main looper, and idling it delivers them before the
        // reads below.
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences hdb = context.getSharedPreferences("hdb", Context.MODE_PRIVATE);
        // Each cookie is stored under "cookie:" plus the source name.
        assertEquals("sid=42", hdb.getString("cookie:subb", null));
        assertFalse(hdb.contains("cookie:ahsp"));
        assertFalse(hdb.contains("cookie:czzy"));
        // registered for the app's own broadcasts only
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(r -> r.broadcastReceiver.getClass().getSimpleName().equals("IReceiver") && r.flags == Context.RECEIVER_NOT_EXPORTED));
    }
}
