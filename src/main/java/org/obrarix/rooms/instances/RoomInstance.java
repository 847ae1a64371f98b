package org.obrarix.rooms.instances;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.obrarix.core.DynamicObject;
import org.obrarix.core.Logger;
import org.obrarix.events.Event;
import org.obrarix.items.EItemBehavior;
import org.obrarix.items.Item;
import org.obrarix.items.ItemManager;
import org.obrarix.rooms.Room;
import org.obrarix.rooms.RoomManager;
import org.obrarix.rooms.RoomModel;
import org.obrarix.rooms.pathfinding.JoehPathfinderStaticImpl;
import org.obrarix.rooms.pathfinding.PathfinderNode;
import org.obrarix.rooms.pathfinding.RotationCalculator;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.messages.ServerMessage;

public final class RoomInstance extends DynamicObject {
	/** Interval between two room pulses. */
	public static final int PULSE_INTERVAL = 470;

	/** Fired when the room is loaded from the database */
	public static final Event onLoad        = new Event("RoomInstance.OnLoad");

	/** Fired before the room is unloaded */
	public static final Event onUnload        = new Event("RoomInstance.OnUnload");

	public static final Event onSessionEnter = new Event("RoomInstance.OnSessionEnter");

	public static final Event onSessionExit = new Event("RoomInstance.OnSessionExit");

	/**
	 * Fired at the beginning of pulse; if firing returns false, the pulse is
	 * skipped and onPulseEnd is never fired
	 */
	public static final Event onPulseBegin        = new Event("RoomInstance.OnPulseBegin");

	/** Fired at the end of pulse */
	public static final Event onPulseEnd        = new Event("RoomInstance.OnPulseEnd");

	//*************************************************************************
	// Instance variables
	//*************************************************************************

	private final Room info;
	private final RoomModel model;
	private final RoomMap map;

	private int workerIndex, idleTimer;

	private boolean unloading;

	private final ConcurrentHashMap<Integer, Item> items;

	/**
	 * User id to ban expiry in epoch millis. Bans are held in memory only and cleared on load and
	 * unload.
	 */
	private final ConcurrentHashMap<Integer, Long> bans;
	private final ConcurrentHashMap<Integer, String> rights; // user id as key, username as value for caching

	private int avatarIdCounter;
	private final ConcurrentHashMap<String, RoomAvatar> avatars;
	private final ConcurrentHashMap<Integer, RoomUser> users;

	//*************************************************************************
	// Instance Lifecycle
	//*************************************************************************

	public RoomInstance(Room info, RoomModel model) {
		this.info = info;
		this.model = model;
		this.map = new RoomMap(model);
        // -1 until setWorkerIndex assigns a worker.
        this.workerIndex = -1;
        this.idleTimer = 0;
        this.unloading = false;

        this.items = new ConcurrentHashMap<Integer, Item>();

        this.bans = new ConcurrentHashMap<Integer, Long>(0);
		this.rights = new ConcurrentHashMap<Integer, String>(0);

		this.avatarIdCounter = 0;
        this.avatars = new ConcurrentHashMap<String, RoomAvatar>();
        this.users = new ConcurrentHashMap<Integer, RoomUser>();
	}

	public void load() throws Exception {
		bans.clear();
		rights.clear(); // TODO: preserve rights on reloads so that evicted room en re-entry works properly
		rights.putAll(RoomManager.getInstance().getRightsForRoom(info.id));

		items.clear();
		for (Item item : ItemManager.getInstance().getItemsForRoom(info.id)) {
			item.room = this;
			items.put(item.id, item);
		}

		// Listeners see the loaded rights and items, but the floor map is generated only
		// afterwards.
		onLoad.fire(this);

		generateFloorMap();
	}

