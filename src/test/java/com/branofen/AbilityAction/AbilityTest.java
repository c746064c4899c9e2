/*
 * Runs the four abilities end to end through the real UI, using PlayTest's helpers to tap sprites,
 * advance time and wait on conditions. Each test first seeds the ability counts in the database
 * with own. It then opens a stage or detail view and triggers an ability through its button and
 * the confirming message box. Finally it checks the visible result and the count read back from
 * the database through stored. The last three tests cover the refusal paths: a view with nothing
 * to solve, no uses left, and the tutorial.
 */
package com.branofen.AbilityAction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.branofen.AbilityInfo.AbilityInfoLayer;
import com.branofen.Database.DataControl;
import com.branofen.DetailView.DetailViewLayer;
import com.branofen.Inventory.InventoryControlLayer;
import com.branofen.PlayGame.PlayTest;
import com.branofen.SingletonClasses.GameInfo;
import com.branofen.SingletonClasses.GameUIManager;
import com.branofen.SingletonClasses.MessageBox;
import com.branofen.SingletonClasses.SpriteManager;
import com.branofen.StageClear.ClearActionLayer;
import com.branofen.System.SystemMenuLayer;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.Test;

/** Episode 1 stage 1 (see PlayTest): key 2102 is objectType 1, door 2101 type 0; detail 2114 is &det_24 (a safe). */
public class AbilityTest extends PlayTest {

    /** Stores the four counts (eyes, insight, hands, foots) the way a purchase does, then reads them back. */
    private void own(int eyes, int insight, int hands, int foots) {
        // Writes idx 0..3 in the same order as the switch in getAbilityCount, then reloads so
        // GameInfo holds the new counts before the scene is built.
        int[] counts = {eyes, insight, hands, foots};
        for (int i = 0; i < 4; i++) DataControl.shared().updateAbilityCount(i, counts[i]);
        DataControl.shared().getAbilityCount();
    }

    private int[] stored() {
        // Reloads from the database first, so the result shows what was saved and not just what
        // the UI changed in memory.
        DataControl.shared().getAbilityCount();
        GameInfo g = GameInfo.shared();
        return new int[] {g.g_Ability.abilityEyes, g.g_Ability.abilityInsight, g.g_Ability.abilityHands, g.g_Ability.abilityFoots};
    }

    private AbilityInfoLayer info() {
        // Expects an AbilityInfoLayer on screen; get(0) throws when there is none.
        return find(runningScene(), AbilityInfoLayer.class).get(0);
    }

    /** Answers the message box (Yes, or Ok for a plain one) once it has opened. */
    private String answer(String button) {
        // The 0.6 s waits cover the box opening and closing. The text is read before the tap,
        // while the box is still showing.
        advance(0.6f);
        String text = String.join(" ", labels(MessageBox.shared()));
        tap((CCSprite) field(MessageBox.shared(), button));
        advance(0.6f);
        return text;
    }

    @Test
    public void eyesMarkTheObjectsOfType1ShiningAndSpendOneUse() {
        own(2, 0, 0, 0);
        playStage(1, 1);
        assertFalse(object(2102).isShinee());
        tap((CCSprite) field(info(), "_aEyesSprite"));
        assertEquals("Use this ability?", answer("_mesYes"));
        // Waits up to 5 s for the eyes layer to be removed, which marks the end of the effect.
        waitFor(() -> find(runningScene(), AbilityEyesLayer.class).isEmpty(), 5);

        assertTrue(find(runningScene(), AbilityEyesLayer.class).isEmpty());
        assertTrue(object(2102).isShinee());
        assertFalse(object(2101).isShinee());
        // The count drops from 2 to 1 on the label and in the database, and _gamePlayStart is back
        // to 0, the waiting state.
        assertEquals("1", ((CCLabel) field(info(), "_aEyesCountLabel")).getString());
        assertEquals(1, stored()[0]);
        assertEquals(0, GameInfo.shared().g_System._gamePlayStart);
    }

    @Test
    public void footsClearTheStageAndSpendOneUse() {
        own(0, 0, 0, 1);
        playStage(1, 1);
        tap((CCSprite) field(info(), "_aFootsSprite"));
        answer("_mesYes");
        waitFor(() -> !find(runningScene(), ClearActionLayer.class).isEmpty(), 5);

        assertEquals(1, find(runningScene(), ClearActionLayer.class).size());
        assertEquals(0, stored()[3]);
        // Clearing the stage with foots also unlocks episode 1, stage 2.
        assertTrue(DataControl.shared().isOpenedStage(1, 2));
    }

    /** Puts the item in the inventory, opens it and answers Yes to its insight button. */
    private AbilityInsightLayer useInsight(int item) {
        InventoryControlLayer inventory = find(runningScene(), InventoryControlLayer.class).get(0);
        // Adds the item directly. Dragging the inventory handle 300 points to the right opens the
        // inventory, and the 0.8 s wait lets it finish before the insight button is tapped.
        GameUIManager.shared().invenControl().addInvenItem(item);
        float[] h = worldCentre(field(inventory, "_invenOpen"));
        drag(h[0], h[1], h[0] + 300, h[1]);
        advance(0.8f);
        tap((CCSprite) field(field(inventory, "_inventoryUseLayer"), "_insight"));
        answer("_mesYes");
        return find(runningScene(), AbilityInsightLayer.class).get(0);
    }

