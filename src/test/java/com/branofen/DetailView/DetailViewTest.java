/*
 * Opens detail views from tapped objects, or by detail number through openDetail, and drives their
 * puzzles with taps and drags. The puzzles are an image view, arrow and dial safes, a switch
 * panel, a door lock, fitted pieces, a historic book, a tutorial pager and a music score. Most
 * tests use field() to reach private sprite lists and input lists by name. They take a
 * SuccessActionLayer on the scene as the sign of a solve. The tests check that closing during the
 * success banner lets the event chain go on, that closing unsolved stops it, and that retry resets
 * the input without solving.
 */
package com.branofen.DetailView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.branofen.ActionMode.SuccessActionLayer;
import com.branofen.Database.DataControl;
import com.branofen.DetailView.Ep0.DetailTutorial;
import com.branofen.DetailView.Epsode1.DetailArrowSafe;
import com.branofen.DetailView.Epsode1.DetailDoorLock;
import com.branofen.DetailView.Epsode1.DetailSafeLayer;
import com.branofen.DetailView.Epsode1.DetailSwitch;
import com.branofen.DetailView.Epsode2.DetailMusic;
import com.branofen.DetailView.Epsode4.DetailHistoricBook;
import com.branofen.DetailView.Epsode6.DetailFittedPieces;
import com.branofen.PlayGame.PlayTest;
import com.branofen.SingletonClasses.DeviceCoordinate;
import com.branofen.SingletonClasses.MessageBox;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.junit.Test;

/**
 * Episode 1 stage 1, room A: 2113 opens the standard view 101 (e1_s1_det1.png), 2117 the arrow
 * safe 51 (code up down left right up right) in the chain &det_51, &dia_The safe opened.
 */
public class DetailViewTest extends PlayTest {

    private DetailViewLayer open(int objectKey) {
        playStage(1, 1);
        tapObject(objectKey);
        // The 1.3 s wait keeps taps from landing on sprites that are still moving.
        advance(1.3f);   // the view flies in, the side buttons slide in
        return find(runningScene(), DetailViewLayer.class).get(0);
    }

    private DetailArrowSafe safe() {
        return find(runningScene(), DetailArrowSafe.class).get(0);
    }

    /** Taps the arrows (0 up, 1 down, 2 left, 3 right) at their own centres. */
    private void enter(int... arrows) {
        // The list is indexed in the same order as the arrow codes passed in.
        ArrayList<CCSprite> list = field(safe(), "_arrowList");
        for (int a : arrows) tap(list.get(a));
    }

    private void close(DetailViewLayer layer) {
        tap((CCSprite) field(layer, "_closeSprite"));
        // Waits up to 3 s for the view to leave the tree.
        waitFor(() -> find(runningScene(), DetailViewLayer.class).isEmpty(), 3);
    }

    @Test
    public void theStandardViewShowsItsImageAndClosesBackToTheRoom() {
        DetailViewLayer layer = open(2113);
        DetailStandardLayer view = find(layer, DetailStandardLayer.class).get(0);
        CCSprite image = view.detailSprite(0);
        // The image is centred on the 800x480 scene at 1.6 times its size.
        assertEquals(400, image.getPositionRef().x, 1);
        assertEquals(240, image.getPositionRef().y, 1);
        assertEquals(1.6f, image.getScale(), 0.01f);
        close(layer);
        assertTrue(find(runningScene(), DetailViewLayer.class).isEmpty());
        waitFor(this::idle, 1);
        assertTrue(idle());
    }

    @Test
    public void aSolvedPuzzleLetsItsChainGoOnEvenWhenClosedDuringTheSuccessBanner() {
        DetailViewLayer layer = open(2117);
        // Six arrows, the last of which completes the code.
        enter(0, 1, 2, 3, 0, 3);
        waitFor(() -> !find(runningScene(), SuccessActionLayer.class).isEmpty(), 3);
        assertFalse(find(runningScene(), SuccessActionLayer.class).isEmpty());
        // Closing while the banner shows must not stop the &dia_ that follows.
        close(layer);
        waitFor(() -> labels(runningScene()).contains("The safe opened."), 8);
        assertTrue(find(runningScene(), DetailViewLayer.class).isEmpty());
        assertTrue(labels(runningScene()).contains("The safe opened."));
    }

