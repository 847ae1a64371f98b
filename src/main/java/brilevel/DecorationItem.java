/*
 * Checks purchase custom data for decoration items: landscape items take a float and all others an
 * integer, each written back from its parsed value. Any parse failure yields ERROR_CUSTOMDATA.
 */
package brilevel;

import org.obrarix.items.Item;
import org.obrarix.users.User;

public final class DecorationItem extends Item {
    @Override
    public String generatePurchaseCustomData(User user, String rawData) {
        try {
            if (definition.data.equals("landscape")) {
                return Float.toString(Float.parseFloat(rawData));
            }
            else {
                return Integer.toString(Integer.parseInt(rawData));
            }
        }
        catch (Exception ex) {
            return ERROR_CUSTOMDATA;
        }
    }
}
