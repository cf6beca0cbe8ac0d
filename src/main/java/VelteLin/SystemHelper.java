/*
 * Declares socket buffer sizing, temporary file creation (by default or in a named directory),
 * listing of file system roots, and opening a random-access file with a given length, as
 * operations that implementations supply.
 */
package VelteLin;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.net.SocketException;

interface SystemHelper {

	public void setReceiveBufferSize(Socket s, int size) throws SocketException;

	public void setSendBufferSize(Socket s, int size) throws SocketException;

	public File createTempFile() throws CoreException;

	public File createTempFileIn(String dir) throws CoreException;

	public File[] listRoots();

	public RandomAccessFile openFileWithLength(String path, long length) throws IOException;
}
