package com.quasavan.lib.plugin;

/**
 * One plugin a PluginProvider makes available. Nothing reads its contents yet, so it has none.
 */
public class PluginEntry {
}
