package app.core;

import com.dorrifen.banking.android.locator.model.BankType;

import java.util.Locale;
import java.util.Set;

/**
 * The bank types this app's locator covers.
 */
public final class BankTypeRegistry {

    public static BankTypeRegistry instance;

    public Set<BankType> bankTypes;

    /** The bank type named by a brand; like the other brand tables, any other brand is STG. */
    public static BankType resolveBankType(String brand) {
        if (brand != null) {
            String name = brand.toUpperCase(Locale.ROOT);
            for (BankType type : BankType.values()) {
                if (type.name().equals(name)) {
                    return type;
                }
            }
        }
        return BankType.STG;
    }
}
