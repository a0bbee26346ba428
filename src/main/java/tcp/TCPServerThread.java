/*
 * Runs a background loop that deserializes Message objects from one socket into a queue. It fires
 * a "lastMessage" property change for each so listeners can react. Readers either listen for
 * events or drain the queue with getNewMessages.
 */
package tcp;

import data.Message;

import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.LinkedList;

import nom.GestionnaireNom;

public class TCPServerThread extends TCPClient implements Runnable {

	Thread thread;
	/**
	 * Shared between the reading thread and stop; once true, the loop ends after its current read.
	 */
	boolean terminé = false;

	private Message lastMessage = null;
	private LinkedList<Message> messageQueue = new LinkedList<Message>();

	public TCPServerThread(Socket socket, boolean start) {
		super(socket);

		if (start) {
			thread = new Thread(this);
			thread.start();
		}
	}

	public TCPServerThread(String host, int port, boolean start) throws IOException {
		super(host, port);
		if (start) {
			thread = new Thread(this);
			thread.start();
		}
	}

	@Override
	public void stop() {
		terminé = true;
		try {
			socket.close();
		} catch (IOException e) {
			System.out.print("Error while closing connection\n");
		}
	}

	/**
	 * Runs on the reading thread and calls listeners while holding this lock.
	 * PropertyChangeSupport skips the event when the old and new messages are equal.
	 */
	public synchronized void addMessage(Message msg) {
		messageQueue.add(msg);
		support.firePropertyChange("lastMessage", lastMessage, msg);
		lastMessage = msg;
	}

	/**
	 * Drains everything queued so far in arrival order, under the same lock as addMessage so no
	 * message is lost between polling and adding.
	 */
	public synchronized ArrayList<Message> getNewMessages() {
		ArrayList<Message> msgList = new ArrayList<Message>();
		while (!messageQueue.isEmpty()) {
			msgList.add(messageQueue.poll());
		}
		return msgList;
	}

	@Override
	public void run() {
		while (!terminé) {
			try {
				Message message = this.receiveObject();
				addMessage(message);
				System.out.print("Terminé : " + terminé + ", message reçu : " + message + "\n");

			} catch (EOFException | SocketException e) {
				terminé = true;
				System.out.println("L'interruption de la connection a eu lieu");

				// signale la fin de session aux écouteurs
				Message messageStop = new Message();
				messageStop.setType("command");
				messageStop.setBody("stopSession");
				messageStop.setSender(GestionnaireNom.instance().getId());

				addMessage(messageStop);

			} catch (IOException e) {
				terminé = true;
				System.out.print("Connection sur le port " + port + " vers " + adresseCible + " interrompue.\n");
			} catch (Exception e) {
				terminé = true;
				System.out.print(e);
			}
		}
		this.stop();
	}

}
