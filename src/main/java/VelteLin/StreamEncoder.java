/*
 * Collects written bytes into 64 KiB blocks and emits each full block as one dynamic-Huffman
 * deflate block. Output bits gather in out, and each public call passes them to the sink. flush
 * closes pending data with an empty stored block so that a reader can decode everything written so
 * far. finish writes the final block and pads to a byte. The bit accumulator persists between
 * blocks, so blocks do not end on byte boundaries except where align is called.
 */
package VelteLin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.PriorityQueue;

// raw deflate (RFC 1951): each block of input is matched with LZ77 and written with dynamic Huffman codes
class StreamEncoder {
   static final int BLOCK = 65536;
   /**
    * LBASE and LEXT give the base length and extra-bit count of length symbols 257 to 285; the
    * last symbol is exactly 258 with no extra bits.
    */
   static final int[] LBASE = {3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31, 35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258};
   static final int[] LEXT = {0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0};
   /**
    * DBASE and DEXT give the base distance and extra-bit count of distance symbols 0 to 29.
    */
   static final int[] DBASE = {1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193, 257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577};
   static final int[] DEXT = {0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13};
   /**
    * The order in which code-length code lengths are sent, so the rarely used ones at the end can
    * be cut off.
    */
   static final int[] ORDER = {16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15};
   OutputSink sink;
   byte[] block = new byte[BLOCK];
   int blockLength = 0;
   /**
    * The low bitCount bits of bits are pending output, written least significant bit first.
    */
   int bits = 0;
   int bitCount = 0;
   /**
    * Whole bytes produced so far, handed to the sink by drain.
    */
   ByteArrayOutputStream out = new ByteArrayOutputStream();

   public StreamEncoder(OutputSink sink) {
      this.sink = sink;
   }

   public void write(byte[] data, int offset, int length) throws IOException {
      while(length > 0) {
         // A partial block waits for later writes, flush or finish, but drain still delivers the
         // whole bytes already produced.
         int n = Math.min(length, BLOCK - this.blockLength);
         System.arraycopy(data, offset, this.block, this.blockLength, n);
         this.blockLength += n;
         offset += n;
         length -= n;
         if(this.blockLength == BLOCK) {
            this.writeBlock(false);
         }
      }
      this.drain();
   }

   // ends the data so far with an empty stored block, so that all of it can be inflated
   public void flush() throws IOException {
      // Skipping an empty block avoids emitting a block that contains only end-of-block.
      if(this.blockLength > 0) {
         this.writeBlock(false);
      }
      // Three zero bits mean not final and stored type; after alignment come LEN 0 and its
      // complement NLEN 0xFFFF, as bytes.
      this.putBits(0, 3);
      this.align();
      this.writeByte(0);
      this.writeByte(0);
      this.writeByte(0xFF);
      this.writeByte(0xFF);
      this.drain();
   }

   public void finish() throws IOException {
      // Runs even with no pending input, giving a final block whose only symbol is end-of-block.
      this.writeBlock(true);
      // Pads the last partial byte with zeros so that drain can deliver it.
      this.align();
      this.drain();
   }

   /**
    * Writes straight to out and bypasses the accumulator, so it is correct only when bitCount is
    * 0, as after align.
    */
   public void writeByte(int value) {
      this.out.write(value);
   }

   public void writeShort(int value) throws IOException {
      this.writeBytes(value, 2);
   }

   public void writeInt(int value) throws IOException {
      this.writeBytes(value, 4);
   }

   public void writeLong(long value) throws IOException {
      this.writeBytes(value, 8);
   }

   /**
    * Little-endian, so writeShort(0x1234) writes 0x34 and then 0x12.
    */
   void writeBytes(long value, int count) throws IOException {
      for(int i = 0; i < count; i++) {
         this.writeByte((int)(value >>> 8 * i) & 0xFF);
      }
      this.drain();
   }

   /**
    * Bits still pending in the accumulator stay behind until later bytes complete them.
    */
   void drain() throws IOException {
      byte[] bytes = this.out.toByteArray();
      this.out.reset();
      this.sink.write(bytes, 0, bytes.length);
   }

   /**
    * value must fit in count bits. New bits go above the pending ones, and whole bytes leave from
    * the bottom. Counts here are at most 15, so at most 22 bits are ever held.
    */
   void putBits(int value, int count) {
      this.bits |= value << this.bitCount;
      this.bitCount += count;
      while(this.bitCount >= 8) {
         this.out.write(this.bits & 0xFF);
         this.bits >>>= 8;
         this.bitCount -= 8;
      }
   }

   /**
    * Zero-fills up to the next byte boundary and does nothing when already aligned.
    */
   void align() {
      if(this.bitCount > 0) {
         this.putBits(0, 8 - this.bitCount);
      }
   }

