package com.q1.minigames.bean;

/**
 * The game screen's visitor user; the game screen declares one but reads no field of it.
 */
public class VisitorBean {
}
