/*
 * Drives rooms through real clients: entering and loading content, walking and leaving, chat and
 * chat commands guarded by a right, giving and taking rights, kick and ban, the doorbell, and
 * saving moved items when an idle room unloads. The pathfinder is also called directly on small
 * grids. Many effects show only in server objects or tables, not in a reply, so helpers poll
 * server state (until, avatar) and count database rows. Tests log in with fixed tickets, so user
 * and room ids are tied to the sample data.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.obrarix.chatcommands.ChatCmdRegistry;
import org.obrarix.chatcommands.ChatCommandHandler;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.rooms.pathfinding.JoehPathfinderStaticImpl;
import org.obrarix.rooms.pathfinding.PathfinderNode;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.util.GameError;

/** Rooms, walking, chat, rights, kick and ban, doorbell. */
public class RoomTest {
    /**
     * Polls the condition every 50 ms and fails with "timed out" once the deadline passes. The
     * condition is checked before the deadline, so a condition that is already true returns at
     * once, even with zero millis.
     */
    static void until(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(50);
        }
    }

    /**
     * Looks up the user's session on the server side and returns its room avatar, or null when the
     * user has no session.
     */
    static RoomUser avatar(int userId) {
        Session session = SessionManager.getInstance().getSessionByUserId(userId);
        return session == null ? null : session.getRoomUser();
    }

    /**
     * Counts rows by stepping through the result, so the queries here select whole rows rather
     * than a COUNT column.
     */
    static int count(String sql, Object... params) throws Exception {
        DatabaseResult result = TestServer.db().query(sql, params);
        int rows = 0;
        while (result.row()) {
            rows++;
        }
        return rows;
    }

    @Test
    public void enterGetContentSitAndLeave() throws Exception {
        try (Client alice = TestServer.login("ticket-alice")) {
            // The room is entered by hand, not with TestServer.enter, so every reply to 2 and 60
            // can be checked before the helper would have taken them.
            alice.send(2, 2);
            assertEquals("model_a", alice.waitFor(69).readStr());
            alice.send(60);
            assertTrue(alice.waitFor(31).readStr().startsWith("xxxxxx\r"));
            assertEquals(2, alice.waitFor(32).readInt());
            assertEquals(1, alice.waitFor(28).readInt());

            // The walk to 3,3 is checked through user 3's avatar on the server, which must gain a
            // sit status within five seconds.
            alice.send(75, 3, 3);
            until(() -> avatar(3).statuses.containsKey("sit"), 5000);
            alice.send(53);
            assertNotNull(alice.waitFor(18));
            // After 53 is answered with 18, room 2 must still be found but hold no users.
            assertTrue(RoomManager.getInstance().getRoomInstance(2, false).getAllUsers().isEmpty());
        }
    }

    @Test
    public void walkThenLeaveThroughTheDoor() throws Exception {
        try (Client bob = TestServer.login("ticket-bob")) {
            TestServer.enter(bob, 1);
            bob.send(75, 3, 1);
            until(() -> avatar(4).x == 3 && avatar(4).y == 1, 5000);
            Client.Msg status;
            // Takes statuses (34) one at a time, each with a 100 ms wait, until one contains a /mv
            // step. The loop also ends when none comes in time, and the assert below tells the two
            // cases apart.
            while ((status = bob.waitFor(34, 100)) != null && !status.text().contains("/mv ")) {
            }
            assertNotNull(status, "a status with the step");
            // Stepping onto 0,2 must bring 18, just as leaving did in the first test.
            bob.send(75, 0, 2);
            assertNotNull(bob.waitFor(18));
        }
    }

    @Test
    public void chatReachesTheRoomAndCommandsNeedTheirRight() throws Exception {
        // The handler always throws, so the 161 the admin receives shows that the command ran and
        // that args[0] held the word after the command name.
        ChatCmdRegistry.get().register("testcmd", new ChatCommandHandler() {
            public String getDescription() { return "test"; }
            public String getRequiredRight() { return "fuse_mod"; }
            public String[] getSyntax() { return null; }
            public void handle(Session session, String[] args) throws GameError {
                throw new GameError("refused " + args[0]);
            }
        });
        try (Client bob = TestServer.login("ticket-bob"); Client carol = TestServer.login("ticket-carol");
             Client admin = TestServer.login("ticket-admin")) {
            TestServer.enter(bob, 1);
            TestServer.enter(carol, 1);
            TestServer.enter(admin, 1);
            bob.send(52, "hello");
            Client.Msg chat = carol.waitFor(24);
            assertEquals(avatar(4).avatarId, chat.readInt());
            assertEquals("hello", chat.readStr());

            // Without fuse_mod the command text goes to the room as ordinary chat, so the other
            // client sees it verbatim.
            bob.send(52, ":testcmd x");
            chat = carol.waitFor(24);
            chat.readInt();
            assertEquals(":testcmd x", chat.readStr());
            admin.send(52, ":testcmd y");
            assertEquals("refused y", admin.waitFor(161).readStr());
            // The admin's refused command must not reach the room as chat.
            assertNull(carol.waitFor(24, 500));
        }
    }

    @Test
    public void ownerGivesAndTakesRights() throws Exception {
        try (Client alice = TestServer.login("ticket-alice"); Client bob = TestServer.login("ticket-bob")) {
            TestServer.enter(alice, 2);
            TestServer.enter(bob, 2);
            // Sent by a user who doesn't own room 2, the rights request must have no effect. Sent
            // by the owner, it reaches user 4 as 42.
            bob.send(96, 3);
            assertNull(alice.waitFor(42, 500));
            alice.send(96, 4);
            assertNotNull(bob.waitFor(42));
            // The database is checked along with the reply, so the rights row must be written at
            // once, not later.
            assertEquals(1, count("SELECT * FROM room_rights WHERE room_id=2 AND user_id=4"));
            alice.send(97, 4);
            assertNotNull(bob.waitFor(43));
            assertEquals(0, count("SELECT * FROM room_rights WHERE room_id=2 AND user_id=4"));
        }
    }

    @Test
    public void kickAndBanFromRoom() throws Exception {
        try (Client alice = TestServer.login("ticket-alice"); Client dave = TestServer.login("ticket-dave")) {
            TestServer.enter(alice, 2);
            TestServer.enter(dave, 2);
            // A kick from a user without rights does nothing, while the owner's kick of user 6
            // sends that user 18.
            dave.send(95, 3);
            assertNull(alice.waitFor(18, 500));
            alice.send(95, 6);
            assertNotNull(dave.waitFor(18));
            TestServer.enter(dave, 2);
            // After 320 the user is sent out again, and trying to come back gets 224 carrying 4.
            alice.send(320, 6);
            assertNotNull(dave.waitFor(18));
            dave.send(2, 2);
            assertEquals(4, dave.waitFor(224).readInt());
            // The ban is lifted directly on the room instance, so later tests can enter room 2 as
            // user 6.
            RoomManager.getInstance().getRoomInstance(2, false).removeUserBan(6);
        }
    }

    @Test
    public void doorbellRingsThoseWithRights() throws Exception {
        try (Client bob = TestServer.login("ticket-bob"); Client dave = TestServer.login("ticket-dave")) {
            // With no one inside room 3, trying to enter gets 131. Once a user is inside, the same
            // request gets 92, and the user inside gets 91 with the visitor's name.
            dave.send(2, 3);
            assertNotNull(dave.waitFor(131));
            TestServer.enter(bob, 3);
            dave.send(2, 3);
            assertNotNull(dave.waitFor(92));
            assertEquals("dave", bob.waitFor(91).readStr());
            // Answering 98 with false sends the visitor 131. After a new ring, true lets them in,
            // seen as 41 and then the room's 69.
            bob.send(98, "dave", false);
            assertNotNull(dave.waitFor(131));
            dave.send(2, 3);
            // The new ring's 91 is taken so it can't be matched by a later wait.
            bob.waitFor(91);
            bob.send(98, "dave", true);
            assertNotNull(dave.waitFor(41));
            assertNotNull(dave.waitFor(69));
        }
    }

    @Test
    public void idleRoomUnloadsAndSavesMovedItems() throws Exception {
        try (Client carol = TestServer.login("ticket-carol")) {
            TestServer.enter(carol, 5);
            // Moves item 9 in room 5 to 2,3, which must be answered with 95.
            carol.send(73, 9, 2, 3, 0);
            assertNotNull(carol.waitFor(95));
            carol.send(53);
        }
        // Right after leaving, the row still shows the old place. The move reaches the database
        // only once the room unloads, which is allowed up to fifteen seconds.
        assertEquals(0, count("SELECT * FROM items WHERE id=9 AND x=2 AND y=3"));
        until(() -> RoomManager.getInstance().getRoomInstance(5, false) == null, 15000);
        assertEquals(1, count("SELECT * FROM items WHERE id=9 AND x=2 AND y=3"));
    }

    @Test
    public void pathfinderGoesAroundBlocksAndKeepsHeightLimits() {
        // Grids are indexed [x][y], as the loop over path nodes reads them. Blocking (1,0) and
        // (1,1) forces the path from (0,0) to (2,0) round through y=2. The path must start at the
        // origin, end at x=2 and use only free tiles.
        byte[][] state = new byte[3][3];
        boolean[][] avatars = new boolean[3][3];
        float[][] height = new float[3][3];
        state[1][0] = state[1][1] = 1;
        List<PathfinderNode> path = JoehPathfinderStaticImpl.findPath(0, 0, 2, 0, state, avatars, height, 1.5f, 2f);
        assertEquals(0, path.get(0).x + path.get(0).y);
        assertEquals(2, path.get(path.size() - 1).x);
        for (PathfinderNode node : path) {
            assertEquals(0, state[node.x][node.y]);
        }

        // An avatar on (1,2) closes the only way round, so no path is found.
        avatars[1][2] = true;
        assertTrue(JoehPathfinderStaticImpl.findPath(0, 0, 2, 0, state, avatars, height, 1.5f, 2f).isEmpty());
        avatars[1][2] = false;
        // Column x=2 is raised to height 3. With 1.5 and 100 the climb from height 0 is refused
        // but the way down is found; with 2 the way down is refused too. So 1.5 limits each step
        // up and the last argument limits each step down, for a step of 3 here.
        height[2][2] = height[2][1] = height[2][0] = 3;
        assertTrue(JoehPathfinderStaticImpl.findPath(0, 0, 2, 0, state, avatars, height, 1.5f, 100f).isEmpty());
        assertFalse(JoehPathfinderStaticImpl.findPath(2, 0, 0, 0, state, avatars, height, 1.5f, 100f).isEmpty());
        assertTrue(JoehPathfinderStaticImpl.findPath(2, 0, 0, 0, state, avatars, height, 1.5f, 2f).isEmpty());
    }
}
