/*
 * Tests of gold-key pickup built on PlayTest's stage helpers: tapping a key object makes it
 * disappear, records it in DataControl and shows a banner whose only label is the first line of
 * the GOLDKEY text. The tests also cover a key already owned, a crystal event in another room that
 * grants the stage's key and counts toward an achievement, and a key tapped while another banner
 * is showing. goldKeyText gives the expected label, and opacity reads the object's room sprite so
 * the tests can check that it fades to 0.
 */
package com.branofen.GetSpecialItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.branofen.Achievement.GameAchievement;
import com.branofen.Database.DataControl;
import com.branofen.EventHandle.EventHandle;
import com.branofen.PlayGame.PlayTest;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.LabelManager;
import com.branofen.SingletonClasses.SpriteManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Gold keys: the "&cry_1" gold key 2172 of episode 1 stage 3 (object type 2) and the
 * "&cry_2" crystal 2130 in room 16 of episode 1 stage 1.
 */
public class GoldKeyTest extends PlayTest {

    @Before
    public void progress() {
        DataControl.shared().setFristGame();
    }

    private static String goldKeyText() {
        String s = LabelManager.shared().makeStringFromFile(GameInfo.shared().getOtherTextFileName(), "/GOLDKEY");
        // Keeps only the text before the first newline; with indexOf > 0, a text with no newline,
        // or one that starts with a newline, is returned whole.
        return s.indexOf("\n") > 0 ? s.substring(0, s.indexOf("\n")) : s;
    }

    private static float opacity(int key) {
        // Looks up the room sprite by the image name of the object's current state.
        return SpriteManager.shared().getRoomSprite(object(key).getStateInfo().imageName).getOpacity();
    }

    @Test
    public void theGoldKeyVanishesIsSavedAndShowsItsBanner() {
        playStage(1, 3);
        assertFalse(DataControl.shared().isGetGoldKey1(1, 3));
        tapObject(2172);
        assertTrue(object(2172).isDisappear());
        assertTrue(DataControl.shared().isGetGoldKey1(1, 3));
        List<GameAchievement> banner = find(runningScene(), GameAchievement.class);
        assertEquals(1, banner.size());
        assertEquals(Arrays.asList(goldKeyText()), labels(banner.get(0)));
        // After half a second the key's sprite has faded out, and three more seconds remove the
        // banner.
        advance(0.5f);
        assertEquals(0, opacity(2172), 0.5);
        advance(3);
        assertTrue(find(runningScene(), GameAchievement.class).isEmpty());
    }

    @Test
    public void aGoldKeyAlreadyTakenIsNotDrawnAndGivesNothingMore() {
        // Marking stage 3's key as taken before the stage loads means its sprite is never created.
        DataControl.shared().updateGetGoldKey(1, 3);
        playStage(1, 3);
        assertFalse(SpriteManager.shared().existSprite(object(2172).getStateInfo().imageName));
        tapObject(2172);
        // The tap is still recorded as a touch, but no banner appears and no achievement is
        // queued.
        assertEquals(2172, GameInfo.shared().touchObjectKey);
        assertTrue(find(runningScene(), GameAchievement.class).isEmpty());
        assertTrue(GameInfo.shared().AchAction.isEmpty());
    }

    @Test
    public void anotherCrystalCodeGrantsTheStagesKeyThroughTheSpecialItemBannerCountingItForItsAchievement() {
        // Stages 2 to 5 already hold keys, so taking stage 1's key makes five, which the
        // ACHIEVE_GET_GOLDKEY_5 check expects.
        for (int stage = 2; stage <= 5; stage++) DataControl.shared().updateGetGoldKey(1, stage);
        playStage(1, 1);
        // The &mov_16-0 event moves play to room 16, where crystal 2130 is; the test then waits up
        // to four seconds for the event to finish.
        EventHandle.shared().runEventLoop(true, new ArrayList<>(Arrays.asList("&mov_16-0")));
        waitFor(() -> !EventHandle.shared().isRunEvent(), 4);
        assertEquals(16, GameInfo.shared().g_RoomInfo.number);
        tapObject(2130);
        List<GetSpecialItem> banner = find(runningScene(), GetSpecialItem.class);
        assertEquals(1, banner.size());
        assertEquals(Arrays.asList(goldKeyText()), labels(banner.get(0)));
        assertTrue(object(2130).isDisappear());
        assertTrue(DataControl.shared().isGetGoldKey1(1, 1));
        assertTrue(DataControl.shared().isAchievement(GameAchievement.ACHIEVE_GET_GOLDKEY_5));
        advance(0.5f);
        assertEquals(0, opacity(2130), 0.5);
    }

    @Test
    public void aGoldKeyTappedWhileABannerShowsIsTakenAtOnceAndItsBannerWaitsItsTurn() {
        playStage(1, 3);
        // Achievement banner 7 is already showing, so the key's banner is queued behind it as
        // entry 0 in AchAction.
        new GameAchievement(7);
        tapObject(2172);
        assertTrue(object(2172).isDisappear());
        assertTrue(DataControl.shared().isGetGoldKey1(1, 3));
        assertEquals(Arrays.asList(7, 0), GameInfo.shared().AchAction);
        GameInfo.shared().touchObjectKey = 2171;   // another object tapped before the key's turn
        // 2.7 s lets banner 7 end and the key's banner appear, and object 2171, set as touched
        // meanwhile, is not made to disappear.
        advance(2.7f);
        assertEquals(Arrays.asList(goldKeyText()), labels(find(runningScene(), GameAchievement.class).get(0)));
        assertFalse(object(2171).isDisappear());
        advance(0.5f);
        assertEquals(0, opacity(2172), 0.5);
    }
}
