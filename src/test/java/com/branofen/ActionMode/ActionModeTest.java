/*
 * Exercises the action modes that a stage's &act_ events open. In the cut mode, strokes must
 * follow a list of arrow directions; in the hit mode, shrinking circles must be pressed in time.
 * The tests follow each step through the layers' fields (playList, _actionStep, _isSuccess, the
 * retry sprite's x), feed strokes and taps through GameTest's touch helpers and advance the looper
 * between them. A failed try slides in a menu. Retry restarts the list from step 0 and close ends
 * the event chain. Super hands win the try, or, with none left, lead to the shop.
 */
package com.branofen.ActionMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.branofen.Database.DataControl;
import com.branofen.EventHandle.EventHandle;
import com.branofen.PlayGame.PlayTest;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.MessageBox;
import com.branofen.System.SystemMenuLayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The &act_ events of episode 1 stage 1 (assets/content.sql): the rope 2111 (&act_cut-1) and
 * the drum 2112 (&act_hit-1) in room A. The modes time strokes and circles with the wall clock.
 */
@Config(instrumentedPackages = {"com.branofen.Logo", "com.branofen.OtherAction", "com.branofen.ActionMode"})
public class ActionModeTest extends PlayTest {

    /** Stroke directions by the cut layer's ARROW_* index (left, then clockwise). */
    private static final float[][] DIR = {{-1, 0}, {-1, 1}, {0, 1}, {1, 1}, {1, 0}, {1, -1}, {0, -1}, {-1, -1}};

    // True while an ActionModeLayer is still in the scene tree, so the mode closing is seen as its
    // removal.
    private boolean modeOpen() {
        return !find(runningScene(), ActionModeLayer.class).isEmpty();
    }

    private ActionModeLayer layer() {
        return find(runningScene(), ActionModeLayer.class).get(0);
    }

    // Waits up to 6 seconds until isActionPlay is down and _isPlayCutMode is up, then asserts the
    // first flag so a timeout fails here.
    private ActionModeCutLayer waitForCutReady() {
        ActionModeCutLayer cut = find(runningScene(), ActionModeCutLayer.class).get(0);
        waitFor(() -> !cut.isActionPlay && cut._isPlayCutMode, 6);
        assertFalse(cut.isActionPlay);
        return cut;
    }

    /** A 300-point stroke through the screen's middle in the arrow's direction. */
    private void stroke(int arrow) {
        float[] d = DIR[arrow];
        // Diagonals use 212 on each axis so the stroke still spans about 300 points: 212 × √2 ≈
        // 300.
        float len = d[0] != 0 && d[1] != 0 ? 212 : 300;
        // The stroke is centred on (400, 240); for example, arrow 4, direction (1, 0), runs from
        // (250, 240) to (550, 240).
        drag(400 - d[0] * len / 2, 240 - d[1] * len / 2, 400 + d[0] * len / 2, 240 + d[1] * len / 2);
    }

    /** Waits for the failure animation to slide the menu in. */
    private void waitForMenu(ActionModeLayer layer) {
        // The menu counts as in once the retry sprite's x is within half a point of
        // RETRY_SHOW_POS; the wait lasts at most 7 seconds.
        float shown = layer.RETRY_SHOW_POS().x;
        waitFor(() -> Math.abs(layer._retrySprite.getPositionRef().x - shown) < 0.5f, 7);
        assertEquals(shown, layer._retrySprite.getPositionRef().x, 0.5f);
    }

