/*
 * Registers the room dimmer support with the auto-loader when the module is constructed:
 * RoomDimmerItem as the implementation of the "RoomDimmer" item type, plus one handler each for
 * messages 341, 342 and 343.
 */
package evteza;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;

@ModuleInfo(
	name = "evteza", 
	description = "Enables support for the Roomdimmer / Moodlight furniture item.",
	author = "Example Author",
	url = "http://modules.example/evteza/",
	version = "1.0.0",
	dependencies = {}
)
public final class evteza_2 extends Module {

	
	
	public evteza_2() {
		getAutoLoader().itemImpl("RoomDimmer", RoomDimmerItem.class);
		
		getAutoLoader().msgHandler(341, new GetRoomDimmerEditDataHandler());
		getAutoLoader().msgHandler(342, new UpdateRoomDimmerHandler());
		getAutoLoader().msgHandler(343, new SwitchRoomDimmerStatusHandler());
	}
	
}
