/*
 * Loads the catalog's pages and products from the database into read-only maps, and serves lookups
 * and purchases from them. reload builds fresh maps. It links each page to its parent page and
 * each product to its page and item definition, then swaps both maps in at the end, so readers see
 * either the old or the new catalog whole. Product loading reads ItemManager's definitions, so
 * those must be loaded first or every product is dropped. A purchase uses billUser for the
 * balances and purchaseProduct to create the items.
 */
package org.obrarix.catalog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obrarix.ObraRix;
import org.obrarix.core.Logger;
import org.obrarix.items.Item;
import org.obrarix.items.ItemManager;
import org.obrarix.sessions.Session;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.users.User;
import org.obrarix.users.UserManager;

public final class Catalog {
    /**
     * Keyed by page id; reload replaces the whole map and never changes the published one.
     */
    private Map<Integer, CatalogPage> pages;
    private Map<Integer, CatalogProduct> products;

    /**
     * Starts with empty maps, so before the first reload every lookup returns null and both counts
     * are zero.
     */
    private Catalog() {
        this.pages = Collections.emptyMap();
        this.products = Collections.emptyMap();
    }

    public void reload() {
        Map<Integer, CatalogPage> tmpPages = new HashMap<>();
        Map<Integer, CatalogProduct> tmpProducts = new HashMap<>();
        DatabaseResult result;
        
        result = ObraRix.getInstance().getDb().query("SELECT * FROM catalog_pages ORDER BY ordernum ASC");
        while (result.row()) {
            CatalogPage page = new CatalogPage();
            page.id = result.getInt("id");
            page.parentId = result.getInt("parent_id");
            page.name = result.getString("name");
            page.requiredRight = result.getString("required_right");
            // A page with no right falls back to "default", so visibility checks always get a
            // non-empty right name.
            if (page.requiredRight == null || page.requiredRight.isEmpty()) {
                page.requiredRight = "default";
            }
            page.isEnabled = result.getBoolean("enabled");
            page.isCategory = result.getBoolean("is_category");
            page.iconColor = result.getInt("icon_color");
            page.iconImage = result.getInt("icon_image");
            page.layout = result.getString("layout");
            page.headlineImage = result.getString("headline_image");
            page.teaserImage = result.getString("teaser_image");
            page.specialImage = result.getString("special_image");
            page.text1 = result.getString("text1");
            page.text2 = result.getString("text2");
            page.details = result.getString("details");
            page.teaserText = result.getString("teaser_text");
            tmpPages.put(page.id, page);
        }
        result.release();
        
        // Linking is a second pass because a child row may come before its parent in ordernum
        // order. A page with parent id 0 or less stays unattached. A page whose parent is absent
        // is logged and left off the tree but still kept in the map.
        for (CatalogPage page : tmpPages.values()) {
            if (page.parentId > 0) {
                CatalogPage parent = tmpPages.get(page.parentId);
                if (parent == null) {
                    Logger.getInstance().warning("Catalog", String.format("Page #%d is a child of page #%d, which is missing. Page not attached to parent.", page.id, page.parentId));
                    continue;
                }
                parent.pages.add(page);
            }
        }
        
        result = ObraRix.getInstance().getDb().query("SELECT * FROM catalog_products ORDER BY ordernum ASC");
        while (result.row()) {
            CatalogProduct product = new CatalogProduct();
            product.id = result.getInt("id");
            product.pageId = result.getInt("page_id");
            product.name = result.getString("name");
            product.itemDefinitionId = result.getInt("definition_id");
            product.itemAmount = result.getInt("amount");
            product.costCredits = result.getInt("cost_credits");
            product.costPixels = result.getInt("cost_pixels");
            product.costQuestPoints = result.getInt("cost_questpoints");
            // Products are resolved against the item definitions loaded at this moment.
            product.itemDefinition = ItemManager.getInstance().getDefinition(product.itemDefinitionId);
            // A product with no matching definition is skipped and never enters the map. A warning
            // is logged only for a positive definition id, so rows with id 0 or below drop out
            // silently.
            if (product.itemDefinition == null) {
                if (product.itemDefinitionId > 0) {
                    Logger.getInstance().warning("Catalog", String.format("Product #%d ('%s') refers to the missing item definition #%d. Product ignored.", product.id, product.name, product.itemDefinitionId));
                }
                continue;
            }
            // A product whose page is missing is still put in the product map with no page set, so
            // it stays reachable by id. Attached products join page.products in ordernum order.
            if (product.pageId > 0) {
                CatalogPage page = tmpPages.get(product.pageId);
                if (page == null) {
                    Logger.getInstance().warning("Catalog", String.format("Product #%d ('%s') is supposed to appear at page #%d, which is missing. Product not attached to page.", product.id, product.name, product.pageId));
                }
                else {
                    product.page = page;
                    page.products.add(product);
                }
            }
            tmpProducts.put(product.id, product);
        }
        result.release();
        
        // Both maps are published only after all loading and linking is done, and they are wrapped
        // so callers cannot change them.
        pages = Collections.unmodifiableMap(tmpPages);
        products = Collections.unmodifiableMap(tmpProducts);
        Logger.getInstance().info("Catalog", String.format("Reloaded %d pages and %d products.", pages(), products()));
    }

