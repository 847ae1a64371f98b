/*
 * Walks the help tool requests 416 to 420 and checks counts, ids and texts in their replies 680 to
 * 685 against the sample data. It also checks that 440 is confirmed to the sender with true and
 * reaches the other logged-in user as 687, with 33 and the sender's name.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class TortelixTest {
    @Test
    void helpTool() throws Exception {
        Client hana = TestServer.login("ticket-hana");
        hana.send(416);
        Client.Msg msg = hana.waitFor(680);
        assertEquals(2, msg.readInt());
        assertEquals(1, msg.readInt());
        assertEquals("Getting started", msg.readStr());
        msg.readInt();
        msg.readStr();
        assertEquals(2, msg.readInt());

        hana.send(417);
        assertEquals(2, hana.waitFor(681).readInt());

        hana.send(420, 2);
        msg = hana.waitFor(682);
        assertEquals(2, msg.readInt());
        assertEquals(1, msg.readInt());
        assertEquals(3, msg.readInt());

        hana.send(418, 2);
        msg = hana.waitFor(683);
        assertEquals(2, msg.readInt());
        assertEquals("How do I buy furniture?", msg.readStr());
        assertTrue(msg.readStr().contains("catalog"));
        hana.send(418, 99);
        // An unknown entry id, 99, is answered with 684 carrying that id instead of 683.
        assertEquals(99, hana.waitFor(684).readInt());

        hana.send(419, "PASSWORD");
        msg = hana.waitFor(685);
        assertEquals(1, msg.readInt());
        // Searching "PASSWORD" gives a count of one and entry 3.
        assertEquals(3, msg.readInt());
    }

    @Test
    void summonGuide() throws Exception {
        Client gus = TestServer.login("ticket-gus"), hana = TestServer.login("ticket-hana");
        hana.send(440);
        assertTrue(hana.waitFor(686).readBool());
        Client.Msg msg = gus.waitFor(687);
        assertEquals(33, msg.readInt());
        assertEquals("hana", msg.readStr());
    }
}
