/*
 * Legal key lengths in bits, from minBits to maxBits in steps of stepBits, where a step of 0
 * allows only minBits. For example, 128 to 256 with step 64 allows 128, 192 and 256.
 */
package VelteLin;

public class KeySize {

    private int minBits;
    private int maxBits;
    private int stepBits;

    public KeySize(int minBits, int maxBits, int stepBits) {
        this.minBits = minBits;
        this.maxBits = maxBits;
        this.stepBits = stepBits;
    }

    boolean allows(int bits) {
        if (bits < minBits || bits > maxBits) {
            return false;
        }
        return stepBits == 0 ? bits == minBits : (bits - minBits) % stepBits == 0;
    }
}
