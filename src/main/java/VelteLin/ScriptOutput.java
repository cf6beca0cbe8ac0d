/*
 * Holds an output stream and a writer; only the stream is set here, and the writer starts null.
 */
package VelteLin;

import java.io.OutputStream;
import java.io.Writer;

public class ScriptOutput {
	public OutputStream stream;
	public Writer writer;

	public ScriptOutput(OutputStream stream) {
		this.stream = stream;
	}
}
