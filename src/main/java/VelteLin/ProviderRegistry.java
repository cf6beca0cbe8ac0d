/*
 * Holds one process-wide crypto provider choice in static fields. Until a provider is set,
 * getProvider falls back to the first provider in the JVM security list.
 */
package VelteLin;

import java.security.Provider;
import java.security.Security;

public class ProviderRegistry {

    private static Provider provider;
    private static boolean fipsMode;

    public static Provider getProvider() {
        if (provider != null) {
            return provider;
        }
        return Security.getProviders()[0];
    }

    /**
     * A Provider is stored as given; any other value becomes a name through String.valueOf and is
     * looked up, with error 202 when nothing is installed under it.
     */
    public static void setProvider(Object p) {
        if (p instanceof Provider) {
            provider = (Provider) p;
            return;
        }
        Provider found = Security.getProvider(String.valueOf(p));
        if (found == null) {
            throw new ProviderException(202, "Unknown crypto provider \"" + p + "\".");
        }
        provider = found;
    }

    public static void setFipsMode(boolean on) {
        fipsMode = on;
    }
}
