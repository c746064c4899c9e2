/*
 * Drives play in episode 1 stage 3 and checks which achievements DataControl records and which
 * GameAchievement banners show on the running scene. Each test starts from the progress
 * setFristGame leaves, plays through the inherited tap helpers and advances the looper clock. Ids
 * of new GameAchievement objects are expected to wait in GameInfo.AchAction, in creation order. A
 * scene change writes them to progress, and no id is left queued once the last banner has gone.
 */
package com.branofen.Achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.branofen.Database.DataControl;
import com.branofen.PlayGame.PlayTest;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.LabelManager;
import com.branofen.StageClear.ClearActionLayer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Achievements earned in play in episode 1 stage 3 (exit 2171, gold key 2172; rank A from 6 to 10 clicks). */
public class AchievementTest extends PlayTest {

    @Before
    public void progress() {
        // Every test relies on starting from this progress; the first test asserts achievement 7
        // is not held before its clear.
        DataControl.shared().setFristGame();
    }

    /** The banner shows the first line of the achievement's text (English splits it in two labels). */
    private static void assertBanner(GameAchievement banner, int id) {
        String s = LabelManager.shared().makeStringFromFile(GameInfo.shared().getAchTextFileName(), "/ACH" + id);
        // Only the text before the first newline counts. Because the check is indexOf > 0, a text
        // that begins with a newline is taken whole.
        String line = s.indexOf("\n") > 0 ? s.substring(0, s.indexOf("\n")) : s;
        List<String> shown = labels(banner);
        assertFalse(shown.isEmpty());
        // Each label only has to be a substring of that line, so a line split into two labels
        // passes when each half sits inside it.
        for (String l : shown) assertTrue(l + " in " + line, line.contains(l));
    }

    @Test
    public void aFirstARankClearEarnsAchievement7AndShowsItsBanner() {
        playStage(1, 3);
        // Six taps at one point count toward the rank-A click range before the exit tap clears the
        // stage.
        for (int i = 0; i < 6; i++) tap(400, 200);
        assertFalse(DataControl.shared().isAchievement(7));
        tapObject(2171);
        // Waits up to 3 seconds for the clear layer to join the scene before rank and achievement
        // are read.
        waitFor(() -> !find(runningScene(), ClearActionLayer.class).isEmpty(), 3);
        assertEquals("a", DataControl.shared().getStageRank(1, 3));
        assertTrue(DataControl.shared().isAchievement(7));
        List<GameAchievement> banner = find(runningScene(), GameAchievement.class);
        assertEquals(1, banner.size());
        assertBanner(banner.get(0), 7);
    }

    @Test
    public void anAchievementAlreadyHeldIsSkipped() {
        advance(1);
        DataControl.shared().updateAchievement(7);
        // Making a banner for an id already held adds no node to the scene and queues nothing.
        new GameAchievement(7);
        assertTrue(find(runningScene(), GameAchievement.class).isEmpty());
        assertTrue(GameInfo.shared().AchAction.isEmpty());
    }

    @Test
    public void aSceneChangeSavesTheQueuedAchievementsAndLeavesTheQueueFree() {
        advance(1);
        GameInfo.shared().replaceMainMenuScene();
        // Four seconds let the menu scene settle, so the next banners are built on it.
        advance(4);
        new GameAchievement(8);
        new GameAchievement(9);
        // Both ids wait in the queue, in the order their banners were made.
        assertEquals(java.util.Arrays.asList(8, 9), GameInfo.shared().AchAction);
        GameInfo.shared().replaceMainMenuScene();
        // The scene change writes the queued ids to progress, shown here for the last one, 9, and
        // empties the queue.
        assertTrue(DataControl.shared().isAchievement(9));
        assertTrue(GameInfo.shared().AchAction.isEmpty());
        advance(4);
        new GameAchievement(10);
        // With the queue free, a new id is recorded at once and its banner is the only one on the
        // scene.
        assertTrue(DataControl.shared().isAchievement(10));
        assertEquals(1, find(runningScene(), GameAchievement.class).size());
    }

    @Test
    public void theFifthGoldKeysAchievementFollowsTheKeysBanner() {
        // With the gold keys of stages 1, 2, 4 and 5 saved, stage 3's key is the fifth of the
        // episode.
        for (int stage : new int[] {1, 2, 4, 5}) DataControl.shared().updateGetGoldKey(1, stage);
        playStage(1, 3);
        tapObject(2172);
        // Right after the key only the key's banner shows, and achievement 13 is not yet recorded.
        assertFalse(DataControl.shared().isAchievement(13));
        assertEquals(1, find(runningScene(), GameAchievement.class).size());
        // After 2.7 seconds achievement 13 is recorded, and its banner has replaced the key's.
        advance(2.7f);
        assertTrue(DataControl.shared().isAchievement(13));
        List<GameAchievement> banner = find(runningScene(), GameAchievement.class);
        assertEquals(1, banner.size());
        assertBanner(banner.get(0), 13);
        // Three more seconds remove the last banner with nothing left in the queue.
        advance(3);
        assertTrue(find(runningScene(), GameAchievement.class).isEmpty());
        assertTrue(GameInfo.shared().AchAction.isEmpty());
    }
}