    /**
     * Forcefully unload this room and kick all users etc.
     */
    public void unload() {
		if (unloading)
			return;

        // Not synchronized; relies on the concurrent collections instead.
        unloading = true;
        // The flag is set before anyone is kicked, so any removeSession call made while kicking
        // returns early and leaves usersNow alone. The count is zeroed once below. Nothing shown
        // ever clears the flag, so addSession refuses every entry from then on.
        onUnload.fire(this);

        // TODO: RoomIdleEvent will do this for us ?
        for (RoomUser user : users.values())
            user.getSession().kickFromRoom();
        users.clear();
        avatars.clear();

        rights.clear();
        bans.clear();

        if (info.usersNow > 0) {
            info.usersNow = 0;
            info.saveUserCount();
        }

        // Dirty items are flushed before the collection is dropped; moves otherwise live only in
        // memory.
        for (Item item : items.values())
            if (item.requiresDbUpdate())
                item.update();
        items.clear();
    }

	public void spawnAvatar(RoomAvatar avatar) {
		// Ids are never reused within this instance. The counter is reset only by the constructor
		// and not by load.
		synchronized (this) { avatar.avatarId = avatarIdCounter++; }
		avatar.setRoom(this);
		// Occupancy is marked at the avatar's current tile. removeAvatar clears the same tile, so
		// the position must not change in between.
		map.avatars[avatar.x][avatar.y] = true;
		avatars.put(avatar.getAvatarKey(), avatar);

		ServerMessage msg = new ServerMessage(28);
		msg.appendInt(1);
		msg.appendObject(avatar);
		broadcast(msg);

		// Apply initial status from objects on tile
		applyCurrentTileToAvatar(avatar);
	}

	public void removeAvatar(RoomAvatar avatar) {
        avatar.invalidate();
		avatar.setRoom(null);
		map.avatars[avatar.x][avatar.y] = false;
		avatars.remove(avatar.getAvatarKey());

		ServerMessage msg = new ServerMessage(29);
		msg.appendStr(avatar.avatarId);
		broadcast(msg);
	}

    public RoomAvatar getAvatarByAvatarKey(String avatarKey) {
        return avatars.get(avatarKey);
    }

    public RoomAvatar getAvatarByAvatarId(int avatarId) {
        for (RoomAvatar avatar : avatars.values())
            if (avatar.avatarId == avatarId)
                return avatar;
        return null;
    }

    public RoomUser getUserByUserId(int userId) {
        return users.get(userId);
    }

    public RoomUser getUserByUsername(String username) {
        for (RoomUser user : users.values())
            if (user.getInfo().username.equalsIgnoreCase(username))
                return user;
        return null;
    }

    public RoomAvatar getAvatarOnTile(int x, int y) {
		for (RoomAvatar avatar : avatars.values())
			if (avatar.x == x && avatar.y == y)
				return avatar;

		return null;
	}

	/**
	 * Reapply the callbacks for this tile onto the avatar (if any), and
	 * update client if required.
	 *
	 * @param x row in RoomModel matrix
	 * @param y col in RoomModel matrix
	 */
	public void refreshAvatarOnTile(int x, int y) {
		RoomAvatar avatar = getAvatarOnTile(x, y);
		if (avatar != null) {
			// Interactive statuses are cleared before reapplying, so stepping off an item drops
			// its effect. The status is broadcast even when nothing changed.
			avatar.removeInteractiveStatuses();
			applyCurrentTileToAvatar(avatar);

			ServerMessage msg = new ServerMessage(34);
			msg.appendInt(1);
			avatar.appendStatusString(msg);
			broadcast(msg);
		}
	}

