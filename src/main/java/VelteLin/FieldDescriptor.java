/*
 * Holds the descriptive attributes of one data type, set once through the constructor, and
 * flattens them into a Vector in a fixed order. Three integer attributes use -1 to mean absent,
 * and those come out as null in the Vector.
 */
package VelteLin;

import java.util.Vector;

class FieldDescriptor {

    String name;
    int size;
    int precision;
    String literalPrefix;
    String literalSuffix;
    String createParams;
    int nullable;
    int caseSensitive;
    int searchable;
    int unsignedAttribute;
    int fixedPrecScale;
    int autoIncrement;
    String localTypeName;
    int minimumScale;
    int maximumScale;
    String typeCatalog;
    String typeSchema;
    String baseTypeName;
    int sqlDataType;
    int scale;
    int radix;

    public int getScale() {
        return scale;
    }

    public int getSize() {
        return size;
    }

    /**
     * Stores every argument as given, with no checks. Pass -1 for unsignedAttribute, minimumScale
     * or maximumScale when the value is unknown, because toVector maps exactly -1 to null for
     * those three.
     */
    FieldDescriptor(String name, int size, int precision, String literalPrefix, String literalSuffix, String createParams,
            int nullable, int caseSensitive, int searchable, int unsignedAttribute, int fixedPrecScale, int autoIncrement,
            String localTypeName, int minimumScale, int maximumScale,
            String typeCatalog, String typeSchema, String baseTypeName, int sqlDataType, int scale, int radix)
    {
        this.name = name;
        this.size = size;
        this.precision = precision;
        this.literalPrefix = literalPrefix;
        this.literalSuffix = literalSuffix;
        this.createParams = createParams;
        this.nullable = nullable;
        this.caseSensitive = caseSensitive;
        this.searchable = searchable;
        this.unsignedAttribute = unsignedAttribute;
        this.fixedPrecScale = fixedPrecScale;
        this.autoIncrement = autoIncrement;
        this.localTypeName = localTypeName;
        this.minimumScale = minimumScale;
        this.maximumScale = maximumScale;
        this.typeCatalog = typeCatalog;
        this.typeSchema = typeSchema;
        this.baseTypeName = baseTypeName;
        this.sqlDataType = sqlDataType;
        this.scale = scale;
        this.radix = radix;
    }

    /**
     * Returns 21 elements in the same order as the constructor parameters. Ints are boxed as
     * Integer and Strings are added as they are, so a null String field appears as a null element.
     * Position is the only thing that tells the elements apart, so reordering any add call shifts
     * every later element.
     */
    public Vector toVector() {
        Vector v = new Vector();
        v.add(this.name);
        v.add(Integer.valueOf(this.size));
        v.add(Integer.valueOf(this.precision));
        v.add(this.literalPrefix);
        v.add(this.literalSuffix);
        v.add(this.createParams);
        v.add(Integer.valueOf(this.nullable));
        v.add(Integer.valueOf(this.caseSensitive));
        v.add(Integer.valueOf(this.searchable));
        // Only the exact value -1 becomes null. For example, unsignedAttribute 0 yields Integer 0
        // at index 9, while -1 yields a null element there.
        if (this.unsignedAttribute == -1) {
            v.add(null);
        } else {
            v.add(Integer.valueOf(this.unsignedAttribute));
        }
        v.add(Integer.valueOf(this.fixedPrecScale));
        v.add(Integer.valueOf(this.autoIncrement));
        v.add(this.localTypeName);
        if (this.minimumScale == -1) {
            v.add(null);
        } else {
            v.add(Integer.valueOf(this.minimumScale));
        }
        if (this.maximumScale == -1) {
            v.add(null);
        } else {
            v.add(Integer.valueOf(this.maximumScale));
        }
        v.add(this.typeCatalog);
        v.add(this.typeSchema);
        v.add(this.baseTypeName);
        v.add(Integer.valueOf(this.sqlDataType));
        v.add(Integer.valueOf(this.scale));
        v.add(Integer.valueOf(this.radix));
        return v;
    }
}
