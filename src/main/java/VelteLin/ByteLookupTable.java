/*
 * Configures a HashEngine with 256 output bits and block size 136; clone copies its state into a
 * fresh instance.
 */
package VelteLin;

public class ByteLookupTable extends HashEngine
{
	public ByteLookupTable()
	{
		outputBits = 256;
		blockSize = 136;
		try
		{
			initialize();
		}
		catch (Exception e)
		{
		}
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		ByteLookupTable bt = new ByteLookupTable();
		copyTo(bt);
		return bt;
	}
}
