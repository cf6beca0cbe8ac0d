/*
 * Byte output sink that supports named marks, seeking back to a mark, truncation and reset, and
 * treats flush and commit as separate steps.
 */
package VelteLin;

import java.io.IOException;

interface MarkableOutput {

	public void write(byte[] b, int off, int len) throws IOException;

	public void writeByte(int b) throws IOException;

	public void flush() throws IOException;

	public void commit() throws IOException;

	public void mark(String name) throws IOException;

	public boolean seekMark(String name) throws IOException;

	public void truncate() throws IOException;

	public void reset() throws IOException;

	public boolean isClosed();
}