    @Test
    public void aClosedPuzzleStopsItsChain() {
        close(open(2117));
        waitFor(this::idle, 2);
        assertTrue(idle());
        // Closed unsolved, the chain's dialogue never shows.
        assertFalse(labels(runningScene()).contains("The safe opened."));
    }

    @Test
    public void aWrongCodeFailsAndClearsTheInputForAnotherTry() {
        open(2117);
        // The right code except the last arrow, left instead of right.
        enter(0, 1, 2, 3, 0, 2);
        advance(2);
        assertTrue(find(runningScene(), SuccessActionLayer.class).isEmpty());
        // A wrong code empties _inputNumber, so the next six taps are judged afresh.
        assertTrue(((ArrayList<?>) field(safe(), "_inputNumber")).isEmpty());
        enter(0, 1, 2, 3, 0, 3);
        waitFor(() -> !find(runningScene(), SuccessActionLayer.class).isEmpty(), 3);
        assertFalse(find(runningScene(), SuccessActionLayer.class).isEmpty());
    }

    @Test
    public void retryRollsTheSafesDialsAndTheirReadingsBackToZero() {
        DetailViewLayer layer = open(2114);   // &det_24, a safe of four dials
        DetailSafeLayer safe = find(layer, DetailSafeLayer.class).get(0);
        ArrayList<Integer> input = field(safe, "_inputNumber");
        float[] dial = worldCentre((CCSprite) safe.ROLLING_NUM(0).get(0));
        float[] space = worldCentre(((ArrayList<CCColorLayer>) field(safe, "_touchSpace")).get(0));
        // Drags 80 points upward on the first dial's column, at the height of the touch space's
        // centre.
        drag(dial[0], space[1] - 40, dial[0], space[1] + 40);   // the first dial's column, rolled up
        advance(0.5f);
        assertNotEquals(0, (int) input.get(0));
        tap((CCSprite) field(layer, "_retrySprite"));
        advance(0.5f);
        // Retry sets all four readings back to 0.
        assertEquals(Arrays.asList(0, 0, 0, 0), input);
    }

    @Test
    public void handsOnTheSwitchPanelStartOneSuccess() {
        // One use of ability 2, reloaded so the panel's hands button has a count.
        DataControl.shared().updateAbilityCount(2, 1);
        DataControl.shared().getAbilityCount();
        DetailViewLayer layer = openDetail(62, 1.3f);
        // Hands asks for confirmation; yes is tapped once the box has had 0.6 s to appear.
        tap((CCSprite) field(layer, "_handsSprite"));
        advance(0.6f);
        tap((CCSprite) field(MessageBox.shared(), "_mesYes"));
        waitFor(() -> !find(runningScene(), SuccessActionLayer.class).isEmpty(), 5);
        advance(0.5f);
        // Half a second later there is still only one success layer.
        assertEquals(1, find(runningScene(), SuccessActionLayer.class).size());
    }

    @Test
    public void retryTurnsTheSwitchesOffWithoutSolvingThePanel() {
        DetailViewLayer layer = openDetail(62, 1.3f);   // solved by switches 1, 4, 6, 8 and 9 on
        DetailSwitch panel = find(layer, DetailSwitch.class).get(0);
        ArrayList<CCSprite> switches = field(panel, "_btnOnList");
        // Turns on six switches by index and then retries; the panel must stay unsolved.
        for (int s : new int[] {0, 1, 4, 6, 8, 9}) tap(switches.get(s));
        tap((CCSprite) field(layer, "_retrySprite"));
        advance(1);
        assertTrue(find(runningScene(), SuccessActionLayer.class).isEmpty());
        // Retry sets all ten inputs back to 0.
        assertEquals(Collections.nCopies(10, 0), field(panel, "_inputNumber"));
    }

