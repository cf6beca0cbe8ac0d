/*
 * Unit tests for InputParam parsing and conversion, IndexedParams index checks, ProviderBase
 * settings through getConfig, RegexHelper replacement and an Adapter from AdapterFactory passing
 * calls to a Sink; failures are checked by exception code.
 */
package VelteLin;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class ParamsTest {

	@Test
	public void inputParamReadsIndexHexAndBooleans() {
		// Spaces around name and value are trimmed, the quotes dropped and [2] read as the index;
		// names match without regard to case.
		InputParam p = new InputParam(" name[2] = \"v\" ");
		assertEquals("name", p.getName());
		assertEquals(2, p.getIndex());
		assertEquals("v", p.getValue());
		assertTrue(p.matchesName("NAME"));
		assertFalse(p.isBare());
		assertEquals(255, new InputParam("n=0xFF").asInt());
		// asInt reads hex as 32 bits, so 0xffffffff wraps to -1; asLong reads 64 bits, so 0x...fe
		// gives -2.
		assertEquals(-1, new InputParam("n=0xffffffff").asInt());
		assertEquals(-2L, new InputParam("n=0xfffffffffffffffe").asLong());
		assertTrue(new InputParam("b=Yes").asBoolean());
		assertFalse(new InputParam("b=0").asBoolean());
		assertTrue(new InputParam("flag").isBare());
		// An empty bracket gives name list and index -1; a non-numeric one also gives -1.
		InputParam list = new InputParam("list[]=a");
		assertEquals("list", list.getName());
		assertEquals(-1, list.getIndex());
		assertEquals(-1, new InputParam("list[x]=a").getIndex());
		// maybe is no boolean, 0x1FFFFFFFF needs 33 bits and 12z is not a number; each fails with
		// 202.
		String[] bad = { "b=maybe", "n=0x1FFFFFFFF", "n=12z" };
		for (int i = 0; i < bad.length; i++) {
			try {
				InputParam q = new InputParam(bad[i]);
				if (i == 0) q.asBoolean(); else q.asInt();
				fail(bad[i]);
			} catch (ParamException e) {
				assertEquals(202, e.getCode());
			}
		}
	}

	@Test
	public void indexedParamsRefusesIndexOutOfRange() {
		IndexedParams ip = new IndexedParams() { };
		// entries and index are set and read directly, so the test can see that a refused setIndex
		// keeps index at 1.
		ip.entries = new Entry[] { new Entry(), new Entry() };
		ip.setIndex(1);
		assertEquals(1, ip.index);
		for (int bad : new int[] { 2, -1 }) {
			try {
				ip.setIndex(bad);
				fail();
			} catch (ParameterException e) {
				assertEquals(201, e.getCode());
				assertEquals(1, ip.index);
			}
		}
	}

	@Test
	public void providerConfigSetAndReadBack() {
		ProviderBase pb = new ProviderBase(new Object());
		// Name=value sets a setting and returns ""; a bare name reads it. Charset and encoding
		// give the same value, and names ignore case.
		assertEquals("", pb.getConfig("Charset=Shift_JIS"));
		assertEquals("Shift_JIS", pb.getConfig("encoding"));
		pb.getConfig("CharsetMode=1");
		assertEquals(1, pb.getCharsetMode());
		// The old CryptoProvider value is read first and written back afterwards.
		String old = pb.getConfig("CryptoProvider");
		pb.getConfig("CryptoProvider=SunJCE");
		assertEquals("SunJCE", pb.getConfig("cryptoprovider"));
		pb.getConfig("CryptoProvider=" + old);
		pb.getConfig("UseManagedSecurityAPI=true");
		// UsePlatformSecurityAPI reads as the opposite of UseManagedSecurityAPI.
		assertEquals("false", pb.getConfig("UsePlatformSecurityAPI"));
		pb.getConfig("UsePlatformSecurityAPI=1");
		// An unknown name, an unknown charset and bad number, boolean or provider values each fail
		// with 202.
		String[] bad = { "NoSuchSetting", "charset=no-such-charset", "charsetmode=x", "UseFIPSCompliantAPI=maybe", "CryptoProvider=Nope" };
		for (String b : bad) {
			try {
				pb.getConfig(b);
				fail(b);
			} catch (ProviderException e) {
				assertEquals(202, e.getCode());
			}
		}
		try {
			// A null constructor argument fails with 202 too.
			new ProviderBase(null);
			fail();
		} catch (ProviderException e) {
			assertEquals(202, e.getCode());
		}
	}

	@Test
	public void regexReplaceFirst() {
		// Only the first match is replaced; $n names a group, and with no match the text comes
		// back as is.
		assertEquals("a-X-b-2", RegexHelper.replaceFirst("a-1-b-2", "\\d", "X"));
		assertEquals("[b] a", RegexHelper.replaceFirst("a b", "(\\w) (\\w)", "[$2] $1"));
		assertEquals("abc", RegexHelper.replaceFirst("abc", "z", "X"));
		// With options 6 the pattern finds the second line, b, despite the case difference.
		assertTrue(new RegexHelper("^B$", 6).matcher("a\nb").find());
	}

	@Test
	public void adapterForwardsToSink() {
		final Vector<Object> got = new Vector<Object>();
		Sink sink = new Sink() {
			public void write(byte[] data, String mime, String itemClass, String cursor, boolean[] stream) {
				got.add(new String(data) + "|" + mime + "|" + itemClass + "|" + cursor);
			}
			public void setName(String path) {
				got.add(path);
			}
			public void emit(Event e, Object data, Object meta) {
				got.add(e);
				got.add(meta);
			}
		};
		// The adapter passes setName, write and emit to the sink in call order; this sink records
		// emit's event and meta but not its data.
		Adapter a = AdapterFactory.create(sink, "d");
		Event ev = new Event();
		a.setName("/p");
		a.write("x".getBytes(), "text/plain", "c", "0", new boolean[1]);
		a.emit(ev, "d", "m");
		assertEquals("[/p, x|text/plain|c|0, " + ev + ", m]", got.toString());
	}
}
