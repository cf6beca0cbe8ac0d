package VelteLin;

class HashUtils {

    static void updateHash(byte[] block, HashState state) {
        CipherUtils.encryptBlocks(block, state.key, 32);
    }
}
