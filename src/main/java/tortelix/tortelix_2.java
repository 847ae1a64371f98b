/*
 * Module for an in-game help tool. Its constructor registers six client message handlers by
 * message id, and onLoad reloads the HelpTool singleton before reporting a successful load.
 */
package tortelix;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;

@ModuleInfo(
    name = "tortelix",
    description = "An in-game helptool, a searchable knowledge base with FAQ questions and categories.",
    author = "Alex 'Sample'",
    url = "http://modules.example/tortelix/",
    version = "1.0.0",
    dependencies = {}
)
public final class tortelix_2 extends Module
{
    public tortelix_2()
    {
        getAutoLoader().msgHandler(416, new InitHelpToolHandler());
        getAutoLoader().msgHandler(417, new GetHelpCategoriesHandler());
        getAutoLoader().msgHandler(418, new ViewHelpTopicHandler());
        getAutoLoader().msgHandler(419, new SearchHelpTopicsHandler());
        getAutoLoader().msgHandler(420, new GetTopicsInCategoryHandler());
        getAutoLoader().msgHandler(440, new SummonGuideHandler());
    }

    @Override
    public boolean onLoad()
    {
        // The help content is reloaded each time the module loads; returning true reports success.
        HelpTool.getInstance().reload();
        return true;
    }
}
