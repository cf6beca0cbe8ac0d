/*
 * Feeds the base class buffer into a keyed HashState through HashUtils.updateHash. The constructor
 * turns on the hash mode, padding and chaining flags.
 */
package VelteLin;

class KeyedHashAdapter extends HashBlockBase {

    private HashState hash = new HashState();
    
    KeyedHashAdapter(byte[] key, byte[] buffer, int off, int len) 
    {
        super(buffer, 8, 8, off, len);
        hash.setKey(key);
        hashMode = true;
        padding = true;
        chaining = true;
    }
    
    @Override
    protected void applyCipher() throws Exception {
        HashUtils.updateHash(buffer, hash);
    }
}
