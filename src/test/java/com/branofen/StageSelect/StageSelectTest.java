/*
 * Reaches stage select through the title's Play button and drives it with touches. A swipe moves
 * the episode symbols by one slot, a tap on the centred symbol opens it into its stage list, and
 * Back closes it or returns to the title. Tests check which stages are locked, ranked or hold a
 * gold key, what starting a stage opens, and the review prompt that appears once after stage two.
 * Progress is written straight into DataControl before the layer opens, and slots differ from data
 * episodes: slot 2 is episode 6.
 */
package com.branofen.StageSelect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.branofen.Database.DataControl;
import com.branofen.GameTest;
import com.branofen.GameTitle.GameTitleLayer;
import com.branofen.GameTitle.GameTitleScene;
import com.branofen.MainEvent.MainEventScene;
import com.branofen.PlayGame.PlayGameScene;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.LabelManager;
import com.branofen.SingletonClasses.MessageBox;


import org.cocos2d.nodes.CCSprite;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Stage select: reached from the title's Play button. */
public class StageSelectTest extends GameTest {

    /** Past the first-run certification: the title menu comes up. */
    @Before
    public void certified() {
        DataControl.shared().setFristGame();
    }

    /** Title → Play → the episode browser, loaded and accepting touches. */
    private StageSelectLayer openStageSelect() {
        // 4.5 seconds lets the title menu load so Play takes the tap; the 3.5 seconds after it let
        // the browser load.
        advance(4.5f);
        GameTitleLayer title = find(runningScene(), GameTitleLayer.class).get(0);
        tap(title.TITLE_MENU(GameTitleLayer.Menu_Play));
        // The tap replaces the scene at once, before any game time passes.
        assertTrue(runningScene() instanceof StageSelectScene);
        advance(3.5f);
        return layer();
    }

    private static StageSelectLayer layer() {
        return find(runningScene(), StageSelectLayer.class).get(0);
    }

    /** One swipe to the left moves the selection one slot right. */
    private void swipeLeft() {
        // A 250 point drag from right to left counts as one swipe.
        drag(600, 150, 350, 150);
        advance(0.7f);
    }

    /** Taps the centred symbol and lets the doors open. */
    private void openCentredSymbol() {
        tap(400, 240);
        advance(1.5f);
    }

