package org.obrarix.catalog;

import java.util.ArrayList;
import java.util.List;

import org.obrarix.users.User;

/**
 * A catalog page. Index pages have parent -1; pages holds the child pages.
 */
public final class CatalogPage {
    public int id;
    public int parentId;
    public String name;
    public String requiredRight;
    public boolean isEnabled;
    public boolean isCategory;
    public int iconColor;
    public int iconImage;
    public String layout;
    public String headlineImage;
    public String teaserImage;
    public String specialImage;
    public String text1;
    public String text2;
    public String details;
    public String teaserText;
    public final List<CatalogPage> pages = new ArrayList<>();
    public final List<CatalogProduct> products = new ArrayList<>();

    /** @return whether the page is enabled and the user holds its right */
    public boolean isVisibleTo(User user) {
        return isEnabled && user.rights.contains(requiredRight);
    }
}
