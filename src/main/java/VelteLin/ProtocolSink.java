/*
 * Declares write callbacks, none returning a value, for indexed values, named entries, pairs,
 * fields, flags, rows, records, markers, counts and raw blocks.
 */
package VelteLin;

public interface ProtocolSink {

	public void writeLabeled(int index, String value);

	public void writeNamedEntry(String name, int index, String value);

	public void writeValue(int index, String value);

	public void writeCount(int length);

	public void writeText(int index, String value);

	/**
	 * Takes four strings, whereas RecordSink's writeRow also takes a version and a hook.
	 */
	public void writeRow(String source, String entity, String horizon, String value);

	public void writePair(String key, String value);

	public void writeField(String source, String value);

	public void writeFlags(String source, boolean[] flags);

	public void writeRecord(String entity, String source, String value,
			String hook, String outcome, boolean allowed);

	public void writeMarker(int index);

	public void writeNamedValue(String name, int index, String value);

	/**
	 * Has the same parameters as RecordSink.writeBinary: version, offset, cipher and the input
	 * bytes.
	 */
	public void writeBlock(int version, long offset, int cipher, byte[] input);
}
