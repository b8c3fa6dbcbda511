/*
 * Checks that PreferenceStore keeps a string list under a key across instances: an unset key reads
 * as empty, entries with spaces and commas come back whole and in order, and storing an empty list
 * clears it.
 */
package com.zalroro.gameturbo.rog.turbo.modifikasi.util;

import com.zalroro.gameturbo.rog.turbo.modifikasi.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void listsRoundTripThroughPreferences() {
        TestSupport.reset();
        PreferenceStore store = new PreferenceStore(RuntimeEnvironment.getApplication());
        assertTrue(store.getStringList("GameList").isEmpty());
        ArrayList<String> games = new ArrayList<>(Arrays.asList("com.a.game", "b game", "c,d"));
        store.putStringList("GameList", games);
        // A second store reads the list back, so it must have been written to preferences rather
        // than held in the first instance.
        assertEquals(games, new PreferenceStore(RuntimeEnvironment.getApplication()).getStringList("GameList"));
        store.putStringList("GameList", new ArrayList<String>());
        assertTrue(store.getStringList("GameList").isEmpty());
    }
}
