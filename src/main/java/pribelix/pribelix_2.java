/*
 * Declares a module whose constructor registers one StatsCommandHandler and one
 * AboutCommandHandler with its auto loader, under the names stats and about.
 */
package pribelix;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;

@ModuleInfo(
        name = "pribelix",
        description = "Adds the :stats and :about chat commands.",
        author = "Example Author",
        url = "http://modules.example/pribelix/",
        version = "1.0.0",
        dependencies = {}
)
public final class pribelix_2 extends Module {
    public pribelix_2() {
        getAutoLoader().chatCmd("stats", new StatsCommandHandler());
        getAutoLoader().chatCmd("about", new AboutCommandHandler());
    }
}
