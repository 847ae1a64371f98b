/*
 * Tests inventory, placing and stacking, the catalog and subscriptions through TestServer clients,
 * checking results in room instances and in the database. The catalog part covers page visibility
 * by rank, a purchase that charges credits, and a refusal that leaves no rows.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.obrarix.items.Item;
import org.obrarix.rooms.RoomManager;

/** Inventory, placing items, catalog, subscriptions. */
public class ItemTest {
    /**
     * Reads from the loaded instance of the room, so the room must already be loaded.
     */
    static Item item(int roomId, int itemId) {
        return RoomManager.getInstance().getRoomInstance(roomId, false).getItem(itemId);
    }

    @Test
    public void placeMoveStackAndPickUpItems() throws Exception {
        try (Client erin = TestServer.login("ticket-erin")) {
            erin.send(65);
            // The 140 that answers 65 starts with the inventory count, 3 here.
            assertEquals(3, erin.waitFor(140).readInt());
            TestServer.enter(erin, 4);

            erin.send(90, 6, 2, 2, 2);
            assertEquals(6, erin.waitFor(93).readInt());
            assertEquals(6, erin.waitFor(99).readInt());
            // Item 7 is refused on 2,2, where item 6 stands, and accepted on the free tile 3,2.
            erin.send(90, 7, 2, 2, 0);
            assertNull(erin.waitFor(93, 500), "a table can't go on a chair");
            erin.send(90, 7, 3, 2, 0);
            assertEquals(7, erin.waitFor(93).readInt());
            // Moving item 6 onto item 7 at 3,2 stacks it, which puts it at height 1.0.
            erin.send(73, 6, 3, 2, 4);
            assertEquals(6, erin.waitFor(95).readInt());
            assertEquals(1.0f, item(4, 6).z);
            erin.send(73, 6, 0, 0, 4);
            assertNull(erin.waitFor(95, 500), "no tile there");

            // Wall items are placed with a position string instead of x, y and rotation, and the
            // reply echoes the id as a string.
            erin.send(90, 8, ":w=1,2 l=3,4 r");
            assertEquals("8", erin.waitFor(83).readStr());

            // Picking up item 6 sends 94 and 101 and sets its room to 0 in the database, with
            // owner 7 kept.
            erin.send(67, 6);
            assertEquals("6", erin.waitFor(94).readStr());
            assertNotNull(erin.waitFor(101));
            assertEquals(1, RoomTest.count("SELECT * FROM items WHERE id=6 AND room_id=0 AND owner_id=7"));
        }
    }

    @Test
    public void catalogShowsVisiblePagesAndSellsWhatUsersCanAfford() throws Exception {
        try (Client alice = TestServer.login("ticket-alice"); Client dave = TestServer.login("ticket-dave");
             Client mod = TestServer.login("ticket-mod")) {
            // The index on 126 must hide the staff page from a normal user but show it to a
            // moderator; asking for page 3 directly gets no 127.
            alice.send(101);
            String index = alice.waitFor(126).text();
            assertTrue(index.contains("Plastic") && !index.contains("Staff only"));
            mod.send(101);
            assertTrue(mod.waitFor(126).text().contains("Staff only"));
            alice.send(102, 3);
            assertNull(alice.waitFor(127, 500));
            alice.send(102, 2);
            String page = alice.waitFor(127).text();
            assertTrue(page.contains("Plastic chair") && !page.contains("null")); // missing texts arrive empty

            alice.clear();
            // clear drops earlier messages so that the 6 read next is the one from this purchase;
            // it must show 997.0, with a transaction of 3 on record.
            alice.send(100, 2, 1, "");
            assertEquals("997.0", alice.waitFor(6).readStr());
            assertEquals(1, alice.waitFor(67).readInt());
            assertEquals(1, RoomTest.count("SELECT * FROM users WHERE id=3 AND credits=997"));
            assertEquals(1, RoomTest.count("SELECT * FROM credit_transactions WHERE user_id=3 AND amount=3"));
            assertEquals(2, RoomTest.count("SELECT * FROM items WHERE owner_id=3 AND definition_id=1 AND room_id=0"));

            // A user who cannot afford the product gets a 161, no 67, and neither items nor
            // transactions are written.
            dave.send(100, 2, 1, "");
            assertNotNull(dave.waitFor(161));
            assertNull(dave.waitFor(67, 500));
            assertEquals(0, RoomTest.count("SELECT * FROM items WHERE owner_id=6"));
            assertEquals(0, RoomTest.count("SELECT * FROM credit_transactions WHERE user_id=6"));
        }
    }

    @Test
    public void subscriptionDaysAndMonthsLeft() throws Exception {
        try (Client alice = TestServer.login("ticket-alice"); Client bob = TestServer.login("ticket-bob")) {
            // The reply 7 echoes "club" and then two counts, 39 and 1 for the subscribed user; for
            // the other user both are 0, checked by their sum.
            alice.send(26, "club");
            Client.Msg msg = alice.waitFor(7);
            assertEquals("club", msg.readStr());
            assertEquals(39, msg.readInt());
            assertEquals(1, msg.readInt());
            bob.send(26, "club");
            msg = bob.waitFor(7);
            msg.readStr();
            assertEquals(0, msg.readInt() + msg.readInt());
        }
    }
}