    @Test
    public void insightPansFromARoomScrolledShortOfTheTargetAndMarksItOnScreen() {
        own(0, 1, 0, 0);
        // Reads the private connection to point item 11's use at object 2110, state 21101. This
        // happens before the stage loads, so the item is read after the cache is cleared and picks
        // up the changed row.
        SQLiteDatabase db = field(DataControl.shared(), "_db");
        db.execSQL("UPDATE item_use SET object_key = ?, state_key = ? WHERE item_num = ?", new Object[] {2110, 21101, 11});
        playStage(1, 1);   // the key now opens the radio at room A's far right, whose pan target is x -480
        CCSprite room = SpriteManager.shared().getRoomBgSprite();
        room.setPosition(-300, room.getPositionRef().y);   // where a 375-point drag leaves it: -300 x 1.6 = -480
        AbilityInsightLayer insight = useInsight(11);
        CCNode mark = field(insight, "_markObject");
        waitFor(mark::getVisible, 5);

        // The pan ends at the target x of -480, within half a point. The mark sits left of 800,
        // the device width, so it is on screen.
        assertEquals(-480, room.getPositionRef().x, 0.5f);
        assertTrue(mark.getPositionRef().x < 800);
    }

    @Test
    public void insightWalksToWhereTheItemIsUsedThenBackAndSpendsOneUse() {
        own(0, 2, 0, 0);
        playStage(1, 1);
        useInsight(14);   // the device, used on the box 2128 in room B
        // The use is spent as soon as Yes is answered, before the walk starts: 2 becomes 1.
        assertEquals(1, GameInfo.shared().g_Ability.abilityInsight);

        // Waits for room 16 and then for the info to show. A tap anywhere ends it, and the walk
        // returns to room 15.
        waitFor(() -> GameInfo.shared().g_RoomInfo.number == 16, 6);
        assertEquals(16, GameInfo.shared().g_RoomInfo.number);
        AbilityInsightLayer insight = find(runningScene(), AbilityInsightLayer.class).get(0);
        waitFor(() -> (Boolean) field(insight, "_isShowInfo"), 5);
        tap(400, 240);
        waitFor(() -> find(runningScene(), AbilityInsightLayer.class).isEmpty(), 5);

        assertTrue(find(runningScene(), AbilityInsightLayer.class).isEmpty());
        assertEquals(15, GameInfo.shared().g_RoomInfo.number);
        assertEquals(1, stored()[1]);
        assertEquals(0, GameInfo.shared().g_System._gamePlayStart);
    }

    @Test
    public void handsSolveTheOpenDetailViewAndSpendOneUse() {
        own(0, 0, 1, 0);
        playStage(1, 1);
        tapObject(2114);
        advance(1);
        DetailViewLayer detail = find(runningScene(), DetailViewLayer.class).get(0);
        // Tapping object 2114 opens its detail view, whose hands label shows the single owned use.
        assertEquals("1", ((CCLabel) field(detail, "_handsLabel")).getString());
        tap((CCSprite) field(detail, "_handsSprite"));
        answer("_mesYes");
        waitFor(() -> find(runningScene(), DetailViewLayer.class).isEmpty(), 8);

        assertTrue(find(runningScene(), DetailViewLayer.class).isEmpty());
        // The layer is already removed, but isPassNextEvent still reports that play moves past the
        // view.
        assertTrue(detail.isPassNextEvent());
        assertEquals(0, stored()[2]);
    }

    @Test
    public void aViewWithNothingToSolveOffersNoHands() {
        own(0, 0, 1, 0);
        DetailViewLayer detail = openDetail(6, 1.3f);   // the music score
        CCSprite hands = field(detail, "_handsSprite");
        // For this view the hands button sits beyond x 800, off the device screen. Tapping it
        // opens no message box and keeps the count at 1.
        assertTrue(worldCentre(hands)[0] > 800);
        tap(hands);
        advance(0.6f);

        assertTrue(find(runningScene(), MessageBox.class).isEmpty());
        assertEquals(1, stored()[2]);
    }

    @Test
    public void withNoUsesLeftTheShopOpensInsteadAndNothingIsSpent() {
        own(0, 0, 0, 0);
        playStage(1, 1);
        tap((CCSprite) field(info(), "_aEyesSprite"));
        // With a zero count, the first box offers the shop. Answering Yes opens the system menu in
        // shop mode and does not start the eyes effect.
        assertEquals("You have no uses left. Go to the shop?", answer("_mesYes"));
        advance(1);

        SystemMenuLayer menu = find(runningScene(), SystemMenuLayer.class).get(0);
        assertEquals(SystemMenuLayer.SYSTEM_SHOP, (int) (Integer) field(menu, "_systemMode"));
        assertTrue(find(runningScene(), AbilityEyesLayer.class).isEmpty());
        assertEquals(0, stored()[0]);
    }

    @Test
    public void theTutorialRefusesAbilities() {
        own(1, 1, 1, 1);
        // Stage 0.1 is the tutorial. Its refusal box has only an Ok button, and 4 s later neither
        // the foots effect nor the stage clear has started.
        playStage(0, 1);
        tap((CCSprite) field(info(), "_aFootsSprite"));
        assertEquals("Not available in the tutorial.", answer("_mesOk"));
        advance(4);

        assertTrue(find(runningScene(), AbilityFootsLayer.class).isEmpty());
        assertTrue(find(runningScene(), ClearActionLayer.class).isEmpty());
        assertEquals(1, stored()[3]);
    }
}
