package com.branofen.PlayGame;

import com.branofen.GameTest;
import com.branofen.Database.DataControl;
import com.branofen.Database.ObjectData;
import com.branofen.DetailView.DetailViewLayer;
import com.branofen.EventHandle.EventFactory;
import com.branofen.EventHandle.EventHandle;
import com.branofen.EventHandle.RoomEvent;
import com.branofen.Scene.EventSceneLayer;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.SpriteManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.cocos2d.types.CGPoint;

/**
 * Plays episode 1 stage 1 (assets/content.sql): room A 15 holds the
 * door 2101, key 2102, gold key 2103, lever 2104, note 2105 (hidden), switch 2106, bulb 2107,
 * diary 2108, vase 2109, radio 2110...; room B 16 the door back 2126, part 2127, box 2128...
 * Items: key 11, note 12, part 13, device 14 (note + part).
 */
public abstract class PlayTest extends GameTest {

    /** Opens the stage the way the stage select does and lets its loading and "ROOM n" run. */
    protected void loadStage(int episode, int stage) {
        // Lets the running scene play for 1 s before the stage replaces it.
        advance(1);
        GameInfo.shared().replacePlayGameScene(episode, stage);
        // Either the start event layer appears or, for a stage without one, play starts at once;
        // up to 15 s.
        waitFor(() -> !find(runningScene(), EventSceneLayer.class).isEmpty() || GameInfo.shared().g_System._gamePlayStart == 0, 15);
    }

    /** Loads the stage and taps through its start scene until the player may touch the room. */
    protected void playStage(int episode, int stage) {
        loadStage(episode, stage);
        // At most 20 taps, 16 s of game time.
        for (int i = 0; i < 20 && GameInfo.shared().g_System._gamePlayStart != 0; i++) {
            tap(400, 240);
            advance(0.8f);
        }
        // The start event layer may still be leaving after play starts.
        waitFor(() -> find(runningScene(), EventSceneLayer.class).isEmpty(), 3);
    }

    /** No event chain or single event is running. */
    protected boolean idle() {
        return !EventHandle.shared().isRunEvent() && !EventHandle.shared()._isRunEventSingle;
    }

    protected void waitFor(BooleanSupplier cond, float seconds) {
        // Steps of 0.1 s; when time runs out it returns without failing, so callers assert
        // afterwards.
        for (float t = 0; t < seconds && !cond.getAsBoolean(); t += 0.1f) {
            advance(0.1f);
        }
    }

    /** Taps the middle of the object's touch area where the room is now scrolled to. */
    protected void tapObject(int key) {
        ObjectData o = DataControl.shared().getObjectData(key);
        CGPoint c = o.position1();
        // Object positions are room coordinates; adding the room's x gives the screen point, e.g.
        // x 1000 with the room at -480 taps at 520.
        CGPoint bg = SpriteManager.shared().getRoomBgSprite().getPositionRef();
        tap(c.x + bg.x, c.y + bg.y);
    }

    /** Opens a detail view by its event code in stage 1-1, as a tapped object's chain would, and waits the given seconds. */
    protected DetailViewLayer openDetail(int id, float seconds) {
        playStage(1, 1);
        // Set first, as a tapped object would before its chain runs.
        GameInfo.shared().touchObjectKey = 2113;
        EventHandle.shared().runEventLoop(true, new ArrayList<>(Arrays.asList("&det_" + id)));
        advance(seconds);
        return find(runningScene(), DetailViewLayer.class).get(0);
    }

    protected static ObjectData object(int key) {
        return DataControl.shared().getObjectData(key);
    }

    /** The event layer the factory made last. */
    protected static RoomEvent lastEvent() {
        // Fails with an index error if no event has been made yet.
        return EventFactory.roomEvent.get(EventFactory.roomEvent.size() - 1);
    }
}
