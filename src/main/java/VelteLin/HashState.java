/*
 * Holds a four-int key that CipherUtils.expandKey fills from raw key bytes.
 */
package VelteLin;

class HashState {

    int[] key = new int[4];

    void setKey(byte[] keyBytes) {
        CipherUtils.expandKey(keyBytes, key);
    }
}
