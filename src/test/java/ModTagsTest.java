/*
 * Asks with message 263 for the tags of a user in the same room, then adds a tag row straight into
 * the database. It checks that the answer count rises from two to three only after a RELOADTAGS
 * remote command.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ModTagsTest {
    @Test
    void tagsOfAUserInTheRoomReloadedByRemoteCommand() throws Exception {
        Client tina = TestServer.login("ticket-tina"), tom = TestServer.login("ticket-tom");
        TestServer.enter(tina, 60);
        TestServer.enter(tom, 60);
        tom.send(263, 60);
        Client.Msg msg = tom.waitFor(350);
        assertEquals(60, msg.readInt());
        assertEquals(2, msg.readInt());
        assertTrue(msg.text().contains("music\2"));

        // The row goes in behind the server's back, so the next 350 shows it only because the
        // remote reload has run.
        TestServer.db().execute("INSERT INTO user_tags VALUES (60, 'art')");
        assertEquals("OK", TestServer.remote("RELOADTAGS 60"));
        tom.send(263, 60);
        msg = tom.waitFor(350);
        assertEquals(60, msg.readInt());
        assertEquals(3, msg.readInt());

        tom.send(263, 3); // alice is not in the room
        assertNull(tom.waitFor(350, 1000));
    }
}
