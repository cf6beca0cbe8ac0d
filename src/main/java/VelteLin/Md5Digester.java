/*
 * Computes keyed MD5 hashes. The key is prepared once into keyBlock at construction, and each hash
 * call combines that block with the input through DigestHelper.digest.
 */
package VelteLin;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keyed MD5 digester.
 */
class Md5Digester extends DigestHelper {

	byte[] keyBlock;
	
	MessageDigest md5Digest;
	
	Md5Digester(byte[] key) throws CoreException {
		try {
			md5Digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException ex) {
			// A missing MD5 provider surfaces as a CoreException.
			throw new CoreException(ex);
		}
		
		keyBlock = prepareKey(md5Digest, key);
	}
	
	public byte[] hash(byte[] b){
		return digest(md5Digest, keyBlock, b);
	}
}