    public RoomUser addSession(Session session) {
        if (unloading) {
			System.out.println("I was unloading you tit!");
			return null;
		}

		RoomUser user = new RoomUser(session);
		// An id of 0 means normal entry at the door. Otherwise the user starts on the teleporter
		// tile and keeps the default rotation. The id is cleared only when that teleporter is
		// found in this room; otherwise null is returned.
		if (session.authenticatedTeleporterId == 0) {
			user.x = model.doorX;
			user.y = model.doorY;
			user.z = model.doorZ;
			user.headRotation = user.bodyRotation = model.doorRotation;
		}
		else {
			Item tele = getItem(session.authenticatedTeleporterId);
			if (tele == null)
				return null;

			user.x = tele.x;
			user.y = tele.y;
			user.z = tele.z;

			session.authenticatedTeleporterId = 0;
		}

		// TODO: Set client factor for room, and fetch factor

		if (info.isGuestRoom()) {
			// Fetch room rights
			boolean isAnyRoomOwner = user.getInfo().rights.contains("is_any_room_owner");
			user.hasRoomOwner = isAnyRoomOwner || user.getInfo().id == info.ownerId;
			// Owner status covers the global is_any_room_owner right and the room owner. Rights
			// also come from the cached rights map.
			user.hasRoomRights = user.hasRoomOwner || rights.containsKey(user.getInfo().id);

			// Apply flatctrl status to avatar
			if (user.hasRoomRights)
				user.addStatus("flatctrl", user.hasRoomOwner ? "useradmin" : null);
		}

		// Spawn, account and log
		users.put(user.getInfo().id, user);
		// The user is put into users first, so the broadcast in spawnAvatar also reaches the
		// entering user.
		spawnAvatar(user);

		// usersNow is read, modified and written under the Room's lock; saveUserCount runs inside
		// the same lock.
		synchronized (info) {
			info.usersNow++;
			info.saveUserCount();
		}

		return user;
    }

	public void removeSession(Session session) {
		// Skipped while unloading because unload clears users and resets usersNow itself;
		// decrementing here as well would count the same user twice.
		if (unloading)
			return;

		// Remove user and its avatar
		RoomUser user = users.remove(session.getUser().id);
		if (user != null) {
			removeAvatar(user);

			synchronized (info) {
				info.usersNow--;
				info.saveUserCount();
			}
		}
	}

	/** Push a message to those who can hear to the front-door ringing, ouch! */
	public boolean ringDoorbell(Session ringing) {
		boolean heard = false;
		ServerMessage msg = null;
		for (RoomUser user : users.values()) {
			if (user.hasRoomRights) {
				// The message is built only when at least one rights holder is present. Returns
				// whether anyone was notified.
				if (msg == null) {
					msg = new ServerMessage(91);
					msg.appendStr(ringing.getUser().username);
				}
				user.getSession().send(msg);
				heard = true;
			}
		}
		return heard;
	}

	//*************************************************************************
	// Messaging
	//*************************************************************************

	public void broadcast(ServerMessage msg) {
		broadcast(msg.getResult());
	}

	public void broadcast(byte[] data) {
        if (!users.isEmpty()) {
			// Logged only when someone receives it. The bytes are decoded with the platform
			// charset for the log only.
			Logger.getInstance().debug(this, "--> " + new String(data));
            for (RoomUser user : users.values())
                user.getSession().getConnection().send(data);
		}
    }

	//*************************************************************************
	// Rights
	//*************************************************************************

	public void addUserBan(int userId, int seconds) {
		// Example: 3600 gives an expiry 3,600,000 ms from now.
		long expireTime = System.currentTimeMillis() + (seconds * 1000L);
		bans.put(userId, expireTime);
	}

	public void removeUserBan(int userId) {
		bans.remove(userId);
	}

	public boolean userIsBanned(int userId) {
		// Expired bans are removed lazily, the first time they are looked up after expiry.
		Long expireTime = bans.get(userId);
		if (expireTime != null) {
			if (System.currentTimeMillis() < expireTime)
				return true;

			removeUserBan(userId);
		}

		return false;
	}

	public boolean addUserRights(int userId, String username) {
		// A duplicate grant returns false and never touches the stored rights.
		if (rights.containsKey(userId))
			return false;

		rights.put(userId, username);
		RoomManager.getInstance().addRoomRights(info.id, userId);

		return true;
	}

	public boolean removeUserRights(int userId) {
		if (!rights.containsKey(userId))
			return false;

		rights.remove(userId);
		RoomManager.getInstance().removeRoomRights(info.id, userId);

		return true;
	}

