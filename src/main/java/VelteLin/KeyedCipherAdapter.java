/*
 * Runs CipherUtils.encryptBlock over the base class buffer, using a four-int key that CipherUtils
 * expands from the given bytes and a round count the caller chooses, with the padding and chaining
 * flags turned on.
 */
package VelteLin;

class KeyedCipherAdapter extends BlockCipherBase {

    private int[] key = new int[4];
    private int rounds = 32;
    
    KeyedCipherAdapter(byte[] key, byte[] buffer, int off, int len, int rounds) {
        super(buffer, 8, 8, off, len);
        CipherUtils.expandKey(key, this.key);
        this.rounds = rounds;
        padding = true;
        chaining = true;
    }
    
    @Override
    protected void applyCipher() throws Exception {
        CipherUtils.encryptBlock(buffer, key, rounds);
    }
}
