package VelteLin;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.*;
import java.security.interfaces.*;
import java.util.Arrays;
import org.junit.Test;

public class Asn1Test {

	static KeyPair pair(String alg) throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance(alg);
		g.initialize(alg.equals("RSA") ? 1024 : 2048);
		return g.generateKeyPair();
	}

	static BigInteger num(Asn1Element e) {
		return new BigInteger(e.content);
	}

	@Test
	public void decodesAndEncodesKeys() throws Exception {
		KeyPair rsa = pair("RSA");
		RSAPublicKey pub = (RSAPublicKey) rsa.getPublic();
		byte[] x509 = pub.getEncoded();
		PublicKeyInfo info = new PublicKeyInfo();
		assertEquals(x509.length, info.parse(x509, 0));
		PairBlockEncoder key = (PairBlockEncoder) info.publicKey;
		assertEquals(pub.getModulus(), num(key.headerCodec));
		assertEquals(pub.getPublicExponent(), num(key.bodyCodec));
		DerWriter w = new DerWriter();
		info.encode(w);
		assertArrayEquals(x509, w.toByteArray());

		DSAPublicKey dsa = (DSAPublicKey) pair("DSA").getPublic();
		info = new PublicKeyInfo();
		info.parse(dsa.getEncoded(), 0);
		assertEquals(dsa.getY(), num((DsaPublicKey) info.publicKey));

		byte[] odd = x509.clone();
		odd[14]++;
		try {
			new PublicKeyInfo().parse(odd, 0);
			fail();
		} catch (AsnException e) {
			assertEquals("Unrecognized public key format.", e.getMessage());
		}

		RSAPrivateCrtKey priv = (RSAPrivateCrtKey) rsa.getPrivate();
		byte[] pkcs8 = priv.getEncoded();
		Asn1Element outer = new Asn1Element();
		outer.parse(pkcs8, 0);
		int pos = new Asn1VersionElement().parse(outer.content, 0);
		pos = new AlgorithmIdentifier().parse(outer.content, pos);
		OctetStringEncoder octets = new OctetStringEncoder();
		octets.parse(outer.content, pos);
		byte[] pkcs1 = octets.content;
		NineStageCodec nine = new NineStageCodec();
		assertEquals(pkcs1.length, nine.parse(pkcs1, 0));
		assertTrue(nine.complete);
		assertEquals(priv.getModulus(), num(nine.lengthCodec));
		assertEquals(priv.getPrivateExponent(), num(nine.nameCodec));
		assertEquals(priv.getCrtCoefficient(), num(nine.checksumCodec));
		RecordBuffer out = new RecordBuffer();
		nine.encode(out);
		assertArrayEquals(pkcs1, out.toByteArray());

		Asn1Writer ow = new Asn1Writer();
		ow.write("fragmented content".getBytes());
		ow.wrapWithTag(4);
		byte[] whole = ow.toByteArray();
		final ByteArrayOutputStream got = new ByteArrayOutputStream();
		OctetStringEncoder sink = new OctetStringEncoder(new ByteSink() {
			public void write(byte[] data, int offset, int length) {
				got.write(data, offset, length);
			}
		});
		int end = sink.parse(Arrays.copyOf(whole, 9), 0);
		assertFalse(sink.complete);
		assertEquals(9, end);
		assertEquals(whole.length - 9, sink.parse(Arrays.copyOfRange(whole, 9, whole.length), 0));
		assertTrue(sink.complete);
		assertEquals("fragmented content", got.toString());
	}
}
