package ralritor;

import org.obrarix.catalog.Catalog;
import org.obrarix.catalog.CatalogProduct;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;

/**
 * Answers 701 (product id, giftable): whether this user can buy the product as a gift, that is
 * purchasable by him, physical and not NOT_GIFTABLE.
 */
public class CanGiftHandler implements SessionMessageHandler
{
    @Override
    public void handle(Session session, ClientMessage in, ServerMessage out)
    {
        int productId = in.readInt();
        CatalogProduct product = Catalog.getInstance().getProduct(productId);

        out.init(701);
        out.appendInt(productId);
        out.appendBool(product != null && product.isPurchasableBy(session.getUser()) &&
            product.isPhysicalItem() && !product.itemDefinition.is(ralritor_2.NOT_GIFTABLE));
        session.send(out);
    }
}
