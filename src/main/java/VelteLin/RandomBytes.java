/*
 * Returns a new array of the requested length filled from one shared SecureRandom.
 */
package VelteLin;

import java.security.SecureRandom;

class RandomBytes {

    private static SecureRandom random = new SecureRandom();

    static byte[] generate(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return bytes;
    }
}
