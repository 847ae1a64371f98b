/*
 * Module that, while loaded, maps the item class name "SwitchState" to SwitchStateItem, so item
 * definitions naming that class get it.
 */
package garneno;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;

@ModuleInfo(
	name = "garneno",
	description = "Enables support for switch items that cycle through their states.",
	author = "Example Author",
	url = "http://modules.example/garneno/",
	version = "1.0.0",
	dependencies = {}
)
public final class garneno_2 extends Module {

	public garneno_2() {
		getAutoLoader().itemImpl("SwitchState", SwitchStateItem.class);
	}

}
