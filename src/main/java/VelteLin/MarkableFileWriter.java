package VelteLin;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * Writes to a RandomAccessFile and lets the client mark named positions,
 * seek back to them and truncate the file at the current position.
 */
class MarkableFileWriter implements MarkableOutput {
	private RandomAccessFile file;
	
	private boolean closeOnCommit = false;
	
	public void setCloseOnCommit(boolean val) {
		closeOnCommit = val;
	}
	
	public MarkableFileWriter(RandomAccessFile file) {
		this.file = file;
	}
	
	public void write(byte[] b, int off, int len) throws IOException {
		file.write(b, off, len);
	}
	
	public void writeByte(int b) throws IOException {
		file.write(b);
	}
	
	/**
	 * Writes go straight to the file, and nothing is buffered here.
	 */
	public void flush() throws IOException {
		// do nothing
	}
	
	public void commit() throws IOException {
		try {
			// Cuts the file at the current pointer, dropping any older bytes past the last write.
			// When requested, the close runs in finally even if truncation throws.
			file.setLength(file.getFilePointer());
		} finally {
			if(closeOnCommit)
				file.close();
		}
	}
	
	/**
	 * Starts at 0, so reset() before any seekMark() returns to the start of the file.
	 */
	long savedPosition = 0;
	
	Vector markNames = new Vector();
	Vector markOffsets = new Vector();
	
	/**
	 * Mark the current position in the file under the specified name. 
	 * @param name
	 * @throws IOException
	 */
	public void mark(String name) throws IOException {
		// Names may repeat, and seekMark() uses the latest one.
		markNames.add(name);
		markOffsets.add(new Long(file.getFilePointer()));
	}
	
	/**
	 * Seek to the most recent mark with the given name. The current position is
	 * saved first so that it may be restored with reset(). If the mark is not
	 * found, the current position in the file doesn't change.
	 * @param name
	 * @return true if found, false otherwise.
	 * @throws IOException
	 */
	public boolean seekMark(String name) throws IOException {
		// Overwritten on every call, found or not. Only one position is kept, so a second
		// seekMark() loses the spot saved by the first.
		savedPosition = file.getFilePointer();

		for(int i = markNames.size() - 1; i >= 0; i--) {
			if(((String) markNames.get(i)).equals(name)) {
				file.seek(((Long) markOffsets.get(i)).longValue());
				return true;
			}
		}

		return false;
	}

	/**
	 * Truncate the file at the current position.
	 * @throws IOException
	 */
	public void truncate() throws IOException {
		file.setLength(file.getFilePointer());
	}

	/**
	 * Reset the file position to the spot before the last seekMark() call.
	 * @throws IOException
	 */
	public void reset() throws IOException {
		// go back to where we were.
		file.seek(savedPosition);
	}

	public boolean isClosed() {
		return false;
	}
}
