/*
 * Checks ToolClass's network helpers against a local HTTP server and against Robolectric's
 * connectivity state.
 */
package com.norvara.popdw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToolClassTest {
    @Test
    public void fetchesTheBodyOfA200AnswerOnly() throws Exception {
        // GBK bytes, so the round trip below only matches if getHtml decodes with the charset it
        // is given.
        final byte[] body = "泡泡龙".getBytes("GBK");
        // Port 0 lets the system choose a free port, which is read back for the base address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // /missing answers 404 with the same body, so getHtml's null there comes from the
            // status alone; any other path answers 200.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            assertEquals("泡泡龙", ToolClass.getHtml(base + "/page", "GBK"));
            assertNull(ToolClass.getHtml(base + "/missing", "GBK"));
            // getImage returns the body bytes as they were sent.
            assertArrayEquals(body, ToolClass.getImage(base + "/image.png"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void readsTheAppLabelAndTheNetworkState() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getString(R.string.app_name), ToolClass.getAppNameXINGXING(context));
        assertNull(ToolClass.getAppNameXINGXING(null));
        // Robolectric starts with an active network; removing it makes isNetOk false.
        assertTrue(ToolClass.isNetOk(context));
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(ToolClass.isNetOk(context));
    }
}
