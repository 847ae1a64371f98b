/*
 * Tests the messenger: the buddy list and pending requests sent on init (12), and the status
 * updates (13) sent as a buddy logs in, enters a room and logs out. It also covers requests that
 * are accepted, removed and declined, search, messages, invites, following a buddy into a room,
 * and room lists. buddy and update turn each serialized buddy into a short "id online inRoom"
 * string to compare. The tests depend on the sample data's friendships, names and ids.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;

import org.junit.jupiter.api.Test;

import org.obrarix.storage.DatabaseResult;

/** selviza: the instant messenger, with users 20-28 and rooms 20-21. */
public class SelvizaTest {
    /** Reads one serialized buddy as "id online inRoom". */
    static String buddy(Client.Msg m) {
        // Keeps only the id and the fourth and fifth fields. The other fields are read and dropped
        // so the position lands on the next buddy, which the list and search checks rely on.
        int id = m.readInt();
        m.readStr();
        m.readBool();
        String text = id + " " + m.readBool() + " " + m.readBool();
        m.readStr(); m.readBool(); m.readStr(); m.readStr(); m.readStr();
        return text;
    }

    /** Reads the next single buddy update (13). */
    static String update(Client c) throws Exception {
        // Skips the first int, requires a count of one, then reads an id. An id of -1 marks a
        // removal and is followed by the removed id: ints x, 1, -1, 25 give "removed 25". Any
        // other id starts a buddy.
        Client.Msg m = c.waitFor(13);
        m.readInt();
        assertEquals(1, m.readInt());
        return m.readInt() == -1 ? "removed " + m.readInt() : buddy(m);
    }

    static Client init(String name) throws Exception {
        Client c = TestServer.login("ticket-" + name);
        // The 12 reply is left in the queue, where waitFor, matching by id, skips it. Taking the
        // 314 keeps it from answering a later wait.
        c.send(12);
        c.waitFor(314);
        return c;
    }

    @Test
    void initListsAndStatusUpdates() throws Exception {
        Client a = TestServer.login("ticket-selma");
        a.send(12);
        Client.Msg m = a.waitFor(12);
        // The first five ints are skipped. The buddies are compared as a set because their order
        // is not fixed.
        for (int i = 0; i < 5; i++) m.readInt();
        assertEquals(2, m.readInt());
        assertEquals(Set.of("21 false false", "22 false false"), Set.of(buddy(m), buddy(m)));
        m = a.waitFor(314);
        // One pending request, from user 23 with its name.
        assertEquals(1, m.readInt());
        m.readInt();
        assertEquals(23, m.readInt());
        assertEquals("selvo", m.readStr());

        Client b = init("selmo");
        assertEquals("21 true false", update(a));
        TestServer.enter(b, 20);
        assertEquals("21 true true", update(a));
        // Backdating lastonline before logout lets the query below show that the server writes it
        // on disconnect.
        TestServer.db().execute("UPDATE users SET lastonline='2000-01-01' WHERE id=21");
        b.close();
        // Closing the buddy's client brings two updates, first out of the room and then offline.
        assertEquals("21 true false", update(a));
        assertEquals("21 false false", update(a));
        DatabaseResult rows = TestServer.db().query("SELECT COUNT(*) AS n FROM users WHERE id=21 AND lastonline > NOW() - INTERVAL 1 MINUTE");
        rows.row();
        assertEquals(1, rows.getInt("n")); // stamped at logout
        a.close();
    }

    @Test
    void requestAcceptRemoveDecline() throws Exception {
        Client c = init("selpa"), d = init("selpo");
        // Failed requests come back as 650 with a code: 1 for an unknown name, 2 for the second
        // name here.
        c.send(39, "selnobody");
        assertEquals(1, c.waitFor(650).readInt());
        c.send(39, "selja");
        assertEquals(2, c.waitFor(650).readInt());

        c.send(39, "selpo");
        // The request reaches the other client as 132 with the requester's id. Accepting with 37
        // gives each side an update naming the other, and 40 gives both a removal.
        assertEquals(25, d.waitFor(132).readInt());
        d.send(37, 25);
        assertEquals("25 true false", update(d));
        assertEquals("26 true false", update(c));
        d.send(40, 25);
        assertEquals("removed 25", update(d));
        assertEquals("removed 26", update(c));

        c.send(39, "selpo");
        d.waitFor(132);
        d.send(38, 25);
        // Waiting for the 13 that answers 15 puts the database check after the decline (38) has
        // been handled.
        d.send(15);
        d.waitFor(13);
        DatabaseResult rows = TestServer.db().query("SELECT COUNT(*) AS n FROM user_imbuddies WHERE user_id=25 OR user2_id=25");
        rows.row();
        assertEquals(0, rows.getInt("n"));

        c.send(39, "selpo");
        d.waitFor(132);
        c.close();
        Thread.sleep(300);
        // Accepting after the requester has logged out yields a buddy that is offline and not in a
        // room.
        d.send(37, 25);
        assertEquals("25 false false", update(d));
        d.close();
    }

    @Test
    void searchMessageInviteFollowAndRooms() throws Exception {
        Client a = init("selka"), b = init("selko");
        // The second client's login gives the first an update.
        assertEquals("28 true false", update(a));
        a.send(41, "selk");
        // Searching "selk" returns two counted lists, the first holding user 28 and the second
        // user 27.
        Client.Msg m = a.waitFor(651);
        assertEquals(1, m.readInt());
        assertEquals("28 true false", buddy(m));
        assertEquals(1, m.readInt());
        assertEquals("27 true false", buddy(m));

        a.send(33, 28, "hi");
        m = b.waitFor(134);
        assertEquals(27, m.readInt());
        assertEquals("hi", m.readStr());
        a.send(33, 20, "hi");
        // A message to a user who is not a buddy gets code 3, and an invite (34) reaches the buddy
        // as 652.
        assertEquals(3, a.waitFor(650).readInt());
        a.send(34, 1, 28, "come");
        m = b.waitFor(652);
        assertEquals(27, m.readInt());
        assertEquals("come", m.readStr());

        a.send(262, 28);
        // Following a buddy who is in no room gets code 5. Once the buddy is in room 21, following
        // gets 653 with that room.
        assertEquals(5, a.waitFor(650).readInt());
        TestServer.enter(b, 21);
        update(a);
        a.send(262, 28);
        assertEquals(21, a.waitFor(653).readInt());
        for (int id : new int[] {654, 655}) {
            // 432 and 433 are answered by 654 and 655, each with a count of one and room 21.
            a.send(id == 654 ? 432 : 433);
            m = a.waitFor(id);
            assertEquals(1, m.readInt());
            assertEquals(21, m.readInt());
        }

        b.close();
        // The two updates after the buddy's logout are taken, and a message to the offline buddy
        // then gets code 4.
        update(a);
        update(a);
        a.send(33, 28, "hi");
        assertEquals(4, a.waitFor(650).readInt());
        a.close();
    }
}