	public boolean userHasRights(int userId) {
		return rights.containsKey(userId);
	}

	//*************************************************************************
	// Items
	//*************************************************************************

	/**
	 * Regenerate the floor map from all floor items.
	 */
	public void generateFloorMap() {
		map.reset();
		for (Item item : items.values()) {
			// Only floor items shape the floor map.
			if (item.is(EItemBehavior.FLOORITEM)) {
				map.applyFloorItem(item);
			}
		}

		// Reset state and height of the door tile
		map.state[model.doorX][model.doorY] = 0;
		map.height[model.doorX][model.doorY] = model.doorZ;
	}

    public Item getItem(int itemId) {
        return items.get(itemId);
    }

	public List<Item> getItems(char behaviorFlag) {
		List<Item> items = new ArrayList<Item>();
		for (Item item : this.items.values())
			if (item.is(behaviorFlag))
				items.add(item);
		return items;
	}

    public List<Item> getFloorItemsOnTile(int x, int y) {
        List<Item> items = new ArrayList<Item>(0);
        for (Item item : this.items.values()) {
            if (item.is(EItemBehavior.FLOORITEM)) {
                // This scans every item and its footprint on each call, so the cost grows with the
                // room's floor items.
                for (RoomTile tile : map.getAffectedTiles(item)) {
                    if (tile.x == x && tile.y == y)
                        items.add(item);
                }
            }
        }
        return items;
    }

	/**
	 * Attempts to place a piece of floor furni into the RoomInstance item
	 * map at the specified X/Y position and rotated by the specified rotation,
	 * and returns whether or not the operation succeeded.
	 *
	 * @param item the Item to place into the map
	 * @param x X position to place
	 * @param y Y position to place
	 * @param rotation Rotation at which to place it
	 * @return true if the item was placed in the specified position
	 */
	public boolean placeFloorItem(Item item, int x, int y, byte rotation, Session session) {
		return moveFloorItem(item, x, y, rotation, true, session);
	}

	public boolean moveFloorItem(Item item, int x, int y, byte rotation, Session session) {
        return moveFloorItem(item, x, y, rotation, false, session);
    }

