/*
 * Plays stage 1-1, and stage 1-2 in the last test, and checks what event codes such as
 * "&och_2106-21062" or "&get_11-1" do to room objects, scene labels and GameInfo. Codes start
 * either from a tapped object or from a direct call to EventHandle.runEventLoop.
 * EventFactory.roomEvent only gains entries in these tests, so a test reads its size before an
 * action and, through madeSince, gets the classes of the event layers that action added, in order.
 * Most tests wait for idle() and then expect _gamePlayStart to be back at 0.
 */
package com.branofen.EventHandle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.branofen.Database.DataControl;
import com.branofen.Direction.DirectionLayer;
import com.branofen.Dialog.BasicDialogLayer;
import com.branofen.GetItemLayer.GetItemLayer;
import com.branofen.PlayGame.PlayTest;
import com.branofen.PlaySound.PlaySoundLayer;
import com.branofen.Scene.EventSceneLayer;
import com.branofen.ShakeRoom.ShakeRoomLayer;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SpriteManager;
import com.branofen.Vibrator.VibratorLayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.Test;

public class EventTest extends PlayTest {

    /**
     * Copies the codes into a new ArrayList, so the result is a java.util.ArrayList and not the
     * fixed-size view that Arrays.asList returns.
     */
    private static ArrayList<String> codes(String... c) {
        return new ArrayList<>(Arrays.asList(c));
    }

    /**
     * Returns the classes of the roomEvent entries from index n to the end. For example, a size of
     * 5 before an action and 7 after gives entries 5 and 6. If the list is no longer than n, the
     * result is empty.
     */
    private List<Class<?>> madeSince(int n) {
        List<Class<?>> out = new ArrayList<>();
        for (int i = n; i < EventFactory.roomEvent.size(); i++) out.add(EventFactory.roomEvent.get(i).getClass());
        return out;
    }

    @Test
    public void aLinkedChainHoldsTouchesWhileItsCodesRunOneAfterAnother() {
        playStage(1, 1);
        tapObject(2106);   // switch: &hid_2107, &och_2106-21062
        assertTrue(EventHandle.shared().isRunEvent());
        // The key's point is read before the chain ends, because a touch there would normally take
        // the key.
        float[] key = {(float) object(2102).position1().x, (float) object(2102).position1().y};
        touch(android.view.MotionEvent.ACTION_DOWN, key[0], key[1]);   // held: no health spent, key not taken
        touch(android.view.MotionEvent.ACTION_UP, key[0], key[1]);
        // Checked straight after the touch and before the chain finishes. The unchanged health,
        // and the key still present later, show that the touch was dropped.
        assertEquals(99, GameInfo.shared().g_RoomInfo.heroHealth);
        waitFor(this::idle, 3);
        assertFalse(object(2107).isActive);
        assertEquals(21062, object(2106).nowObjState);
        assertFalse(object(2102).isDisappear());
        assertEquals(0, GameInfo.shared().g_System._gamePlayStart);
    }

    @Test
    public void aStateChangeThatMeetsAConditionRunsTheConditionsEvent() {
        playStage(1, 1);
        assertFalse(object(2105).isActive);
        tapObject(2104);   // lever: &och_2104-21042; condition (2104 at 21042): &vie_2105, &dia_...
        // Both parts are awaited: the condition's event starts only after the state change, and
        // the dialog it opens must also finish.
        waitFor(() -> object(2105).isActive && idle(), 3);
        assertEquals(21042, object(2104).nowObjState);
        assertTrue(object(2105).isActive);
        assertTrue(labels(runningScene()).contains("Something fell down."));
    }

    @Test
    public void chainedCodesInOneEntryAllRunAndEachGetsTheTextAfterItsFirstUnderscore() {
        playStage(1, 1);
        int n = EventFactory.roomEvent.size();
        // One entry holds two codes. Each code keeps everything after its first underscore, so the
        // dialog text keeps its second underscore: "Mind the_gap".
        EventHandle.shared().runEventLoop(false, codes("&snd_11&dia_Mind the_gap"));
        assertEquals(Arrays.asList(PlaySoundLayer.class, BasicDialogLayer.class), madeSince(n));
        assertTrue(labels(runningScene()).contains("Mind the_gap"));
        waitFor(this::idle, 2);
        assertTrue(idle());

        n = EventFactory.roomEvent.size();
        tapObject(2110);   // radio, hands: &snd_12, &vibrator, &sha_1-1 (linked)
        waitFor(this::idle, 4);
        // The three layers of 2110's linked codes were created in their written order.
        assertEquals(Arrays.asList(PlaySoundLayer.class, VibratorLayer.class, ShakeRoomLayer.class), madeSince(n));
        assertEquals(0, GameInfo.shared().g_System._gamePlayStart);
    }

