/*
 * Builds the catalog index (126) for one user in a single message. The count of visible index
 * pages comes first, then each page followed by the count of its visible children and those
 * children. appendPage writes the same five fields for both levels.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.catalog.Catalog;
import org.obrarix.catalog.CatalogPage;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * The catalog index (126): each visible index page with its visible child pages.
 */
public class GetCatalogIndexHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        response.init(126);
        response.appendInt(Catalog.getInstance().getVisibleIndexPagesForUser(session.getUser()).size());
        for (CatalogPage page : Catalog.getInstance().getVisibleIndexPagesForUser(session.getUser())) {
            appendPage(response, page);
            // Children are counted in a first pass because their count must precede them; both
            // passes use the same isVisibleTo test, so 3 children with 2 visible write 2 and then
            // exactly two pages.
            int visible = 0;
            for (CatalogPage child : page.pages) {
                visible += child.isVisibleTo(session.getUser()) ? 1 : 0;
            }
            response.appendInt(visible);
            for (CatalogPage child : page.pages) {
                if (child.isVisibleTo(session.getUser())) {
                    appendPage(response, child);
                }
            }
        }
        session.send(response);
    }

    /**
     * Field order is id, name, icon color, icon image, category flag; the client reads parents and
     * children with this same layout.
     */
    private static void appendPage(ServerMessage msg, CatalogPage page) {
        msg.appendInt(page.id);
        msg.appendStr(page.name);
        msg.appendInt(page.iconColor);
        msg.appendInt(page.iconImage);
        msg.appendBool(page.isCategory);
    }
}
