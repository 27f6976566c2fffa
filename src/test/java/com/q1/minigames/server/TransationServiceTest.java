/*
 * Checks that TransationService relays messages between two registered Messengers. The test binds
 * the service and registers a game client and an ads client with SaveMessager messages whose arg2
 * holds their ids. It then sends each message kind marked with the service's own id and expects it
 * only at the side that kind belongs to. The main looper is paused, so deliveries queue until
 * idle() runs, and the list records them in order.
 */
package com.q1.minigames.server;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.q1.minigames.Constant.MessageID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TransationServiceTest {
    /**
     * Each delivered message becomes one line: the receiver's name, the kind, whether obj is the
     * very object sent, and the Bundle's "k" value.
     */
    private final List<String> received = new ArrayList<>();
    private final Object event = new Object();

    private Messenger client(String name) {
        // Both client handlers run on the main looper, which paused mode drains only in idle().
        return new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(name + " " + msg.arg1 + " " + (msg.obj == event) + " " + msg.getData().getString("k"));
            }
        });
    }

    private static Message message(int kind, int id, Messenger replyTo) {
        // arg1 holds the message kind, arg2 the id of the sender or target, and replyTo the
        // sender's Messenger.
        Message m = Message.obtain();
        m.arg1 = kind;
        m.arg2 = id;
        m.replyTo = replyTo;
        return m;
    }

    @Test
    public void relaysEachKindToItsSide() throws Exception {
        // onBind(null) returns the service's binder, and wrapping it in a Messenger sends straight
        // into the service's handler.
        Messenger relay = new Messenger(Robolectric.setupService(TransationService.class).onBind(null));
        Messenger game = client("game"), ads = client("ads");
        relay.send(message(MessageID.SaveMessager, MessageID.H5ActivityID, game));
        relay.send(message(MessageID.SaveMessager, MessageID.AdsActivityID, ads));
        List<String> expected = new ArrayList<>();
        // Kinds 1 to 6, Ad_CallBack and Hide must reach the game; Ad_Load, Ad_Show and onDestroy
        // must reach the ads side.
        int[] toGame = {1, 2, 3, 4, 5, 6, MessageID.Ad_CallBack, MessageID.Hide};
        int[] toAds = {MessageID.Ad_Load, MessageID.Ad_Show, MessageID.onDestroy};
        for (int kind : toGame) {
            send(relay, kind, ads); // as the ad overlay sends them
            expected.add("game " + kind + " true v" + kind);
        }
        for (int kind : toAds) {
            send(relay, kind, game); // as the game screen sends them (arg2 is its own id too)
            expected.add("ads " + kind + " true v" + kind);
        }
        // Runs every queued handler, the service's forwarding included, before the comparison.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, received); // each once, to its side only, contents kept
    }

    private void send(Messenger relay, int kind, Messenger from) throws Exception {
        Message m = message(kind, MessageID.TransationServerID, from);
        // The shared obj instance and a Bundle keyed "k" let the receiver check that the payload
        // arrived intact; for kind 3 the expected line is "game 3 true v3".
        m.obj = event;
        Bundle data = new Bundle();
        data.putString("k", "v" + kind);
        m.setData(data);
        relay.send(m);
    }
}
