/*
 * Checks H264LinkedList used as a slot list: add_last keeps insertion order, del_first removes the
 * head, del_all empties it, and reset_flag frees every slot in place.
 */
package com.welvovio.H264;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

// The stream/image/audio buffers of the players are H264LinkedLists used as rings of slots.
public class H264LinkedListTest {

    /**
     * A node marked in use, flag true and 10 bytes long, so reset_flag's effect is visible.
     */
    H264Data node(int time) {
        H264Data data = new H264Data();
        data.time = time;
        data.flag = true;
        data.data_length = 10;
        return data;
    }

    @Test
    public void keepsOrderAndDeletesFromTheFront() {
        H264LinkedList list = new H264LinkedList();
        H264Data a = node(1), b = node(2), c = node(3);
        list.add_last(a);
        list.add_last(b);
        list.add_last(c);
        assertEquals(3, list.length());
        assertSame(a, list.get(0));
        assertSame(c, list.get(2));

        list.del_first();
        assertEquals(2, list.length());
        assertSame(b, list.get(0));
        assertSame(c, list.get(1));

        list.del_all();
        assertEquals(0, list.length());
    }

    @Test
    public void resetFlagFreesEverySlot() {
        H264LinkedList list = new H264LinkedList();
        for (int i = 0; i < 4; i++)
            list.add_last(node(i));
        list.reset_flag();
        for (int i = 0; i < 4; i++) {
            assertFalse(list.get(i).flag);
            assertEquals(0, list.get(i).data_length);
            // Time survives the reset, so each slot stays where it was, 0 through 3, rather than
            // being removed.
            assertEquals(i, list.get(i).time);
        }
    }
}
