package com.branofen.MainEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.branofen.Database.DataControl;
import com.branofen.GameTest;
import com.branofen.GameTitle.GameTitleLayer;
import com.branofen.PlayGame.PlayGameScene;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.StageSelect.StageSelectLayer;
import com.branofen.StageSelect.StageSelectScene;

import java.util.List;

import org.cocos2d.nodes.CCSprite;
import org.junit.Before;
import org.junit.Test;

/** Watching an intro or ending started from stage select. */
public class MainEventTest extends GameTest {

    /** Past the first-run certification: the title menu comes up. */
    @Before
    public void certified() {
        DataControl.shared().setFristGame();
    }

    /** Title → Play → swipe to the slot → open it; returns the stage select layer. */
    private StageSelectLayer enterSlot(int slot) {
        // The title needs 4.5 s before its menu answers.
        advance(4.5f);
        tap(find(runningScene(), GameTitleLayer.class).get(0).TITLE_MENU(GameTitleLayer.Menu_Play));
        advance(3.5f);
        // Each right-to-left swipe moves one slot; slot 2 needs two.
        for (int i = 0; i < slot; i++) {
            drag(600, 150, 350, 150);
            advance(0.7f);
        }
        // Tapping the middle opens the slot shown.
        tap(400, 240);
        advance(1.5f);
        return find(runningScene(), StageSelectLayer.class).get(0);
    }

    private static MainEventLayer eventLayer() {
        return find(runningScene(), MainEventLayer.class).get(0);
    }

    @Test
    public void introFastAndSkipThenTheStageStarts() {
        // Slot 2 holds episode 6, by changeEpisode's mapping {0, 1, 6, 2, ...}.
        StageSelectLayer stage = enterSlot(2);
        List<CCSprite> icons = field(stage, "_stageList");
        // The first stage icon of the episode.
        tap(icons.get(0));
        // The running scene is the intro (GameInfo makes it nowScene).
        assertTrue(runningScene() instanceof MainEventScene);
        MainEventLayer ev = eventLayer();
        assertEquals(6, ev._episodeNumber);
        assertEquals(MainEventScene.Main_Event_Intro, ev._sceneType);
        assertEquals(14, ev._eventSceneList.size());
        advance(1.2f);

        // Holding "fast" speeds the scroll up; letting go slows it again.
        float x0 = ev._eventSceneList.get(0).getPositionRef().x;
        float[] fast = worldCentre(ev._fastBtn);
        touch(MotionEvent.ACTION_DOWN, fast[0], fast[1]);
        advance(0.5f);
        assertEquals(MainEventLayer.FAST_SPEED, ev._moveSpeed, 0.001f);
        // At fast speed the first scene moves more than 100 pt in 0.5 s.
        assertTrue(x0 - ev._eventSceneList.get(0).getPositionRef().x > 100);
        touch(MotionEvent.ACTION_UP, fast[0], fast[1]);
        assertEquals(MainEventLayer.DEFAULT_SPEED, ev._moveSpeed, 0.001f);

        // Skip fades out and starts episode 6, stage 1.
        tap(ev._skipBtn);
        // Skip does not switch at once; the intro stays until its 1.2 s fade ends.
        assertTrue(runningScene() instanceof MainEventScene);
        advance(1.2f);
        assertTrue(runningScene() instanceof PlayGameScene);
        assertEquals(6, GameInfo.shared().g_RoomInfo.episode);
        assertEquals(1, GameInfo.shared().g_RoomInfo.stage);
    }

    /** The movie buttons replay an opened ending (not an unopened intro); its end grants the ending's achievement and comes back to the slot. */
    @Test
    public void replayOpenedEndingFromStageSelect() {
        // Episode 1 and its ending are opened, so the ending button plays and the intro button
        // does nothing.
        DataControl.shared().updateOpenEpisode(1);
        DataControl.shared().updateOpenEnding(1);
        // Slot 1 holds episode 1.
        StageSelectLayer stage = enterSlot(1);
        tap((CCSprite) field(stage, "_introP"));
        assertTrue(runningScene() instanceof StageSelectScene);
        tap((CCSprite) field(stage, "_endingP"));
        assertTrue(runningScene() instanceof MainEventScene);
        advance(1.2f);
        MainEventLayer ev = eventLayer();
        // Type 1 here is the ending.
        assertEquals(1, ev._sceneType);
        // Checked false first, so the grant is seen to come from the ending.
        assertFalse(DataControl.shared().isAchievement(2));
        tap(ev._skipBtn);
        advance(1.2f);
        assertTrue(DataControl.shared().isAchievement(2));
        assertTrue(runningScene() instanceof StageSelectScene);
        advance(3.5f);
        // _selectedSymbol 1 shows stage select came back to the slot just played.
        assertEquals(1, (int) field(find(runningScene(), StageSelectLayer.class).get(0), "_selectedSymbol"));
    }
}
