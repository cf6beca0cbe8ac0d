package VelteLin;

import java.util.Hashtable;
import java.util.Vector;

public class AttributeMap {

    private Hashtable<String, Vector<String>> attributes = new Hashtable<String, Vector<String>>();

    public String getString(String name) {
        Vector<String> values = attributes.get(name);
        if (values == null || values.isEmpty()) {
            return "";
        }
        return values.get(0);
    }
}
