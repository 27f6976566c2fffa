/*
 * Checks that an anonymous PluginProvider subclass returns exactly the entries it builds, in
 * order, from providePlugins.
 */
package com.quasavan.lib.plugin;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class PluginProviderTest {
    @Test
    public void subclassProvidesItsEntries() {
        // Two separate instances, so the list comparison also checks their order.
        final PluginEntry share = new PluginEntry(), record = new PluginEntry();
        PluginProvider provider = new PluginProvider() {
            @Override
            public ArrayList<PluginEntry> providePlugins() {
                return new ArrayList<>(Arrays.asList(share, record));
            }
        };
        assertEquals(Arrays.asList(share, record), provider.providePlugins());
    }
}
