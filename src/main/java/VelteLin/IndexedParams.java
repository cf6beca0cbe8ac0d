/*
 * Keeps a current index into a set of entries and checks each new index against entries with
 * EntryUtils before storing it.
 */
package VelteLin;

public abstract class IndexedParams {

    protected int index;
    
    protected Entry[] entries;

    public void setIndex(int index) throws ParameterException {
        if (!EntryUtils.contains(entries, index)) {
            EntryUtils.throwInvalidIndex(entries);
        }
        this.index = index;
    }

}
