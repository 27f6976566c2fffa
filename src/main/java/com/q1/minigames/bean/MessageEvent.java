package com.q1.minigames.bean;

/**
 * EventBus event posted when the language changed; the game screen then tells the page.
 */
public class MessageEvent {
    public final String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
