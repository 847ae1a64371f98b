/*
 * Starts one server per JVM. The first call to start builds the database, and later calls return
 * the same instance. db, login and remote all go through start, so any test may call them first.
 * The server reads obrarix.properties with the database URL and both ports overridden, and the
 * ports are set to 0. Clients connect to the ports the server reports. login and enter wait for
 * fixed replies, and login fails the test with an AssertionError when its reply doesn't come.
 */
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import org.obrarix.ObraRix;
import org.obrarix.storage.Database;

/**
 * Starts one server for all tests, as the README starts it, on a fresh database made from
 * sql/schema.sql and sql/sample.sql (OBRARIX_TEST_DB names it, obrarix_test by default).
 */
public final class TestServer {
    private static ObraRix server;

    /**
     * Synchronized so that concurrent first calls build the database and the server once.
     */
    public static synchronized ObraRix start() throws Exception {
        if (server != null) {
            return server;
        }
        String name = System.getenv().getOrDefault("OBRARIX_TEST_DB", "obrarix_test");
        try (Connection connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "");
             Statement statement = connection.createStatement()) {
            // The database is dropped and created on each run, so every run starts from the schema
            // and sample data. The name goes into the SQL as given.
            statement.execute("DROP DATABASE IF EXISTS " + name);
            statement.execute("CREATE DATABASE " + name);
            statement.execute("USE " + name);
            for (String file : new String[] {"sql/schema.sql", "sql/sample.sql"}) {
                // Lines starting with -- are blanked. The text is then split at a semicolon
                // followed by optional whitespace and a newline, and blank pieces are skipped. A
                // last statement with no newline after its semicolon keeps the semicolon.
                for (String sql : Files.readString(Path.of(file)).replaceAll("(?m)^--.*$", "").split(";\\s*\n")) {
                    if (!sql.isBlank()) {
                        statement.execute(sql);
                    }
                }
            }
        }

        Properties settings = new Properties();
        try (FileInputStream in = new FileInputStream("obrarix.properties")) {
            settings.load(in);
        }
        settings.setProperty("db.url", "jdbc:mariadb://127.0.0.1:3306/" + name);
        // Port 0 for both listeners. login and remote use getGamePort and getRemotePort after
        // start.
        settings.setProperty("game.port", "0");
        settings.setProperty("remote.port", "0");
        server = new ObraRix(settings);
        server.start();
        return server;
    }

    public static Database db() throws Exception {
        return start().getDb();
    }

    /** @return a client logged in with the ticket */
    public static Client login(String ticket) throws Exception {
        Client client = new Client("127.0.0.1", start().getGamePort());
        // The ticket goes out as message 415, and a 3 within the default five seconds counts as a
        // successful login.
        client.send(415, ticket);
        if (client.waitFor(3) == null) {
            throw new AssertionError("login with " + ticket + " failed");
        }
        return client;
    }

    /** Enters the room and asks for its content; returns once the statuses (34) came. */
    public static void enter(Client client, int roomId) throws Exception {
        client.send(2, roomId);
        // A missing 69 fails, but a missing 34 does not: the method then returns after the
        // five-second wait.
        if (client.waitFor(69) == null) {
            throw new AssertionError("entering room " + roomId + " failed");
        }
        client.send(60);
        client.waitFor(34);
    }

    /** Sends one remote command line and returns the answer. */
    public static String remote(String line) throws Exception {
        // Opens a new connection for each command and returns only the first answer line, or null
        // if the server closes without answering.
        try (Socket socket = new Socket("127.0.0.1", start().getRemotePort());
             PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()))) {
            out.println(line);
            return in.readLine();
        }
    }
}
