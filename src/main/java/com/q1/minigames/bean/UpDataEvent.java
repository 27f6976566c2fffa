package com.q1.minigames.bean;

/**
 * Describe：处理相关event
 */

public class UpDataEvent {
}
