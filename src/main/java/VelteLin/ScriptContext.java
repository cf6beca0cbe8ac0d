/*
 * An OperationContext holding a ScriptOutput over the given stream, plus a column table and a
 * response map created with it.
 */
package VelteLin;

import java.io.OutputStream;
import java.util.Hashtable;

public class ScriptContext extends OperationContext {
	public ScriptOutput output;
	public Hashtable columns = new Hashtable();
	private ValueMap response = new ValueMap();

	public ScriptContext(OutputStream stream) {
		output = new ScriptOutput(stream);
	}

	public ValueMap getResponse() {
		return response;
	}
}
