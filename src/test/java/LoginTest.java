/*
 * Tests server start, ticket login and remote commands. Start must load item definitions and the
 * catalog; a good ticket gets a 3, then a 5 and a 6; a bad ticket gets no 3 and a closed
 * connection; requests sent before login get no answer; and remote commands reach handlers
 * registered by name.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.obrarix.catalog.Catalog;
import org.obrarix.items.ItemManager;
import org.obrarix.remote.RemoteCmdRegistry;

/** Start, log in, remote commands. */
public class LoginTest {
    @Test
    public void startLoadsDefinitionsAndCatalog() throws Exception {
        TestServer.start();
        assertNotNull(ItemManager.getInstance().getDefinition(1));
        // Product 1 must belong to catalog page 2 once start has run.
        assertEquals(2, Catalog.getInstance().getProduct(1).page.id);
    }

    @Test
    public void loginWithTicketAndRefuseWrongOne() throws Exception {
        try (Client client = new Client("127.0.0.1", TestServer.start().getGamePort())) {
            client.send(415, "ticket-admin");
            assertNotNull(client.waitFor(3));
            Client.Msg user = client.waitFor(5);
            assertEquals(1, user.readInt());
            assertEquals("admin", user.readStr());
            // The 6 after login carries the balance as a string such as "5000.0".
            assertEquals("5000.0", client.waitFor(6).readStr());
        }
        try (Client client = new Client("127.0.0.1", TestServer.start().getGamePort())) {
            client.send(415, "no-such-ticket");
            assertNull(client.waitFor(3, 1000));
            assertTrue(client.isClosed());
        }
    }

    @Test
    public void messagesBeforeLoginAreIgnored() throws Exception {
        try (Client client = new Client("127.0.0.1", TestServer.start().getGamePort())) {
            // 101 is answered with 126 once logged in, as ItemTest shows, so its absence here
            // means it was dropped.
            client.send(101);
            assertNull(client.waitFor(126, 1000));
        }
    }

    @Test
    public void remoteCommandReachesItsHandler() throws Exception {
        // A one-element array lets the lambda store the payload the remote call delivers.
        String[] received = new String[1];
        RemoteCmdRegistry.get().register("ECHOTEST", payload -> received[0] = payload);
        assertEquals("OK", TestServer.remote("ECHOTEST hello there"));
        assertEquals("hello there", received[0]);
        assertTrue(TestServer.remote("NOSUCHCOMMAND x").startsWith("ERROR"));
    }
}
