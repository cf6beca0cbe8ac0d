/*
 * Hashes a byte array in one call. With no key it uses a plain SHA message digest, and with a key
 * it uses an HMAC. The constructor sets exactly one of the two engines, and hash picks whichever
 * is set.
 */
package VelteLin;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HashBase
{
	private MessageDigest digest;
	private Mac mac;

	public HashBase(String algorithm, byte[] key) throws CryptoException
	{
		try
		{
			// One algorithm string serves both branches. For example, SHA256 becomes SHA-256 here
			// (the text after its first three characters is joined to SHA-) or HmacSHA256 in the
			// keyed branch.
			if (key == null)
			{
				digest = MessageDigest.getInstance("SHA-" + algorithm.substring(3));
			}
			else
			{
				mac = Mac.getInstance("Hmac" + algorithm);
				mac.init(new SecretKeySpec(key, mac.getAlgorithm()));
			}
		}
		catch (GeneralSecurityException e)
		{
			throw new CryptoException(e);
		}
	}

	public byte[] hash(byte[] data)
	{
		return mac == null ? digest.digest(data) : mac.doFinal(data);
	}
}
