/*
 * Loads stages through the test helpers and checks what DataControl then holds: the loaded stage's
 * rooms, its objects by key with their states and events, and a key with no object. The tests
 * expect the same ObjectData instances until the next stage load. State changes must show through
 * later lookups. A view event on a missing object must finish without stalling the event loop.
 */
package com.branofen.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.branofen.EventHandle.EventHandle;
import com.branofen.PlayGame.PlayTest;
import com.branofen.SingletonClasses.GameInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class DataControlTest extends PlayTest {

    @Test
    public void aStageLoadsItsRoomsAndObjectsAndKeepsTheSameInstancesUntilTheNextLoad() {
        loadStage(1, 1);
        DataControl data = DataControl.shared();
        // Stage 1-1 starts in room 15; rooms 15 and 16 load and room 25 does not.
        assertEquals(15, GameInfo.shared().g_RoomInfo.number);
        assertNotNull(data.getRoomData(15));
        assertNotNull(data.getRoomData(16));
        assertNull(data.getRoomData(25));
        for (ObjectData o : data.getObjectData()) {
            assertTrue(o.objectKey + " in room " + o.objRoomNumber, o.objRoomNumber == 15 || o.objRoomNumber == 16);
            // Lookup by key returns the very instance held in the list.
            assertSame(o, data.getObjectData(o.objectKey));
        }
        ObjectData door = data.getObjectData(2101);
        assertEquals(21011, door.nowObjState);
        assertEquals(Arrays.asList("&dia_It is locked."), door.getObjectEvent(0).codeList);
        assertEquals(11, door.getObjectItemEvent().get(0).usedItem);

        // The change must show through a fresh lookup, since both reach one object.
        door.changeObjState(21012);
        assertEquals(21012, data.getObjectData(2101).nowObjState);
        assertSame(data.getObjectData(), data.getObjectData());

        // Loading stage 1-2, whose first room is 11, drops stage 1-1's objects such as door 2101.
        GameInfo.shared().replacePlayGameScene(1, 2);
        waitFor(() -> GameInfo.shared().g_RoomInfo.number == 11, 4);
        assertEquals(11, GameInfo.shared().g_RoomInfo.number);
        assertNull(data.getObjectData(2101));
        assertNotNull(data.getObjectData(2161));
    }

    @Test
    public void anUnknownObjectKeyIsNullAndItsViewEventJustCompletes() {
        playStage(1, 1);
        assertNull(DataControl.shared().getObjectData(99999));
        // &vie_ with a key that has no object; the loop must still end and leave play at
        // _gamePlayStart 0.
        EventHandle.shared().runEventLoop(true, new ArrayList<>(Arrays.asList("&vie_99999")));
        waitFor(() -> !EventHandle.shared().isRunEvent(), 2);
        assertTrue(!EventHandle.shared().isRunEvent());
        assertEquals(0, GameInfo.shared().g_System._gamePlayStart);
    }
}
