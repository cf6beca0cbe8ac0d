/*
 * Wraps a SHA-3 MessageDigest whose size comes from outputBits, so a subclass must set outputBits
 * before calling initialize. copyTo gives another engine a cloned digest, so both can go on
 * hashing independently. digest finishes the hash and resets the wrapped digest.
 */
package VelteLin;

import java.security.MessageDigest;

public abstract class HashEngine implements Cloneable
{
	protected int outputBits;
	protected int blockSize;
	private MessageDigest digest;

	protected void initialize() throws Exception
	{
		digest = MessageDigest.getInstance("SHA3-" + outputBits);
	}

	protected void copyTo(HashEngine other) throws CloneNotSupportedException
	{
		other.digest = (MessageDigest) digest.clone();
	}

	public void update(byte[] data, int off, int len)
	{
		digest.update(data, off, len);
	}

	public byte[] digest()
	{
		return digest.digest();
	}
}
