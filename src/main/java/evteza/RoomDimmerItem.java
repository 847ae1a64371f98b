package evteza;

import org.obrarix.items.EItemBehavior;
import org.obrarix.items.Item;
import org.obrarix.sessions.Session;
import org.obrarix.users.User;

/**
 * A room dimmer. Its custom data is the state the room sees, "on,preset,bgOnly,colour,intensity"
 * (on and bgOnly: 2 yes, 1 no), a space, then the three presets "bgOnly,colour,intensity" joined
 * by ";".
 */
public final class RoomDimmerItem extends Item {

	private static final String PRESET = "1,#000000,255";
	
	
	
	/**
	 * @return the dimmer in the session's room, or null when there is none or the user has no
	 *         rights there
	 */
	public static RoomDimmerItem find(Session session) {
		if (!session.inRoom() || !session.getRoomUser().hasRoomRights)
			return null;
		for (Item item : session.getRoomInstance().getItems(EItemBehavior.WALLITEM)) {
			if (item instanceof RoomDimmerItem)
				return (RoomDimmerItem)item;
		}
		return null;
	}
	
	
	@Override
	public String generatePurchaseCustomData(User user, String rawData) {
		// A new dimmer is off, on preset 1, and all presets are alike.
		return "1,1," + PRESET + " " + PRESET + ";" + PRESET + ";" + PRESET;
	}
	
	
	/**
	 * @return the three presets, each "bgOnly,colour,intensity"
	 */
	public String[] getPresets() {
		return customData.split(" ")[1].split(";");
	}
	
	
	/**
	 * Saves a preset and switches the dimmer on with it.
	 * @param id Preset id, 1 to 3
	 * @param preset "bgOnly,colour,intensity"
	 */
	public void setPreset(int id, String preset) {
		String[] presets = getPresets();
		presets[id - 1] = preset;
		setPersistentData("2," + id + "," + preset + " " + String.join(";", presets));
	}
	
	
	/**
	 * Switches the dimmer on or off, keeping its preset.
	 */
	public void switchStatus() {
		setPersistentData((customData.charAt(0) == '2' ? "1" : "2") + customData.substring(1));
	}
	
}
