/*
 * Drives the in-game system menu opened by the pause button: resume, retry, options, shop and
 * exit. pause() taps the pause sprite and checks that one menu is up on its main page; yes() lets
 * a MessageBox question appear, returns its text and taps Yes. Private sprites, lists and modes
 * are read by field name. Purchases run with BillingService.sTestPaid set to true, and the @After
 * method resets it so later tests see it false again.
 */
package com.branofen.System;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.branofen.AbilityInfo.AbilityInfoLayer;
import com.branofen.Database.DataControl;
import com.branofen.Pause.GamePauseLayer;
import com.branofen.PlayGame.PlayGameLayer;
import com.branofen.PlayGame.PlayGameScene;
import com.branofen.PlayGame.PlayTest;
import com.branofen.RoombreakADGlobal.BillingService;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.MessageBox;
import com.branofen.StageSelect.StageSelectLayer;
import com.branofen.StageSelect.StageSelectScene;

import java.util.List;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SystemMenuTest extends PlayTest {

    /** Taps the pause button and waits for the menu's main page. */
    private SystemMenuLayer pause() {
        GamePauseLayer pause = find(runningScene(), GamePauseLayer.class).get(0);
        tap((CCSprite) field(pause, "_gamePause"));
        advance(0.8f);
        List<SystemMenuLayer> menus = find(runningScene(), SystemMenuLayer.class);
        assertEquals(1, menus.size());
        // SYSTEM_MAIN shows the menu opened on its main page and not on a page left from before.
        assertEquals(SystemMenuLayer.SYSTEM_MAIN, mode(menus.get(0)));
        return menus.get(0);
    }

    private static int mode(SystemMenuLayer menu) {
        // _systemMode tells which page is shown; these tests meet SYSTEM_MAIN, SYSTEM_OPTION and
        // SYSTEM_SHOP.
        return (Integer) field(menu, "_systemMode");
    }

    private static CCSprite item(SystemMenuLayer menu, String list, int i) {
        return PlayTest.<List<CCSprite>>field(menu, list).get(i);
    }

    private String yes() {
        // The box needs 0.6 seconds to appear; its labels are joined with spaces so a message in
        // several labels compares as one string.
        advance(0.6f);
        String text = String.join(" ", labels(MessageBox.shared()));
        tap((CCSprite) field(MessageBox.shared(), "_mesYes"));
        advance(0.6f);
        return text;
    }

    @Test
    public void pauseOpensTheSystemMenuAndPlayResumesTheGame() {
        playStage(1, 1);
        SystemMenuLayer menu = pause();
        int health = GameInfo.shared().g_RoomInfo.heroHealth;
        // An unpaused room tap costs one health, as the check after resuming shows, so unchanged
        // health proves the paused room ignored this one.
        tap(400, 40);
        assertEquals("the room takes no touch while paused", health, GameInfo.shared().g_RoomInfo.heroHealth);

        tap((CCSprite) field(menu, "_gamePlay"));
        advance(0.8f);
        assertTrue(find(runningScene(), SystemMenuLayer.class).isEmpty());
        // Resuming clears the pause layer's private _isPause flag.
        assertFalse((Boolean) field(find(runningScene(), GamePauseLayer.class).get(0), "_isPause"));
        tap(400, 40);
        assertEquals(health - 1, GameInfo.shared().g_RoomInfo.heroHealth);
        // Pausing again must find exactly one menu, so resuming removed the old one.
        pause();
    }

    @Test
    public void retryStartsTheRoomAgain() {
        playStage(1, 1);
        CCNode scene = runningScene();
        tap(400, 40);
        // One room tap from full health leaves 99.
        assertEquals(99, GameInfo.shared().g_RoomInfo.heroHealth);
        SystemMenuLayer menu = pause();
        tap(item(menu, "_mainList", SystemMenuLayer.MAIN_RETRY));
        assertEquals("Start this room again?", yes());
        // Waits up to 8 seconds for the reloaded room's game layer.
        waitFor(() -> !find(runningScene(), PlayGameLayer.class).isEmpty(), 8);

        assertTrue(runningScene() instanceof PlayGameScene);
        assertNotSame(scene, runningScene());
        assertEquals(1, find(runningScene(), PlayGameLayer.class).size());
        assertEquals(1, GameInfo.shared().g_RoomInfo.episode);
        assertEquals(1, GameInfo.shared().g_RoomInfo.stage);
        // Room 15 is stage 1-1's first room.
        assertEquals(15, GameInfo.shared().g_RoomInfo.number);
        assertEquals(100, GameInfo.shared().g_RoomInfo.heroHealth);
    }

    @Test
    public void optionChangesAreSavedAndAShopPurchaseUpdatesTheCounters() {
        playStage(1, 1);
        SystemMenuLayer menu = pause();
        tap(item(menu, "_mainList", SystemMenuLayer.MAIN_OPTION));
        advance(0.6f);
        assertEquals(SystemMenuLayer.SYSTEM_OPTION, mode(menu));
        int speed = GameInfo.shared().g_System.textAniSpeed;
        // The four rows switch effects, music and vibration off and step the text speed once.
        for (int i = 0; i < 4; i++) tap(item(menu, "_sysList", i));

        DataControl data = DataControl.shared();
        assertFalse(GameInfo.shared().g_System.isOnEffectSound);
        assertFalse(data.isOnConfig(0));
        assertFalse(GameInfo.shared().g_System.isOnBgmSound);
        assertFalse(data.isOnConfig(1));
        assertFalse(GameInfo.shared().g_System.isOnVibrator);
        assertFalse(data.isOnConfig(2));
        // Text speed cycles 0, 1, 2, so from 2 one tap gives 0; the same value must be saved in
        // the database.
        assertEquals((speed + 1) % 3, GameInfo.shared().g_System.textAniSpeed);
        assertEquals((speed + 1) % 3, data.getTextSpeed());

        tap((CCSprite) field(menu, "_back"));
        advance(0.6f);
        assertEquals(SystemMenuLayer.SYSTEM_MAIN, mode(menu));
        tap(item(menu, "_mainList", SystemMenuLayer.MAIN_SHOP));
        advance(0.6f);
        assertEquals(SystemMenuLayer.SYSTEM_SHOP, mode(menu));
        int foots = GameInfo.shared().g_Ability.abilityFoots;
        tap(item(menu, "_cashList", 4));
        advance(0.4f);
        // The first tap only selects shop row 4, which sets item type 4 and shows its name.
        assertEquals(4, (int) (Integer) field(menu, "_buyItemType"));
        assertTrue(labels(menu).contains("Foots x1"));
        BillingService.sTestPaid = true;
        // Tapping the selected row again asks to buy it.
        tap(item(menu, "_cashList", 4));
        assertTrue(yes().startsWith("Buy 1 Foots use."));
        // After the MessageBox's Yes, an Android dialog's positive button must still be clicked
        // before the count changes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(0.5f);
        assertEquals(foots + 1, GameInfo.shared().g_Ability.abilityFoots);
        // Both the shop's fourth counter label, index 3, and the counter on the ability HUD show
        // the new count.
        assertEquals(String.valueOf(foots + 1), PlayTest.<List<CCLabel>>field(menu, "_cashInfoLabList").get(3).getString());
        AbilityInfoLayer hud = find(runningScene(), AbilityInfoLayer.class).get(0);
        assertEquals(String.valueOf(foots + 1), PlayTest.<CCLabel>field(hud, "_aFootsCountLabel").getString());
    }

    @After
    public void unpaid() {
        BillingService.sTestPaid = false;
    }

    @Test
    public void exitGoesBackToTheEpisodesStageSelect() {
        playStage(2, 1);
        SystemMenuLayer menu = pause();
        tap(item(menu, "_mainList", SystemMenuLayer.MAIN_EXIT));
        assertEquals("Go back to stage select?", yes());
        advance(1);
        assertTrue(runningScene() instanceof StageSelectScene);
        StageSelectLayer select = find(runningScene(), StageSelectLayer.class).get(0);
        // Exit returns to stage select with the episode's slot selected, and data episode 2 maps
        // to slot 3.
        assertEquals("episode 2 sits in slot 3", 3, (int) (Integer) field(select, "_selectedSymbol"));
    }
}
