/*
 * Checks idle handling through one room user's idleTime: others in the room see a 486 with true
 * once it passes the sleep threshold, a move sends false, and a far larger value gets its client
 * an 18 and a 161.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.SessionManager;

class GarvanexTest {
    @Test
    void idleAvatarSleepsIsSeenWakesAndIsKicked() throws Exception {
        Client sid = TestServer.login("ticket-sid");
        TestServer.enter(sid, 63);
        RoomUser avatar = SessionManager.getInstance().getSessionByUserId(66).getRoomUser();
        avatar.idleTime = 700; // pulses: asleep after 638, kicked after 1914
        Client.Msg msg = sid.waitFor(486);
        assertEquals(avatar.avatarId, msg.readInt());
        assertTrue(msg.readBool());

        Client sam = TestServer.login("ticket-sam");
        TestServer.enter(sam, 63);
        msg = sam.waitFor(486);
        assertEquals(avatar.avatarId, msg.readInt());
        assertTrue(msg.readBool());

        // The sleeper's own move request wakes it, so the second client receives a 486 for the
        // same avatar with false.
        sid.send(75, 2, 2);
        msg = sam.waitFor(486);
        assertEquals(avatar.avatarId, msg.readInt());
        assertFalse(msg.readBool());

        avatar.idleTime = 5000;
        assertNotNull(sid.waitFor(18));
        assertNotNull(sid.waitFor(161));
    }
}
