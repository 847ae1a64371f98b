/*
 * Tests room events in room 17 through message 370. A guest is refused creation, the owner may
 * create one event but not a second, later visitors see its fields, and ending it sends "-1"
 * again.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import melbevik.RoomEvent;
import org.junit.jupiter.api.Test;

public class MelbevikTest {
    @Test
    void eventRefusedCreatedSeenAndEnded() throws Exception {
        Client owner = TestServer.login("ticket-calevo"), guest = TestServer.login("ticket-calevi");
        TestServer.enter(guest, 17);
        // "-1" in the first field is what a 370 carries when the room has no event.
        assertEquals("-1", guest.waitFor(370).readStr());
        guest.send(346, "Mine", "", 1);
        assertEquals(RoomEvent.ERROR_NOT_ROOM_OWNER, guest.waitFor(600).readInt());

        TestServer.enter(owner, 17);
        owner.send(345);
        assertEquals(RoomEvent.ERROR_NONE, owner.waitFor(600).readInt());
        owner.send(346, "Party", "Fun", 3, "music", "dance");
        owner.waitFor(370);
        owner.send(345);
        assertEquals(RoomEvent.ERROR_ALREADY_EVENT_HERE, owner.waitFor(600).readInt());

        guest.clear();
        TestServer.enter(guest, 17);
        // After clear and a fresh entry, the 370 read is the one with the event: room "17", then
        // category 3, name "Party", and a count of 2 for the two tags.
        Client.Msg event = guest.waitFor(370);
        assertEquals("17", event.readStr());
        event.readStr();
        event.readStr();
        assertEquals(3, event.readInt());
        assertEquals("Party", event.readStr());
        event.readStr();
        event.readStr();
        assertEquals(2, event.readInt());

        // Ending the event sends the guest a 370 with "-1" again.
        owner.send(347);
        assertEquals("-1", guest.waitFor(370).readStr());
    }
}