    private static String text(String key) {
        String s = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), key);
        // Keeps only the first line of a text, which is what the notification label holds; with no
        // newline, or one at index 0, the whole string is kept.
        return s.indexOf("\n") > 0 ? s.substring(0, s.indexOf("\n")) : s;
    }

    @Test
    public void browseEpisodesByDraggingAndGoBack() {
        StageSelectLayer l = openStageSelect();
        assertFalse(l._isStageSelectMode);
        assertEquals(0, l._selectedSymbol);

        swipeLeft();
        assertEquals(1, l._selectedSymbol);
        assertEquals(1, l._nowTitleType);
        assertEquals(400f, l._symbolList.get(1).getPositionRef().x, 0.5f);
        // Slots sit 800 points apart, so with slot 1 centred at x 400, slot 0 sits at -400.
        assertEquals(400f - 800f, l._symbolList.get(0).getPositionRef().x, 0.5f);

        // Seventeen moves of 15 points, 0.03 seconds apart, go from 250 to 505; even this slow
        // drag steps one slot back.
        touch(android.view.MotionEvent.ACTION_DOWN, 250, 150);   // a slow swipe back, 15 points a move
        for (float x = 265; x <= 505; x += 15) {
            advance(0.03f);
            touch(android.view.MotionEvent.ACTION_MOVE, x, 150);
        }
        touch(android.view.MotionEvent.ACTION_UP, 505, 150);
        advance(0.7f);
        assertFalse(l._isStageSelectMode);
        assertEquals(0, l._selectedSymbol);
        assertEquals(400f, l._symbolList.get(0).getPositionRef().x, 0.5f);

        tap(l._backBtn);
        assertTrue(runningScene() instanceof GameTitleScene);
    }

    @Test
    public void openEpisodeSlotZeroAlwaysLockedSlotShakes() {
        StageSelectLayer l = openStageSelect();
        // Slot 0 (the tutorial) always opens, with its one stage and no movie buttons.
        openCentredSymbol();
        assertTrue(l._isStageSelectMode);
        assertFalse(l._notificationLabel.getVisible());
        // The episode's one stage grows to scale 1.6 while the next stage's entry stays at scale 0
        // and is not shown.
        assertEquals(1.6f, l._stageList.get(0).getScale(), 0.01f);
        assertEquals(0f, l._stageList.get(1).getScale(), 0.01f);
        assertFalse(l._movieBg.getVisible());

        // Back closes the symbol again.
        tap(l._backBtn);
        // Two seconds let the doors close before the mode is checked.
        advance(2f);
        assertFalse(l._isStageSelectMode);
        assertTrue(l._notificationLabel.getVisible());

        // Slot 1 (episode 1) starts locked: it shakes in place and says why.
        swipeLeft();
        tap(400, 240);
        assertFalse(l._isStageSelectMode);
        // The shake moves the symbol off centre, so just after the tap its x is below 400.
        assertTrue(l._symbolList.get(1).getPositionRef().x < 400f);
        // The message must equal the first line of /CLEAR_EPISODE from the player's other-text
        // file.
        assertEquals(text("/CLEAR_EPISODE"), l._notificationLabel.getString());
    }

    /** Browses to the slot and opens it. */
    private StageSelectLayer enter(int slot) {
        StageSelectLayer l = openStageSelect();
        for (int i = 0; i < slot; i++) swipeLeft();
        openCentredSymbol();
        return l;
    }

    @Test
    public void startStageIntroOnFirstVisitThenPlayGame() {
        // Slot 2 is episode 6.
        DataControl.shared().updateOpenStage(6, 2);
        DataControl.shared().updateStageRankInfo(6, 1, "s");
        DataControl.shared().updateGetGoldKey(6, 1);
        StageSelectLayer l = enter(2);
        assertTrue(l._isStageSelectMode);
        CCSprite rank = l._stageRankList.get(1);
        // assertSame needs the same texture object to come back for the same file name.
        assertSame(CCSprite.sprite("main_rank_s.png").getTexture(), rank.getTexture());
        // Index 2 is stage 3, which is not open, so it has no rank sprite at all.
        assertNull(l._stageRankList.get(2));
        assertTrue(l._getGoldKeyList.get(0).getVisible());
        assertFalse(l._getGoldKeyList.get(1).getVisible());
        // Index 1, stage 2, is unlocked, while index 2, stage 3, still shows its lock.
        assertFalse(l._stageLockList.get(1).getVisible());
        assertTrue(l._stageLockList.get(2).getVisible());

        // A locked stage starts nothing.
        tap(l._stageList.get(2));
        assertTrue(runningScene() instanceof StageSelectScene);

        // Stage 1 on the first visit: the episode's intro, made the running scene.
        tap(l._stageList.get(0));
        assertTrue(runningScene() instanceof MainEventScene);
        // Only episode 6's intro is marked seen; data episode 2 stays unseen.
        assertTrue(DataControl.shared().isOpenedIntro(6));
        assertFalse(DataControl.shared().isOpenedIntro(2));

    }

    @Test
    public void rateAppPromptAfterStageTwoGivesOneHands() throws Exception {
        // With the intro already seen, stage 2 goes straight into play.
        DataControl.shared().updateOpenIntro(6);
        DataControl.shared().updateOpenStage(6, 2);
        StageSelectLayer l = enter(2);
        tap(l._stageList.get(1));
        assertTrue(runningScene() instanceof PlayGameScene);
        assertEquals(2, GameInfo.shared().g_RoomInfo.stage);
        advance(5f);
        // What the system menu's Exit does (SystemMenuLayer._exitGame).
        GameInfo.shared().replaceMainMenuScene(GameInfo.shared().reChangeEpisode(GameInfo.shared().g_RoomInfo.episode));
        assertTrue(runningScene() instanceof StageSelectScene);
        advance(3.5f);
        // The browser comes back with episode 6's slot centred and open, and the prompt is up.
        assertEquals(2, layer()._selectedSymbol);
        assertTrue(layer()._isStageSelectMode);
        MessageBox box = find(runningScene(), MessageBox.class).get(0);
        int hands = GameInfo.shared().g_Ability.abilityHands;
        tap((CCSprite) field(box, "_mesYes"));
        advance(1f);
        assertTrue(DataControl.shared().isWriteReview());
        assertEquals(hands + 1, GameInfo.shared().g_Ability.abilityHands);
        // Reloading the counts from the database keeps the extra hand, so the grant was saved and
        // not only held in memory.
        DataControl.shared().getAbilityCount();
        assertEquals(hands + 1, GameInfo.shared().g_Ability.abilityHands);
        // Yes also starts an activity for the app's store page.
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.branofen.RoombreakADGlobal", market.getDataString());

        // Asked once only.
        GameInfo.shared().g_RoomInfo.stage = 2;
        GameInfo.shared().replaceMainMenuScene(2);
        advance(3.5f);
        assertTrue(find(runningScene(), MessageBox.class).isEmpty());
    }
}
