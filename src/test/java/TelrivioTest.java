/*
 * Votes on room ratings with 261 and reads the rating in 345. It checks that a vote counts once
 * per user and that the user still sees the rating after logging in again. Some votes leave the
 * rating as it was.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class TelrivioTest {
    @Test
    void rateOnceShownOnEntering() throws Exception {
        Client vic = TestServer.login("ticket-vic");
        TestServer.enter(vic, 30);
        // Before voting, the user is sent -1. After voting, the room's rating of 1 is shown, and
        // re-entering in a new session shows 1 again.
        assertEquals(-1, vic.waitFor(345).readInt());
        vic.send(261, 1);
        assertEquals(1, vic.waitFor(345).readInt());
        vic = TestServer.login("ticket-vic");
        TestServer.enter(vic, 30);
        assertEquals(1, vic.waitFor(345).readInt());
    }

    @Test
    void secondOwnerAndBadVotesChangeNothing() throws Exception {
        Client rita = TestServer.login("ticket-rita"), otto = TestServer.login("ticket-otto");
        TestServer.enter(rita, 31);
        // The first user in room 31 gets 0, and that user's vote of 1 leaves it at 0 on the next
        // content request.
        assertEquals(0, rita.waitFor(345).readInt());
        rita.send(261, 1);
        rita.send(60);
        assertEquals(0, rita.waitFor(345).readInt());
        TestServer.enter(otto, 31);
        // Of the second user's votes, 5 changes nothing, the first -1 brings the rating to -1, and
        // the repeat does nothing more. Both users and the rooms row show -1.
        otto.send(261, 5);
        otto.send(261, -1);
        otto.send(261, -1);
        assertEquals(-1, otto.waitFor(345).readInt());
        otto.send(60);
        assertEquals(-1, otto.waitFor(345).readInt());
        assertEquals(-1, rita.waitFor(345).readInt());
        var row = TestServer.db().query("SELECT rating FROM rooms WHERE id=31");
        row.row();
        assertEquals(-1, row.getInt("rating"));
    }
}
