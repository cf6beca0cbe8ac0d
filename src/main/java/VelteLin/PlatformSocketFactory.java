package VelteLin;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

/**
	Socket factory class used to obtain implementation-specific socket objects.
**/
class PlatformSocketFactory implements PlatformSupport
{
	/// Checks whether specified datagram socket uses a natively allocated buffer for receiving data.
	/**
		@param socket DatagramSocket whose buffer is to be tested.
		@return always false.
	**/
	public boolean usesNativeBuffer(DatagramSocket socket)
	{
		return false;
	}


	/// Set the socket's receive buffer size hint.
	/**
		Sizes up to 2048 are ignored.

		@param socket	The socket whose buffer size is to be modified.
		@param size The new buffer size.
		@exception SocketException A general exception occurred trying to modify the socket.
	**/
	public void setSocketReceiveBuffer(Socket socket, int size) throws SocketException
	{
		// 0x800 is 2048. Sizes at or below it leave the system default in place.
		if (size > 0x800) socket.setReceiveBufferSize(size);
	}


	/// Set the socket's send buffer size hint.
	/**
		Sizes up to 2048 are ignored.

		@param socket	The socket whose buffer size is to be modified.
		@param size The new buffer size.
		@exception SocketException A general exception occurred trying to modify the socket.
	**/
	public void setSocketSendBuffer(Socket socket, int size) throws SocketException
	{
		if (size > 0x800) socket.setSendBufferSize(size);
	}


	/// Constructs a bound datagram socket.
	/**
		@param bindAddress The local address to use for receiving datagrams. If a null value is passed, the OS default is used.
		@param port The local port to use to receive datagrams. If a 0 is specified, any available port will be used.
		@param useBroadcast Ignored by this implementation.
		@return A bound DatagramSocket.
		@exception IOException A general exception occurred instantiating the datagram socket.
	**/
	public DatagramSocket createSocket(InetAddress bindAddress, int port, boolean useBroadcast) throws IOException
	{
		// DatagramSocket takes the port first and then the address. A null address binds to the
		// wildcard address.
		return(new DatagramSocket(port, bindAddress));
	}


	/// Connects to the service at the specified address and port.
	/**
		@param socket The datagram socket to connect.
		@param serverAddress The remote address to connect to.
		@param serverPort The port to use on the specified serverAddress.
		@exception IllegalArgumentException The address or port is not valid.
		@exception SecurityException The security manager is present and permission to connect to the address and port is denied.
	**/
	public void connectSocket(DatagramSocket socket, InetAddress serverAddress, int serverPort)
		throws java.lang.IllegalArgumentException, SecurityException
	{
		socket.connect(serverAddress, serverPort);
	}


	/// Set the datagram socket's receive buffer size hint.
	/**
		Sizes up to 2048 are ignored.

		@param socket	The datagram socket whose buffer size is to be modified.
		@param size The new buffer size.
		@exception SocketException A general exception occurred trying to modify the datagram socket.
	**/
	public void setDatagramReceiveBuffer(DatagramSocket socket, int size) throws SocketException
	{
		if (size > 0x800) socket.setReceiveBufferSize(size);
	}


	/// Set the datagram socket's send buffer size hint.
	/**
		Sizes up to 2048 are ignored.

		@param socket	The datagram socket whose buffer size is to be modified.
		@param size The new buffer size.
		@exception SocketException A general exception occurred trying to modify the datagram socket.
	**/
	public void setDatagramSendBuffer(DatagramSocket socket, int size) throws SocketException
	{
		if (size > 0x800) socket.setSendBufferSize(size);
	}


	/// Sets the specified datagram packet's buffer contents.
	/**
		@param packet The DatagramPacket whose buffer is to be set.
		@param buffer	The data buffer.
		@param dataOffset The data offset.
		@param dataLength The data length.
	**/
	public void setPacketData(DatagramPacket packet, byte[] buffer, int dataOffset, int dataLength)
	{
		packet.setData(buffer, dataOffset, dataLength);
	}


	/// Creates a temporary file in the default temporary directory.
	/**
		There is no guarantee the temporary file will get deleted.

		@return File The handle to the created file.
		@exception CoreException Could not create a temporary file.
	**/
	public File createTempFile() throws CoreException
	{
		return createTempFileIn(null);
	}


	/// Creates a temporary file on disk.
	/**
		There is no guarantee the temporary file will get deleted.

		@param directory A directory under which the temporary file is created; the default temporary directory is used if it is empty or does not exist.
		@return File The handle to the created file.
		@exception CoreException Could not create a temporary file.
	**/
	public File createTempFileIn(String directory) throws CoreException
	{
		try
		{
			File dir = null;
			if(directory != null && directory.length() > 0)
			{
				dir = new File(directory);
				// A directory that does not exist falls back to the default temporary directory
				// instead of failing.
				if (!dir.exists()) dir = null;
			}
			// A null suffix makes Java use ".tmp".
			return(File.createTempFile("ipw", null, dir));
		}
		catch (java.io.IOException ioe)
		{
			String emsg = "Error creating temporary file: " + CoreException.describe(ioe);

			throw new CoreException(285, emsg);
		}
	}


	/// Returns an array of available "filesystem roots" on the local device.
	/**
		@return File[] An array of available "roots".
	**/
	public File[] listRoots()
	{
		return(File.listRoots());
	}


	/// Returns a RandomAccessFile after creating and resizing a target file for random access writes.
	/**
		@param targetFilename The file to write to. It will be created if necessary, and if it needs to be resized to a smaller size, only that much of the file will remain.
		@param length The desired filesize.
		@return A RandomAccessFile positioned at the given length.
		@exception IOException If the underlying routines could not create (instantiate) the requested RandomAccessFile.
	**/
	public RandomAccessFile openRandomAccessFile(String targetFilename, long length) throws IOException
	{
		RandomAccessFile raFile = new RandomAccessFile(targetFilename, "rw");

		try
		{
			// Seeking before setLength leaves the pointer at length whether the file grows or
			// shrinks.
			raFile.seek(length);
			raFile.setLength(length);
		}
		catch (IOException ioe)
		{
			// Closes the handle so a failed resize does not leak the file descriptor.
			raFile.close();
			throw ioe;
		}
		return(raFile);
	}
}
