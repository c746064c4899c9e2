/*
 * One test walks through using an item: item 11 is picked up from object 2102, the inventory is
 * opened by dragging its handle, a tap on the sliding space selects the item (selectItemType 11,
 * curState 3), and a tap on door 2101 uses it. Using the item empties the inventory, sets the
 * door's state to 21012 and shows its dialogue text.
 */
package com.branofen.Inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.branofen.EventHandle.EventHandle;
import com.branofen.PlayGame.PlayTest;
import com.branofen.SingletonClasses.GameInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class InventoryTest extends PlayTest {

    private InventoryControlLayer inventory() {
        return find(runningScene(), InventoryControlLayer.class).get(0);
    }

    private ArrayList<Integer> items() {
        return new ArrayList<>(inventory()._invenItemIDList);
    }

    private void open() {
        float[] h = worldCentre(inventory()._invenOpen);
        drag(h[0], h[1], h[0] + 300, h[1]);
        advance(0.8f);
        assertTrue(inventory()._isOpenInventory);
    }

    @Test
    public void anItemSelectedInTheInventoryIsUsedOnItsObject() {
        playStage(1, 1);
        tapObject(2102);   // &get_11-1
        advance(0.8f);
        // A tap on the screen centre closes the item display.
        tap(400, 240);
        advance(0.8f);
        assertEquals(Arrays.asList(11), items());

        open();
        // The centre of the use layer's _slidingSpace is where the tap selects the held item.
        float[] slide = worldCentre(field(inventory()._inventoryUseLayer, "_slidingSpace"));
        tap(slide[0], slide[1]);
        advance(0.8f);
        assertEquals(11, GameInfo.shared().g_RoomInfo.selectItemType);
        assertEquals(3, GameInfo.shared().g_RoomInfo.curState);

        tapObject(2101);   // door, item 11: &snd_11, &och_2101-21012, &dia_The door opened.
        // Waits up to three seconds for the door's event list to finish.
        waitFor(() -> !EventHandle.shared().isRunEvent(), 3);
        assertEquals(21012, object(2101).nowObjState);
        assertTrue(items().isEmpty());
        assertTrue(labels(runningScene()).contains("The door opened."));
    }
}
