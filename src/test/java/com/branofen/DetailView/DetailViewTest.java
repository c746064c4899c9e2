package com.branofen.DetailView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.branofen.ActionMode.SuccessActionLayer;
import com.branofen.DetailView.Epsode2.DetailScreenSafe;
import com.branofen.EventHandle.EventHandle;
import com.branofen.PlayGame.PlayTest;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.MessageBox;

import java.util.ArrayList;

import org.cocos2d.nodes.CCSprite;
import org.junit.Test;

/**
 * Episode 2 stage 1, room A: 2213 opens the standard view 102 (e2_s1_det1.png), 2217 the back
 * screen safe 4 (code 4545) in the chain &det_4, &dia_The safe opened.
 */
public class DetailViewTest extends PlayTest {

    private boolean idle() {
        return !EventHandle.shared().isRunEvent() && !EventHandle.shared()._isRunEventSingle;
    }

    private DetailViewLayer open(int objectKey) {
        playStage(2, 1);
        tapObject(objectKey);
        advance(1.3f);   // the view flies in, the side buttons slide in
        return find(runningScene(), DetailViewLayer.class).get(0);
    }

    private DetailScreenSafe safe() {
        return find(runningScene(), DetailScreenSafe.class).get(0);
    }

    /** Taps the keypad (its half-overlapping buttons may each add more than one digit) and pulls the handle. */
    private void enterAndPull(int... digits) {
        ArrayList<CCSprite> buttons = field(safe(), "_btnList");
        for (int d : digits) tap(buttons.get(d));
        float[] h = worldCentre(field(safe(), "_safeHandle"));
        drag(h[0], h[1], h[0], h[1] - 60);   // the handle turns 30 degrees down
    }

    private void close(DetailViewLayer layer) {
        tap((CCSprite) field(layer, "_closeSprite"));
        waitFor(() -> find(runningScene(), DetailViewLayer.class).isEmpty(), 3);
    }

    @Test
    public void theStandardViewShowsItsImageAndClosesBackToTheRoom() {
        DetailViewLayer layer = open(2213);
        DetailStandardLayer view = find(layer, DetailStandardLayer.class).get(0);
        CCSprite image = view.detailSprite(0);
        assertEquals(400, image.getPositionRef().x, 1);
        assertEquals(240, image.getPositionRef().y, 1);
        assertEquals(1.6f, image.getScale(), 0.01f);
        close(layer);
        assertTrue(find(runningScene(), DetailViewLayer.class).isEmpty());
        waitFor(this::idle, 1);
        assertTrue(idle());
    }

    @Test
    public void aSolvedPuzzleLetsItsChainGoOn() {
        GameInfo.shared().g_Ability.abilityHands = 1;
        DetailViewLayer layer = open(2217);
        tap((CCSprite) field(layer, "_handsSprite"));   // a hand solves the puzzle
        advance(1);
        tap((CCSprite) field(MessageBox.shared(), "_mesYes"));
        waitFor(() -> !find(runningScene(), SuccessActionLayer.class).isEmpty(), 5);
        assertFalse(find(runningScene(), SuccessActionLayer.class).isEmpty());
        assertEquals(0, GameInfo.shared().g_Ability.abilityHands);
        waitFor(() -> labels(runningScene()).contains("The safe opened."), 8);
        assertTrue(find(runningScene(), DetailViewLayer.class).isEmpty());
        assertTrue(labels(runningScene()).contains("The safe opened."));
    }

    @Test
    public void aClosedPuzzleStopsItsChain() {
        close(open(2217));
        waitFor(this::idle, 2);
        assertTrue(idle());
        assertFalse(labels(runningScene()).contains("The safe opened."));
    }

    @Test
    public void aWrongCodeFailsAndLeavesTheSafeOpenForAnotherTry() {
        open(2217);
        enterAndPull(1, 1);
        advance(2);
        assertTrue(find(runningScene(), SuccessActionLayer.class).isEmpty());
        assertFalse(find(runningScene(), DetailScreenSafe.class).isEmpty());
        assertTrue(((ArrayList<?>) field(safe(), "_inputNumber")).isEmpty());
        assertFalse((Boolean) field(safe(), "isActionPlay"));
        assertFalse(labels(runningScene()).contains("The safe opened."));
    }
}
