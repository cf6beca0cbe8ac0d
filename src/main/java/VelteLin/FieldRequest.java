package VelteLin;

//-----------------------------------------------------
//  A named field of a record: "Name" reads it,
//    "Name=Value" sets it.
//-----------------------------------------------------
public class FieldRequest extends PropertyRequest {

	/**
	 * Parsing is left entirely to PropertyRequest.
	 */
	public FieldRequest(String text) {
		super(text);
	}
}