    private final boolean moveFloorItem(Item item, int x, int y, byte rotation, boolean isNew, Session session) {
        // Simple checks
        if (item == null || isNew && items.containsKey(item.id) || !isNew && !items.containsKey(item.id))
            return false;

        // Check rotation
        if (rotation != 0 && rotation != 2 && rotation != 4 && rotation != 6)
            return false;

        // Avatar/State checks + "Complete fit"
        List<RoomTile> tiles = map.getAffectedTiles(item.definition.length, item.definition.width, x, y, rotation);
        for (RoomTile tile : tiles) {
            // TODO: Behavior.onPlacedOnInvalidTile 
			if (!map.tileExists(tile.x, tile.y))
				return false;

            // An avatar blocks the move only when the rotation is unchanged and the tile is not
            // the item's current origin. A pure rotation is never blocked by avatars.
            if (getAvatarOnTile(tile.x, tile.y) != null && rotation == item.rotation && !(tile.x == item.x && tile.y == item.y))
                return false; // Item will cut off avatar
        }

        // Height Check
        float z = map.height[x][y];
        if (!isNew && item.rotation == rotation && item.x == x && item.y == y && item.z != z) {
            return false; // TODO: Does not allow switching height etc of an item (eg. vending machine)
        }
        for (RoomTile tile : tiles) {
            List<Item> itemsOnTile = getFloorItemsOnTile(tile.x, tile.y);
            for (Item tileItem : itemsOnTile) {
                if (tileItem.id != item.id) {
                    // Any other floor item whose top is above z must be stackable, and z is
                    // raised to its top; any other overlap refuses the move. Example: base 0.0
                    // with a stackable item at z 0.0 and height 1.0 gives z 1.0. Later items are
                    // compared against the raised z.
                    if (tileItem.z + tileItem.definition.height > z) {
                        if (tileItem.is(EItemBehavior.CAN_STACK_ON_TOP))
                            z = tileItem.z + tileItem.definition.height;
                        else
							return false;
                    }
                }
            }
        }
        // Resting heights are capped at 15, even when the stack below is taller.
        if (z > 15.0) z = 15; // Max height

		// Ask behavior if we can place the item here
		if (!item.onPlace(session))
			return false;

        // Good to be set!
		int oldX = item.x;
		int oldY = item.y;
		byte oldRotation = item.rotation;

        item.x = x;
        item.y = y;
        item.z = z;
        item.rotation = rotation;
        // New items are persisted at once and owned by the room owner. Moved items are only marked
        // dirty and written when the room unloads.
        if (isNew) {
            item.room = this;
            items.put(item.id, item);
			// TODO: Manager.add whenever ItemManager properly implemented
            item.roomId = info.id;
            item.ownerId = info.ownerId; // TODO: Use sessionUserId
            item.update();
		}
		else
			item.requireDbUpdate();

        // Broadcast response
        ServerMessage msg = new ServerMessage(isNew ? 93 : 95);
        msg.appendObject(item);
        broadcast(msg);

        // Reset floor map so we can reapply with new floormap and call 'onAvatarOnTop'
        generateFloorMap();

		// Apply impact of item on all tiles previously composed by furni
		if (!isNew) {
			// Tiles are recomputed from the old coordinates after the floor map was regenerated,
			// so each refresh sees the layout without the item there.
			tiles = map.getAffectedTiles(item.definition.length, item.definition.width, oldX, oldY, oldRotation);
			for (RoomTile tile : tiles)
				refreshAvatarOnTile(tile.x, tile.y);
		}

		// Apply impact of item on current tiles
		tiles = map.getAffectedTiles(item);
		for (RoomTile tile : tiles)
			refreshAvatarOnTile(tile.x, tile.y);

        return true;
    }

	public boolean placeWallItem(Item item, String position, Session session) {
		if (item == null || items.containsKey(item.id))
			return false;

		// TODO: Check format and wall boundaries

		if (!item.onPlace(session))
			return false;

		item.room = this;
		item.roomId = info.id;
		item.ownerId = info.ownerId;
		item.wallPosition = position;
		item.update();
		items.put(item.id, item);

		ServerMessage msg = new ServerMessage(83);
		msg.appendObject(item);
		broadcast(msg);

		return true;
	}

	public final Item pickupItem(int itemId, Session session) {
		return pickupItem(itemId, session, true, false);
	}

	public final Item pickupAndDeleteItem(int itemId) {
		return pickupItem(itemId, null, false, true);
	}

	/**
	 * Pickup the given item from this room.
	 * @param itemId the item ID to pickup
	 * @param session triggering session
	 * @param execPickupLogic whether to execute Behavior logic and check rights
	 *                        on the given session
	 * @param delete whether to remove it from the DB or to leave it and just
	 *               nullify the room-related properties of the item
	 * @return the picked up Item, or null if it was not found, refused or deleted
	 */
	private Item pickupItem(int itemId, Session session, boolean execPickupLogic, boolean delete) {
		Item item = getItem(itemId);
		if (item == null)
			return null; // TODO: Get from ItemManager for external pickups (will have to find/download room)

		if (execPickupLogic && !item.onPickup(session))
			return null;

		// Remove from us
		items.remove(item.id);

		// Send update
		ServerMessage msg = new ServerMessage();
		if (item.is(EItemBehavior.FLOORITEM)) {
			msg.init(94);
			msg.appendStr(item.id);
			msg.appendStr("");
			msg.appendBool(false);
		} else if (item.is(EItemBehavior.WALLITEM)) {
			msg.init(84);
			msg.appendStr(item.id);
			msg.appendBool(false);
		}
		broadcast(msg);

		// Apply affected tiles with new changes
		if (item.is(EItemBehavior.FLOORITEM)) {
			generateFloorMap();
			// The footprint still uses the item's old coordinates. The reset of x, y and rotation
			// below must stay after this step.
			List<RoomTile> affectedTiles = map.getAffectedTiles(item);
			for (RoomTile tile : affectedTiles)
				refreshAvatarOnTile(tile.x, tile.y);
		}

		item.room = null;
		// Deleting always returns null, so pickupAndDeleteItem never returns an item.
		if (delete) {
			item.delete();
			return null;
		}

		// A returned item carries no room placement.
		item.roomId = 0;
		item.ownerId = 0;
		item.x = 0;
		item.y = 0;
		item.z = 0.0f;
		item.rotation = 0;
		item.wallPosition = null;

		return item;
	}

