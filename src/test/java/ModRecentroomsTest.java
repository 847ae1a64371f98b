/*
 * Checks that a logged-in client's room entries are recorded by mod_recentrooms_2 and read back
 * newest first. It runs against the single server that TestServer starts for all tests.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import mod_recentrooms.mod_recentrooms_2;
import org.junit.jupiter.api.Test;

public class ModRecentroomsTest {
    @Test
    void visitsAreRecordedNewestFirst() throws Exception {
        Client calrec = TestServer.login("ticket-calrec");
        TestServer.enter(calrec, 16);
        TestServer.enter(calrec, 18);
        List<mod_recentrooms_2.RoomVisit> visits = mod_recentrooms_2.getRecentRoomVisits(16, 5);
        assertEquals(2, visits.size());
        assertEquals(18, visits.get(0).roomId);
        assertEquals("Visit lounge", visits.get(1).roomName);
    }
}
