/*
 * Expands the key once into round keys and an S-box, then passes the inherited buffer with both to
 * CipherCore.processBlock whenever processBlocks runs.
 */
package VelteLin;

class BlockCipherStream extends BlockCipherBase
{
	private int[] roundKeys = new int[40];
	private int[] sBox = new int[1024];

	BlockCipherStream(byte[] key, byte[] data, int offset, int length)
	{
		super(data, 16, 16, offset, length);
		CipherCore.expandKey(key, roundKeys, sBox);
		keyInitialized = true;
		streamInitialized = true;
	}

	@Override
	protected void processBlocks() throws Exception
	{
		CipherCore.processBlock(buffer, roundKeys, sBox);
	}

}