   /**
    * Tokenizes the block with hash-chained LZ77 and counts symbol frequencies. It then builds
    * length-limited codes and writes the dynamic header, the code-length-coded tables, the tokens
    * and end-of-block.
    */
   void writeBlock(boolean last) {
      int n = this.blockLength;
      // Parallel token arrays: lengths[k] of 0 means a literal byte values[k]; otherwise the token
      // is a match of lengths[k] bytes at distance values[k].
      int[] lengths = new int[n + 1];
      int[] values = new int[n + 1];
      int tokens = 0;
      // head maps a 15-bit hash of three bytes to the latest position with that hash, and prev
      // links back through earlier positions; -1 ends a chain.
      int[] head = new int[1 << 15];
      int[] prev = new int[n];
      Arrays.fill(head, -1);
      // 286 literal/length symbols (bytes 0 to 255, end 256, lengths 257 to 285) and 30 distance
      // symbols.
      int[] litFreq = new int[286];
      int[] distFreq = new int[30];
      int i = 0;
      while(i < n) {
         int best = 0;
         int distance = 0;
         // Hashing needs three bytes, so the last two positions of a block are always literals.
         if(i + 2 < n) {
            int max = Math.min(258, n - i);
            int candidate = head[this.hash(i)];
            // Up to 128 candidates are tried, nearest first, and only within 32768 bytes back; the
            // longest match wins, and on ties the nearest found stays.
            for(int chain = 128; candidate >= 0 && i - candidate <= 32768 && chain > 0; chain--) {
               int l = 0;
               // The comparison may overlap the current position, and max caps it at 258 and at
               // the block end.
               while(l < max && this.block[candidate + l] == this.block[i + l]) {
                  l++;
               }
               if(l > best) {
                  best = l;
                  distance = i - candidate;
               }
               candidate = prev[candidate];
            }
         }
         // Matches shorter than 3 cannot be coded, so a single literal byte is emitted instead.
         if(best < 3) {
            best = 1;
            values[tokens] = this.block[i] & 0xFF;
            litFreq[values[tokens]]++;
         } else {
            lengths[tokens] = best;
            values[tokens] = distance;
            // Length 20 falls under base 19 at index 12, so symbol 269, whose 2 extra bits hold 1.
            litFreq[257 + find(LBASE, best)]++;
            distFreq[find(DBASE, distance)]++;
         }
         tokens++;
         // Every covered position enters the chains, not only the match start, so later matches
         // can point inside this one.
         for(int end = i + best; i < end; i++) {
            if(i + 2 < n) {
               int h = this.hash(i);
               prev[i] = head[h];
               head[h] = i;
            }
         }
      }
      // End-of-block needs a code even though no token counts it.
      litFreq[256] = 1;
      this.blockLength = 0;

      byte[] litLen = codeLengths(litFreq, 15);
      byte[] distLen = codeLengths(distFreq, 15);
      // Trailing unused symbols are dropped. litCount stays at least 257 because symbol 256 always
      // has a length. distCount stays at least 2 because codeLengths always gives two symbols a
      // length.
      int litCount = 286;
      while(litLen[litCount - 1] == 0) {
         litCount--;
      }
      int distCount = 30;
      while(distLen[distCount - 1] == 0) {
         distCount--;
      }
      // Both tables are run-length coded as one sequence, so a run may cross from the literal
      // lengths into the distance lengths.
      byte[] all = new byte[litCount + distCount];
      System.arraycopy(litLen, 0, all, 0, litCount);
      System.arraycopy(distLen, 0, all, litCount, distCount);

      int[] symbols = new int[all.length];
      int[] extra = new int[all.length];
      int count = 0;
      int[] clFreq = new int[19];
      // Runs of three or more zeros use 17 (3 to 10) or 18 (11 to 138). A nonzero length repeated
      // four or more times is sent once, followed by 16 to repeat it 3 to 6 times, so five 8s
      // become 8, then 16 with extra 1.
      for(int k = 0; k < all.length; count++) {
         int run = 1;
         while(k + run < all.length && all[k + run] == all[k]) {
            run++;
         }
         if(all[k] == 0 && run >= 3) {
            run = Math.min(run, 138);
            symbols[count] = run <= 10 ? 17 : 18;
            extra[count] = run - (run <= 10 ? 3 : 11);
            k += run;
         } else {
            symbols[count] = all[k];
            k++;
            if(run >= 4) {
               // The literal copy is counted here, because the loop's own count goes to the 16
               // that follows.
               clFreq[symbols[count++]]++;
               // A longer run continues on the next pass.
               run = Math.min(run - 1, 6);
               symbols[count] = 16;
               extra[count] = run - 3;
               k += run;
            }
         }
         clFreq[symbols[count]]++;
      }
      // Code-length codes are limited to 7 bits, the most their 3-bit length fields can hold.
      byte[] clLen = codeLengths(clFreq, 7);
      int clCount = 19;
      while(clLen[ORDER[clCount - 1]] == 0) {
         clCount--;
      }

      // BFINAL, then BTYPE 2 for dynamic Huffman, then the three counts sent minus 257, 1 and 4.
      this.putBits(last ? 1 : 0, 1);
      this.putBits(2, 2);
      this.putBits(litCount - 257, 5);
      this.putBits(distCount - 1, 5);
      this.putBits(clCount - 4, 4);
      for(int k = 0; k < clCount; k++) {
         this.putBits(clLen[ORDER[k]], 3);
      }
      int[] clCodes = codes(clLen);
      for(int k = 0; k < count; k++) {
         int s = symbols[k];
         this.putBits(clCodes[s], clLen[s]);
         if(s >= 16) {
            // Extra bits are 2 for symbol 16, 3 for 17 and 7 for 18.
            this.putBits(extra[k], s == 16 ? 2 : s == 17 ? 3 : 7);
         }
      }
      int[] litCodes = codes(litLen);
      int[] distCodes = codes(distLen);
      for(int k = 0; k < tokens; k++) {
         // A match writes its length symbol and extra bits, then its distance symbol and extra
         // bits.
         if(lengths[k] == 0) {
            this.putBits(litCodes[values[k]], litLen[values[k]]);
         } else {
            int c = find(LBASE, lengths[k]);
            this.putBits(litCodes[257 + c], litLen[257 + c]);
            this.putBits(lengths[k] - LBASE[c], LEXT[c]);
            int d = find(DBASE, values[k]);
            this.putBits(distCodes[d], distLen[d]);
            this.putBits(values[k] - DBASE[d], DEXT[d]);
         }
      }
      this.putBits(litCodes[256], litLen[256]);
   }

