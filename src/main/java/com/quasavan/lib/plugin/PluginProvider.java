/*
 * Subclasses return the list of plugin entries they provide.
 */
package com.quasavan.lib.plugin;

import java.util.ArrayList;

public abstract class PluginProvider {

    public abstract ArrayList<PluginEntry> providePlugins();
}
