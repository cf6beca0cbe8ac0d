/*
 * Encodes an octet string with tag 4 and decodes its content in one piece or chunk by chunk,
 * passing each piece to the sink when one is set and otherwise collecting it in content. decode
 * returns without finishing whenever a header or content is incomplete, so it can be called again
 * with more input.
 */
package VelteLin;

// octet string whose content can be passed to a byte sink while decoding
class OctetStringEncoder extends Asn1ContentElement 
{
	ByteSink sink = null;
	int consumed = 0;

	public OctetStringEncoder()
	{
		tag = 4;
	}

	public OctetStringEncoder(ByteSink sink)
	{
		tag = 4;
		this.sink = sink;
		consumed = 0;
	}

	@Override
	public void encode(Asn1Writer encoder) throws CoreException 
	{
		// Empty content is written as a constructed header, tag 4 with bit 0x20, of indefinite
		// length and no chunks.
		if (content.length == 0) 
		{
			Asn1Writer block = new Asn1Writer();
			block.setDefiniteLength(false);
			block.wrapWithTag(tag | 0x20);
			encoder.write(block.toByteArray());
		} 
		else 
		{
			super.encode(encoder);
		}
	}

	@Override
	protected int decode(byte[] source, int pos) 
	{
		int offset;

		// Constructed form: each pass reads one chunk header and, once the chunk's bytes are all
		// present, hands them on and moves past them.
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
					if (this.sink != null)
					{
						// pass content directly to the sink
						this.sink.write(source, offset, contentLength);
					}
					else
					{
						// Without a sink, content grows by copying: old bytes first, then the new
						// chunk.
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
			if (this.sink != null)
			{
				this.sink.write(source, pos, contentLength);
			}
			else
			{
				content = ByteArrayUtil.slice(source, pos, contentLength);
			}
			pos = pos + contentLength;
		} 
		else if (headerComplete && this.sink != null) 
		{
			// content may arrive in multiple fragments
			int length = Math.min(contentLength - consumed, source.length - pos);
			// With a sink, partial content is written as it arrives; for contentLength 100 with 60
			// bytes available, 60 are written and decode waits for the other 40.
			this.sink.write(source, pos, length);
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
