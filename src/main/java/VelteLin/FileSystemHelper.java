/*
 * Provides socket buffer sizing, temporary file creation, file system roots and pre-sized
 * random-access files through the SystemHelper interface.
 */
package VelteLin;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.net.SocketException;

class FileSystemHelper implements SystemHelper {

	@Override
	public void setReceiveBufferSize(Socket s, int size)
			throws SocketException {

		// Requests of 2048 or less are ignored and the socket keeps its current size; a request of
		// 4096 is applied.
		if (size > 2048)
			s.setReceiveBufferSize(size);
	}

	@Override
	public void setSendBufferSize(Socket s, int size) throws SocketException {

		if (size > 2048)
			s.setSendBufferSize(size);
	}

	@Override
	public File createTempFile() throws CoreException {
		return this.createTempFileIn(null);
	}

	@Override
	public File createTempFileIn(String dir) throws CoreException {
		try {
			File d = null;

			// A missing, empty or nonexistent directory becomes null, which makes
			// File.createTempFile use the system temporary directory. The null suffix gives
			// ".tmp".
			if (dir != null && dir.length() > 0) {
				d = new File(dir);

				if (!d.exists()) {
					d = null;
				}
			}

			return File.createTempFile("ipw", null, d);

		} catch (IOException ex) {
			String msg = new StringBuilder().append(
					"Error creating temporary file: ").append(
					CoreException.describe(ex)).toString();
			// IO failures are wrapped in a CoreException with code 285 and the cause's
			// description.
			throw new CoreException(
					285, msg);
		}
	}

	@Override
	public File[] listRoots() {
		return File.listRoots();
	}

	@Override
	public RandomAccessFile openFileWithLength(String path, long length)
			throws IOException {
		RandomAccessFile f = new RandomAccessFile(path, "rw");

		try {
			// The file is opened read-write, which creates it if absent, and is then sized to
			// length. On failure it is closed before the exception is rethrown; on success the
			// caller owns the open file.
			f.seek(length);
			f.setLength(length);
		} catch (IOException ex) {
			f.close();
			throw ex;
		}

		return f;
	}
}
