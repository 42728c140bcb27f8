/*
 * Runs VideoParse.doParse against a local NanoHTTPD server whose paths fail in different ways. It
 * checks which addresses are tried and what comes back. The server answers /down with HTTP 500 and
 * /nourl with a 200 JSON body that has no URL. Any other path gets a URL built from the url query
 * value.
 */
package com.bralevio.trd.parse;

import static org.junit.Assert.assertEquals;

import com.callevex.tvseries.model.MediaPlayEntity;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fi.iki.elonen.NanoHTTPD;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** VideoParse against parse addresses served on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class VideoParseTest {
    /**
     * Request paths in arrival order, used to check which addresses were tried.
     */
    private final List<String> asked = new ArrayList<>();
    private NanoHTTPD server;
    private String base;

    @Before
    public void start() throws IOException {
        // Port 0 lets the system pick a free port, which is read back through getListeningPort.
        server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                String video = session.getParms().get("url");
                asked.add(session.getUri());
                if ("/down".equals(session.getUri())) {
                    return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", "down");
                }
                if ("/nourl".equals(session.getUri())) {
                    return newFixedLengthResponse(Response.Status.OK, "application/json", "{\"code\":404,\"msg\":\"not found\"}");
                }
                // Echoing the url parameter shows whether the video id was appended to the
                // address.
                return newFixedLengthResponse(Response.Status.OK, "application/json",
                        "{\"code\":200,\"data\":{\"url\":\"http://cdn.local/" + video + ".m3u8\"}}");
            }
        };
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        base = "http://127.0.0.1:" + server.getListeningPort();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void triesEachParseAddressUntilOneGivesAUrl() {
        String result = VideoParse.doParse(Arrays.asList(base + "/down?url=", base + "/nourl?url=", base + "/ok?url="), "ep1");
        MediaPlayEntity entity = new Gson().fromJson(result, MediaPlayEntity.class);
        assertEquals("http://cdn.local/ep1.m3u8", entity.getUrl());
        // The exact list shows the addresses are tried in order, with one request each, stopping
        // after the first success.
        assertEquals(Arrays.asList("/down", "/nourl", "/ok"), asked);
    }

    @Test
    public void givesEmptyWhenNoAddressResolves() {
        // When every address fails, doParse returns an empty string.
        assertEquals("", VideoParse.doParse(Arrays.asList(base + "/down?url=", base + "/nourl?url="), "ep1"));
    }
}
