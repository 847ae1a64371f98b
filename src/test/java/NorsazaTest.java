/*
 * Sends room chat, then reads the chat log back through ChatlogManager for a window from one
 * minute before now to one second after, expecting exactly that one line with its sender and text.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import norsaza.ChatlogEntry;
import norsaza.ChatlogManager;
import org.junit.jupiter.api.Test;

public class NorsazaTest {
    @Test
    void roomChatIsLogged() throws Exception {
        Client calnor = TestServer.login("ticket-calnor");
        TestServer.enter(calnor, 15);
        calnor.send(52, "hello log");
        calnor.waitFor(24);
        // The pause after the chat echo (24) leaves time for the entry to be stored before the log
        // is queried.
        Thread.sleep(300);
        long now = System.currentTimeMillis();
        List<ChatlogEntry> log = ChatlogManager.getInstance().getChatlogsForRoom(15, now - 60000, now + 1000);
        assertEquals(1, log.size());
        assertEquals("calnor", log.get(0).username);
        assertEquals("hello log", log.get(0).message);
    }
}
