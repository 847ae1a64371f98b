/*
 * Tests item behaviour in rooms 50 to 53 through clients and direct reads of room instances and
 * the database. The helpers poll positions, read single columns aliased v, and order requests
 * behind a 65 round trip. Covered are a wallpaper, a teleporter pair and an unlinked one, a
 * three-state switch saved on unload, a gate, a die and a bottle.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.storage.DatabaseResult;

/** Decoration, teleporters, switch, gate, die and bottle. */
public class ItemModulesTest {
    /**
     * Polls the condition for up to 15 seconds through RoomTest.until.
     */
    static void until(BooleanSupplier condition) throws InterruptedException {
        RoomTest.until(condition, 15000);
    }

    /**
     * A null user, one not in the room, counts as not at the spot.
     */
    static boolean at(int roomId, int userId, int x, int y) {
        RoomUser user = room(roomId).getUserByUserId(userId);
        return user != null && user.x == x && user.y == y;
    }

    /**
     * Passes false so a room that is not loaded gives null instead of being loaded; the switch
     * test relies on this to detect unloading.
     */
    static RoomInstance room(int roomId) {
        return RoomManager.getInstance().getRoomInstance(roomId, false);
    }

    /**
     * The query must alias its column as v; with no row the result is null, and the result is
     * released in both cases.
     */
    static String value(String sql, int id) throws Exception {
        DatabaseResult result = TestServer.db().query(sql, id);
        String value = result.row() ? result.getString("v") : null;
        result.release();
        return value;
    }

    /** Sends a message and waits until it was handled. */
    static void sync(Client client, int id, Object... fields) throws Exception {
        // Relies on replies coming in order: the 140 that answers 65 only arrives after the
        // earlier message was handled.
        client.send(id, fields);
        client.send(65);
        assertNotNull(client.waitFor(140));
    }

    /**
     * Reads the next 88, checks that its first string is the item id and returns the second, the
     * new state.
     */
    static String state(Client client, int itemId) throws Exception {
        Client.Msg msg = client.waitFor(88);
        assertEquals("" + itemId, msg.readStr());
        return msg.readStr();
    }

    @Test
    public void wallpaperAppliedByTheOwner() throws Exception {
        try (Client iris = TestServer.login("ticket-iris"); Client ivan = TestServer.login("ticket-ivan")) {
            TestServer.enter(iris, 50);
            TestServer.enter(ivan, 50);
            // A value of "abc" is refused with a 161 containing "failed", while "1234" is accepted
            // with a 67.
            iris.send(100, 50, 50, "abc");
            assertTrue(iris.waitFor(161).readStr().contains("failed"));
            iris.send(100, 50, 50, "1234");
            iris.waitFor(67);
            int id = Integer.parseInt(value("SELECT MAX(id) v FROM items WHERE definition_id=?", 50));
            ivan.send(65);
            ivan.waitFor(140);
            // The second client first tries to apply item 500, then the owner applies the new
            // item; the 46 both clients see must carry "1234", and the room row must hold it too.
            sync(ivan, 66, 500);
            sync(iris, 66, id);
            Client.Msg decoration = ivan.waitFor(46);
            assertEquals("wallpaper", decoration.readStr());
            assertEquals("1234", decoration.readStr());
            assertEquals("1234", value("SELECT wallpaper v FROM rooms WHERE id=?", 50));
        }
    }

    @Test
    public void teleporterPairAndUnlinkedOne() throws Exception {
        try (Client iris = TestServer.login("ticket-iris")) {
            TestServer.enter(iris, 51);
            iris.send(100, 50, 53, "");
            iris.waitFor(67);
            // The purchase creates two items, a and a - 1, which are placed at 2,1 and 3,4 as the
            // linked pair.
            int a = Integer.parseInt(value("SELECT MAX(id) v FROM items WHERE definition_id=?", 53));
            sync(iris, 90, a, 2, 1, 4);
            sync(iris, 90, a - 1, 3, 4, 0);
            // The first use walks the user to 2,2 beside the first teleporter; the second moves
            // the user to 3,3 beside its partner.
            iris.send(392, a, 0);
            until(() -> at(51, 50, 2, 2));
            iris.send(392, a, 0);
            until(() -> at(51, 50, 3, 3));

            // Item 501 has no partner: the first use only walks the user to 4,2, and the second
            // yields a 161 saying it is not linked.
            iris.send(392, 501, 0);
            until(() -> at(51, 50, 4, 2));
            iris.send(392, 501, 0);
            assertTrue(iris.waitFor(161).readStr().contains("not linked"));
        }
    }

    @Test
    public void switchCyclesAndIsSaved() throws Exception {
        try (Client iris = TestServer.login("ticket-iris")) {
            TestServer.enter(iris, 53);
            // Four presses give 1, 2, 0, 1, a cycle of three states, so 1 must be in the database
            // once the room unloads.
            for (String expected : new String[] {"1", "2", "0", "1"}) {
                iris.send(392, 504, 0);
                assertEquals(expected, state(iris, 504));
            }
        }
        until(() -> room(53) == null); // unloaded
        assertEquals("1", value("SELECT customdata v FROM items WHERE id=?", 504));
    }

    @Test
    public void gateForRightsHoldersWhenFree() throws Exception {
        try (Client iris = TestServer.login("ticket-iris"); Client ivan = TestServer.login("ticket-ivan")) {
            TestServer.enter(iris, 52);
            TestServer.enter(ivan, 52);
            // Sent through sync, so this use from the second client is handled before the owner's
            // toggle.
            sync(ivan, 392, 503, 0);
            iris.send(392, 503, 0);
            assertEquals("1", state(iris, 503));
            ivan.send(75, 3, 2);
            until(() -> at(52, 51, 3, 2));
            // This toggle is sent while the other user stands on the gate tile at 3,2; only after
            // he moves to 4,2 does the owner's toggle read 0.
            sync(iris, 392, 503, 0);
            ivan.send(75, 4, 2);
            until(() -> at(52, 51, 4, 2));
            iris.send(392, 503, 0);
            assertEquals("0", state(iris, 503));
            // With the gate at 0 the walk to 3,2 must fail, so after 1.5 s he is still at 4,2.
            ivan.send(75, 3, 2);
            Thread.sleep(1500);
            assertTrue(at(52, 51, 4, 2));
        }
    }

    @Test
    public void dieAndBottleOnlyNearby() throws Exception {
        try (Client iris = TestServer.login("ticket-iris")) {
            TestServer.enter(iris, 53);
            iris.send(75, 3, 2);
            until(() -> at(53, 50, 3, 2));
            // From 3,2 the die at 505 is too far to use and no 88 arrives within 1 s; from 1,2 it
            // gives -1, then a roll from 1 to 6.
            iris.send(392, 505, 0);
            assertNull(iris.waitFor(88, 1000));
            iris.send(75, 1, 2);
            until(() -> at(53, 50, 1, 2));
            iris.send(392, 505, 0);
            assertEquals("-1", state(iris, 505));
            int roll = Integer.parseInt(state(iris, 505));
            assertTrue(roll >= 1 && roll <= 6);
            // A use with -1 sets the die to 0; the bottle at 506 gives -1, then a value no higher
            // than 7.
            iris.send(392, 505, -1);
            assertEquals("0", state(iris, 505));
            iris.send(392, 506, 0);
            assertEquals("-1", state(iris, 506));
            assertTrue(Integer.parseInt(state(iris, 506)) <= 7);
        }
    }
}
