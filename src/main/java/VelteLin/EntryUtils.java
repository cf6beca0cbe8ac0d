/*
 * Index checks over Entry arrays; a null array counts as empty.
 */
package VelteLin;

class EntryUtils {

    public static boolean contains(Entry[] entries, int index) {
        return entries != null && index >= 0 && index < entries.length;
    }

    /**
     * Always throws code 201. With 3 entries the range reads 0 to 2, and a null array gives 0 to
     * -1.
     */
    public static void throwInvalidIndex(Entry[] entries) throws ParameterException {
        int count = entries == null ? 0 : entries.length;
        throw new ParameterException(201, "Invalid array index (valid range is 0 to " + (count - 1) + ").");
    }
}
