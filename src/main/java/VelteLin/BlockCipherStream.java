package VelteLin;

class BlockCipherStream extends BlockCipherBase
{
	private int[] roundKeys = new int[40];
	private int[] sBox = new int[1024];

	BlockCipherStream(byte[] cipherKeyParam, byte[] vector, int jmod5, int ks)
	{
		super(vector, 16, 16, jmod5, ks);
		CipherCore.expandKey(cipherKeyParam, roundKeys, sBox);
		keyInitialized = true;
		streamInitialized = true;
	}

	@Override
	protected void processBlocks() throws Exception
	{
		CipherCore.processBlock(buffer, roundKeys, sBox);
	}

}
