/*
 * Abstract BlockCipherBase subclass that hands all of its buffer, size and range arguments
 * straight to the superclass.
 */
package VelteLin;

abstract class HashBlockBase extends BlockCipherBase {

    HashBlockBase(byte[] data, int blockSize, int bufferSize, int off, int len) {
        super(data, blockSize, bufferSize, off, len);
    }
}
