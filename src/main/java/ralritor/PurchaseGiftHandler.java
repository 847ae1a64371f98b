/*
 * Handles a gift purchase. It reads the request and rejects products that are missing, not
 * purchasable by the sender, not physical, or flagged NOT_GIFTABLE. It then resolves the receiver
 * by username and has ralritor_2.purchaseAsGift wrap the product in a random presentbox owned by
 * the receiver. The sender is billed only after that call reports success.
 */
package ralritor;

import org.obrarix.catalog.Catalog;
import org.obrarix.catalog.CatalogProduct;
import org.obrarix.core.Logger;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionMessageHandler;
import org.obrarix.sessions.messages.ClientMessage;
import org.obrarix.sessions.messages.ServerMessage;
import org.obrarix.users.UserManager;
import org.obrarix.util.SecurityUtil;

public class PurchaseGiftHandler implements SessionMessageHandler
{
    @Override
    public void handle(Session session, ClientMessage in, ServerMessage out)
    {
        // Fields must be read in this order: page ID, product ID, custom data, receiver username,
        // gift note.
        in.readInt(); // page ID, unused
        int productId = in.readInt();
        String customData = SecurityUtil.filterStr(in.readStr(), false);
        String username = SecurityUtil.filterStr(in.readStr());
        String giftNote = SecurityUtil.filterStr(in.readStr(), false);

        CatalogProduct product = Catalog.getInstance().getProduct(productId);

        if (product == null || !product.isPurchasableBy(session.getUser()) ||
            !product.isPhysicalItem() || product.itemDefinition.is(ralritor_2.NOT_GIFTABLE))
        {
            Logger.getInstance().warning(this, String.format(
                "User #%d tried to gift-purchase product #%d from the Catalog, which is not existent/available/giftable by this user.",
                session.getUser().id, productId
            ));
            return;
        }

        int receiverId = UserManager.getInstance().getUserId(username);

        // An id of 0 is treated as an unknown user; the client gets message 76 carrying 1 and the
        // name that was sent.
        if (receiverId == 0)
        {
            out.init(76);
            out.appendInt(1);
            out.appendStr(username);
            session.send(out);
            return;
        }

        // The box stores the note behind a "!", so a note "Hi" becomes the box's custom data
        // "!Hi".
        if (!ralritor_2.purchaseAsGift(product, customData, session.getUser(), receiverId, giftNote))
        {
           session.sendNotif(String.format(
               "Purchase of catalog product #%d failed, you will not be billed. Please try again in a few minutes. If this keeps happening, please contact Support.",
               product.id
           ));
           return;
        }

        Catalog.getInstance().billUser(session, product);
        session.sendNotif("Gift purchased and sent!");
    }
}
