/*
 * Tests of the play scene: loading a stage and its start event, scrolling the room sideways with a
 * bounce at the edges, the health cost of taps, and how the mode chosen in the cursor pocket
 * decides which event list an object runs. EventFactory.roomEvent is read as the list of events
 * made so far, with lastEvent as its newest entry. roomX gives the room background's x, which is 0
 * at the left edge.
 */
package com.branofen.PlayGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.branofen.Cursor.CursorPocketLayer;
import com.branofen.GetItemLayer.GetItemLayer;
import com.branofen.MovePositionLayer.MovePositionLayer;
import com.branofen.Particle.ParticleEffectLayer;
import com.branofen.PlaySound.PlaySoundLayer;
import com.branofen.Scene.EventSceneLayer;
import com.branofen.EventHandle.EventFactory;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SpriteManager;

import org.cocos2d.nodes.CCSprite;
import org.junit.Test;

public class PlayGameTest extends PlayTest {

    private float roomX() {
        return SpriteManager.shared().getRoomBgSprite().getPositionRef().x;
    }

    @Test
    public void aStageLoadsItsRoomThenPlaysItsStartEventWithTouchesHeld() {
        advance(1);
        // Stage 1-1 loads room 15, 1280 points wide; the test waits up to six seconds for the room
        // title labels.
        GameInfo.shared().replacePlayGameScene(1, 1);
        waitFor(() -> labels(runningScene()).containsAll(java.util.Arrays.asList("R", "O", "M", "1")), 6);
        assertTrue(labels(runningScene()).containsAll(java.util.Arrays.asList("R", "O", "M", "1")));
        assertEquals(15, GameInfo.shared().g_RoomInfo.number);
        assertEquals(1280, GameInfo.shared().g_RoomInfo.width);
        assertEquals(1, find(runningScene(), PlayGameLayer.class).size());
        assertEquals(1, find(runningScene(), CursorPocketLayer.class).size());

        waitFor(() -> !find(runningScene(), EventSceneLayer.class).isEmpty(), 8);
        assertEquals(1, find(runningScene(), EventSceneLayer.class).size());
        // While the start event shows, _gamePlayStart stays -1 and tapping object 2102 costs no
        // health.
        assertEquals(-1, GameInfo.shared().g_System._gamePlayStart);
        tapObject(2102);
        assertEquals(100, GameInfo.shared().g_RoomInfo.heroHealth);

        // Each tap moves the start event on, for at most 20 taps, until play starts.
        for (int i = 0; i < 20 && GameInfo.shared().g_System._gamePlayStart != 0; i++) {
            tap(400, 240);
            advance(0.8f);
        }
        assertEquals(0, GameInfo.shared().g_System._gamePlayStart);
    }

    @Test
    public void draggingMovesTheRoomSidewaysAndItBouncesBackInside() {
        playStage(1, 1);
        assertEquals(0, roomX(), 0.01);
        // Dragging right from x 100 to 500 pulls the room past its left edge by at most 100
        // points; after release it returns to 0 within 1.5 s.
        touch(MotionEvent.ACTION_DOWN, 100, 40);
        for (int x = 150; x <= 500; x += 50) {
            advance(0.02f);
            touch(MotionEvent.ACTION_MOVE, x, 40);
        }
        assertTrue("pulled past the left edge, at most 100", roomX() > 0 && roomX() <= 100);
        touch(MotionEvent.ACTION_UP, 500, 40);
        advance(1.5f);
        assertEquals(0, roomX(), 0.5);

        drag(700, 40, 100, 40);
        advance(1.5f);
        // A 600-point drag left leaves the room between -100 and 800 - 1280 = -480, the furthest a
        // 1280-wide room can go on an 800-wide screen.
        assertTrue("moved left, inside the room", roomX() < -100 && roomX() >= 800 - 1280);
        assertEquals(100, GameInfo.shared().g_RoomInfo.heroHealth);
    }

    @Test
    public void tappingAnObjectCostsHealthAndRunsItsHandsEvent() {
        playStage(1, 1);
        int made = EventFactory.roomEvent.size();
        // A tap on empty floor costs one health point but makes no event.
        tap(400, 40);
        assertEquals(99, GameInfo.shared().g_RoomInfo.heroHealth);
        assertEquals(made, EventFactory.roomEvent.size());

        // Tapping 2102 costs another point and adds exactly one event, a GetItemLayer.
        tapObject(2102);
        assertEquals(98, GameInfo.shared().g_RoomInfo.heroHealth);
        assertEquals(2102, GameInfo.shared().touchObjectKey);
        assertTrue(lastEvent() instanceof GetItemLayer);
        assertEquals(made + 1, EventFactory.roomEvent.size());
    }

    @Test
    public void theCursorPocketChoosesWhichOfTheObjectsEventListsRuns() {
        playStage(1, 1);
        drag(700, 40, 100, 40);
        advance(1.5f);
        CursorPocketLayer pocket = find(runningScene(), CursorPocketLayer.class).get(0);

        // Search sets curState 1, foots 2 and hands 0, and each runs a different event list on
        // object 2110; the advances let each event finish before the next tap.
        choose(pocket, "_curSearch");
        assertEquals(1, GameInfo.shared().g_RoomInfo.curState);
        tapObject(2110);
        assertTrue(lastEvent() instanceof ParticleEffectLayer);
        advance(1.5f);

        choose(pocket, "_curFoots");
        assertEquals(2, GameInfo.shared().g_RoomInfo.curState);
        tapObject(2110);
        assertTrue(lastEvent() instanceof MovePositionLayer);
        advance(3);

        choose(pocket, "_curHands");
        assertEquals(0, GameInfo.shared().g_RoomInfo.curState);
        int made = EventFactory.roomEvent.size();
        tapObject(2110);
        assertTrue(EventFactory.roomEvent.get(made) instanceof PlaySoundLayer);
    }

    /**
     * Opens the pocket through _curBg, taps the chosen button, and checks that the pocket closes
     * again.
     */
    private void choose(CursorPocketLayer pocket, String button) {
        tap((CCSprite) field(pocket, "_curBg"));
        advance(0.6f);
        assertTrue((Boolean) field(pocket, "_isOpenCursor"));
        tap((CCSprite) field(pocket, button));
        advance(0.6f);
        assertFalse((Boolean) field(pocket, "_isOpenCursor"));
    }
}
