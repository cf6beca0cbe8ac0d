/*
 * Returns the Commons Codec Soundex code of its single argument.
 */
package VelteLin;

import org.apache.commons.codec.language.Soundex;

public class SoundexFunction extends SqlFunction implements Function {

	public String evaluate(String[] params) throws FunctionException {
		return new Soundex().soundex(args(params, 1, 1)[0]);
	}
}
