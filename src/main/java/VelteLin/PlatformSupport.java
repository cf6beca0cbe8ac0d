/*
 * Declares the platform-dependent operations the package relies on. These cover receive and send
 * buffer sizes for stream and datagram sockets, creating and connecting datagram sockets, and
 * setting a packet's data from part of a byte array. The rest are temporary files, file-system
 * roots, and opening a random-access file with a given length. The interface holds no state, and
 * every behavior comes from its implementations.
 */
package VelteLin;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

interface PlatformSupport
{
	public boolean usesNativeBuffer(DatagramSocket socket);

	public void setSocketReceiveBuffer(Socket socket, int size) throws SocketException;

	public void setSocketSendBuffer(Socket socket, int size) throws SocketException;

	public DatagramSocket createSocket(InetAddress bindAddress, int port, boolean useBroadcast) throws IOException;

	public void connectSocket(DatagramSocket socket, InetAddress serverAddress, int serverPort);

	public void setDatagramReceiveBuffer(DatagramSocket socket, int size) throws SocketException;

	public void setDatagramSendBuffer(DatagramSocket socket, int size) throws SocketException;

	public void setPacketData(DatagramPacket packet, byte[] buffer, int dataOffset, int dataLength);

	public File createTempFile() throws CoreException;

	public File createTempFileIn(String directory) throws CoreException;

	public File[] listRoots();

	public RandomAccessFile openRandomAccessFile(String targetFilename, long length) throws IOException;
}
