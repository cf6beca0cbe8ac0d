/*
 * Parses a name=value setting, trimming both sides. A setting with no equals sign names a property
 * to read, and isRead reports this by the value being null.
 */
package VelteLin;

public class ConfigProperty {

    private String name;
    private String value;

    public ConfigProperty(String setting) {
        int eq = setting.indexOf('=');
        if (eq < 0) {
            this.name = setting.trim();
        } else {
            // Splits at the first '=', so a=b=c gives name a and value b=c.
            this.name = setting.substring(0, eq).trim();
            this.value = setting.substring(eq + 1).trim();
        }
    }

    public String getName() {
        return name;
    }

    public boolean matches(String name) {
        return this.name.equalsIgnoreCase(name);
    }

    public boolean isRead() {
        return value == null;
    }

    public String stringValue() {
        return value;
    }

    public Object objectValue() {
        return value;
    }

    public boolean booleanValue() {
        // Accepts true or false in any case, or 1 and 0; anything else raises ProviderException
        // 202. Needs a value, so it is not for read settings.
        if (value.equalsIgnoreCase("true") || value.equals("1")) {
            return true;
        }
        if (value.equalsIgnoreCase("false") || value.equals("0")) {
            return false;
        }
        throw new ProviderException(202, "Invalid boolean value \"" + value + "\" for " + name + ".");
    }

    public int intValue() {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new ProviderException(202, "Invalid integer value \"" + value + "\" for " + name + ".");
        }
    }
}
