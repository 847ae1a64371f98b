/*
 * Registers, when the module is constructed, the "Decoration" item type as DecorationItem and
 * ApplyRoomDecoration as the handler of client message 66, both through the auto loader.
 */
package brilevel;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;

@ModuleInfo(
	name = "brilevel",
	description = "Enables support for wallpaper, floor and landscape room decorations.",
	author = "Example Author",
	url = "http://modules.example/brilevel/",
	version = "1.0.0",
	dependencies = {}
)
public final class brilevel_2 extends Module {

	public brilevel_2() {
		getAutoLoader().itemImpl("Decoration", DecorationItem.class);
		getAutoLoader().msgHandler(66, new ApplyRoomDecoration());
	}

}