   int hash(int i) {
      // Mixes three bytes into 15 bits; callers check that i + 2 is inside the block.
      return ((this.block[i] & 0xFF) << 10 ^ (this.block[i + 1] & 0xFF) << 5 ^ this.block[i + 2] & 0xFF) & 0x7FFF;
   }

   /**
    * Returns the index of the largest base not above value, so distance 6 gives index 4 (base 5,
    * one extra bit holding 1); value must be at least bases[0].
    */
   static int find(int[] bases, int value) {
      int c = bases.length - 1;
      while(bases[c] > value) {
         c--;
      }
      return c;
   }

   // Huffman code lengths from a HuffmanNode tree; weights are halved until no code is longer than limit
   static byte[] codeLengths(int[] freq, int limit) {
      int[] weights = (int[])freq.clone();
      int used = 0;
      for(int i = 0; i < weights.length; i++) {
         if(weights[i] > 0) {
            used++;
         }
      }
      // Raising the lowest zero weights to 1 until two symbols are used keeps the tree complete
      // even for an empty or one-symbol alphabet.
      for(int i = 0; used < 2; i++) {
         if(weights[i] == 0) {
            weights[i] = 1;
            used++;
         }
      }
      byte[] lengths = new byte[weights.length];
      while(true) {
         PriorityQueue<HuffmanNode> queue = new PriorityQueue<HuffmanNode>(weights.length, new Comparator<HuffmanNode>() {
            public int compare(HuffmanNode a, HuffmanNode b) {
               return a.weight - b.weight;
            }
         });
         for(int i = 0; i < weights.length; i++) {
            if(weights[i] > 0) {
               queue.add(new HuffmanNode(weights[i], i));
            }
         }
         while(queue.size() > 1) {
            queue.add(new HuffmanNode(queue.poll(), queue.poll()));
         }
         queue.poll().assignLengths(lengths, 0);
         int max = 0;
         for(int i = 0; i < lengths.length; i++) {
            max = Math.max(max, lengths[i]);
         }
         if(max <= limit) {
            return lengths;
         }
         for(int i = 0; i < weights.length; i++) {
            // (w + 1) / 2 keeps every used weight at least 1, so the set of symbols stays the same
            // on each retry while the weights flatten.
            weights[i] = (weights[i] + 1) / 2;
         }
      }
   }

   // canonical codes, bit-reversed for writing the low bit first
   static int[] codes(byte[] lengths) {
      int[] count = new int[16];
      for(int i = 0; i < lengths.length; i++) {
         if(lengths[i] > 0) {
            count[lengths[i]]++;
         }
      }
      int[] next = new int[16];
      // next[b] is the first canonical code of length b. For lengths {2, 1, 3, 3}, next is 0, 2
      // and 6 for lengths 1 to 3, giving codes 10, 0, 110 and 111.
      for(int b = 1, code = 0; b < 16; b++) {
         code = (code + count[b - 1]) << 1;
         next[b] = code;
      }
      int[] codes = new int[lengths.length];
      for(int i = 0; i < lengths.length; i++) {
         int len = lengths[i];
         if(len > 0) {
            // Reversing the int and shifting right by 32 - len mirrors the len-bit code, because
            // putBits writes low bits first while Huffman codes are read from the high bit; 110
            // becomes 011.
            codes[i] = Integer.reverse(next[len]++) >>> 32 - len;
         }
      }
      return codes;
   }
}
