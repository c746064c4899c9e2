/*
 * Plays episode 1's one-room stages to their exits and checks what a clear does: it opens the next
 * stage or episode, saves the rank, and the panel's OK and Retry lead on to stage select, the
 * ending event or a fresh run. The rank rules are tested by calling ClearActionLayer's private
 * _getRank and _updateStageRank by reflection on a layer built directly. Every test first runs
 * DataControl.setFristGame().
 */
package com.branofen.StageClear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.branofen.Database.DataControl;
import com.branofen.MainEvent.MainEventScene;
import com.branofen.PlayGame.PlayGameScene;
import com.branofen.PlayGame.PlayTest;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.StageSelect.StageSelectScene;

import java.lang.reflect.Method;
import java.util.List;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.Before;
import org.junit.Test;

/**
 * Stage clear through the exits of episode 1's one-room stages (exit 2171 in stage 3,
 * 2191 in stage 5: "&snd_13&clear"; rank limits 5, 10, 15, 20), and the clear panel's Retry.
 */
public class ClearTest extends PlayTest {

    @Before
    public void progress() {
        DataControl.shared().setFristGame();
    }

    /** Taps the exit and lets the panel, the rank and the buttons fade in. */
    private ClearActionLayer clearStage(int exit) {
        // The exit's chain plays a sound and then clears, so the panel appears some time after the
        // tap.
        tapObject(exit);
        // Polls up to 3 seconds for the panel; the fixed 2.6 seconds after that let its fades end
        // so the buttons take taps.
        waitFor(() -> !find(runningScene(), ClearActionLayer.class).isEmpty(), 3);
        List<ClearActionLayer> clear = find(runningScene(), ClearActionLayer.class);
        // Exactly one panel must exist, so a second clear would fail here.
        assertEquals(1, clear.size());
        advance(2.6f);
        return clear.get(0);
    }

    @Test
    public void theExitClearsTheStageOpensTheNextKeepsTheRankAndOkGoesToStageSelect() {
        playStage(1, 3);
        assertFalse(DataControl.shared().isOpenedStage(1, 4));
        ClearActionLayer clear = clearStage(2171);
        assertTrue(DataControl.shared().isOpenedStage(1, 4));
        // The exit tap is the only click, so clickCount is 1, within the limit of 5, which gives
        // rank s.
        assertEquals("s", DataControl.shared().getStageRank(1, 3));
        tap((CCSprite) field(clear, "_clearOk"));
        waitFor(() -> runningScene() instanceof StageSelectScene, 1);
        assertTrue(runningScene() instanceof StageSelectScene);
    }

    @Test
    public void theRankFollowsTheStagesClickLimitsAndOnlyABetterRankIsSaved() throws Exception {
        advance(1);
        GameInfo.shared().g_RoomInfo.episode = 1;
        GameInfo.shared().g_RoomInfo.stage = 3;
        // Built without a scene; the rank methods read episode, stage and clickCount from the
        // shared room info set above.
        ClearActionLayer clear = new ClearActionLayer();
        Method rank = ClearActionLayer.class.getDeclaredMethod("_getRank");
        rank.setAccessible(true);
        // Each limit is paired with one past it: 5 still gives s and 6 gives a, 10 gives a and 11
        // gives b, 15 gives b and 16 gives c, 20 gives c and 21 gives d; 0 clicks gives s.
        int[] clicks = {0, 5, 6, 10, 11, 15, 16, 20, 21};
        String[] ranks = {"s", "s", "a", "a", "b", "b", "c", "c", "d"};
        for (int i = 0; i < clicks.length; i++) {
            GameInfo.shared().g_RoomInfo.clickCount = clicks[i];
            assertEquals(clicks[i] + " clicks", ranks[i], rank.invoke(clear));
        }

        Method update = ClearActionLayer.class.getDeclaredMethod("_updateStageRank", int.class, int.class, String.class);
        update.setAccessible(true);
        // stored best, new rank, best afterwards
        String[][] cases = {{null, "d", "d"}, {"d", "c", "c"}, {"c", "d", "c"}, {"c", "b", "b"}, {"b", "c", "b"},
                {"b", "a", "a"}, {"a", "b", "a"}, {"a", "s", "s"}, {"s", "a", "s"}, {"b", "b", "b"}};
        // Each case stores a best rank, offers a new one and expects the better of the two to
        // remain, in the order s, a, b, c, d. A stored null loses to any rank, and an equal rank
        // leaves the stored one as it is.
        for (String[] c : cases) {
            DataControl.shared().updateStageRankInfo(1, 3, c[0]);
            update.invoke(clear, 1, 3, c[1]);
            assertEquals(c[0] + " then " + c[1], c[2], DataControl.shared().getStageRank(1, 3));
        }
    }

    @Test
    public void clearingTheLastStageOpensTheNextEpisodeAndOkShowsItsEnding() {
        // reChangeEpisode maps data episode 2 to its stage-select slot, which is the key
        // isOpenedEpisode is checked with.
        int slot = GameInfo.shared().reChangeEpisode(2);
        assertFalse(DataControl.shared().isOpenedEpisode(slot));
        playStage(1, 5);
        ClearActionLayer clear = clearStage(2191);
        assertTrue(DataControl.shared().isOpenedEpisode(slot));
        // The clear alone leaves the ending unseen; only OK's move to the ending event marks it.
        assertFalse(DataControl.shared().isOpenedEnding(1));
        tap((CCSprite) field(clear, "_clearOk"));
        waitFor(() -> runningScene() instanceof MainEventScene, 1);
        assertTrue(runningScene() instanceof MainEventScene);
        assertTrue(DataControl.shared().isOpenedEnding(1));
    }

    @Test
    public void retryOnTheLastStagesPanelRestartsItWithNoClicksAndMarksTheEndingSeen() {
        playStage(1, 5);
        // An extra tap in the room also counts as a click, so with the exit tap clickCount becomes
        // 2.
        tap(400, 200);
        ClearActionLayer clear = clearStage(2191);
        assertEquals(2, GameInfo.shared().g_RoomInfo.clickCount);
        // The old scene is kept so the new one started by Retry can be told apart from it.
        CCNode before = runningScene();
        tap((CCSprite) field(clear, "_clearRetry"));
        waitFor(() -> runningScene() != before, 1);
        assertNotSame(before, runningScene());
        assertTrue(runningScene() instanceof PlayGameScene);
        assertEquals(0, GameInfo.shared().g_RoomInfo.clickCount);
        // Retry on the last stage also marks episode 1's ending as seen, although the ending is
        // not shown.
        assertTrue(DataControl.shared().isOpenedEnding(1));
        // _gamePlayStart stays nonzero during the new stage's start sequence, so this waits up to
        // 15 seconds for it to end.
        waitFor(() -> GameInfo.shared().g_System._gamePlayStart == 0, 15);
        assertEquals(5, GameInfo.shared().g_RoomInfo.stage);
        // Health back at 100 and the click count at 0 show the room info was reset for the new
        // run.
        assertEquals(100, GameInfo.shared().g_RoomInfo.heroHealth);
        assertTrue(find(runningScene(), ClearActionLayer.class).isEmpty());
    }
}
