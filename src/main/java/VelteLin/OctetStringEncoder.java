package VelteLin;

// octet string whose content can be passed to a byte sink while decoding
class OctetStringEncoder extends Asn1ContentElement 
{
	ByteSink source = null;
	int consumed = 0;

	public OctetStringEncoder()
	{
		tag = 4;
	}

	public OctetStringEncoder(ByteSink source)
	{
		tag = 4;
		this.source = source;
		consumed = 0;
	}

	@Override
	public void encode(Asn1Writer Encoder) throws CoreException 
	{
		if (content.length == 0) 
		{
			Asn1Writer Block = new Asn1Writer();
			Block.setDefiniteLength(false);
			Block.wrapWithTag(tag | 0x20);
			Encoder.write(Block.toByteArray());
		} 
		else 
		{
			super.encode(Encoder);
		}
	}

	@Override
	protected int decode(byte[] source, int pos) 
	{
		int offset;

		if (constructed) 
		{
			while (true) 
			{
				if (complete) 
				{
					break;
				}
				headerComplete = false;
				offset = readHeader(source, pos);
		
				constructed = true;
				if (complete)
				{
					break;
				}
				else if (!headerComplete)
				{
					// header not complete yet, continue later
					headerComplete = true;				
				    return pos;
				}

				if (complete)
				{
					break;
				}
				// pass content further
				if (declaredLength >= 0 && offset + contentLength <= source.length)
				{
					if (this.source != null)
					{
						// pass content directly to the sink
						this.source.write(source, offset, contentLength);
					}
					else
					{
						byte[] temp = ByteArrayUtil.copy(content);
						content = new byte[temp.length + contentLength];
						System.arraycopy(temp, 0, content, 0, temp.length);
						System.arraycopy(source, offset, content, temp.length, contentLength);
					}
					pos = offset + contentLength;
				}
				else
				{
					// wait for content
					return pos;
				}
			}
		} 
		else if (headerComplete && consumed == 0 && pos + contentLength <= source.length) 
		{
			if (this.source != null)
			{
				this.source.write(source, pos, contentLength);
			}
			else
			{
				content = ByteArrayUtil.slice(source, pos, contentLength);
			}
			pos = pos + contentLength;
		} 
		else if (headerComplete && this.source != null) 
		{
			// content may arrive in multiple fragments
			int length = Math.min(contentLength - consumed, source.length - pos);
			this.source.write(source, pos, length);
			pos = pos + length;
			consumed = consumed + length;
			if (consumed < contentLength)
			{
				// wait until fragment consumed
				return pos;
			}
		} 
		else
		{
			// wait source fragment
			return pos;
		}
		
		return finish(source, pos);
	}
}
