package VelteLin;

/// SHA-512 hasher class
public class Sha512Hasher extends HashBase
{
	/// Overloaded constructor.
	/**
		Initializes a new instance of the Sha512Hasher class.
	**/
	public Sha512Hasher() throws CryptoException
	{
		this(null);
	}

	/// Overloaded constructor.
	/**
		Initializes a new instance of the Sha512Hasher class.
		@param key The key passed to the hash base, may be null.
	**/
	public Sha512Hasher(byte[] key) throws CryptoException {
		// The no-argument constructor passes a null key through to this call.
		super("SHA512", key);
	}
}