	//*************************************************************************
	// Runtime
	//*************************************************************************

	/**
	 * Execute one pulse and broadcast messages for those who need it.
	 */
	public void pulse() {
		// TODO: Check unloading etc.
		if (!onPulseBegin.fire(this))
			return; // Cancelled

        // Pulse Items
		pulseItems();

        // Pulse Avatars
        pulseAvatars();

		onPulseEnd.fire(this);
    }

	private void pulseItems() {
		for (Item item : items.values())
			if (item.requiresPulse())
				item.pulse();
	}

    private void pulseAvatars() {
        int updates = 0;

		boolean hasUsers = false; // Users inside
		RoomUser userInDoor = null; // Users to be kicked

        for (RoomAvatar avatar : avatars.values()) { // TODO: Check User instance and evict it from singleton
			if (!hasUsers && avatar instanceof RoomUser)
				hasUsers = true;

            avatar.pulse();
            if (avatar.requiresUpdate) {
                updates++;
                if (avatar.isMoving()) {
                    // Goal reached: stop moving
                    if (avatar.x == avatar.goalX && avatar.y == avatar.goalY) {
						avatar.clearMovement();

                        // Apply on new tile
                        if (map.state[avatar.x][avatar.y] == 2)
                            applyCurrentTileToAvatar(avatar);

						// A user who reached the door is kicked after this pulse
						else if (avatar.x == model.doorX &&
								 avatar.y == model.doorY &&
								 avatar instanceof RoomUser &&
								 userInDoor == null)
							userInDoor = (RoomUser)avatar;

                        // requiresUpdate stays set, so the avatar still reaches the status-only
                        // branch of the broadcast below.
                        continue;
                    }

                    // This is the next step
                    PathfinderNode next = null;

                    // Forced step straight to the goal tile
                    if (avatar.overrideNextTile) {
                        avatar.overrideNextTile = false;
                        next = new PathfinderNode();
                        next.x = avatar.goalX;
                        next.y = avatar.goalY;
                    }

					// Pull next node from queue
					else {
						// Start new path if required
						if (avatar.startNewPath) {
							avatar.startNewPath = false;
							// overrideNextTile is always false inside this else branch, so this
							// call always runs the pathfinder.
							startAvatarMovement(avatar, avatar.goalX, avatar.goalY, avatar.overrideNextTile);
						}

						// Get next node from the path queue
						if (!avatar.path.isEmpty()) {
							// Take next node in path
							next = avatar.path.remove(0);

							// A step onto a tile that is not crossable discards it, and the next
							// == null branch below then re-pathfinds.
							if (next != null && map.tileIsCrossable(next.x, next.y, true)) {
								if (avatar.path.size() > 1) {
									// prev is the node after next. The size check leaves at least
									// one node after a skip, so the final node is never skipped.
									// Example: avatar (2,2), next (3,2), prev (3,3) gives offsets
									// -1 and +1, so the corners checked are (2,3) and (3,2).
									PathfinderNode prev = avatar.path.get(0);

									// Check orthogonal directions for both possible
									// cornering-points.
									if (map.tileIsCrossable(prev.x, prev.y) &&
										Math.abs(avatar.x - prev.x) <= 1 &&
										Math.abs(avatar.y - prev.y) <= 1) {
										byte orthVerticalXOffset = 0;
										byte orthHorizontXOffset = 0;
										if (prev.x > avatar.x) {orthVerticalXOffset=-1;orthHorizontXOffset=1;}
										else {orthVerticalXOffset= 1;orthHorizontXOffset=-1;}

										// Allow the avatar to skip a node diagonally if its
										// contact-points are not cornering an unwalkable
										// tile.
										if (map.tileIsCrossable(prev.x + orthVerticalXOffset, prev.y) &&
										    map.tileIsCrossable(avatar.x + orthHorizontXOffset, avatar.y))
											next = avatar.path.remove(0);
									}
								}
							}
							else
								next = null;
                        }
                    }

                    // Check
                    if (next == null) {
                        // No usable next step
						if (++avatar.movementTries < 3)
							avatar.startMovingTo(avatar.goalX, avatar.goalY); // Try repathfinder
						else
							avatar.clearMovement(); // Stop completely

                        if (map.state[avatar.x][avatar.y] == 2)
                            applyCurrentTileToAvatar(avatar);
                        continue;
                    }
					else
						avatar.movementTries = 0; // Reset

                    // Process next
                    RoomTile redirect = map.redirect[next.x][next.y];
                    // Redirects apply to each step as well as to the goal.
                    if (redirect != null) {
                        next.x = redirect.x;
                        next.y = redirect.y;
                    }

                    avatar.nextX = next.x;
                    avatar.nextY = next.y;
                    avatar.nextZ = map.height[next.x][next.y];
                    avatar.requiresUpdate = true;
                }
            }
        }

        // Transmit (partial) status information
        if (updates > 0) {
            ServerMessage msg = new ServerMessage(34);
            // This count must match the number of status strings appended below. Both are driven
            // by requiresUpdate.
            msg.appendInt(updates);
            for (RoomAvatar avatar : avatars.values()) {
                if (avatar.requiresUpdate) {
                    // No pending step: send status only
                    if (avatar.nextX == -1) {
                        avatar.appendStatusString(msg);
                        avatar.requiresUpdate = false;
                        continue;
                    }

                    // Currently moving (Set new direction)
                    byte rotation = RotationCalculator.calcAvatarMoveDirection(
                        avatar.x, avatar.y,
                        avatar.nextX, avatar.nextY
                    );
                    avatar.headRotation = rotation;
                    avatar.bodyRotation = rotation;
                    avatar.removeInteractiveStatuses();
                    // The "mv" status exists only while this status string is written, so it is
                    // not resent in a later pulse. The position moves only after the string is
                    // written, so clients get the current tile plus the step target.
                    avatar.statuses.put("mv", avatar.nextX + "," + avatar.nextY + "," + Float.toString(avatar.nextZ));
                    avatar.appendStatusString(msg);
                    avatar.statuses.remove("mv");

                    // Receive new X/Y
                    map.avatars[avatar.x][avatar.y] = false;
                    // Occupancy follows the avatar. The old tile is freed, and the new one is
                    // marked only when the room does not allow walking through avatars.
                    map.avatars[avatar.nextX][avatar.nextY] = !info.allowWalkthrough;
                    avatar.x = avatar.nextX;
                    avatar.y = avatar.nextY;
                    avatar.z = avatar.nextZ;
                    avatar.nextX = -1;
                }
            }
            broadcast(msg);
        }

		// Count idle pulses while no users are inside; kick the user standing in the door
		if (hasUsers) {
			idleTimer = 0;

			// The kick is deferred until after the status broadcast, so clients see the avatar
			// arrive on the door first. Only the first user found on the door is kicked per pulse.
			if (userInDoor != null)
				userInDoor.getSession().kickFromRoom();
		}
		else
			idleTimer++;
    }

