/*
 * Walks a client on the local network through the application, starting from Main.main: a failed
 * and a successful login, the choice of a username, then closing the list window. The three tests
 * share one running application and must run in Order 1 to 3; each one picks up the window the
 * previous test left open. A UDP socket on port 2009 stands for another client on this machine, so
 * the datagrams the application sends for its list can be awaited there. preparer stores user 1
 * with password "secret" in the database.
 */
package ui;

import static defaut.Attente.bouton;
import static defaut.Attente.composants;
import static defaut.Attente.datagramme;
import static defaut.Attente.fenetre;
import static defaut.Attente.jusqua;
import static defaut.Attente.swing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Robot;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.net.DatagramSocket;
import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import bdd.Liaison;
import defaut.Attente;
import defaut.Main;
import liste.GestionnaireListeUtilisateur;
import liste.UdpUnicastClient;
import nom.GestionnaireNom;

/** Le parcours d'un client sur le réseau local : démarrage, connexion, nom, départ. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class Login_RegisterUITest {

	private static DatagramSocket voisin; // un autre client à l'écoute sur ce poste (id 9)

	@BeforeAll
	static void preparer() throws Exception {
		Attente.demarrerServlets();
		try (Connection con = Liaison.getConnection();
				PreparedStatement st = con.prepareStatement("REPLACE INTO user (id, pwd) VALUES (?, ?)")) {
			st.setString(1, "1");
			st.setString(2, "secret");
			st.executeUpdate();
		}
		voisin = new DatagramSocket(2009);
	}

	/**
	 * Fills the id and password fields on the Swing thread, then clicks Login with invokeLater.
	 * This keeps the test thread free while the click's handler runs, for instance while an error
	 * dialog stays open.
	 */
	private static void connecter(Window login, String id, String pwd) throws Exception {
		swing(() -> {
			composants(login, JTextField.class).get(0).setText(id);
			composants(login, JPasswordField.class).get(0).setText(pwd);
		});
		SwingUtilities.invokeLater(bouton(login, "Login")::doClick);
	}

	@Test
	@Order(1)
	void connexion() throws Exception {
		Main.main(new String[0]);
		Window login = fenetre("Login");

		// A wrong password must show the error dialog, empty the password field and leave the id
		// unset.
		connecter(login, "1", "faux");
		Window alerte = fenetre("Login error");
		assertEquals("Invalid Id / Password", composants(alerte, JOptionPane.class).get(0).getMessage());
		swing(alerte::dispose);
		JPasswordField pwd = composants(login, JPasswordField.class).get(0);
		jusqua("mot de passe vidé", () -> pwd.getPassword().length == 0);
		assertEquals(null, GestionnaireNom.instance().getId());

		// The right password records id 1 and opens the Username window.
		connecter(login, "1", "secret");
		fenetre("Username");
		assertEquals("1", GestionnaireNom.instance().getId());
		// la demande de liste est partie sur le réseau local
		datagramme(voisin, "listRequest");
	}

	/**
	 * Submits a name by pressing Enter through a Robot, which needs real keyboard focus and a
	 * display; waiting for focus keeps the key from reaching another component.
	 */
	private static void nommer(Window fenetreNom, String nom) throws Exception {
		JTextField champ = composants(fenetreNom, JTextField.class).get(0);
		swing(() -> {
			champ.setText(nom);
			champ.requestFocus();
		});
		jusqua("focus", champ::isFocusOwner);
		Robot robot = new Robot();
		robot.keyPress(KeyEvent.VK_ENTER);
		robot.keyRelease(KeyEvent.VK_ENTER);
		robot.waitForIdle();
	}

	@Test
	@Order(2)
	void nom() throws Exception {
		// Another client announces bob on the application's port 2001 with an add command, so the
		// name "bob" becomes taken.
		new Thread(new UdpUnicastClient(2001, "localhost", "add$$$2$$$bob$$$localhost$$$true$$$online")).start();
		jusqua("bob dans la liste", () -> GestionnaireNom.instance().idFromNom("bob"));

		Window fenetreNom = fenetre("Username");
		JLabel etiquette = composants(fenetreNom, JLabel.class).get(0);
		// A blank name and a name containing the $$$ separator must both be refused; the label is
		// cleared after each so the next wait sees a fresh message.
		for (String invalide : new String[] { " ", "a$$$b" }) {
			nommer(fenetreNom, invalide);
			jusqua("nom refusé", () -> etiquette.getText().equals("Enter a valid username"));
			swing(() -> etiquette.setText(""));
		}
		nommer(fenetreNom, "bob");
		jusqua("nom pris", () -> etiquette.getText().equals("Username already taken"));

		nommer(fenetreNom, "alice");
		// Accepting alice broadcasts an add line with id 1, local flag true and status online, and
		// the neighbour socket receives it.
		assertTrue(datagramme(voisin, "add$$$1$$$alice$$$").endsWith("$$$true$$$online"));
		fenetre("List : 1");
		jusqua("alice dans sa propre liste", () -> GestionnaireNom.instance().idFromNom("alice"));
	}

	@Test
	@Order(3)
	void depart() throws Exception {
		JFrame liste = (JFrame) fenetre("List : 1");
		swing(() -> {
			liste.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE); // le test continue après la fermeture
			// Closing the list window is the departure: a delete line for alice is sent, and she
			// leaves the list.
			liste.dispatchEvent(new WindowEvent(liste, WindowEvent.WINDOW_CLOSING));
		});
		datagramme(voisin, "delete$$$1$$$alice$$$");
		jusqua("alice retirée", () -> GestionnaireNom.instance().idFromNom("alice") == null);
		// Only bob remains in the list.
		assertEquals(1, GestionnaireListeUtilisateur.instance().getListeUtilisateur().size());
	}
}
