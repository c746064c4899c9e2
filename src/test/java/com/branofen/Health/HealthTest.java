/*
 * Each tap on empty floor at (400, 200) costs one health point, and a tap made at 0 health opens
 * GameOverLayer; these tests then press its OK and Retry buttons. runOutOfHealth sets health to 1
 * directly instead of tapping 99 times, then waits 1.8 s so the layer's buttons are ready before
 * returning it.
 */
package com.branofen.Health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.branofen.Database.DataControl;
import com.branofen.OtherAction.GameOverLayer;
import com.branofen.PlayGame.PlayGameScene;
import com.branofen.PlayGame.PlayTest;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.StageSelect.StageSelectScene;

import java.util.List;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.Before;
import org.junit.Test;

/** Health and game over in episode 1 stage 3; Retry restarts the room. */
public class HealthTest extends PlayTest {

    @Before
    public void progress() {
        DataControl.shared().setFristGame();
    }

    private static int health() {
        return GameInfo.shared().g_RoomInfo.heroHealth;
    }

    /** Taps the empty floor down to the last health point, then once more at 0. */
    private GameOverLayer runOutOfHealth() {
        playStage(1, 3);
        tap(400, 200);
        assertEquals(99, health());
        GameInfo.shared().g_RoomInfo.heroHealth = 1;
        tap(400, 200);
        assertEquals(0, health());
        // Reaching 0 does not end the game by itself; only the next tap does.
        assertTrue(find(runningScene(), GameOverLayer.class).isEmpty());
        tap(400, 200);
        List<GameOverLayer> over = find(runningScene(), GameOverLayer.class);
        assertEquals(1, over.size());
        advance(1.8f);
        return over.get(0);
    }

    @Test
    public void atNoHealthATapBringsGameOverWhoseOkLeadsToStageSelect() {
        GameOverLayer over = runOutOfHealth();
        tap((CCSprite) field(over, "_ok"));
        assertTrue(runningScene() instanceof StageSelectScene);
    }

    @Test
    public void retryAfterGameOverRestartsTheRoomWithFullHealthAndNoClicks() {
        GameOverLayer over = runOutOfHealth();
        // Retry must reset this click count from 1 to 0.
        assertEquals(1, GameInfo.shared().g_RoomInfo.clickCount);
        CCNode before = runningScene();
        tap((CCSprite) field(over, "_retry"));
        assertTrue(runningScene() instanceof PlayGameScene);
        assertNotSame(before, runningScene());
        assertEquals(0, GameInfo.shared().g_RoomInfo.clickCount);
        // Waits up to 15 s for the new room to finish starting (_gamePlayStart 0) before health is
        // checked.
        waitFor(() -> GameInfo.shared().g_System._gamePlayStart == 0, 15);
        assertEquals(100, health());
        assertEquals(3, GameInfo.shared().g_RoomInfo.stage);
        // Retry puts play back in room 12 of stage 3 with health at 100.
        assertEquals(12, GameInfo.shared().g_RoomInfo.number);
        assertTrue(find(runningScene(), GameOverLayer.class).isEmpty());
        for (Object bar : (List<?>) field(find(runningScene(), HeroHealthLayer.class).get(0), "_healthBarList")) {
            assertEquals(255, ((CCSprite) bar).getOpacity());   // the bars show the full health
        }
        // The first tap after the retry again costs exactly one point.
        tap(400, 200);
        assertEquals(99, health());
    }
}
