/*
 * Tests messages 341, 342 and 343 on an item bought and placed in room 40. 341 returns six values,
 * 342 sets four of them, and 343 changes the first. Values out of range and a client without
 * rights must change nothing.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.obrarix.storage.DatabaseResult;

class EvtezaTest {
    /**
     * Returns null when no 85 arrives within 800 ms; otherwise it skips three fields and returns
     * the fourth, a comma-joined state.
     */
    static String state(Client c) throws Exception {
        Client.Msg m = c.waitFor(85, 800);
        if (m == null) return null;
        m.readStr(); m.readInt(); m.readStr();
        return m.readStr();
    }

    @Test
    void buyReadSaveAndSwitch() throws Exception {
        Client evy = TestServer.login("ticket-evy");
        TestServer.enter(evy, 40);
        evy.send(100, 40, 40, "");
        assertNotNull(evy.waitFor(67));
        // Takes the newest item of owner 40, the one just bought, so it can be placed by id with a
        // wall position.
        DatabaseResult r = TestServer.db().query("SELECT MAX(id) AS id FROM items WHERE owner_id=?", 40);
        r.row();
        evy.send(90, r.getInt("id"), ":w=0,2 l=10,10 r");
        r.release();
        assertNotNull(evy.waitFor(83));
        evy.send(341);
        Client.Msg m = evy.waitFor(700);
        assertEquals("3 1 1 1 #000000 255", m.readInt() + " " + m.readInt() + " " + m.readInt() + " "
                + m.readInt() + " " + m.readStr() + " " + m.readInt());
        // 342 with 2, 2, #FF00AA, 200 gives "2,2,2,#FF00AA,200"; a 343 then turns only the first
        // field from 2 into 1.
        evy.send(342, 2, 2, "#FF00AA", 200);
        assertEquals("2,2,2,#FF00AA,200", state(evy));
        evy.send(343);
        assertEquals("1,2,2,#FF00AA,200", state(evy));
    }

    @Test
    void badValuesAndNoRightsAreIgnored() throws Exception {
        Client evy = TestServer.login("ticket-evy"), eve = TestServer.login("ticket-eve");
        TestServer.enter(evy, 43);
        TestServer.enter(eve, 43);
        // Each call departs from a valid one in a single field: 4 first, 3 second, "red" as the
        // colour and 256 last; none may produce an 85.
        evy.send(342, 4, 1, "#FF00AA", 200);
        evy.send(342, 1, 3, "#FF00AA", 200);
        evy.send(342, 1, 1, "red", 200);
        evy.send(342, 1, 1, "#FF00AA", 256);
        eve.send(343);
        eve.send(341);
        assertNull(state(evy));
        assertNull(eve.waitFor(700, 300));
    }
}