    @Test
    public void theRopeOpensTheCutModeWhichCuttingAlongEveryArrowWins() {
        playStage(1, 1);
        tapObject(2111);   // &act_cut-1: LV1 of act_cut_levlist.txt
        ActionModeLayer layer = layer();
        ActionModeCutLayer cut = waitForCutReady();
        // LV1 gives arrows 4, 0 and 6, and _maxPlaylist is the last index, 2, not the count of 3.
        assertEquals(Arrays.asList(4, 0, 6), Arrays.asList(cut.playList[0], cut.playList[1], cut.playList[2]));
        assertEquals(2, cut._maxPlaylist);
        assertEquals(layer.RETRY_HIDE_POS().x, layer._retrySprite.getPositionRef().x, 0.5f);

        // Steps run from 0 to _maxPlaylist inclusive. _actionStep must equal i before each stroke,
        // so a stroke judged wrong would stop the count here.
        for (int i = 0; i <= cut._maxPlaylist; i++) {
            assertEquals(i, cut._actionStep);
            stroke(cut.playList[i]);
        }
        // Three arrows, one for each entry of the list.
        assertEquals(3, cut._arrowArray.size());
        assertEquals(layer.RETRY_HIDE_POS().x, layer._retrySprite.getPositionRef().x, 0.5f);   // no failure: no menu
        waitFor(() -> !modeOpen(), 12);
        assertFalse(modeOpen());
        assertEquals(1, cut._isSuccess);
        assertTrue(idle());
        assertEquals(0, GameInfo.shared().g_System._gamePlayStart);
    }

    @Test
    public void theDrumOpensTheHitModeWhichPressingEveryCircleOnTimeWins() {
        playStage(1, 1);
        tapObject(2112);   // &act_hit-1: LV1 "2.0 /1,5,3,7,9,"
        ActionModeHitLayer hit = find(runningScene(), ActionModeHitLayer.class).get(0);
        // Unlike the cut layer, _maxPlaylist here equals the number of circles, five.
        assertEquals(2.0f, hit.playActionSpeed, 0);
        assertEquals(5, hit._maxPlaylist);
        Set<CCNode> pressed = new HashSet<>();
        List<Integer> order = new ArrayList<>();
        // Steps 20 ms at a time for at most 12 seconds. The loop stops once the layer reports
        // success or has begun its success action.
        for (float t = 0; t < 12 && hit._isSuccess == 0 && hit._successAction == null; t += 0.02f) {
            advance(0.02f);
            List<CCNode> circles = new ArrayList<>(find(hit, ActionModeHitCircle.class));
            circles.addAll(find(hit, ActionModeHitCircle1.class));
            for (CCNode c : circles) {
                float size = field(c, "_circleSize");
                float valid = field(c, "_validSize");
                boolean started = !(Boolean) field(c, "_firstStart");
                // A circle is tapped once, on the first frame after it has started where its size
                // is within 5 of its valid size; the set stops later frames from tapping it again.
                if (started && size <= valid + 5 && pressed.add(c)) {
                    int n = field(c, "_objectNumber");
                    order.add(n);
                    // The target sprite of circle n sits at index n - 1.
                    tap(hit.HIT_OBJSPR(n - 1));
                }
            }
        }
        // The circles came up in the level's order, each pressed in its window.
        assertEquals(Arrays.asList(1, 5, 3, 7, 9), order);
        assertFalse(hit.isFailed);
        waitFor(() -> !modeOpen(), 8);
        assertFalse(modeOpen());
        assertEquals(1, hit._isSuccess);
        assertTrue(idle());
    }

    /** A stroke held past the one-second limit before the finger lifts: it fails however it runs. */
    private void slowStroke(int arrow) {
        // The finger moves 300 points in five 30 ms steps, then holds 1.2 s before lifting, so
        // down to up lasts about 1.35 s.
        float[] d = DIR[arrow];
        touch(android.view.MotionEvent.ACTION_DOWN, 400 - d[0] * 150, 240 - d[1] * 150);
        for (int i = 1; i <= 5; i++) {
            advance(0.03f);
            touch(android.view.MotionEvent.ACTION_MOVE, 400 + d[0] * (i * 60 - 150), 240 + d[1] * (i * 60 - 150));
        }
        advance(1.2f);
        touch(android.view.MotionEvent.ACTION_UP, 400 + d[0] * 150, 240 + d[1] * 150);
        advance(0.1f);
    }

