/*
 * Sends one text as a single UDP datagram to one host and port. It is meant to run on its own
 * thread; the socket is closed after the send, and an I/O failure is only printed.
 */
package liste;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UdpUnicastClient implements Runnable {

	private final int serverPort;

	private final String host;

	private final String message;

	public UdpUnicastClient (int serverPort, String host, String message) {
		this.serverPort = serverPort;
		this.host = host;
		this.message = message;
	}

	@Override
	public void run ()  {
		// envoie message à un seul hôte
		try (DatagramSocket clientSocket = new DatagramSocket()) {
			// The text is encoded with the platform default charset, and all of it goes into one
			// datagram.
			byte[] donnees = message.getBytes();
			clientSocket.send(new DatagramPacket(donnees, donnees.length, InetAddress.getByName(host), serverPort));
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

}
