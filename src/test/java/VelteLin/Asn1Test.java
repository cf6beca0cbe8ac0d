/*
 * Tests for the ASN.1 codecs using real JDK keys. getEncoded on the public key gives the X.509
 * form and on the private key the PKCS#8 form. The tests parse these into the codec classes,
 * compare the fields with the JDK key values and encode them back byte for byte. Several checks
 * cut the input short to show that parse returns the offset reached, leaves complete false, and
 * carries on from that offset when called again with the full bytes. Malformed input must raise
 * AsnException or StreamException.
 */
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
		// Generates RSA keys of 1024 bits and DSA keys of 2048 bits.
		g.initialize(alg.equals("RSA") ? 1024 : 2048);
		return g.generateKeyPair();
	}

	static BigInteger num(Asn1Element e) {
		// Reads the content bytes as a signed big-endian two's-complement number, which is how the
		// JDK key getters return the same values.
		return new BigInteger(e.content);
	}

	@Test
	public void decodesAndEncodesKeys() throws Exception {
		KeyPair rsa = pair("RSA");
		RSAPublicKey pub = (RSAPublicKey) rsa.getPublic();
		byte[] x509 = pub.getEncoded();
		PublicKeyInfo info = new PublicKeyInfo();
		// parse returns the end offset, so getting the full length back means the whole structure
		// was used up.
		assertEquals(x509.length, info.parse(x509, 0));
		PairBlockEncoder key = (PairBlockEncoder) info.publicKey;
		assertEquals(pub.getModulus(), num(key.modulus));
		assertEquals(pub.getPublicExponent(), num(key.publicExponent));
		DerWriter w = new DerWriter();
		info.encode(w);
		// Encoding must give back exactly the bytes of the JDK key.
		assertArrayEquals(x509, w.toByteArray());

		DSAPublicKey dsa = (DSAPublicKey) pair("DSA").getPublic();
		info = new PublicKeyInfo();
		info.parse(dsa.getEncoded(), 0);
		assertEquals(dsa.getY(), num((DsaPublicKey) info.publicKey));

		byte[] odd = x509.clone();
		// Changing one byte inside the key header must make parse reject the key with the message
		// checked below.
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
		// The PKCS#8 body is taken apart by hand: version, then the algorithm identifier, then an
		// octet string whose content is the PKCS#1 private key. Each parse starts at the offset
		// the one before it returned.
		int pos = new Asn1VersionElement().parse(outer.content, 0);
		pos = new AlgorithmIdentifier().parse(outer.content, pos);
		OctetStringEncoder octets = new OctetStringEncoder();
		octets.parse(outer.content, pos);
		byte[] pkcs1 = octets.content;
		NineStageCodec nine = new NineStageCodec();
		assertEquals(pkcs1.length, nine.parse(pkcs1, 0));
		assertTrue(nine.complete);
		assertEquals(priv.getModulus(), num(nine.modulus));
		assertEquals(priv.getPrivateExponent(), num(nine.privateExponent));
		assertEquals(priv.getCrtCoefficient(), num(nine.coefficient));
		RecordBuffer out = new RecordBuffer();
		nine.encode(out);
		assertArrayEquals(pkcs1, out.toByteArray());
		// Marking otherPrimeInfos as present with some content makes a longer encoding for the
		// resume check below.
		nine.otherPrimeInfos.setPresent(true);
		nine.otherPrimeInfos.content = new byte[] { 2, 1, 5 };
		out = new RecordBuffer();
		nine.encode(out);
		byte[] multi = out.toByteArray();
		NineStageCodec back = new NineStageCodec();
		// With the last two bytes cut off, parse stops early, returns how far it got and leaves
		// complete false. The second call on the full array from that offset must end exactly at
		// multi.length.
		pos = back.parse(Arrays.copyOf(multi, multi.length - 2), 0);
		assertFalse(back.complete);
		assertEquals(multi.length, back.parse(multi, pos));
		assertArrayEquals(nine.otherPrimeInfos.content, back.otherPrimeInfos.content);

		Asn1Writer ow = new Asn1Writer();
		ow.write("fragmented content".getBytes());
		ow.wrapWithTag(4);
		byte[] whole = ow.toByteArray();
		final ByteArrayOutputStream got = new ByteArrayOutputStream();
		// In this form the octet content goes to the sink as it is read instead of being kept in
		// content.
		OctetStringEncoder sink = new OctetStringEncoder(new ByteSink() {
			public void write(byte[] data, int offset, int length) {
				got.write(data, offset, length);
			}
		});
		// Only the first 9 bytes are given, so all 9 are used up and the element stays incomplete.
		int end = sink.parse(Arrays.copyOf(whole, 9), 0);
		assertFalse(sink.complete);
		assertEquals(9, end);
		// The rest is given padded with 20 zero bytes by copyOfRange. parse must stop at the end
		// of the element and return whole.length - 9, not the padded length.
		assertEquals(whole.length - 9, sink.parse(Arrays.copyOfRange(whole, 9, whole.length + 20), 0));
		assertTrue(sink.complete);
		assertEquals("fragmented content", got.toString());
	}

	static byte[] hex(String h) {
		// Putting "1" in front keeps leading zero bytes that BigInteger would otherwise drop, and
		// the extra first byte is then cut off. For example "00ab" becomes 0x100ab, whose bytes 01
		// 00 ab turn into 00 ab.
		byte[] b = new BigInteger("1" + h, 16).toByteArray();
		return Arrays.copyOfRange(b, 1, b.length);
	}

	@Test
	public void elementRules() throws Exception {
		for (String h : new String[] { "300b020100a10205000402abcd", "30070201000402abcd" }) {
			byte[] der = hex(h);
			DerSequence seq = new DerSequence();
			assertEquals(der.length, seq.parse(der, 0));
			// Only the longer of the two encodings carries the optional field, so its presence
			// follows the input length.
			assertEquals(der.length > 10, seq.optionalField.isPresent());
			Asn1Writer w = new Asn1Writer();
			seq.encode(w);
			assertArrayEquals(der, w.toByteArray());
		}
		byte[] der = hex("300d020100a104050005000402abcd");
		DerSequence seq = new DerSequence();
		// The first 10 bytes leave the sequence incomplete, and the second call continues from at
		// on the full array.
		int at = seq.parse(Arrays.copyOf(der, 10), 0);
		assertFalse(seq.complete);
		assertEquals(der.length, seq.parse(der, at));
		assertEquals(4, seq.bodyField.tag);

		byte[] cons = hex("2480040241420401430000ff");
		OctetStringEncoder oct = new OctetStringEncoder();
		// The segments are joined into "ABC". parse returns 11 of the 12 bytes, leaving the last
		// byte unused.
		assertEquals(11, oct.parse(cons, 0));
		assertEquals("ABC", new String(oct.content));
		oct = new OctetStringEncoder();
		assertEquals(8, oct.parse(hex("2480040004024142"), 0));
		// The end of the element arrives in a separate call on a new array starting at offset 0,
		// so the state from the first call carries over to it.
		assertEquals(2, oct.parse(hex("0000"), 0));
		assertEquals("AB", new String(oct.content));

		byte[] x509 = pair("RSA").getPublic().getEncoded();
		PublicKeyInfo info = new PublicKeyInfo();
		int pos = info.parse(Arrays.copyOf(x509, 100), 0);
		assertFalse(info.complete);
		assertEquals(x509.length, info.parse(x509, pos));
		assertTrue(info.publicKey instanceof PairBlockEncoder);
		try {
			// Input whose outer tag is not what PublicKeyInfo expects must throw.
			new PublicKeyInfo().parse(new byte[] { 4, 0 }, 0);
			fail();
		} catch (AsnException e) {
		}

		DSAParams p = ((DSAPublicKey) pair("DSA").getPublic()).getParams();
		AlgorithmIdentifier alg = new AlgorithmIdentifier();
		alg.parse(pair("DSA").getPublic().getEncoded(), 4);
		DerWriter dw = new DerWriter();
		alg.parameters.encode(dw);
		byte[] params = dw.toByteArray();
		TripleStageCodec triple = new TripleStageCodec();
		StreamBuffer in = new StreamBuffer(params, 0, params.length);
		// decode moves the StreamBuffer mark forward, and the mark must end at the end of the
		// parameters.
		triple.decode(in);
		assertEquals(params.length, in.getMark());
		assertEquals(p.getQ(), num(triple.q));
		assertEquals(p.getG(), num(triple.g));
		StreamBuffer out = new StreamBuffer();
		triple.encode(out);
		assertArrayEquals(params, Arrays.copyOfRange(out.getData(), out.getStart(), out.getEnd()));
		BinaryBlockEncoder block = new BinaryBlockEncoder(new CodecSettings());
		// BinaryBlockEncoder reads the same parameter bytes and must both use them all up and
		// encode them back unchanged.
		assertEquals(params.length, block.read(params, 0));
		EncodeBuffer eb = new EncodeBuffer();
		block.encode(eb);
		assertArrayEquals(params, eb.toByteArray());
		// Changing one byte of the parameters must make TripleStageCodec.decode throw
		// StreamException.
		params[3]++;
		try {
			new TripleStageCodec().decode(new StreamBuffer(params, 0, params.length));
			fail();
		} catch (StreamException e) {
		}
	}
}
