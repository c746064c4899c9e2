package com.branofen.DetailView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.branofen.ActionMode.SuccessActionLayer;
import com.branofen.DetailView.Epsode1.DetailArrowSafe;
import com.branofen.PlayGame.PlayTest;

import java.util.ArrayList;

import org.cocos2d.nodes.CCSprite;
import org.junit.Test;

/**
 * Episode 1 stage 1, room A: 2113 opens the standard view 101 (e1_s1_det1.png), 2117 the arrow
 * safe 51 (code up down left right up right) in the chain &det_51, &dia_The safe opened.
 */
public class DetailViewTest extends PlayTest {

    private DetailViewLayer open(int objectKey) {
        playStage(1, 1);
        tapObject(objectKey);
        advance(1.3f);   // the view flies in, the side buttons slide in
        return find(runningScene(), DetailViewLayer.class).get(0);
    }

    private DetailArrowSafe safe() {
        return find(runningScene(), DetailArrowSafe.class).get(0);
    }

    /** Taps the arrows (0 up, 1 down, 2 left, 3 right) at their own centres. */
    private void enter(int... arrows) {
        ArrayList<CCSprite> list = field(safe(), "_arrowList");
        for (int a : arrows) tap(list.get(a));
    }

    private void close(DetailViewLayer layer) {
        tap((CCSprite) field(layer, "_closeSprite"));
        waitFor(() -> find(runningScene(), DetailViewLayer.class).isEmpty(), 3);
    }

    @Test
    public void theStandardViewShowsItsImageAndClosesBackToTheRoom() {
        DetailViewLayer layer = open(2113);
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
        open(2117);
        enter(0, 1, 2, 3, 0, 3);
        waitFor(() -> !find(runningScene(), SuccessActionLayer.class).isEmpty(), 3);
        assertFalse(find(runningScene(), SuccessActionLayer.class).isEmpty());
        waitFor(() -> labels(runningScene()).contains("The safe opened."), 8);
        assertTrue(find(runningScene(), DetailViewLayer.class).isEmpty());
        assertTrue(labels(runningScene()).contains("The safe opened."));
    }

    @Test
    public void aClosedPuzzleStopsItsChain() {
        close(open(2117));
        waitFor(this::idle, 2);
        assertTrue(idle());
        assertFalse(labels(runningScene()).contains("The safe opened."));
    }

    @Test
    public void aWrongCodeFailsAndClearsTheInputForAnotherTry() {
        open(2117);
        enter(0, 1, 2, 3, 0, 2);
        advance(2);
        assertTrue(find(runningScene(), SuccessActionLayer.class).isEmpty());
        assertTrue(((ArrayList<?>) field(safe(), "_inputNumber")).isEmpty());
        enter(0, 1, 2, 3, 0, 3);
        waitFor(() -> !find(runningScene(), SuccessActionLayer.class).isEmpty(), 3);
        assertFalse(find(runningScene(), SuccessActionLayer.class).isEmpty());
    }
}
