/*
 * Checks the stored conversation between ids 21 and 22 that a discussion window shows when it
 * opens. The first opening shows nothing. Later openings show both directions in insertion order,
 * one "name: text" line each, and leave out a message sent to a third id. Rows for both ids are
 * deleted first so that reruns start empty. Names come from the entries added to the user list.
 */
package bdd;

import static defaut.Attente.bouton;
import static defaut.Attente.composants;
import static defaut.Attente.swing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import defaut.Attente;
import liste.GestionnaireListeUtilisateur;
import liste.TypeListeUtilisateur;
import lordavik.SessionLordavikDistante;
import nom.GestionnaireNom;
import ui.DiscussionUI;

/** L'historique d'une conversation, à l'ouverture d'une fenêtre de discussion. */
class GestionnaireHistoriqueTest {

	/**
	 * Opens a window with 22 on the Swing thread and reads the history area before anything is
	 * sent. It then optionally sends texte with the Send button and closes the window. The
	 * one-element array carries the text out of the lambda.
	 */
	private static String ouvrir(String texte) throws Exception {
		String[] historique = new String[1];
		swing(() -> {
			DiscussionUI fenetre = new DiscussionUI(new SessionLordavikDistante("21", "22"));
			historique[0] = composants(fenetre, JTextArea.class).get(0).getText();
			if (texte != null) {
				composants(fenetre, JTextField.class).get(0).setText(texte);
				bouton(fenetre, "Send").doClick();
			}
			fenetre.dispose();
		});
		return historique[0];
	}

	@Test
	void historique() throws Exception {
		Attente.demarrerServlets();
		try (Connection con = Liaison.getConnection();
				PreparedStatement st = con.prepareStatement("DELETE FROM historique WHERE id_source IN (?, ?)")) {
			st.setString(1, "21");
			st.setString(2, "22");
			st.executeUpdate();
		}
		GestionnaireNom.instance().setId("21");
		GestionnaireListeUtilisateur.instance().getListeUtilisateur()
				.add(new TypeListeUtilisateur("21", "alice", "ici", "online", false));
		GestionnaireListeUtilisateur.instance().getListeUtilisateur()
				.add(new TypeListeUtilisateur("22", "bob", "ailleurs", "online", false));

		// The first opening finds no rows; sending "bonjour" here stores the line that the second
		// opening must show.
		assertEquals("", ouvrir("bonjour"));
		// bob répond depuis son propre client ; un message vers un tiers n'en fait pas partie
		GestionnaireHistorique.instance().ajouter("22", "21", "22", "salut (9:05)");
		GestionnaireHistorique.instance().ajouter("22", "23", "22", "autre conversation");

		String historique = ouvrir(null);
		String[] lignes = historique.split(System.lineSeparator());
		assertEquals(2, lignes.length);
		// Text sent from the window gets a time suffix in parentheses, like the stored "salut
		// (9:05)", so only its shape can be matched.
		assertTrue(lignes[0].matches("alice: bonjour \\(\\d+:\\d+\\)"), lignes[0]);
		assertEquals("bob: salut (9:05)", lignes[1]);
		// Every line ends with a line separator, the last one included.
		assertTrue(historique.endsWith(System.lineSeparator()));
	}
}
