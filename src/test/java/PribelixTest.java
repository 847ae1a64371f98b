/*
 * Sends the :stats and :about chat commands and checks the text of reply 139. The stats test also
 * checks that the command is not passed on as room chat (24) within half a second.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PribelixTest {
    @Test
    void statsCommandAnswered() throws Exception {
        Client stan = TestServer.login("ticket-stan");
        TestServer.enter(stan, 64);
        stan.send(52, ":stats");
        assertTrue(stan.waitFor(139).readStr().contains("room instance(s) loaded"));
        assertNull(stan.waitFor(24, 500));
    }

    @Test
    void aboutNamesLoadedModules() throws Exception {
        Client stan = TestServer.login("ticket-stan");
        TestServer.enter(stan, 64);
        stan.send(52, ":about");
        String about = stan.waitFor(139).readStr();
        assertTrue(about.contains("\rpribelix 1.0.0") && about.contains("regsize="));
    }
}
