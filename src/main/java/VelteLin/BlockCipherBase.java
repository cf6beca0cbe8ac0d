/*
 * Runs a block transform over a slice of data, with optional padding, chaining and a hash mode.
 * process copies and pads the slice, then handles each block in turn: it fills buffer, calls
 * applyCipher and copies buffer back. A subclass supplies the transform by working in place on
 * buffer.
 */
package VelteLin;

abstract class BlockCipherBase {

    protected byte[] buffer;
    protected boolean padding;
    protected boolean chaining;
    protected boolean hashMode;
    protected boolean keyInitialized;
    protected boolean streamInitialized;
    private byte[] data;
    private int blockSize;
    private int off;
    private int len;

    BlockCipherBase(byte[] data, int blockSize, int bufferSize, int off, int len) {
        this.data = data;
        this.blockSize = blockSize;
        this.off = off;
        this.len = len;
        buffer = new byte[bufferSize];
    }

    protected void applyCipher() throws Exception {
        processBlocks();
    }

    protected void processBlocks() throws Exception {
    }

    byte[] process() throws Exception {
        // Padding always adds 1 to blockSize bytes, each holding the pad count; e.g. 13 bytes with
        // block 8 gain three 3s, and 16 bytes gain a whole block of 8s.
        int padLength = padding ? blockSize - len % blockSize : 0;
        if ((len + padLength) % blockSize != 0) {
            throw new CryptoException("Data length is not a multiple of the block size.");
        }
        byte[] out = new byte[len + padLength];
        System.arraycopy(data, off, out, 0, len);
        for (int i = len; i < out.length; i++) {
            out[i] = (byte) padLength;
        }
        byte[] chain = new byte[blockSize];
        for (int pos = 0; pos < out.length; pos += blockSize) {
            for (int i = 0; i < blockSize; i++) {
                // Chaining XORs each block with the previous output block, the first with zeros.
                buffer[i] = (byte) (out[pos + i] ^ (chaining ? chain[i] : 0));
            }
            applyCipher();
            System.arraycopy(buffer, 0, out, pos, blockSize);
            System.arraycopy(buffer, 0, chain, 0, blockSize);
        }
        if (hashMode) {
            // Hash mode returns only the last output block.
            return chain;
        }
        return out;
    }
}
