package com.q1.minigames.server;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import com.q1.minigames.Constant.MessageID;

/**
 * Relay between the game screen (H5ShareActivity) and the ad overlay (AdsActivity). Each client
 * registers its replyTo messenger with a SaveMessager message carrying its id in arg2; later
 * messages are routed by their kind in arg1 (arg2 cannot tell, since H5ActivityID and
 * TransationServerID are the same number): input events, ad callbacks and Hide go to the game
 * screen, Ad_Load, Ad_Show and onDestroy to the ad overlay. A copy is sent, since the incoming
 * message is recycled after handling.
 */
public class TransationService extends Service {
    private static final String TAG = "TransationService";
    private final SparseArray<Messenger> clients = new SparseArray<>();

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case MessageID.SaveMessager:
                    clients.put(msg.arg2, msg.replyTo);
                    break;
                case MessageID.Input_Touch:
                case MessageID.Input_Key:
                case MessageID.Input_KeyShortcut:
                case MessageID.Input_PopulateAccessibility:
                case MessageID.Input_GenericMotion:
                case MessageID.Input_TrackballEvent:
                case MessageID.Ad_CallBack:
                case MessageID.Hide:
                    relay(MessageID.H5ActivityID, msg);
                    break;
                case MessageID.Ad_Load:
                case MessageID.Ad_Show:
                case MessageID.onDestroy:
                    relay(MessageID.AdsActivityID, msg);
                    break;
                default:
                    Log.d(TAG, "unknown message kind " + msg.arg1);
                    break;
            }
        }
    });

    private void relay(int clientId, Message msg) {
        Messenger client = clients.get(clientId);
        if (client == null) {
            return;
        }
        try {
            client.send(Message.obtain(msg));
        } catch (RemoteException e) {
            clients.remove(clientId);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
