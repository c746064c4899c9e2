package com.branofen.SingletonClasses;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The stage-select slot ↔ data episode mapping the symbol and title images imply. */
public class GameInfoTest {
    @Test
    public void slotEpisodeMappingFollowsTheSymbolsAndRoundTrips() {
        // A fresh instance, not the shared one; the mapping needs no game state.
        GameInfo info = new GameInfo();
        // symbols main_ep0, ep1, ep6, ep2, ep3, ep4, ep5 in slot order
        int[] episodeOfSlot = {0, 1, 6, 2, 3, 4, 5};
        for (int slot = 0; slot < 7; slot++) {
            assertEquals(episodeOfSlot[slot], info.changeEpisode(slot));
            // reChangeEpisode undoes changeEpisode, e.g. slot 2 → episode 6 → slot 2.
            assertEquals(slot, info.reChangeEpisode(info.changeEpisode(slot)));
        }
    }
}
