package elrara;

import java.util.List;

import org.obrarix.items.Item;
import org.obrarix.items.ItemManager;
import org.obrarix.items.UsableItem;
import org.obrarix.rooms.instances.RoomTile;
import org.obrarix.rooms.instances.RoomUser;
import org.obrarix.sessions.Session;

public final class TeleporterItem extends UsableItem {
	
	/**
	 * True from the fade-out to the arrival of one teleport.
	 */
	private boolean isWaiting = false;

	
	
	@Override
	public void onPurchase(List<Item> shipping) {
		// Store primary teleporter.
		ItemManager.getInstance().storeItem(this);
		
		// Add secondary teleporter to inventory.
		Item other = definition.newInstance();
		other.ownerId = ownerId;
		other.customData = Integer.toString(id);
		ItemManager.getInstance().storeItem(other);
		
		// Save partner's id to our database record.
		customData = Integer.toString(other.id);
		update();
		
		// Add shipment.
		shipping.add(this);
		shipping.add(other);
	}
	
	
	@Override
	public void onTrigger(Session session, int instruction) {
		RoomUser user = session.getRoomUser();
		
		if (!user.canMove())
			return;
		
		RoomTile frontTile = getTileInFront();
		// A user who is not at the front tile is only walked there, so a second trigger is needed
		// to enter.
		if (!user.at(frontTile)) {
			user.startMovingTo(frontTile.x, frontTile.y);
			return;
		}
		
		// One user at a time; triggers while in use are ignored.
		if (!inUse()) {
			setUser(user);
			user.lockMovement();
			user.overrideNextTile = true;
			
			// Start the movement cycle: first march to the teleporter.
			user.startMovingTo(x, y);
			
			// Continue the sequence after a short delay.
			setTimeout(3);
		}
	}
	
	
	@Override
	protected void onTimeout() {
		// Sanity check.
		if (inUse()) {
			RoomUser user = getUser();
			// customData holds the partner id; a partner room id of 0 means the pair is not
			// linked.
			int otherId = Integer.parseInt(customData);
			int otherRoomId = elrara_2.getTeleporterRoomId(otherId);

			// Each timeout advances one step: reaching the tile fades out and sets isWaiting, and
			// the next timeout moves the user.
			if (isWaiting) {
				// Part 3: ending / user is now in his target location.
				if (otherRoomId == roomId) {
					// Within this room.
					TeleporterItem other = (TeleporterItem)room.getItem(otherId);
					
					// Update user's position.
					user.getRoom().getMap().avatars[user.x][user.y] = false;
					user.x = other.x;
					user.y = other.y;
					user.z = other.z;
					user.getRoom().getMap().avatars[user.x][user.y] = true;
					user.headRotation = user.bodyRotation = other.rotation;
					user.requiresUpdate = true;
					
					// Open teleporter.
					other.openDoorTemporarily();
					
					// Have him stroll away from the teleporter.
					user.unlockMovement();
					user.requestNewTrip(other.getTileInFront());
	
				} else {
					// To another room (not implemented).
					user.getSession().sendNotif("Cross-room teleporting is not implemented in this build of ObraRix.");
					kickUserOut();
				}
				
				// End teleporting sequence.
				isWaiting = false;
				clearUser();
				
			} else if (user.at(getTile())) {
				// Part 2: user is now in the teleporter, fade out
				// and prepare to transport him.
				if (otherRoomId == 0) {
					// Not linked.
					user.getSession().sendNotif("This teleporter is currently not linked.");
					kickUserOut();
				} else {
					// Fade out.
					isWaiting = true;
					setTemporaryData("2");
					setTimeout(2);
				}
			}
		}
	}
	
	
	/**
	 * Temporarily opens the teleporter doors.
	 */
	private void openDoorTemporarily() {
		// Door state "1" with a one-step timeout, unlike the "2" used for the fade-out.
		setTemporaryData("1");
		setTimeout(1);
	}
	
	
	/**
	 * Kicks the user out and redirects him
	 * to the tile in front of the teleporter.
	 */
	private void kickUserOut() {
		RoomUser user = getUser();
		if (user != null) {
			// The user is released before the doors open, so the door timeout finds the item
			// unused and does not restart the sequence.
			clearUser();
			openDoorTemporarily();
			
			user.unlockMovement();
			user.requestNewTrip(getTileInFront());
		}
	}
	
}
