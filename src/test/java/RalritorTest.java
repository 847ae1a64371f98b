/*
 * Buys a gift with message 472 for another user and checks its delivery, the buyer's credits and
 * the item rows in the database. It then places and opens the box, which must work only once. The
 * second test checks that an unknown receiver, or an item that can't be gifted, costs nothing.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.obrarix.storage.DatabaseResult;

class RalritorTest {
    /**
     * Reads the first row of a query that selects a column named n and returns it, releasing the
     * result afterwards.
     */
    static int count(String sql, Object... params) throws Exception {
        DatabaseResult r = TestServer.db().query(sql, params);
        r.row();
        int n = r.getInt("n");
        r.release();
        return n;
    }

    @Test
    void giftIsDeliveredPlacedAndOpenedOnce() throws Exception {
        Client rolf = TestServer.login("ticket-rolf"), rina = TestServer.login("ticket-rina");
        rolf.send(472, 40, 42, "", "rina", "Enjoy");
        assertNotNull(rina.waitFor(101));
        assertEquals("Gift purchased and sent!", rolf.waitFor(161).readStr());
        assertEquals(95, count("SELECT credits AS n FROM users WHERE id=?", 44));
        // The new box is taken to be the highest item id with definition 188 owned by the
        // receiver, user 45.
        int box = count("SELECT MAX(id) AS n FROM items WHERE definition_id=188 AND owner_id=?", 45);
        TestServer.enter(rina, 42);
        rina.send(90, box, 2, 2, 0);
        assertNotNull(rina.waitFor(93));
        rina.send(78, box);
        assertEquals(box, rina.waitFor(219).readInt());
        assertNotNull(rina.waitFor(129));
        // A second opening of the same box must bring no 219 within half a second, and only one
        // item of definition 42 may exist for the receiver.
        rina.send(78, box);
        assertNull(rina.waitFor(219, 500));
        assertEquals(1, count("SELECT COUNT(*) AS n FROM items WHERE definition_id=42 AND owner_id=?", 45));
    }

    @Test
    void unknownReceiverAndNotGiftableAreNotBilled() throws Exception {
        Client rolf = TestServer.login("ticket-rolf");
        // One 6 is taken first, so the final check only catches a 6 sent after the refused
        // purchases.
        rolf.waitFor(6);
        rolf.send(472, 40, 42, "", "nobody", "");
        Client.Msg m = rolf.waitFor(76);
        assertEquals("1 nobody", m.readInt() + " " + m.readStr());
        rolf.send(472, 40, 43, "", "rina", "");
        rolf.send(3030, 42);
        assertTrue(rolf.waitFor(701).text().endsWith("I"));
        rolf.send(3030, 43);
        assertTrue(rolf.waitFor(701).text().endsWith("H"));
        assertNull(rolf.waitFor(6, 300));
    }
}
