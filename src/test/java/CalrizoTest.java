/*
 * End-to-end checks against TestServer of ticketing and moderation. A filed ticket reaches a
 * moderator with chat logs and moves through statuses 1, 2 and 0. Alerts and kicks from a client
 * without the right produce nothing. A ban closes the connection and blocks the next login, and
 * chat and remote commands act on a room user.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class CalrizoTest {
    /** @return the wire status of the next 530 about this ticket */
    private static int ticketStatus(Client mod, int id) throws Exception {
        // 530 messages about other ticket ids are consumed and skipped; a null from waitFor ends
        // the loop and fails the test.
        for (Client.Msg msg; (msg = mod.waitFor(530)) != null; ) {
            if (msg.readInt() == id) {
                return msg.readInt();
            }
        }
        throw new AssertionError("no 530 for ticket " + id);
    }

    @Test
    void ticketReachesModeratorWithLogsAndIsPickedAndClosed() throws Exception {
        Client la = TestServer.login("ticket-calla");
        TestServer.enter(la, 10);
        la.send(52, "help me please");
        la.send(453, "He is rude", 1, 13);
        int id = la.waitFor(601).readInt();

        Client mod = TestServer.login("ticket-calmod");
        assertNotNull(mod.waitFor(531));
        assertEquals(1, ticketStatus(mod, id));
        // Each row holds the message to send, its argument and the reply to await; every reply
        // must contain the reporter's name and chat line joined by the \2 separator.
        for (int[] ask : new int[][] {{457, id, 606}, {456, 10, 605}, {455, 12, 604}}) {
            mod.send(ask[0], ask[1]);
            assertTrue(mod.waitFor(ask[2]).text().contains("calla\2help me please"));
        }
        mod.send(458, 12);
        assertTrue(mod.waitFor(607).text().contains("Calla's room"));

        // 450 moves the ticket to status 2. A different moderator's 452 is then refused with a
        // 161, and only the first moderator's 452 brings status 0.
        mod.send(450, id);
        assertEquals(2, ticketStatus(mod, id));
        Client mod2 = TestServer.login("ticket-calmod2");
        mod2.send(452, id, 2);
        assertEquals("ticket not open or not picked by you", mod2.waitFor(161).readStr());
        mod.send(452, id, 2);
        assertEquals(0, ticketStatus(mod, id));
    }

    @Test
    void alertsAndKicksNeedTheRightAndAHigherLevel() throws Exception {
        Client mod = TestServer.login("ticket-calmod"), mod2 = TestServer.login("ticket-calmod2"), cy = TestServer.login("ticket-calcy");
        TestServer.enter(cy, 11);
        TestServer.enter(mod2, 11);
        cy.send(462, 11, "obey me");
        cy.send(463, 11, "");
        // The 500 ms wait already covers both sends, so the check for an 18 needs only 1 ms.
        assertNull(mod2.waitFor(161, 500));
        assertNull(mod2.waitFor(18, 1));

        mod.send(462, 14, "Be nice");
        assertEquals("Be nice", cy.waitFor(161).readStr());
        // A kick aimed at room 11, where the second moderator stands, is refused with a 161.
        mod.send(463, 11, "");
        assertEquals("insufficient permissions", mod.waitFor(161).readStr());
        mod.send(200, 11, "Room alert");
        assertEquals("Room alert", mod2.waitFor(161).readStr());
        mod.send(463, 14, "");
        assertNotNull(cy.waitFor(18));
    }

    @Test
    void bannedUserIsRefusedAtLogin() throws Exception {
        Client mod = TestServer.login("ticket-calmod"), bo = TestServer.login("ticket-calbo");
        mod.send(464, 13, "spamming", 2, 0);
        Thread.sleep(500);
        assertTrue(bo.isClosed());
        // A new connection using the banned ticket gets a 161 ending in the ban reason and no 3,
        // the reply LoginTest expects after a good ticket.
        Client again = new Client("127.0.0.1", TestServer.start().getGamePort());
        again.send(415, "ticket-calbo");
        assertTrue(again.waitFor(161).readStr().endsWith("spamming"));
        assertNull(again.waitFor(3, 300));
    }

    @Test
    void chatAndRemoteCommands() throws Exception {
        Client mod = TestServer.login("ticket-calmod"), la = TestServer.login("ticket-calla");
        TestServer.enter(mod, 10);
        TestServer.enter(la, 10);
        la.send(52, ":roomalert not mine");
        la.waitFor(24);
        mod.send(52, ":roomalert Quiet please");
        assertEquals("Quiet please", la.waitFor(161).readStr());

        // Remote KICK answers OK and the user then gets an 18 followed by a 161 with the reason;
        // ALERT naming an unknown user answers with text starting ERROR.
        assertEquals("OK", TestServer.remote("KICK calla Go away"));
        assertNotNull(la.waitFor(18));
        assertEquals("Go away", la.waitFor(161).readStr());
        assertTrue(TestServer.remote("ALERT nobody hi").startsWith("ERROR"));
    }
}
