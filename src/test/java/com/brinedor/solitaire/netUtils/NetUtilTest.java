/*
 * Checks that each of NetUtil's six rank-server calls ends in its failure callback. It runs them
 * first before any server is started, then with a StandInServer that answers the API host's root
 * route with truncated JSON.
 */
package com.brinedor.solitaire.netUtils;

import static org.junit.Assert.assertEquals;

import com.brinedor.solitaire.android.Records;
import com.sun.net.httpserver.HttpExchange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Collections;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {
    /**
     * One entry per call, in sorted order, because askAll sorts the answers before turning them
     * into text.
     */
    private static final String FAILED = "[fix failed, medals invalid, ranks invalid, rate invalid, rename false, upload false]";

    @Test
    public void noServerOrAMalformedAnswerEndsInTheFailureCallbacks() throws Exception {
        assertEquals(FAILED, askAll());
        StandInServer bad = new StandInServer().route("https://api.solitaire.example", "/", new StandInServer.Service() {
            @Override
            public void handle(HttpExchange exchange, String path) throws IOException {
                // The JSON breaks off inside the lists array, so parsing fails even though result
                // is true.
                StandInServer.sendJson(exchange, "{\"result\":true,\"lists\":[{\"type\":");
            }
        }).start();
        try {
            assertEquals(FAILED, askAll());
        } finally {
            // Stopped in finally so a failing assertion does not leave the server bound.
            bad.stop();
        }
    }

    /** Every rank-server call at once; the callbacks they end in. */
    private static String askAll() throws Exception {
        Records.Answers answers = new Records.Answers();
        NetUtil net = NetUtil.getInstance();
        net.uploadRecord("u", 900, 100, 120, true, false, "1", 20240101, answers);
        net.fixMedalData("u", 1, 0, 0, 0, answers);
        net.getDefeatRate("u", 20240101, answers);
        net.getRankLists(20240101, answers);
        net.rename("u", "Alice", answers);
        net.getMedalList(answers);
        answers.await(6);
        Collections.sort(answers);
        return answers.toString();
    }
}
