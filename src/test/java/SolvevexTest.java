/*
 * Asks with message 159 for the badges worn by user 62, who is in the same room, and reads reply
 * 228: the user id, a count, then one slot and code pair for each badge.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SolvevexTest {
    @Test
    void wornBadgesOfAUserInTheRoom() throws Exception {
        Client bea = TestServer.login("ticket-bea"), ben = TestServer.login("ticket-ben");
        TestServer.enter(bea, 61);
        TestServer.enter(ben, 61);
        ben.send(159, 62);
        Client.Msg msg = ben.waitFor(228);
        assertEquals(62, msg.readInt());
        assertEquals(2, msg.readInt()); // the badge in slot 0 is not worn
        assertEquals(1, msg.readInt());
        assertEquals("ADM", msg.readStr());
        assertEquals(2, msg.readInt());
        assertEquals("HC1", msg.readStr());
    }
}
