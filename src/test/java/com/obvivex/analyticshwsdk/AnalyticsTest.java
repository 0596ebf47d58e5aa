/*
 * Robolectric tests of analytics as the game drives it through BaseSdkUtil. They check which
 * events login, game start and custom events add to the open session. They also check the device
 * id used as userName and its persistence, and the post of a closed session. Events are read
 * straight from AnalyticsHWSdk.session, and each record's payload is decoded.
 */
package com.obvivex.analyticshwsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bratelio.zm.common.BaseSdkUtil;
import com.bratelio.zm.rugbyoversea.GameActivity;
import com.obvivex.analyticshwsdk.serial.BinaryRecord;
import com.obvivex.analyticshwsdk.serial.KeyValueRecord;
import com.obvivex.analyticshwsdk.serial.Packable;
import com.obvivex.analyticshwsdk.storage.ResourcePrefs;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private ActivityController<GameActivity> controller;

    @Before
    public void start() {
        controller = startGame();
    }

    /** Starts the game, lets the device id arrive and opens an empty session. */
    private ActivityController<GameActivity> startGame() {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // Idles the main looper so the posted device id callback has run. onResume then replaces
        // the session, so events from startup are not counted.
        shadowOf(Looper.getMainLooper()).idle();
        AnalyticsHWSdk.onResume(game.get());
        return game;
    }

    private static List<String> eventNames() {
        List<String> names = new ArrayList<>();
        for (Packable item : AnalyticsHWSdk.session.eventItems) {
            // The cast holds because addEvent adds only BinaryRecord items.
            names.add(((BinaryRecord) item).eventName);
        }
        return names;
    }

    private static Map<String, Object> payload(int index) {
        return KeyValueRecord.decodeMap(((BinaryRecord) AnalyticsHWSdk.session.eventItems.get(index)).payload);
    }

    @Test
    public void loginRegistersOnlyTheFirstTime() {
        // A first login adds register before login. The onResume(null) calls between steps open
        // fresh sessions, so each step's events are seen alone, and unparsable JSON adds none.
        BaseSdkUtil.onLogin("{\"first\":true}");
        assertEquals(Arrays.asList("register", "login"), eventNames());
        assertEquals("rugbyoversea", payload(1).get("areaName"));
        AnalyticsHWSdk.onResume(null);
        BaseSdkUtil.onLogin("{\"first\":false}");
        assertEquals(Arrays.asList("login"), eventNames());
        AnalyticsHWSdk.onResume(null);
        BaseSdkUtil.onLogin("{first:");
        assertEquals(Arrays.asList(), eventNames());
    }

    @Test
    public void deviceIdIsKeptAcrossRestarts() {
        BaseSdkUtil.onLogin("{\"first\":false}");
        // The userName field holds the device id. It must match the stored "device_id" entry and
        // survive destroying the activity and starting a new one.
        Object id = payload(0).get("userName");
        assertNotNull(id);
        assertEquals(id, ResourcePrefs.getResource(controller.get(), "device_id"));
        controller.pause().stop().destroy();
        startGame();
        BaseSdkUtil.onLogin("{\"first\":false}");
        assertEquals(id, payload(0).get("userName"));
    }

    @Test
    public void gameStartAddsItsEvent() {
        BaseSdkUtil.gameStart();
        assertEquals(Arrays.asList("gameStart"), eventNames());
    }

    @Test
    public void customEventChecksIdAndNameAndSendsRoleOnce() {
        // Two sends of the same event give start, role, start, so role is added once, after the
        // first custom event. The id reaches the payload as the string "10001", and params are
        // merged in, the int 3 coming back as 3L. Id 9999 and an empty name each add nothing, so
        // the count stays 3.
        String start = "{\"id\":10001,\"name\":\"start\",\"params\":{\"level\":3}}";
        BaseSdkUtil.sendCustomEvent(start);
        BaseSdkUtil.sendCustomEvent(start);
        assertEquals(Arrays.asList("start", "role", "start"), eventNames());
        assertEquals("10001", payload(0).get("eventId"));
        assertEquals(3L, payload(0).get("level"));
        BaseSdkUtil.sendCustomEvent("{\"id\":9999,\"name\":\"low\"}");
        BaseSdkUtil.sendCustomEvent("{\"id\":10002,\"name\":\"\"}");
        assertEquals(3, eventNames().size());
    }

    @Test
    public void pausePostsSessionToCollector() throws Exception {
        final BlockingQueue<byte[]> posted = new ArrayBlockingQueue<>(1);
        // The port and path must be those of ANALYTICS_URL, since the session is posted there.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8808), 0);
        server.createContext("/collect", exchange -> {
            posted.add(exchange.getRequestBody().readAllBytes());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            BaseSdkUtil.onLogin("{\"first\":false}");
            String id = (String) payload(0).get("userName");
            controller.pause();
            // Waits up to ten seconds because onPause sends from its own thread.
            byte[] body = posted.poll(10, TimeUnit.SECONDS);
            assertNotNull(body);
            // ISO-8859-1 maps each byte to one char, so ASCII text inside the binary body can be
            // found with contains.
            String text = new String(body, StandardCharsets.ISO_8859_1);
            assertTrue(text.contains("login"));
            assertTrue(text.contains(id));
        } finally {
            server.stop(0);
        }
    }
}
