/*
 * Entry point and process-wide holder of the server: main reads a properties file, start wires
 * everything up, and getInstance hands the instance to the rest of the code. start must run before
 * anything uses getInstance or getDb. Inside start the order is core handlers, modules, item
 * definitions, catalog, remote listener, then the game socket. Clients on that socket are accepted
 * on a separate thread.
 */
package org.obrarix;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Properties;

import org.obrarix.catalog.Catalog;
import org.obrarix.core.Logger;
import org.obrarix.items.ItemManager;
import org.obrarix.modules.ModuleManager;
import org.obrarix.remote.RemoteCommandListener;
import org.obrarix.sessions.MessageHandlerRegistry;
import org.obrarix.sessions.SessionManager;
import org.obrarix.sessions.handlers.*;
import org.obrarix.storage.Database;
import org.obrarix.core.Registry;
import org.obrarix.sessions.SessionMessageHandler;

/**
 * The game server: reads its settings, opens the database, loads the modules, item definitions
 * and catalog, then listens for game clients and remote commands.
 */
public final class ObraRix {
    /**
     * Set by start, so getInstance returns null until start runs.
     */
    private static ObraRix instance;

    private final Properties settings;
    /**
     * Taken when the object is built, not when start runs.
     */
    private final long startTime = System.currentTimeMillis();
    private final ModuleManager modules = new ModuleManager();
    private Database db;
    private ServerSocket gameServer;
    private RemoteCommandListener remoteListener;

    public ObraRix(Properties settings) {
        this.settings = settings;
    }

    public static void main(String[] args) throws Exception {
        Properties settings = new Properties();
        // The first argument names the settings file, otherwise obrarix.properties in the working
        // directory; a missing file ends main with an exception.
        try (FileInputStream in = new FileInputStream(args.length > 0 ? args[0] : "obrarix.properties")) {
            settings.load(in);
        }
        new ObraRix(settings).start();
    }

    public void start() throws Exception {
        // Set first so code run later in start, such as module constructors, can call getInstance.
        instance = this;
        Logger.getInstance().info(this, versionString() + " starting.");
        // The password defaults to empty; a missing url or user is passed as null.
        db = new Database(settings.getProperty("db.url"), settings.getProperty("db.user"), settings.getProperty("db.password", ""));

        // Core handlers go in before modules load, so a module registering the same message id
        // replaces the core handler.
        registerCoreHandlers();
        // The modules setting is a comma list of class names, with spaces around commas dropped;
        // e.g. "a.A, b.B" gives a.A and b.B. An unset setting gives one empty name, which fails
        // with a warning.
        modules.loadModules(Arrays.asList(settings.getProperty("modules", "").split("\\s*,\\s*")));
        // On JVM shutdown the modules are unloaded, last loaded first.
        Runtime.getRuntime().addShutdownHook(new Thread(modules::unloadModules));
        ItemManager.getInstance().reloadDefinitions();
        Catalog.getInstance().reload();

        remoteListener = new RemoteCommandListener(settings.getProperty("remote.host", "127.0.0.1"),
                Integer.parseInt(settings.getProperty("remote.port", "30001")));
        remoteListener.start();

        gameServer = new ServerSocket(Integer.parseInt(settings.getProperty("game.port", "30000")), 50,
                InetAddress.getByName(settings.getProperty("game.host", "127.0.0.1")));
        // The accept loop runs on its own thread, so start returns after logging the ports.
        new Thread(this::acceptClients, "GameListener").start();
        Logger.getInstance().info(this, String.format("Listening for clients on port %d and remote commands on port %d.",
                getGamePort(), remoteListener.getPort()));
    }

    private void acceptClients() {
        // Loops until the socket is closed; a failed accept is logged and the loop tries again.
        while (!gameServer.isClosed()) {
            try {
                SessionManager.getInstance().createSession(gameServer.accept());
            }
            catch (IOException ex) {
                Logger.getInstance().warning(this, "Accepting a client failed: " + ex);
            }
        }
    }

    /**
     * Message ids map to core handlers; login uses the id its handler declares.
     */
    private static void registerCoreHandlers() {
        Registry<Integer, SessionMessageHandler> handlers = MessageHandlerRegistry.get();
        handlers.register(LoginHandler.ID, new LoginHandler());
        handlers.register(2, new EnterRoomHandler());
        handlers.register(98, new AnswerDoorbellHandler());
        handlers.register(60, new GetRoomContentDataHandler());
        handlers.register(53, new LeaveRoomHandler());
        handlers.register(75, new WalkHandler());
        handlers.register(52, new ChatHandler());
        handlers.register(96, new GiveRightsHandler());
        handlers.register(97, new TakeRightsHandler());
        handlers.register(95, new KickUserHandler());
        handlers.register(320, new BanUserHandler());
        handlers.register(65, new GetInventoryHandler());
        handlers.register(90, new PlaceItemHandler());
        handlers.register(73, new MoveItemHandler());
        handlers.register(67, new PickupItemHandler());
        handlers.register(392, new TriggerItemHandler());
        handlers.register(101, new GetCatalogIndexHandler());
        handlers.register(102, new GetCatalogPageHandler());
        handlers.register(100, new PurchaseProductHandler());
        handlers.register(26, new GetSubscriptionHandler());
    }

    public static ObraRix getInstance() {
        return instance;
    }

    public Database getDb() {
        return db;
    }

    public ModuleManager getModuleManager() {
        return modules;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getGamePort() {
        // Valid only after start has opened the game socket.
        return gameServer.getLocalPort();
    }

    public int getRemotePort() {
        return remoteListener.getPort();
    }

    public String versionString() {
        return "ObraRix 1.0.0";
    }

    @Override
    public String toString() {
        return "ObraRix";
    }
}