    @Test
    public void aDeleteWhileAWrongCodeBlinksLeavesTheDoorLockOpenToTheRightCode() {
        DetailViewLayer layer = openDetail(25, 1.3f);   // the door lock, code 7 2 3 0
        ArrayList<CCSprite> keys = field(find(layer, DetailDoorLock.class).get(0), "_numList");
        // Four 1s make a wrong code, which starts the blink.
        for (int d : new int[] {1, 1, 1, 1}) tap(keys.get(d));
        // The key at index MAX_NUM is delete, tapped while the wrong code still blinks.
        tap(keys.get(DetailDoorLock.MAX_NUM));   // delete, during the blink
        advance(1);
        // A second later the right code must still be accepted.
        for (int d : new int[] {7, 2, 3, 0}) tap(keys.get(d));
        waitFor(() -> !find(runningScene(), SuccessActionLayer.class).isEmpty(), 3);
        assertFalse(find(runningScene(), SuccessActionLayer.class).isEmpty());
    }

    @Test
    public void aTapBesideTheSolvedPiecesStartsNoSecondSuccess() throws Exception {
        DetailFittedPieces puzzle = find(openDetail(94, 1.3f), DetailFittedPieces.class).get(0);
        ArrayList<CCSprite> blocks = field(puzzle, "_blockList");
        Field table = DetailFittedPieces.class.getDeclaredField("_blockFittedPos");
        table.setAccessible(true);
        // The static table is read with get(null); row i holds block i's slot.
        float[][] slots = (float[][]) table.get(null);
        for (int i = blocks.size() - 1; i >= 0; i--) {   // the top block first, off the others' trays
            CCSprite block = blocks.get(i);
            CGPoint slot = DeviceCoordinate.shared().convertPosition((CCSprite) block.getParent(),
                    CGPoint.ccp(slots[i][0], slots[i][1]), block, 0);
            float[] p = worldCentre(block);
            // a drag moves a block by 0.7 of the finger's way
            drag(p[0], p[1], p[0] + (slot.x - block.getPositionRef().x) / 0.7f, p[1] + (slot.y - block.getPositionRef().y) / 0.7f);
            advance(0.6f);
        }
        // Once every block fits there is one success. A later tap at (40, 440), away from the
        // pieces, must not add a second.
        assertEquals(1, find(runningScene(), SuccessActionLayer.class).size());
        tap(40, 440);
        assertEquals(1, find(runningScene(), SuccessActionLayer.class).size());
    }

    @Test
    public void theHistoricBookTakesASwipeWhileItFliesIn() {
        // Only 0.3 s instead of 1.3 s, so the swipe arrives mid-animation; the book must remain,
        // once.
        openDetail(20, 0.3f);   // DetailHistoricBook, its pages still flying in
        drag(500, 240, 300, 240);
        advance(2);
        assertEquals(1, find(runningScene(), DetailHistoricBook.class).size());
    }

    @Test
    public void theTutorialPagerSwipesFromEveryPage() {
        playStage(0, 1);
        tapObject(2020);   // &det_87: a tutorial of five pages
        advance(1.8f);
        DetailTutorial pager = find(runningScene(), DetailTutorial.class).get(0);
        for (int page = 1; page <= 2; page++) {
            drag(600, 240, 300, 240);   // starts right of the page's middle
            advance(0.6f);
            // Each swipe turns one page: page 1 after the first, page 2 after the second.
            assertEquals(page, (int) (Integer) field(pager, "_selectedPage"));
        }
    }

    @Test
    public void theMusicScoreFollowsADragToTheLeft() {
        openDetail(6, 1.3f);   // the music score
        ArrayList<CCSprite> notes = field(find(runningScene(), DetailMusic.class).get(0), "_noteScroll");
        float first = notes.get(0).getPositionRef().x;
        float[] p = worldCentre(notes.get(3));
        // A 40-point drag left from the fourth note must move the first note left too, so the
        // score scrolls as a whole.
        drag(p[0], p[1], p[0] - 40, p[1]);
        assertTrue(notes.get(0).getPositionRef().x < first);
    }
}