    private void retry(ActionModeLayer layer, ActionModeCutLayer cut) {
        // Retry starts the animation again from step 0; 0.6 s later the menu sits at its hidden x
        // again.
        tap(layer._retrySprite);
        assertTrue(cut.isActionPlay);
        assertEquals(0, cut._actionStep);
        advance(0.6f);
        assertEquals(layer.RETRY_HIDE_POS().x, layer._retrySprite.getPositionRef().x, 0.5f);
        waitForCutReady();
    }

    @Test
    public void aMissedCutShowsTheMenuWhereRetryJudgesEachStrokeAfreshAndCloseStopsTheChain() {
        playStage(1, 1);
        // Runs the cut event with a dialogue queued after it. Whether that dialogue ever shows
        // tells whether the chain went on.
        EventHandle.shared().runEventLoop(true, new ArrayList<>(Arrays.asList("&act_cut-1", "&dia_The rope holds.")));
        ActionModeLayer layer = layer();
        ActionModeCutLayer cut = waitForCutReady();
        // (arrow + 4) % 8 is the opposite direction in DIR; for example, 4, right, gives 0, left.
        slowStroke((cut.playList[0] + 4) % 8);   // against the arrow, and too slow
        // A failed stroke turns stroke input off until retry.
        assertFalse(cut._isPlayCutMode);
        waitForMenu(layer);

        retry(layer, cut);
        stroke(cut.playList[0]);
        assertEquals(1, cut._actionStep);
        // The right direction taken too slowly still fails, and the step stays at 1.
        slowStroke(cut.playList[1]);   // along the arrow, but too slow
        assertEquals(1, cut._actionStep);
        waitForMenu(layer);

        retry(layer, cut);
        // A tap with no stroke also fails the try.
        tap(400, 240);   // a tap cuts nothing
        assertEquals(0, cut._actionStep);
        waitForMenu(layer);

        // Close ends the mode with _isSuccess 0, and the dialogue queued after the event never
        // appears.
        tap(layer._closeSprite);
        waitFor(() -> !modeOpen(), 3);
        assertFalse(modeOpen());
        assertEquals(0, cut._isSuccess);
        advance(2);
        assertFalse(labels(runningScene()).contains("The rope holds."));
        assertTrue(idle());
    }

    @Test
    public void superHandsWinAMissedTryAndWithNoneLeftTheWarningClosesTheModeForTheShop() {
        playStage(1, 1);
        // Stores one use of ability 2 and reloads the counts, so the hands label reads "1".
        DataControl.shared().updateAbilityCount(2, 1);
        DataControl.shared().getAbilityCount();
        tapObject(2111);
        ActionModeLayer layer = layer();
        assertEquals("1", layer._handsLabel.getString());
        ActionModeCutLayer cut = waitForCutReady();
        tap(400, 240);
        waitForMenu(layer);
        // Using the hands turns the failed try into a success and spends the only use; the
        // reloaded count is 0.
        tap(layer._handsSprite);
        DataControl.shared().getAbilityCount();
        assertEquals(0, GameInfo.shared().g_Ability.abilityHands);
        waitFor(() -> !modeOpen(), 12);
        assertFalse(modeOpen());
        assertEquals(1, cut._isSuccess);
        assertTrue(idle());

        tapObject(2111);
        ActionModeLayer again = layer();
        ActionModeCutLayer cut2 = waitForCutReady();
        tap(400, 240);
        waitForMenu(again);
        // With no hands left, the button asks about the shop instead of winning the try.
        tap(again._handsSprite);
        assertTrue(labels(MessageBox.shared()).contains("Go to the shop?"));
        // Half a second lets the message box settle before its yes sprite is tapped.
        advance(0.5f);
        tap((CCSprite) field(MessageBox.shared(), "_mesYes"));
        waitFor(() -> !modeOpen(), 4);
        assertFalse(modeOpen());
        assertEquals(0, cut2._isSuccess);
        // Yes closes the mode unsolved and opens the system menu.
        assertEquals(1, find(runningScene(), SystemMenuLayer.class).size());
    }
}
