package VelteLin;

/**
 * Updates a hash state by encrypting the block with the state's key over 32 rounds.
 */
class HashUtils {

    static void updateHash(byte[] block, HashState state) {
        CipherUtils.encryptBlock(block, state.key, 32);
    }
}
