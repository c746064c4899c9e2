/*
 * Tests of the inventory's combine and separate modes, acted out as raw touch sequences against
 * InventoryControlLayer. get runs a &get_ event for an item, then taps the screen centre to
 * dismiss the item display. openOn drags the handle 300 points right to open the inventory, then
 * taps a mode tab found by field name. item gives a cell's screen centre. An item lifts only after
 * being held for a time, so the advances between touches matter.
 */
package com.branofen.Inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.branofen.EventHandle.EventHandle;
import com.branofen.PlayGame.PlayTest;

import java.util.ArrayList;
import java.util.Arrays;

import org.cocos2d.nodes.CCSprite;
import org.junit.Test;

/** Episode 1 stage 1: the note 12 and the part 13 combine into the device 14, which separates back. */
public class InventoryModeTest extends PlayTest {

    private InventoryControlLayer inventory() {
        return find(runningScene(), InventoryControlLayer.class).get(0);
    }

    private ArrayList<Integer> items() {
        return new ArrayList<>(inventory()._invenItemIDList);
    }

    private void get(int item) {
        EventHandle.shared().runEventLoop(false, new ArrayList<>(Arrays.asList("&get_" + item + "-0")));
        advance(0.8f);
        tap(400, 240);
        advance(0.5f);
    }

    /** Opens the inventory by its handle and taps the mode's tab. */
    private void openOn(String tab) {
        float[] h = worldCentre(inventory()._invenOpen);
        drag(h[0], h[1], h[0] + 300, h[1]);
        advance(0.8f);
        tap((CCSprite) field(inventory(), tab));
        advance(1);
    }

    private float[] item(int cell) {
        return worldCentre(inventory().getItemSprite(cell));
    }

    @Test
    public void twoItemsHeldAndDroppedOnEachOtherCombine() {
        playStage(1, 1);
        get(12);
        get(13);
        openOn("_invenCom");
        assertEquals(InventoryControlLayer.INVEN_STATE_COMBINE, inventory()._inventoryState);
        float[] a = item(0), b = item(1);
        touch(MotionEvent.ACTION_DOWN, a[0], a[1]);
        advance(0.4f);   // held 5 x 0.05 s: the note lifts
        for (int i = 1; i <= 5; i++) {
            // Five moves step from cell a to cell b, 0.03 s apart, so the lifted note passes over
            // the part in short steps.
            touch(MotionEvent.ACTION_MOVE, a[0] + (b[0] - a[0]) * i / 5, a[1] + (b[1] - a[1]) * i / 5);
            advance(0.03f);
        }
        // The possible() sprite is visible when a drop here would combine.
        assertTrue(inventory().possible().getVisible());
        touch(MotionEvent.ACTION_UP, b[0], b[1]);
        advance(2);
        // Items 12 and 13 are replaced by the single item 14.
        assertEquals(Arrays.asList(14), items());
    }

    @Test
    public void anItemHeldAndPulledApartSeparates() {
        playStage(1, 1);
        get(14);
        openOn("_invenSep");
        assertEquals(InventoryControlLayer.INVEN_STATE_SEPARATS, inventory()._inventoryState);
        float[] a = item(0);
        touch(MotionEvent.ACTION_DOWN, a[0], a[1]);
        advance(0.9f);   // held 0.5 s, then the device lifts
        for (int i = 1; i <= 5; i++) {
            touch(MotionEvent.ACTION_MOVE, a[0] + 16 * i, a[1]);   // pulled 80 pt (more than 35 design points) in short steps
            advance(0.03f);
        }
        touch(MotionEvent.ACTION_UP, a[0] + 80, a[1]);
        advance(1.5f);
        // Separating 14 gives back 12 and 13, in that order.
        assertEquals(Arrays.asList(12, 13), items());
    }
}
