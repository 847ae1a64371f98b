package elrara;

import org.obrarix.ObraRix;
import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.storage.DatabaseResult;

@ModuleInfo(
	name = "elrara",
	description = "Enables support for teleporter furniture items.",
	author = "Example Author",
	url = "http://modules.example/elrara/",
	version = "1.0.0",
	dependencies = {}
)
public final class elrara_2 extends Module {

	public elrara_2() {
		getAutoLoader().itemImpl("Teleporter", TeleporterItem.class);
	}
	
	
	/**
	 * @param itemId Teleporter item id
	 * @return the id of the room the item is in, 0 when it is in no room or missing
	 */
	public static int getTeleporterRoomId(int itemId) {
		DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT room_id FROM items WHERE id=?", itemId);
		int roomId = result.row() ? result.getInt("room_id") : 0;
		result.release();
		return roomId;
	}

}