    @Test
    public void theGetItemWindowShowsTheItemHidesTheObjectAndClosesOnATap() {
        playStage(1, 1);
        tapObject(2102);   // &get_11-1
        // 0.8 s of looper time lets the item window appear before its label is read.
        advance(0.8f);
        assertTrue(labels(runningScene()).contains("Key"));
        assertTrue(object(2102).isDisappear());
        // The centre of the 800x480 scene. Any tap closes the window, so this tap does not aim at
        // a button.
        tap(400, 240);
        waitFor(() -> find(runningScene(), GetItemLayer.class).isEmpty(), 2);
        assertTrue(find(runningScene(), GetItemLayer.class).isEmpty());
        assertTrue(idle());

        // "&get_12-0": item 12, consume flag 0 keeps the touched object
        GameInfo.shared().touchObjectKey = 2107;
        // The item code acts on GameInfo.touchObjectKey, which is set by hand on the line above
        // because no tap happens here.
        EventHandle.shared().runEventLoop(false, codes("&get_12-0"));
        advance(0.8f);
        assertTrue(labels(runningScene()).contains("Note"));
        assertFalse(object(2107).isDisappear());
    }

    @Test
    public void movingToARoomAtAPositionAndADirectionThatSwapsItsObjectsState() {
        playStage(1, 1);
        EventHandle.shared().runEventLoop(true, codes("&mov_16-0"));
        waitFor(this::idle, 4);
        assertEquals(16, GameInfo.shared().g_RoomInfo.number);
        // Position 0 puts the room background at x 0, the room's left end.
        assertEquals(0, SpriteManager.shared().getRoomBgSprite().getPositionRef().x, 0.5);

        // A five-step drag from x 700 to x 100, followed by 1.5 s for the room to settle before
        // 2132 is tapped.
        drag(700, 40, 100, 40);
        advance(1.5f);
        int n = EventFactory.roomEvent.size();
        tapObject(2132);   // display: &dir_13, direction 13 swaps 2132 to state 21322
        // The tap adds exactly one layer, a DirectionLayer. The state swap to 21322 appears only
        // once the chain ends.
        assertEquals(Arrays.asList(DirectionLayer.class), madeSince(n));
        waitFor(this::idle, 5);
        assertEquals(21322, object(2132).nowObjState);

        EventHandle.shared().runEventLoop(true, codes("&mov_15-4"));   // room A at its right end
        waitFor(this::idle, 4);
        assertEquals(15, GameInfo.shared().g_RoomInfo.number);
        // Position 4 puts the room at its right end. For example, a room 1600 wide puts the
        // background at 800 - 1600 = -800.
        assertEquals(800 - GameInfo.shared().g_RoomInfo.width, SpriteManager.shared().getRoomBgSprite().getPositionRef().x, 0.5);
    }

    @Test
    public void aDirectionIdWithoutAnEffectCompletesAndTheChainGoesOn() {
        playStage(1, 1);
        // Direction 11 has no effect of its own. The following hide code still running shows that
        // the chain moved on.
        EventHandle.shared().runEventLoop(true, codes("&dir_11", "&hid_2107"));
        waitFor(this::idle, 3);
        assertFalse(object(2107).isActive);
        assertEquals(0, GameInfo.shared().g_System._gamePlayStart);
    }

    @Test
    public void aDialogSceneTypesItsLinesAdvancesOnTapAndCanBeSkipped() {
        loadStage(1, 1);   // start event &eve_7
        EventSceneLayer scene = find(runningScene(), EventSceneLayer.class).get(0);
        // Each character is its own label, so the joined text is the whole line and a single "W"
        // shows that typing has begun.
        waitFor(() -> labels(scene).contains("W"), 3);
        List<CCLabel> line = find(scene, CCLabel.class);
        assertEquals("Where am I?", String.join("", labels(scene)));
        advance(0.1f);
        // After 0.1 s the line's last character is still at opacity 0, so the line is still being
        // typed.
        assertTrue("typing", line.get(line.size() - 1).getOpacity() == 0);
        tap(400, 240);   // shows the whole line at once
        advance(0.4f);
        assertTrue(line.get(line.size() - 1).getOpacity() > 0);
        tap(400, 240);
        // A second tap on a fully shown line moves to the next line.
        advance(0.2f);
        assertEquals("The door is locked.", String.join("", labels(scene)));

        tap((CCSprite) field(scene, "_skip"));
        waitFor(() -> find(runningScene(), EventSceneLayer.class).isEmpty(), 4);
        assertTrue(find(runningScene(), EventSceneLayer.class).isEmpty());
        assertEquals(0, GameInfo.shared().g_System._gamePlayStart);
        // Skipping the scene still records achievement 22.
        assertTrue(DataControl.shared().isAchievement(22));

        tapObject(2107);   // bulb: &dia_A dim bulb.
        assertTrue(labels(runningScene()).contains("A dim bulb."));
        // The bulb's dialog goes away by itself within four seconds, with no tap.
        advance(4);
        assertFalse(labels(runningScene()).contains("A dim bulb."));
    }

    @Test
    public void aSceneWithoutACharacterTypesItsLinesInTheShownBox() {
        loadStage(1, 2);   // start event &eve_120: scene 120 has no character
        EventSceneLayer scene = find(runningScene(), EventSceneLayer.class).get(0);
        waitFor(() -> labels(scene).contains("S"), 3);
        assertEquals("Someone was here before me.", String.join("", labels(scene)));
        // Walks from the first label up to the scene, and every node on the way must be visible.
        for (CCNode n = find(scene, CCLabel.class).get(0); n != scene; n = n.getParent()) {
            assertTrue(n.getVisible());
        }
    }
}
