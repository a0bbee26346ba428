/*
 * Drives a local TCP discussion between this client (id 3, alice) and bob (id 4), whom the test
 * plays with raw sockets. Each direction uses its own connection. The client dials port 19999 plus
 * bob's id; bob dials 19999 plus 3. On each connection the caller's id is written first as a line,
 * followed by serialized Message objects. The test also checks three things: an unknown caller is
 * dropped, a failed send is reported but not stored, and closing bob's channel ends the session.
 */
package lordavik;

import static defaut.Attente.bouton;
import static defaut.Attente.composants;
import static defaut.Attente.fenetre;
import static defaut.Attente.jusqua;
import static defaut.Attente.swing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Window;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import bdd.GestionnaireHistorique;
import data.Message;
import defaut.Attente;
import liste.GestionnaireListeUtilisateur;
import liste.TypeListeUtilisateur;
import nom.GestionnaireNom;

/** Une discussion locale en TCP, face à un autre client (id 4) que joue le test. */
class GestionnaireSessionsLocalesTest {

	/**
	 * Reads bytes up to the first '\n' as chars, then trims, which also removes a '\r' left by a
	 * Windows separator.
	 */
	private static String ligne(InputStream entree) throws Exception {
		String ligne = "";
		for (int c = entree.read(); c != '\n'; c = entree.read())
			ligne += (char) c;
		return ligne.trim();
	}

	@Test
	void sessionLocale() throws Exception {
		Attente.demarrerServlets();
		GestionnaireNom gn = GestionnaireNom.instance();
		gn.setId("3");
		gn.setNom("alice");
		GestionnaireListeUtilisateur.instance().getListeUtilisateur()
				.add(new TypeListeUtilisateur("4", "bob", gn.getIp(), "online", true));

		// Bob's listening socket, on the port alice's client dials for id 4, bound to the IP
		// alice's list gives for bob.
		try (ServerSocket serveurBob = new ServerSocket(19999 + 4, 10, InetAddress.getByName(gn.getIp()))) {
			// un appelant (id 7) qu'on ne peut rappeler est congédié, et l'écoute continue
			GestionnaireSessionsLocales.instance();
			try (Socket appelant = new Socket(gn.getIp(), 19999 + 3)) {
				appelant.setSoTimeout(10000);
				appelant.getOutputStream().write(("7" + System.lineSeparator()).getBytes());
				// -1 means alice's side closed the connection without writing back, because id 7
				// has no entry in the list.
				assertEquals(-1, appelant.getInputStream().read());
			}
			GestionnaireSessionsLocales.instance().createSession("bob");

			// bob reçoit l'id de l'appelant, puis ouvre son propre canal vers lui
			Socket reception = serveurBob.accept();
			assertEquals("3", ligne(reception.getInputStream()));
			Thread.sleep(1000); // la fenêtre de l'appelant attend ce canal
			Socket emission = new Socket(gn.getIp(), 19999 + 3);
			emission.getOutputStream().write(("4" + System.lineSeparator()).getBytes());

			Window discussion = fenetre("Discussion");
			JTextArea historique = composants(discussion, JTextArea.class).get(0);
			swing(() -> {
				composants(discussion, JTextField.class).get(0).setText("bonjour");
				bouton(discussion, "Send").doClick();
			});
			// After the id line, messages arrive as Java-serialized objects on the channel alice
			// opened.
			Message recu = (Message) new ObjectInputStream(reception.getInputStream()).readObject();
			assertEquals("3", recu.getSender());
			assertEquals("bonjour", recu.getBody());

			Message reponse = new Message();
			reponse.setType("message");
			reponse.setSender("4");
			reponse.setRecipient("3");
			reponse.setBody("salut");
			// Bob's answer travels on the channel he opened, the reverse of the one alice writes
			// to.
			new ObjectOutputStream(emission.getOutputStream()).writeObject(reponse);
			jusqua("réponse affichée", () -> historique.getText().contains("bob: salut ("));

			// bob ferme le canal où l'appelant écrit : l'échec s'affiche et n'entre pas dans l'historique
			reception.close();
			// A unique text, so rows left in the history table by earlier runs cannot satisfy the
			// absence check.
			String perdu = "perdu " + System.nanoTime();
			// Two sends with pauses: TCP usually lets the first write after the peer's close
			// succeed locally and reports the reset only on a later one, so the unique text goes
			// second.
			for (String texte : new String[] { "après fermeture", perdu }) {
				Thread.sleep(500);
				swing(() -> {
					composants(discussion, JTextField.class).get(0).setText(texte);
					bouton(discussion, "Send").doClick();
				});
			}
			jusqua("échec affiché", () -> historique.getText().contains("Echec lors de l'envoi"));
			// The text whose send failed must not appear in the stored conversation between 3 and
			// 4.
			assertFalse(GestionnaireHistorique.instance().recuperer("3", "4").contains(perdu));

			// Closing the channel alice reads from ends the session: the window prints the
			// disconnection and the manager drops the session.
			emission.close();
			jusqua("fin affichée", () -> historique.getText().endsWith("bob s'est déconnecté(e)." + System.lineSeparator()));
			jusqua("session retirée", () -> GestionnaireSessionsLocales.instance().getSessions().isEmpty());
		}
	}
}