    /**
     * Check whether starting a path to x,y is valid, and stack override to
     * always route avatar to the given override tile.
     * (Mainly used for avatar actions)
     * @param avatar the RoomAvatar (needs not be in "avatars" collection, but
     *               has to be mounted on this instance via RoomAvatar.setRoom)
     * @param goalX target X
     * @param goalY target Y
     * @param overrideNext whether to force avatar to route to the given coords
     */
    private void startAvatarMovement(RoomAvatar avatar, int goalX, int goalY, boolean overrideNext) {
        if (!map.tileExists(goalX, goalY)) {
            return; // TODO: Throw client error avatar went outside the system!
        }

        // Redirect entry tile to final destination
        RoomTile redirect = map.redirect[goalX][goalY];
        if (redirect != null) {
            goalX = redirect.x;
            goalY = redirect.y;
        }

        if (overrideNext) {
            // If we override next tile, disregard path and stack x/y
            avatar.goalX = goalX;
            avatar.goalY = goalY;
            avatar.overrideNextTile = true;
        } else {
            // Temporarily change a free interactive goal tile so the pathfinder can end on it
            boolean interactiveTile = false;
            // A free interactive tile (state 2) is opened temporarily so the pathfinder can end on
            // it. It is restored right after the search, so the map is unchanged when this method
            // returns.
            if (map.state[goalX][goalY] == 2 && !map.avatars[goalX][goalY]) {
                interactiveTile = true;
                map.state[goalX][goalY] = 0;
            }

            // Guest rooms allow a much larger descent per step
            boolean noDescLimit = info.isGuestRoom();

            // Calculate new path
            List<PathfinderNode> path = JoehPathfinderStaticImpl.findPath(
                avatar.x, avatar.y,
                goalX, goalY,
                map.state, map.avatars, map.height,
                1.5f, noDescLimit ? 100.0f : 2.0f
            );

            // Restore the interactive state of the goal tile
            if (interactiveTile)
                map.state[goalX][goalY] = 2;

            // Start + Cleanup Processing
            if (!path.isEmpty()) {
                // An empty path leaves the avatar's previous path and goal untouched.
                path.remove(0);  // Remove current tile
                avatar.path = path;
                avatar.goalX = goalX;
                avatar.goalY = goalY;
            }
        }
    }

