/*
 * Module that registers GateItem as the item class for definitions whose class name is "Gate", for
 * as long as it is loaded.
 */
package lanrodor;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;

@ModuleInfo(
	name = "lanrodor",
	description = "Enables support for gate furniture items.",
	author = "Example Author",
	url = "http://modules.example/lanrodor/",
	version = "1.0.0",
	dependencies = {}
)
public final class lanrodor_2 extends Module {

	public lanrodor_2() {
		getAutoLoader().itemImpl("Gate", GateItem.class);
	}

}
