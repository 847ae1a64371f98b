package org.obrarix.rooms.instances;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.obrarix.core.DynamicObject;
import org.obrarix.events.Event;
import org.obrarix.rooms.pathfinding.PathfinderNode;
import org.obrarix.sessions.messages.SerializableObject;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * Something that stands and walks in a room. Its room moves it each pulse: a goal set by
 * startMovingTo is reached one step a pulse along the path the room finds.
 */
public abstract class RoomAvatar extends DynamicObject implements SerializableObject {
    /** Fired each pulse with the avatar as subject. */
    public static final Event onPulse = new Event("RoomAvatar.OnPulse");
    /** Fired when the avatar acts (walks, chats) after which it is no longer idle. */
    public static final Event onUnidle = new Event("RoomAvatar.OnUnidle");

    public int avatarId;
    public int x, y;
    public float z;
    public byte headRotation, bodyRotation;

    public int goalX = -1, goalY = -1;
    public int nextX = -1, nextY = -1;
    public float nextZ;
    public List<PathfinderNode> path = new ArrayList<>();
    public boolean startNewPath;
    public boolean overrideNextTile;
    public int movementTries;
    /** Set while the room must send this avatar's status. */
    public boolean requiresUpdate;

    public final Map<String, String> statuses = new LinkedHashMap<>();
    /** Pulses since the avatar last acted. */
    public int idleTime;

    private RoomInstance room;
    private boolean invalidated;
    private boolean movementLocked;

    /** @return the key that is unique to this avatar within its room */
    public abstract String getAvatarKey();

    public RoomInstance getRoom() {
        return room;
    }

    public void setRoom(RoomInstance room) {
        this.room = room;
    }

    /** Marks the avatar as gone from its room. */
    public void invalidate() {
        invalidated = true;
    }

    public boolean invalidated() {
        return invalidated;
    }

    public void pulse() {
        idleTime++;
        onPulse.fire(this);
    }

    /** Resets the idle time after the avatar acted. */
    public void unidle() {
        idleTime = 0;
        onUnidle.fire(this);
    }

    public void startMovingTo(int x, int y) {
        goalX = x;
        goalY = y;
        startNewPath = true;
        requiresUpdate = true;
    }

    public void requestNewTrip(RoomTile tile) {
        startMovingTo(tile.x, tile.y);
    }

    public boolean isMoving() {
        return goalX != -1;
    }

    public void clearMovement() {
        goalX = goalY = -1;
        path.clear();
        startNewPath = false;
        overrideNextTile = false;
        movementTries = 0;
    }

    public void lockMovement() {
        movementLocked = true;
    }

    public void unlockMovement() {
        movementLocked = false;
    }

    public boolean canMove() {
        return !movementLocked;
    }

    public boolean at(RoomTile tile) {
        return x == tile.x && y == tile.y;
    }

    /** @return whether the tile is the avatar's own or next to it */
    public boolean touches(RoomTile tile) {
        return Math.abs(x - tile.x) <= 1 && Math.abs(y - tile.y) <= 1;
    }

    public void addStatus(String key, String value) {
        statuses.put(key, value == null ? "" : value);
        requiresUpdate = true;
    }

    public void removeStatus(String key) {
        if (statuses.remove(key) != null) {
            requiresUpdate = true;
        }
    }

    /** Removes the statuses given by items the avatar was on. */
    public void removeInteractiveStatuses() {
        statuses.remove("sit");
        statuses.remove("lay");
    }

    /** Appends avatar id, position, rotations and the statuses as "/key value/key value/". */
    public void appendStatusString(ServerMessage msg) {
        msg.appendInt(avatarId);
        msg.appendInt(x);
        msg.appendInt(y);
        msg.appendStr(Float.toString(z));
        msg.appendInt(headRotation);
        msg.appendInt(bodyRotation);
        StringBuilder text = new StringBuilder("/");
        for (Map.Entry<String, String> status : statuses.entrySet()) {
            text.append(status.getKey());
            if (!status.getValue().isEmpty()) {
                text.append(' ').append(status.getValue());
            }
            text.append('/');
        }
        msg.appendStr(text);
    }
}
