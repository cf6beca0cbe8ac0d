package VelteLin;

/**
 * File field.
 */
class FixedWidthField extends FieldBase {
	/**
	 * Type code 4 is written together with the value on every serialize() call.
	 */
	public FixedWidthField() {
		type = 4;
	}

	//-------------------------------------------------------------
	// Serialize this field.
	//-------------------------------------------------------------
	@Override
	public void serialize(FieldWriter output) throws WriteException {
		// Output the value for this field with its type.
		output.write(value, type);
	}
}
