/*
 * Buys an item with 100, places it with 90 using a position string, then reads its text with 83
 * and rewrites it with 84. A user without rights in room 44 can only extend the text, and a bad
 * colour ends the session.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.obrarix.storage.DatabaseResult;

class WelrifenTest {
    /**
     * Asks for the item with 83 and returns the second string of reply 48, a colour code and then
     * the text.
     */
    static String open(Client c, int id) throws Exception {
        c.send(83, id);
        Client.Msg m = c.waitFor(48);
        m.readStr();
        return m.readStr();
    }

    @Test
    void buyStickSaveAndDelete() throws Exception {
        Client wendy = TestServer.login("ticket-wendy");
        TestServer.enter(wendy, 41);
        wendy.send(100, 40, 41, "");
        assertNotNull(wendy.waitFor(67));
        // The bought item is found as the highest item id owned by user 42.
        DatabaseResult r = TestServer.db().query("SELECT MAX(id) AS id FROM items WHERE owner_id=?", 42);
        r.row();
        int id = r.getInt("id");
        r.release();
        wendy.send(90, id, ":w=0,2 l=10,10 r");
        assertNotNull(wendy.waitFor(83));
        // A freshly placed item holds FFFF33 and empty text.
        assertEquals("FFFF33 ", open(wendy, id));
        wendy.send(84, id, "9CCEFF hi there");
        assertEquals("9CCEFF hi there", open(wendy, id));
        wendy.send(67, id);
        // 67 must bring no 84 within half a second, while 85 brings one.
        assertNull(wendy.waitFor(84, 500));
        wendy.send(85, id);
        assertNotNull(wendy.waitFor(84));
    }

    @Test
    void withoutRightsOnlyAppendAndBadColourEndsSession() throws Exception {
        Client walt = TestServer.login("ticket-walt");
        TestServer.enter(walt, 44);
        walt.send(84, 401, "FFFF33 bye");
        walt.send(85, 401);
        // Item 401 starts as "FFFF33 hello", and the overwrite and 85 before this leave it
        // unchanged.
        assertEquals("FFFF33 hello", open(walt, 401));
        walt.send(84, 401, "9CFF9C hello walt");
        // Text that keeps the old text as its start is accepted, here with a new colour, and
        // answered with 85.
        assertNotNull(walt.waitFor(85));
        walt.send(84, 401, "ffff33 hello walt!");
        // The same colour in lower case makes the server close the connection within half a
        // second.
        Thread.sleep(500);
        assertTrue(walt.isClosed());
    }
}
