/*
 * Writes each field as one type byte followed by the value in DataOutputStream's length-prefixed
 * modified UTF-8 form.
 */
package VelteLin;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class FieldWriter {
	private DataOutputStream out;

	public FieldWriter(OutputStream out) {
		this.out = new DataOutputStream(out);
	}

	/**
	 * Any IOException, including the one writeUTF throws for a value whose encoding exceeds 65535
	 * bytes, becomes a WriteException with code 1.
	 */
	public void write(String value, int type) throws WriteException {
		try {
			out.writeByte(type);
			out.writeUTF(value);
		} catch (IOException e) {
			throw new WriteException(1, CoreException.describe(e));
		}
	}
}
