/*
 * Holds the state of one client from connection to logout: the user, the inventory and the current
 * room. Messages from the connection go through handleMessage to handlers looked up by id.
 * authenticate sets the user and fires onAuthenticate before loading the inventory. enterRoom and
 * kickFromRoom set or clear roomInstance and roomUser together and fire the room events. logout
 * leaves any room first, then records the last-online time only for a session that finished
 * logging in.
 */
package org.obrarix.sessions;

import org.obrarix.ObraRix;
import org.obrarix.core.DynamicObject;
import org.obrarix.core.Logger;
import org.obrarix.events.Event;
import org.obrarix.items.ItemInventory;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.handlers.LoginHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;
import org.obrarix.storage.SQLHelper;
import org.obrarix.users.User;

/**
 * One connected client. Before login only the login message is handled.
 */
public final class Session extends DynamicObject {
    /** Fired when a ticket matched a user; a false result refuses the login. */
    public static final Event onAuthenticate = new Event("Session.OnAuthenticate");
    public static final Event onLogin = new Event("Session.OnLogin");
    public static final Event onLogout = new Event("Session.OnLogout");
    /** Fired with the room instance as args. */
    public static final Event onRoomEnter = new Event("Session.OnRoomEnter");
    public static final Event onRoomExit = new Event("Session.OnRoomExit");

    public final int id;
    /** The teleporter the user arrives on when entering a room, or 0 for the door. */
    public int authenticatedTeleporterId;

    private final Connection connection;
    private User user;
    /**
     * Set only after onAuthenticate passed and the inventory loaded; logout checks it to decide on
     * the last-online update.
     */
    private boolean loggedIn;
    private ItemInventory itemInventory;
    private RoomInstance roomInstance;
    private RoomUser roomUser;

    Session(int id, Connection connection) {
        this.id = id;
        this.connection = connection;
    }

    void handleMessage(ClientMessage msg) {
        // Until authenticate sets a user, every message other than login is dropped without a
        // reply.
        if (user == null && msg.getId() != LoginHandler.ID) {
            return;
        }
        SessionMessageHandler handler = MessageHandlerRegistry.get().lookup(msg.getId());
        if (handler == null) {
            Logger.getInstance().debug(this, "No handler for " + msg);
            return;
        }
        try {
            // Each handler gets a fresh empty ServerMessage to fill. Its exceptions are logged so
            // the connection thread keeps reading.
            handler.handle(this, msg, new ServerMessage());
        }
        catch (Exception ex) {
            Logger.getInstance().warning(this, "Handling " + msg + " failed: " + ex);
            ex.printStackTrace();
        }
    }

    /** @return false when a listener refused the login */
    public boolean authenticate(User user) {
        // The user is set before firing so that listeners can read it through getUser.
        this.user = user;
        if (!onAuthenticate.fire(this)) {
            return false;
        }
        itemInventory = new ItemInventory(this);
        itemInventory.reload();
        loggedIn = true;
        return true;
    }

    void logout() {
        kickFromRoom();
        if (loggedIn) {
            loggedIn = false;
            ObraRix.getInstance().getDb().execute("UPDATE users SET lastonline=? WHERE id=?",
                    SQLHelper.formatDate(System.currentTimeMillis()), user.id);
            onLogout.fire(this);
        }
    }

    /**
     * Puts the user in the room, leaving the current one first.
     * @return the user's avatar, or null when the room refused it
     */
    public RoomUser enterRoom(RoomInstance room) {
        // Leaving first means onRoomExit fires for the old room before the new room is asked to
        // take the session.
        kickFromRoom();
        RoomUser avatar = room.addSession(this);
        // A null avatar leaves the session outside any room, since the old room was already left.
        if (avatar != null) {
            roomInstance = room;
            roomUser = avatar;
            onRoomEnter.fire(this, room);
        }
        return avatar;
    }

    public void kickFromRoom() {
        kickFromRoom(null);
    }

    /** Takes the user out of his room; a message is shown to him as a notification. */
    public void kickFromRoom(String message) {
        // The field is read once here because it is cleared below, before the exit event fires
        // with the old room.
        RoomInstance room = roomInstance;
        if (room == null) {
            return;
        }
        room.removeSession(this);
        roomInstance = null;
        roomUser = null;
        onRoomExit.fire(this, room);
        // Sent on every removal, whether or not a notification follows.
        send(new ServerMessage(18));
        if (message != null) {
            sendNotif(message);
        }
    }

    public boolean inRoom() {
        return roomInstance != null;
    }

    public void send(ServerMessage msg) {
        connection.send(msg);
    }

    public void sendNotif(String text) {
        ServerMessage msg = new ServerMessage(161);
        msg.appendStr(text);
        send(msg);
    }

    public void sendSystemNotif(String text) {
        ServerMessage msg = new ServerMessage(139);
        msg.appendStr(text);
        send(msg);
    }

    public void sendCreditBalance() {
        ServerMessage msg = new ServerMessage(6);
        // Credits are sent as text with ".0" appended, so 150 becomes "150.0".
        msg.appendStr(user.credits + ".0");
        send(msg);
    }

    public void sendPixelBalance() {
        ServerMessage msg = new ServerMessage(438);
        msg.appendInt(user.pixels);
        send(msg);
    }

    public User getUser() {
        return user;
    }

    public Connection getConnection() {
        return connection;
    }

    public ItemInventory getItemInventory() {
        return itemInventory;
    }

    public RoomInstance getRoomInstance() {
        return roomInstance;
    }

    public RoomUser getRoomUser() {
        return roomUser;
    }

    @Override
    public String toString() {
        return "Session #" + id + (user != null ? " (" + user.username + ")" : "");
    }
}
