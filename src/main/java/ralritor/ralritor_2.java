package ralritor;

import org.obrarix.ObraRix;
import org.obrarix.catalog.CatalogProduct;
import org.obrarix.core.Logger;
import org.obrarix.items.Item;
import org.obrarix.items.ItemDefinition;
import org.obrarix.items.ItemManager;
import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.storage.SQLHelper;
import org.obrarix.users.User;

@ModuleInfo(
    name = "ralritor",
    description = "Enables users to purchase catalog products as gifts, wrapping them in gift presentbox item containing the bought items. Presentboxes can be placed in a room and opened to redeem the content.",
    author = "Alex 'Sample'",
    url = "http://modules.example/ralritor/",
    version = "1.0.0",
    dependencies = {}
)
public final class ralritor_2 extends Module
{
    /**
     * Marks catalog items that are not physical and SHOULD NEVER be able to be
     * put in a presentbox and gifted to other users.
     */
    public static final char NOT_GIFTABLE = 'O';

    // Maps client message ids 78, 472 and 3030 to the open, purchase and can-gift handlers.
    public ralritor_2()
    {
        getAutoLoader().msgHandler(78, new OpenPresentHandler());
        getAutoLoader().msgHandler(472, new PurchaseGiftHandler());
        getAutoLoader().msgHandler(3030, new CanGiftHandler());
    }

    /**
     * Purchases the specified catalog product, then puts the bought items into a random presentbox,
     * sending this presentbox to the specified user.
     *
     * @param   product     catalog product to purchase
     * @param   customData  optional item customdata
     * @param   sender      user performing the gift purchase
     * @param   receiverId  user ID of receiver
     * @param   giftNote    gift note to add to the presentbox
     *
     * @return  true when purchase succeeded, false if not
     */
    public static boolean purchaseAsGift(CatalogProduct product, String customData, User sender, int receiverId, String giftNote)
    {
        // Any exception thrown while generating the custom data is treated the same as
        // Item.ERROR_CUSTOMDATA. A null result passes the check that follows.
        try
        {
            customData = product.itemDefinition.newInstance().generatePurchaseCustomData(sender, customData);
        }
        catch (Exception ex)
        {
            customData = Item.ERROR_CUSTOMDATA;
        }

        if (customData != null && customData.equals(Item.ERROR_CUSTOMDATA))
        {
            Logger.getInstance().warning(
                "Catalog",
                String.format(
                    "Gift-purchase of product #%d by user #%d failed, bad customdata.",
                    product.id,
                    sender.id
                )
            );
            return false;
        }

        ItemDefinition presentBoxDef = ItemManager.getInstance().getRandomPresentBoxDefinition();
        // Returns before anything is stored, so no box and no gift info exist when no box
        // definition is available.
        if (presentBoxDef == null)
        {
            return false;
        }

        Item item = presentBoxDef.newInstance();
        item.ownerId = receiverId;
        // The box custom data is "!" followed by the note. For example, the note "Hi" gives "!Hi".
        item.customData = new StringBuilder("!").append(giftNote).toString();

        // The data must be stored *immediately* to get the (valid) box ID!
        ItemManager.getInstance().storeItem(item);

        // Store info for delayed arrival
        createGiftInfo(item.id, product.id, customData);

        // Deliver if possible
        Session receiver = SessionManager.getInstance().getSessionByUserId(receiverId);
        // An offline receiver gets nothing here; the box, stored as his, is in his inventory at login.
        if (receiver != null)
        {
            receiver.getItemInventory().addItem(item, false);
            receiver.getItemInventory().refresh();
            receiver.sendNotif("You have received a gift!");
        }

        return true;
    }

    // The ids are appended as ints. Only the custom data is escaped.
    public static void createGiftInfo(final int itemId, final int productId, final String customData)
    {
        ObraRix.getInstance().
        getDb().
        execute(
            new StringBuilder(
                "INSERT INTO item_giftinfo(item_id,product_id,customdata) VALUES (")
            .
                append(itemId).append(",").append(productId)
            .
                append(",'").append(SQLHelper.escape(customData)).append("')")
            .toString()
        );
    }

    public static void deleteGiftInfo(final int itemId)
    {
        ObraRix.getInstance().
        getDb().
        execute(
            new StringBuilder(
                "DELETE FROM item_giftinfo WHERE item_id=")
            .
                append(itemId)
            .toString()
        );
    }

    // Reads one row at most. When no row exists it returns null and deletes nothing. With delete
    // set, the row is removed after the result has been released.
    public static GiftInfo getGiftInfoForItem(final int itemId, final boolean delete)
    {
        DatabaseResult result = ObraRix.getInstance().
        getDb().
        query(
            new StringBuilder(
                "SELECT * FROM item_giftinfo WHERE item_id=")
            .
                append(itemId)
            .toString()
        );

        GiftInfo info;

        if (result.row())
        {
            info = new GiftInfo();
            info.itemId = result.getInt("item_id");
            info.productId = result.getInt("product_id");
            info.customData = result.getString("customdata");
        }
        else
        {
            info = null;
        }
        result.release();

        if (info != null && delete)
        {
            deleteGiftInfo(itemId);
        }

        return info;
    }
}
