/*
 * Encrypts and decrypts one 8-byte block in place with an XTEA-style round function over a key
 * held as four ints. unpackKey builds that array from 16 bytes. encipher and decipher read the
 * block as two big-endian ints, run the given number of rounds and write the result back, so both
 * calls need the same rounds and variant.
 */
package VelteLin;

public class XteaCipher extends CipherBase {
   /**
    * Masks each shifted byte so sign extension cannot spill into higher bits: for example, byte
    * 0x80 at offset+1 becomes -128 << 16, which the mask trims to 0x00800000.
    */
   private static int readInt(byte[] data, int offset) {
      return data[offset] << 24 & 0xFF000000 | data[offset + 1] << 16 & 0xFF0000 | data[offset + 2] << 8 & 0xFF00 | data[offset + 3] & 0xFF;
   }

   private static void writeInt(int value, byte[] data, int offset) {
      data[offset] = (byte)(value >>> 24);
      data[offset + 1] = (byte)(value >>> 16);
      data[offset + 2] = (byte)(value >>> 8);
      data[offset + 3] = (byte)value;
   }

   /**
    * keyBytes must hold at least 16 bytes and key at least four slots.
    */
   static void unpackKey(byte[] keyBytes, int[] key) {
      for(int index = 0; index < 4; ++index) {
         key[index] = readInt(keyBytes, index * 4);
      }

   }

   // Variant 0 groups the round terms differently from the standard XTEA formula.
   static void encipher(byte[] block, int[] key, int rounds, int variant) {
      int delta = -1640531527;
      int sum = 0;
      int v0 = readInt(block, 0);
      int v1 = readInt(block, 4);
      int round;
      if(variant == 0) {
         for(round = 0; round < rounds; ++round) {
            v0 += v1 << 4 ^ (v1 >>> 5) + v1 ^ sum + key[sum & 3];
            sum += delta;
            v1 += v0 << 4 ^ (v0 >>> 5) + v0 ^ sum + key[sum >>> 11 & 3];
         }
      } else {
         for(round = 0; round < rounds; ++round) {
            v0 += ((v1 << 4 ^ v1 >>> 5) + v1 ^ sum + key[sum & 3]);
            sum += delta;
            v1 += ((v0 << 4 ^ v0 >>> 5) + v0 ^ sum + key[sum >>> 11 & 3]);
         }
      }

      writeInt(v0, block, 0);
      writeInt(v1, block, 4);
   }

   static void decipher(byte[] block, int[] key, int rounds, int variant) {
      int delta = -1640531527;
      // sum must start where encipher finished so the rounds unwind in reverse order. For round
      // counts other than 32, that start is delta times rounds, wrapping in int arithmetic.
      int sum = rounds == 32?-957401312:delta * rounds;
      int v0 = readInt(block, 0);
      int v1 = readInt(block, 4);
      int round;
      if(variant == 0) {
         for(round = 0; round < rounds; ++round) {
            v1 -= v0 << 4 ^ (v0 >>> 5) + v0 ^ sum + key[sum >>> 11 & 3];
            sum -= delta;
            v0 -= v1 << 4 ^ (v1 >>> 5) + v1 ^ sum + key[sum & 3];
         }
      } else {
         for(round = 0; round < rounds; ++round) {
            v1 -= ((v0 << 4 ^ v0 >>> 5) + v0 ^ sum + key[sum >>> 11 & 3]);
            sum -= delta;
            v0 -= ((v1 << 4 ^ v1 >>> 5) + v1 ^ sum + key[sum & 3]);
         }
      }

      writeInt(v0, block, 0);
      writeInt(v1, block, 4);
   }
}
