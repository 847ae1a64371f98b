/*
 * Tests the life of an avatar effect for user 64 through messages 372, 373 and 100. An expired
 * effect is dropped at login, a bought effect must be activated before it can be worn, and the
 * worn effect is shown to others in this and the next room. Once it expires it is removed
 * everywhere.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.obrarix.sessions.SessionManager;

import mod_effects.mod_effects_2;

class ModEffectsTest {
    /**
     * Counts the rows for user 64 with the given effect, so a count of 0 means it was removed.
     */
    static int rows(int effectId) throws Exception {
        var result = TestServer.db().query("SELECT COUNT(*) n FROM user_effects WHERE user_id=64 AND effect_id=?", effectId);
        result.row();
        return result.getInt("n");
    }

    @Test
    void boughtActivatedWornSeenAndExpired() throws Exception {
        Client effie = TestServer.login("ticket-effie");
        effie.send(372, 3); // expired, dropped at login
        // Activating effect 2 answers 740 with 2, while the expired effect 3 leaves no row.
        effie.send(372, 2);
        assertEquals(2, effie.waitFor(740).readInt());
        assertEquals(0, rows(3));

        effie.send(100, 60, 60, "");
        // Buying item 60 gives a 461 naming effect 4 with a length of 600.
        Client.Msg msg = effie.waitFor(461);
        assertEquals(4, msg.readInt());
        assertEquals(600, msg.readInt());
        TestServer.enter(effie, 62);
        effie.send(373, 4); // not activated yet
        assertNull(effie.waitFor(485, 1000));
        // After activation the wear request gives a 485 with the avatar id and 4, which another
        // user entering the room also receives.
        effie.send(372, 4);
        effie.send(373, 4);
        msg = effie.waitFor(485);
        int avatarId = msg.readInt();
        assertEquals(4, msg.readInt());

        Client eric = TestServer.login("ticket-eric");
        TestServer.enter(eric, 62);
        msg = eric.waitFor(485);
        assertEquals(avatarId, msg.readInt());
        assertEquals(4, msg.readInt());

        TestServer.enter(effie, 63); // the worn effect follows her into another room
        TestServer.enter(eric, 63);
        msg = eric.waitFor(485);
        avatarId = msg.readInt();
        assertEquals(4, msg.readInt());

        // Setting enabledAt to 0 makes effect 4 run out on the next check: the owner gets a 463
        // within 8 s, others see a 485 with -1, and the row is deleted.
        mod_effects_2.getInventory(SessionManager.getInstance().getSessionByUserId(64)).getEffect(4).enabledAt = 0;
        assertEquals(4, effie.waitFor(463, 8000).readInt());
        msg = eric.waitFor(485);
        assertEquals(avatarId, msg.readInt());
        assertEquals(-1, msg.readInt());
        assertEquals(0, rows(4));
    }
}
