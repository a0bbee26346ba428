/*
 * A chat window bound to one session. At construction it registers itself as a property-change
 * listener on the session and loads the stored history into a read-only text area. On each change
 * event it drains the session's new messages into that area. Outgoing text is echoed locally, sent
 * through the session, and written to the history store only if sending does not throw. A
 * "command" message with body "stopSession", or closing the window, ends the session: the listener
 * is removed, the session is deleted from the local session manager and the field is set to null,
 * after which sendMessage does nothing.
 */
package ui;

import bdd.GestionnaireHistorique;

import lordavik.GestionnaireSessionsLocales;
import lordavik.SessionLordavik;

import data.Message;

import defaut.Constante;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import nom.GestionnaireNom;

public class DiscussionUI extends JFrame implements PropertyChangeListener {

	private JPanel contentPane;
	private JTextField textField;
	private JTextArea historicField;
	/**
	 * Set to null by finDeSession; sendMessage and the window-closing handler test for null before
	 * using it.
	 */
	private SessionLordavik session;

	public void setSession(SessionLordavik session) {
		this.session = session;
	}

	/**
	 * The event's own values are ignored: the pending batch is pulled with getNewMessages, and
	 * each message either ends the session or is appended as "sender: body (H:MM)".
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		ArrayList<Message> list = session.getNewMessages();
		for (Message msg : list) {
			if (msg.getType().equals("command") && msg.getBody().equals("stopSession")) {
				// The departing name comes from the session's destination id, not from the message
				// sender.
				historicField.append(GestionnaireNom.instance().nomFromId(
						session.getIdDestination()) + " s'est déconnecté(e)." + System.lineSeparator());
				finDeSession();
			}
			else {
				System.out.print(msg);
				// The hour is not padded but the minute is zero-padded, both in
				// Constante.TIME_ZONE_OFFSET, so 9 h 5 min shows as "9:05" and 14 h 30 min as
				// "14:30".
				String temps = msg.getDate().atZone(Constante.TIME_ZONE_OFFSET).getHour() + ":"
				+ String.format("%02d", msg.getDate().atZone(Constante.TIME_ZONE_OFFSET).getMinute());
				String message = GestionnaireNom.instance().nomFromId(msg.getSender()) + ": " + msg.getBody() + " (" + temps + ")";
				historicField.append(message + System.lineSeparator());
			}
		}
	}

	/**
	 * The listener is removed first so that no further change events reach this window, then the
	 * session is deleted from the manager, and only then is the field cleared.
	 */
	public void finDeSession() {
		session.removePropertyChangeListener(this);
		GestionnaireSessionsLocales.instance().deleteSession(session);
		setSession(null);
		System.out.println(session);
	}

	private void sendMessage() {

		Message message = new Message();
		message.setType("message");
		message.setBody(textField.getText());
		// Empty text or an ended session does nothing, and the typed text stays in the field.
		if (!message.getBody().isEmpty() && session != null) {
			message.setSender(session.getIdSource());
			message.setRecipient(session.getIdDestination());
			textField.setText("");
			
			String temps = message.getDate().atZone(Constante.TIME_ZONE_OFFSET).getHour() + ":"
					+ String.format("%02d", message.getDate().atZone(Constante.TIME_ZONE_OFFSET).getMinute());
			// The message is echoed before it is sent, so a failure notice appears just below the
			// echoed line.
			historicField.append(GestionnaireNom.instance().nomFromId(message.getSender()) + ": " + message.getBody() + " (" + temps + ")" + System.lineSeparator());
			try {
				session.sendObject(message);
			} catch (IOException e) {
				System.out.println("Echec lors de l'envoi de l'objet message.");
				historicField.append("Echec lors de l'envoi de l'objet message." + System.lineSeparator());
				// Returning here skips the history write, so only messages that were sent without
				// an exception are stored.
				return;
			}
			// History is keyed by the (source, destination) pair with the source as author, and
			// the body is stored with the same " (H:MM)" suffix shown on screen.
			GestionnaireHistorique.instance().ajouter(session.getIdSource(), session.getIdDestination(),
					session.getIdSource(), message.getBody() + " (" + temps + ")");
		}
	}

	/**
	 * Needs a non-null session and an existing historicField, which is why the constructor calls
	 * it only after the text area is created.
	 */
	private void récupérerHistorique() {
		historicField.append(GestionnaireHistorique.instance().recuperer(session.getIdSource(), session.getIdDestination()));
	}

	@SuppressWarnings("serial")
	public DiscussionUI(SessionLordavik session) {
		this.session = session;
		this.session.addPropertyChangeListener(this);
		
		setTitle("Discussion");
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(null);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(21, 11, 403, 164);
		contentPane.add(scrollPane);
		
		historicField = new JTextArea();
		historicField.setEditable(false);
		scrollPane.setViewportView(historicField);
		historicField.setColumns(10);

		// récupérer l'historique

		récupérerHistorique();
		textField = new JTextField();
		textField.setBounds(21, 197, 301, 42);
		contentPane.add(textField);
		textField.setColumns(10);

		// Pressing Enter in the field and clicking Send both go through sendMessage.
		textField.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				sendMessage();
			}
		});

		JButton sendButton = new JButton("Send");
		sendButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				sendMessage();
			}
		});

		sendButton.setBounds(335, 207, 89, 23);
		contentPane.add(sendButton);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent windowEvent) {
				// The session may already be null if a stopSession command ended it.
				// DISPOSE_ON_CLOSE still closes the window in either case.
				DiscussionUI window = (DiscussionUI) windowEvent.getSource();
				if (window.session != null) {
					System.out.println(window.session);
					window.finDeSession();
				}
			}
		});
	}
}
