/*
 * Tracks a read position inside a byte window over an array that buffers can share. openNested
 * gives a child that starts at the parent's mark. close checks that the child read everything and
 * then moves the parent's mark to the child's end. append grows the window by copying into a new
 * array, and wrap re-encodes the window as one tagged element.
 */
package VelteLin;

// bytes data[start, end) read from mark on; a nested buffer reads one element of its parent
class StreamBuffer {

	byte[] data;

	int start;

	int end;

	int mark;

	StreamBuffer parent;

	public StreamBuffer() {
		this(new byte[0], 0, 0);
	}

	public StreamBuffer(byte[] data, int start, int end) {
		this.data = data;
		this.start = start;
		this.end = end;
		this.mark = start;
	}

	public byte[] getData() {
		return data;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	public int getMark() {
		return mark;
	}

	public StreamBuffer openNested() {
		// The child shares data with its parent, so narrowing the child's end, as
		// StreamCodec.readHeader does, leaves the parent unchanged.
		StreamBuffer nested = new StreamBuffer(data, mark, end);
		nested.parent = this;
		return nested;
	}

	public void close() throws StreamException {
		// Only a buffer made by openNested can be closed, since parent is null otherwise.
		if (mark != end)
			throw new StreamException(224, "Unexpected data after the element.");
		parent.mark = end;
	}

	// appends src[from, to), of which src[from, readTo) counts as read already
	public void append(byte[] src, int from, int to, int readTo) {
		// Offsets are rebased to 0. mark keeps its place unless everything was read, in which case
		// it skips src's already-read part. With start 2, end 5 and mark 5, appending 0 to 4 with
		// readTo 1 gives end 7 and mark 4.
		byte[] joined = new byte[end - start + to - from];
		System.arraycopy(data, start, joined, 0, end - start);
		System.arraycopy(src, from, joined, end - start, to - from);
		boolean allRead = mark == end;
		mark -= start;
		end -= start;
		if (allRead)
			mark = end + readTo - from;
		end = joined.length;
		start = 0;
		data = joined;
	}

	public void wrap(int tag) {
		// mark returns to 0, so the wrapped element is unread starting from its header.
		Asn1Writer writer = new Asn1Writer();
		writer.write(ByteArrayUtil.slice(data, start, end - start));
		writer.wrap(tag);
		data = writer.toByteArray();
		start = 0;
		mark = 0;
		end = data.length;
	}
}