    /**
     * Execute onAvatarOnTop for the items on the avatar tile until one of
     * them handles it.
     * @param avatar the RoomAvatar to check
     */
    private void applyCurrentTileToAvatar(RoomAvatar avatar) {
        List<Item> itemsOnTile = getFloorItemsOnTile(avatar.x, avatar.y);
        for (Item item : itemsOnTile) {
            // Stops at the first item that handles the avatar. The order follows map iteration and
            // is unspecified.
            if (item.onAvatarOnTop(avatar))
                break;
        }
    }

	/** @return the Room info mounted on this instance */
	public final Room getInfo() {
		return info;
	}

	/** @return the static RoomModel instance mounted on this instance */
	public final RoomModel getModel() {
		return model;
	}

	/** @return the RoomMap of this instance */
	public final RoomMap getMap() {
		return map;
	}

    public final int getWorkerIndex() {
        return workerIndex;
    }

    public void setWorkerIndex(int index) {
        workerIndex = index;
    }

	/**
	 * 22 idle pulses at PULSE_INTERVAL 470 ms come to about 10.3 s. idleTimer resets whenever any
	 * RoomUser avatar is present.
	 */
	public boolean requiresUnload() {
		// Roughly ten seconds without users
		if (idleTimer > 21)
			return true;

		return false;
    }

	public Collection<RoomAvatar> getAllAvatars() {
		// This is a live view of the concurrent map. It reflects later spawns and removals, and
		// iterating it never fails because of them.
		return avatars.values(); // TODO: Freeze access to list while returned collection is processed in upperlying method
	}

    public Collection<RoomUser> getAllUsers() {
        return users.values();
    }

	/**
	 * Live view of the rights map. Removing through it skips RoomManager, so the stored rights
	 * stay as they were.
	 */
	public Set<Map.Entry<Integer, String>> getUsersWithRights() {
		return rights.entrySet();
	}

	@Override
	public final String toString() {
		return "RoomInstance #" + info.id;
	}
}
