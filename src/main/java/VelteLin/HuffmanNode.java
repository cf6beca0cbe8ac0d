/*
 * Node of a Huffman code tree. Leaves carry a symbol index and weight, while internal nodes join
 * two subtrees and add their weights; assignLengths turns leaf depths into code lengths.
 */
package VelteLin;

class HuffmanNode {
   public int weight;
   public int index;
   public HuffmanNode left;
   public HuffmanNode right;
   public HuffmanNode(int weight, int index) {
      this.weight = weight;
      this.index = index;
      this.left = null;
      this.right = null;
   }
   public HuffmanNode(HuffmanNode left, HuffmanNode right) {
      this.left = left;
      this.right = right;
      this.weight = left.weight + right.weight;
      this.index = -1;
   }
   // Stores each leaf's depth in the tree as its code length.
   public void assignLengths(byte[] lengths, int depth) {
      // A null left child marks a leaf; only the leaf constructor leaves it null, and the joining
      // constructor always sets both children.
      if(this.left == null) {
         lengths[this.index] = (byte)depth;
      } else {
         this.left.assignLengths(lengths, depth + 1);
         this.right.assignLengths(lengths, depth + 1);
      }
   }
}
