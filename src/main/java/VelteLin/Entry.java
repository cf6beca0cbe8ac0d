package VelteLin;

/**
 * An empty class, used here as the element type of EntryUtils arrays.
 */
public class Entry {
}
