/*
 * Encodes, and decodes piece by piece as bytes arrive, a sequence tagged 0x30 holding a version
 * field, an optional field with context tag 1 and a body field. decode returns at the first field
 * still incomplete, so it can be called again with more input; whether the optional field is
 * present is decided only once and remembered in optionalChecked.
 */
package VelteLin;

class DerSequence extends Asn1Element
{
	Asn1VersionElement versionField = new Asn1VersionElement();
	Asn1Element optionalField = new Asn1Element();
	Asn1ContentElement bodyField = new Asn1ContentElement();
	private boolean optionalChecked = false;

	public DerSequence()
	{
		tag = 0x30;
		optionalField.setContextTag(1);
	}

	@Override
	public void encode(Asn1Writer encoder) throws CoreException
	{
		// The fields go into a separate writer first so the whole content can be wrapped with the
		// tag in one step.
		Asn1Writer block = new Asn1Writer();
		versionField.encode(block);
		if (optionalField.isPresent())
		{
			optionalField.encode(block);
		}
		bodyField.encode(block);

		block.wrapWithTag(tag);
		encoder.write(block.toByteArray());
	}

	@Override
	protected int decode(byte[] source, int pos)
	{
		pos = versionField.parse(source, pos);
		if (!versionField.complete)
		{
			return pos;
		}
		else if (!optionalChecked)
		{
			// With no byte after the version, presence of the optional field cannot be decided
			// yet, so decode waits for more input.
			if (pos >= source.length)
			{
				return pos;
			}
			checkOptional(source, pos);
		}

		if (optionalField.isPresent())
		{
			pos = optionalField.parse(source, pos);
			if (!optionalField.complete)
			{
				return pos;
			}
		}

		pos = bodyField.parse(source, pos);
		if (!bodyField.complete)
		{
			return pos;
		}
		else
		{
			return finish(source, pos);
		}
	}

	// decides once whether the optional field is present
	private void checkOptional(byte[] source, int pos)
	{
		if (peekTagNumber(source, pos) == 1)
		{
			optionalField.setPresent(true);
		}
		else
		{
			optionalField.setPresent(false);
		}
		optionalChecked = true;
	}
}
