/*
 * Checks the three sound and vibration switches on the options page of the pause menu while
 * playing stage 1-1, and that switches saved in the database are read back when Main starts again.
 * openOptions taps pause and then Option, and play backs out to the main page and resumes. The
 * assertions read Robolectric's shadow sound pool and vibrator. Each tap is followed by a fixed
 * advance of game time so that page changes end before the next touch.
 */
package com.branofen.SingletonClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.branofen.Database.DataControl;
import com.branofen.GameTest;
import com.branofen.Pause.GamePauseLayer;
import com.branofen.PlayGame.PlayTest;
import com.branofen.RoombreakADGlobal.Main;
import com.branofen.RoombreakADGlobal.R;
import com.branofen.System.SystemMenuLayer;

import java.lang.reflect.Method;
import java.util.List;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVibrator;

public class SoundTest extends PlayTest {

    private SystemMenuLayer openOptions() {
        // The pause button is a private sprite of GamePauseLayer, reached by its field name.
        tap((CCSprite) field(find(runningScene(), GamePauseLayer.class).get(0), "_gamePause"));
        advance(0.8f);
        SystemMenuLayer menu = find(runningScene(), SystemMenuLayer.class).get(0);
        tap(option(menu, SystemMenuLayer.MAIN_OPTION, "_mainList"));
        advance(0.6f);
        return menu;
    }

    private static CCSprite option(SystemMenuLayer menu, int i, String list) {
        // The explicit type argument tells the generic field helper that the list holds sprites; i
        // picks the row on that page.
        return PlayTest.<List<CCSprite>>field(menu, list).get(i);
    }

    private void play(SystemMenuLayer menu) {
        tap((CCSprite) field(menu, "_back"));
        advance(0.6f);
        tap((CCSprite) field(menu, "_gamePlay"));
        advance(0.8f);
    }

    /** The device's sound pool: the menu's click (snd_f19) counts as played once the pool has it loaded. */
    private static ShadowSoundPool pool() {
        // SoundEngine keeps its SoundPool in a private field named pool, and the shadow of that
        // pool records which resource ids were played.
        SoundPool pool = field(SoundEngine.sharedEngine(), "pool");
        return shadowOf(pool);
    }

    private static long vibrated() {
        // getMilliseconds gives the length of the last vibration request, so 0 means no vibration
        // since the reset.
        return shadowOf(Main.getVibe()).getMilliseconds();
    }

    @Test
    public void effectsMusicAndVibrationRunOnlyWhileSwitchedOn() {
        playStage(1, 1);
        SystemMenuLayer menu = openOptions();
        // The shadow pool counts a play only for a loaded resource, so the click is marked loaded
        // first. clearPlayed and the vibrator reset then drop whatever opening the menu played.
        pool().notifyResourceLoaded(R.raw.snd_f19, true);
        pool().clearPlayed();
        ShadowVibrator.reset();

        // Rows 0, 1 and 2 are effects, music and vibration. All start on, so one tap each turns
        // them off, and with effects already off the later taps play no click.
        for (int i = 0; i < 3; i++) tap(option(menu, i, "_sysList"));   // effects, music, vibration off
        assertFalse(pool().wasResourcePlayed(R.raw.snd_f19));
        assertEquals(0, vibrated());
        assertNull(GameInfo.shared().g_RoomInfo._nowAudioPlayer);
        play(menu);
        assertNull("the room's music does not start again", GameInfo.shared().g_RoomInfo._nowAudioPlayer);
        // Scrolls the room background before the radio is tapped; tapObject adds the background's
        // new offset to the object's position.
        drag(700, 40, 100, 40);
        advance(1.5f);
        tapObject(2110);   // the radio: &snd_12, &vibrator, &sha_1-1
        advance(1.5f);
        // The radio's chain contains &vibrator, so zero here shows the off switch blocks it.
        assertEquals(0, vibrated());

        menu = openOptions();
        tap(option(menu, 0, "_sysList"));
        // Turning effects back on plays the click for that same tap.
        assertTrue(pool().wasResourcePlayed(R.raw.snd_f19));
        tap(option(menu, 2, "_sysList"));
        // Turning vibration on gives one 100 millisecond vibration as feedback.
        assertEquals(100, vibrated());
        tap(option(menu, 1, "_sysList"));
        play(menu);
        // With music on again, resuming starts the room's default track, named sound/ plus
        // DataControl's defSound plus .ogg.
        assertEquals("sound/" + DataControl.shared().defSound + ".ogg", GameInfo.shared().g_RoomInfo._nowAudioPlayer);
    }

    @Test
    public void savedSwitchesAreReadBackWhenTheGameStarts() throws Exception {
        // The two rows swap effects and music, so a value left over from the first restart would
        // fail on the second.
        boolean[][] saved = {{false, true, true}, {true, false, true}};   // effects, music, vibration
        for (boolean[] config : saved) {
            for (int id = 0; id < 3; id++) DataControl.shared().updateConfig(id, config[id]);
            // restart rebuilds the singletons, so the switches below can only come from what the
            // database saved.
            restart();
            GameInfo.SystemInfo s = GameInfo.shared().g_System;
            assertEquals(config[0], s.isOnEffectSound);
            assertEquals(config[1], s.isOnBgmSound);
            assertEquals(config[2], s.isOnVibrator);
        }
    }

    /** Ends Main the way the system does and starts it again with fresh singletons. */
    private void restart() throws Exception {
        // Takes the activity through pause, stop and destroy before the singletons are dropped.
        controller.pause().stop().destroy();
        // resetSingletons is a private static method of GameTest, so it is called by reflection
        // with null as its receiver.
        Method reset = GameTest.class.getDeclaredMethod("resetSingletons");
        reset.setAccessible(true);
        reset.invoke(null);
        // controller and main are both replaced, so later helpers drive the new Main and not the
        // destroyed one.
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        advance(0.1f);
    }
}
