/*
 * Tests a client outside the local network (id 11, alice) that talks only through the HTTP
 * servlets. The test plays bob (id 12) by posting presence commands and by reading or filling
 * bob's message queue directly. connecter prepares bob's queue and presence, then sets up the
 * client's state in login order, once for both tests. presence checks list updates in both
 * directions, and sessionDistante checks a chat. The second test posts bob again, so it does not
 * depend on the first test leaving him in the list.
 */
package lordavik;

import static defaut.Attente.bouton;
import static defaut.Attente.composants;
import static defaut.Attente.fenetre;
import static defaut.Attente.jusqua;
import static defaut.Attente.utilisateur;
import static defaut.Attente.swing;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import data.Message;
import defaut.Attente;
import liste.GestionnaireListeUtilisateur;
import nom.GestionnaireNom;
import servlet.Post;
import ui.ListUI;

/** Un client hors du réseau (id 11) et les servlets ; bob (id 12) est joué par le test à travers elles. */
class GestionnaireSessionsDistantesTest {

	/**
	 * Bob's presence fields without the leading order or the trailing status; each post adds both
	 * around it.
	 */
	private static final String BOB = "12$$$bob$$$ailleurs$$$false$$$";

	@BeforeAll
	static void connecter() throws Exception {
		Attente.demarrerServlets();
		// Gives bob a queue before anything is posted, so that list commands and messages
		// addressed to him have somewhere to wait.
		EnvoiMessageDistance.envoiMessage("command", "12", "", "initialize");
		Post.sendPOST("name$$$" + BOB + "online");
		// comme Login_RegisterUI.enter pour un client hors du réseau
		GestionnaireNom.instance().setDansReseau(false);
		GestionnaireNom.instance().setId("11");
		servlet.Notif.notifier();
		GestionnaireMessagesDistants.instance();
		GestionnaireListeUtilisateur.instance().majListe2();
		GestionnaireNom.instance().nommer2("alice");
	}

	/** Les messages en attente pour bob. */
	private static ArrayList<Message> pourBob() throws Exception {
		// Fetching bob's messages also empties his queue, so a call also discards older messages
		// before a check.
		return EnvoiMessageDistance.envoiMessage("command", "12", "", "getMessages").getMessageList();
	}

	@Test
	void presence() throws Exception {
		jusqua("bob reçu par la demande de liste", () -> utilisateur("12"));
		jusqua("alice dans sa liste", () -> utilisateur("11"));
		Post.sendPOST("statut$$$" + BOB + "occupied");
		jusqua("bob occupé", () -> "occupied".equals(utilisateur("12").statut));

		// le statut choisi dans la fenêtre de liste parvient à bob
		new Thread(new ListUI()).start();
		Window liste = fenetre("List : 11");
		// Empties bob's queue so that the first message read afterwards is the one caused by the
		// status change.
		pourBob();
		// Choosing a status in the first combo box is what sends the statut command.
		swing(() -> composants(liste, JComboBox.class).get(0).setSelectedItem("invisible"));
		// Polls bob's queue; a failure and an empty queue both yield null, so jusqua tries again.
		Message statut = jusqua("statut pour bob", () -> {
			try {
				ArrayList<Message> recus = pourBob();
				return recus.isEmpty() ? null : recus.get(0);
			} catch (Exception e) {
				return null;
			}
		});
		assertEquals("listCommand", statut.getType());
		// The line carries alice's id, name, IP, a false local flag and the new status.
		assertEquals("statut$$$11$$$alice$$$" + GestionnaireNom.instance().getIp() + "$$$false$$$invisible", statut.getBody());
		jusqua("alice invisible", () -> "invisible".equals(utilisateur("11").statut));

		Post.sendPOST("delete$$$" + BOB + "occupied");
		jusqua("bob parti", () -> utilisateur("12") == null);
		swing(liste::dispose);
	}

	@Test
	void sessionDistante() throws Exception {
		Post.sendPOST("name$$$" + BOB + "online");
		jusqua("bob dans la liste", () -> utilisateur("12"));
		// Clears bob's queue so that the session's messages are read from index 0.
		pourBob();
		GestionnaireSessionsDistantes.instance().createSession("bob", true);
		Window discussion = fenetre("Discussion");
		swing(() -> {
			composants(discussion, JTextField.class).get(0).setText("bonjour");
			bouton(discussion, "Send").doClick();
		});
		ArrayList<Message> recus = pourBob();
		// The session opens with a startSession command from 11, ahead of the text typed in the
		// window.
		assertEquals("startSession", recus.get(0).getBody());
		assertEquals("11", recus.get(0).getSender());
		assertEquals("bonjour", recus.get(1).getBody());
		assertEquals("12", recus.get(1).getRecipient());

		// Bob answers and then ends the session through the messages servlet; the window should
		// show "bob: salut (time)" and end with the disconnection line.
		EnvoiMessageDistance.envoiMessage("message", "12", "11", "salut");
		EnvoiMessageDistance.envoiMessage("command", "12", "11", "stopSession");
		JTextArea historique = composants(discussion, JTextArea.class).get(0);
		jusqua("fin affichée", () -> historique.getText().endsWith("bob s'est déconnecté(e)." + System.lineSeparator()));
		assertEquals(true, historique.getText().contains("bob: salut ("));
	}
}