    public CatalogPage getPage(int pageId) {
        return pages.get(pageId);
    }

    /**
     * Index pages are only those with parent id -1. Pages with parent id 0 are neither attached to
     * a parent nor returned here. Each call returns a new list in map iteration order.
     */
    public List<CatalogPage> getVisibleIndexPagesForUser(User user) {
        List<CatalogPage> visible = new ArrayList<>();
        for (CatalogPage page : pages.values()) {
            if (page.parentId == -1 && page.isVisibleTo(user)) {
                visible.add(page);
            }
        }
        return visible;
    }
    
    public int pages() {
        return pages.size();
    }

    public CatalogProduct getProduct(int productId) {
        return products.get(productId);
    }

    public int products() {
        return products.size();
    }
    
    /**
     * Does nothing if isPurchasableBy rejects the user. Otherwise it subtracts each positive cost
     * and pushes that balance to the client, then saves both balances at once before logging the
     * credit spend. Pixel spending is not logged. Example: costCredits 5 and costPixels 0 lower
     * credits by 5, send the credit balance, save, and log one entry of 5.
     */
    public void billUser(Session session, CatalogProduct product) {
        if (!product.isPurchasableBy(session.getUser()))
            return;
        
        if (product.costCredits > 0) {
            session.getUser().credits -= product.costCredits;
            session.sendCreditBalance();
        }
        if (product.costPixels > 0) {
            session.getUser().pixels -= product.costPixels;
            session.sendPixelBalance();
        }
        
        session.getUser().saveCreditsAndPixels();
        
        if (product.costCredits > 0) {
            UserManager.getInstance().logCreditTransaction(session.getUser().id, product.costCredits, "catalog product (#" + product.id + ")");
        }
    }
    
    /**
     * Returns null for a null argument or rejected custom data; otherwise returns the items the
     * product yields.
     */
    public List<Item> purchaseProduct(CatalogProduct product, User user, String customData) {
        if (product == null || user == null)
            return null;
        
        Item item;
        
        // A throwaway instance turns the raw customData into the value to store. Any exception
        // here is treated as the error marker. The base Item implementation returns null, which
        // passes through as null custom data.
        try {
            item = product.itemDefinition.newInstance();
            customData = item.generatePurchaseCustomData(user, customData);
        }
        catch (Exception ex) {
            customData = Item.ERROR_CUSTOMDATA;
        }
        
        if (customData != null && customData.equals(Item.ERROR_CUSTOMDATA)) {
            Logger.getInstance().warning("Catalog", String.format("Purchase of product #%d by user #%d failed, bad customdata.", product.id, user.id));
            return null;
        }
        
        // Each of the itemAmount units gets its own fresh instance that shares the same custom
        // data. onPurchase decides what lands in shipping; the base version stores the item, which
        // assigns its id, and adds it. Example: itemAmount 3 gives three inserted rows and a list
        // of three; itemAmount 0 gives an empty list.
        List<Item> shipping = new ArrayList<>(1);
        for (int x = 0; x < product.itemAmount; x++) {
            item = product.itemDefinition.newInstance();
            item.ownerId = user.id;
            item.customData = customData;
            item.onPurchase(shipping);
        }
        
        return shipping;
    }
    
    /**
     * Single instance created when the class loads; getInstance always returns it.
     */
    private static final Catalog instance = new Catalog();
    public  static final Catalog getInstance() { return instance; }
}
