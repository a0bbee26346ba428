/*
 * Listens on one resolved local address and port, and hands each accepted socket to a
 * TCPServerThread that starts reading it at once. The socket is also kept in a list.
 */
package tcp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class TCPServer {
	ServerSocket socket;
	private String host;
	private int port;

	private List<Socket> clients = new ArrayList<Socket>();

	private InetAddress address;

	/**
	 * If the host cannot be resolved or binding fails, the error is printed and socket stays null,
	 * so accept then fails.
	 */
	public TCPServer(String host, int backlog, int port) {
		this.port = port;
		this.host = host;

		try {
			address = InetAddress.getByName(host);
			socket = new ServerSocket(port, backlog, address);
		} catch (UnknownHostException e) {
			System.out.print("Could not find " + host);
			address = null;
			socket = null;
		} catch (IOException e) {
			e.printStackTrace();
			System.out.print("Could not create socket");
			socket = null;
		}
	}

	/**
	 * Blocks until a client connects; on an I/O error it returns null.
	 */
	public Socket accept() {
		Socket ssocket = null;

		try {
			System.out.print("En attente de connexions sur le port " + port + ", pour l'adresse " + host + "\n");
			ssocket = socket.accept();
		} catch (IOException e) {
			System.out.print("Erreur lors de la connexion avec un client");
		}

		return ssocket;
	}

	public void createThread(Socket ssocket) {
		new TCPServerThread(ssocket, true);

		clients.add(ssocket);
	}

	/**
	 * Accepts clients on localhost port 1999 with a backlog of 5, forever.
	 */
	public static void main(String[] args) {

		TCPServer server = new TCPServer("localhost", 5, 1999);

		while (true) {
			Socket ssocket = server.accept();
			server.createThread(ssocket);
		}

	}

}
