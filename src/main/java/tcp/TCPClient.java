/*
 * Wraps one TCP socket with a line-based text channel and a Java-serialization channel for Message
 * objects. Both channels share the same socket streams. The three constructors either leave the
 * client unconnected, connect to a host, or adopt an accepted socket. PropertyChangeSupport is
 * created so subclasses can notify listeners.
 */
package tcp;

import data.Message;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class TCPClient {

	/**
	 * "**" admits data and java classes in any subpackage; "!*" rejects every other class before
	 * it is deserialized.
	 */
	private static final ObjectInputFilter FILTRE_MESSAGE = ObjectInputFilter.Config
			.createFilter("data.**;java.**;!*");

	InetAddress adresseCible = null;
	InetAddress adresseSource = null;

	int port = 0;
	Socket socket = null;
	BufferedReader textInput = null;
	PrintWriter textOutput = null;

	protected PropertyChangeSupport support;

	/**
	 * Builds an unconnected client: only the listener support exists, so send, receive and stop
	 * need a socket set up elsewhere.
	 */
	public TCPClient() {
		this.port = 0;
		this.socket = null;
		this.textInput = null;
		this.textOutput = null;
		support = new PropertyChangeSupport(this);
	}

	/**
	 * Connection failures are printed and rethrown, but a failure to open either text stream is
	 * only printed and leaves that stream null.
	 */
	public TCPClient(String host, int port) throws IOException {
		this.port = port;

		try {
			socket = new Socket(host, port);

		} catch (UnknownHostException e) {
			System.out.println("Could not find host");
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("port= " + port + " host= " + host);
			System.out.println("Could not create socket");
			throw e;
		}

		adresseCible = socket.getInetAddress();
		adresseSource = socket.getLocalAddress();
		try {
			textInput = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		} catch (IOException e) {
			System.out.println("Error while reading textInput stream");
		}

		try {
			textOutput = new PrintWriter(socket.getOutputStream(), true);
		} catch (IOException e) {
			System.out.println("Error while reading textOutput stream");
		}
		support = new PropertyChangeSupport(this);

	}

	/**
	 * Adopts an already-connected socket, as a server does after accept; the port recorded is the
	 * remote peer's port.
	 */
	public TCPClient(Socket socket) {
		this.port = socket.getPort();
		this.socket = socket;

		adresseCible = socket.getInetAddress();
		adresseSource = socket.getLocalAddress();

		try {
			textInput = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		} catch (IOException e) {
			System.out.println("Error while reading textInput stream");
		}

		try {
			textOutput = new PrintWriter(socket.getOutputStream(), true);
		} catch (IOException e) {
			System.out.println("Error while reading textOutput stream");
		}
		support = new PropertyChangeSupport(this);
	}

	/**
	 * No line terminator is added, so the peer's receive (readLine) only returns once the caller
	 * includes one, as main does with System.lineSeparator().
	 */
	public void send(String message) {

		textOutput.print(message);
		textOutput.flush();
	}

	public String receive() throws IOException {
		return textInput.readLine();
	}

	/**
	 * Each call writes a fresh stream header before the object, so each call must be matched by
	 * one receiveObject on the other side, which reads one header per call.
	 */
	public void sendObject(Message message) throws IOException {
		ObjectOutputStream ooutput = new ObjectOutputStream(socket.getOutputStream());

		ooutput.writeObject(message);
		ooutput.flush();
	}

	public Message receiveObject() throws IOException, ClassNotFoundException {
		ObjectInputStream oinput = new ObjectInputStream(socket.getInputStream());
		oinput.setObjectInputFilter(FILTRE_MESSAGE);
		return (Message) oinput.readObject();
	}

	public void stop() {
		try {
			socket.close();
		} catch (IOException e) {
			System.out.println("Error while closing connection");
		}
	}

	/**
	 * Closes the current connection, then reconnects to the same remote host on the new port. An
	 * unknown host is only printed, while other connection errors propagate.
	 */
	public void changePort(int port) throws IOException {
		this.stop();
		this.port = port;

		try {
			this.socket = new Socket(this.adresseCible.getHostName(), port);
			textInput = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			textOutput = new PrintWriter(socket.getOutputStream(), true);
		} catch (UnknownHostException e) {
			System.out.println("Could not find host");
		}

	}

	public String getHostSource() {
		return adresseSource.getHostName();
	}

	public String getAdresseSource() {
		return adresseSource.getHostAddress();
	}

	public String getAdresseCible() {
		return adresseCible.getHostAddress();
	}

	public void addPropertyChangeListener(PropertyChangeListener pcl) {
		support.addPropertyChangeListener(pcl);
	}

	public void removePropertyChangeListener(PropertyChangeListener pcl) {
		support.removePropertyChangeListener(pcl);
	}

	public static void main(String[] args) throws IOException {

		TCPClient client = new TCPClient("chat-server.example", 19999);
		String message = "Bonjour.";

		System.out.printf("Message envoyé: %s", message);
		client.send(message + System.lineSeparator());

		System.out.printf("Message reçu: %s" + System.lineSeparator(), client.receive());

		client.stop();
	}
}
