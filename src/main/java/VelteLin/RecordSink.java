/*
 * Declares write callbacks that overlap ProtocolSink's. It adds flagged pairs, single flags,
 * ranges and names, and a block that carries a buffer with source, entity, hook and flags.
 */
package VelteLin;

public interface RecordSink {

	public void writeFlaggedPair(String key, String value, boolean enabled);

	public void writePair(String key, String value);

	public void writeLabeled(int index, String value);

	public void writeValue(int index, String value);

	public void writeCount(int length);

	public void writeText(int index, String value);

	public void writeField(String source, String value);

	public void writeFlag(String source, boolean enabled);

	/**
	 * Takes start and end as strings, plus a column, a limit and a filter; the interface itself
	 * fixes no rule on their ranges.
	 */
	public void writeRange(String start, String end, int column, int limit,
			String filter);

	public void writeRow(String source, String entity, String horizon,
			String value, int version, String hook);

	public void writeRecord(String entity, String source, String value,
			String hook, String outcome, boolean allowed);

	/**
	 * Unlike ProtocolSink.writeBlock, this takes a byte buffer with strings and a flag array
	 * rather than version, offset and cipher.
	 */
	public void writeBlock(byte[] buffer, String source, String entity,
			String hook, boolean[] flags);

	public void writeName(String key);

	public void writeMarker(int index);

	public void writeNamedValue(String name, int index, String value);

	public void writeBinary(int version, long offset, int cipher, byte[] input);
}
