/*
 * Sends one catalog page (127) to a user who may see it. The page's id and nine strings come
 * first, in a fixed order, then the product count and eight fields per product, with type and
 * sprite id taken from each product's item definition.
 */
package org.obrarix.sessions.handlers;

import org.obrarix.catalog.Catalog;
import org.obrarix.catalog.CatalogPage;
import org.obrarix.catalog.CatalogProduct;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * One visible catalog page (127) with its products.
 */
public class GetCatalogPageHandler implements SessionMessageHandler {
    @Override
    public void handle(Session session, ClientMessage request, ServerMessage response) {
        CatalogPage page = Catalog.getInstance().getPage(request.readInt());
        // An unknown page or one hidden from this user gets no answer at all.
        if (page == null || !page.isVisibleTo(session.getUser())) {
            return;
        }
        response.init(127);
        response.appendInt(page.id);
        response.appendStr(page.layout);
        response.appendStr(page.name);
        response.appendStr(page.headlineImage);
        response.appendStr(page.teaserImage);
        response.appendStr(page.specialImage);
        response.appendStr(page.text1);
        response.appendStr(page.text2);
        response.appendStr(page.details);
        response.appendStr(page.teaserText);
        // The count precedes the products so the client knows how many eight-field entries follow.
        response.appendInt(page.products.size());
        for (CatalogProduct product : page.products) {
            response.appendInt(product.id);
            response.appendStr(product.name);
            response.appendInt(product.costCredits);
            response.appendInt(product.costPixels);
            response.appendInt(product.costQuestPoints);
            response.appendStr(product.itemDefinition.getType());
            response.appendInt(product.itemDefinition.spriteId);
            response.appendInt(product.itemAmount);
        }
        session.send(response);
    }
}
