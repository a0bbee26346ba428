package bdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import nom.GestionnaireNom;

/**
 * Conserve les messages envoyés dans la base de données (table historique)
 *
 */
public class GestionnaireHistorique {

	private static GestionnaireHistorique uniqueInstance = null;

	public static GestionnaireHistorique instance() {
		if (uniqueInstance == null) {
			uniqueInstance = new GestionnaireHistorique();
		}
		return uniqueInstance;
	}

	/**
	 * Enregistre un message envoyé
	 * @param idSource Notre identifiant
	 * @param idDestination L'identifiant de notre interlocuteur
	 * @param idExpediteur L'identifiant de l'auteur du message
	 * @param texte Le texte du message, suivi de son heure
	 */
	public void ajouter(String idSource, String idDestination, String idExpediteur, String texte) {
		String query = "INSERT INTO historique (id_source, id_destination, id_expediteur, texte) VALUES (?, ?, ?, ?)";

		try (Connection con = Liaison.getConnection(); PreparedStatement st = con.prepareStatement(query)) {
			st.setString(1, idSource);
			st.setString(2, idDestination);
			st.setString(3, idExpediteur);
			st.setString(4, texte);
			st.executeUpdate();
		} catch (SQLException e) {
			System.out.println("Erreur : BDD historique");
			e.printStackTrace();
		}
	}

	/**
	 * Récupère la conversation entre deux utilisateurs, dans les deux sens, du plus ancien au plus récent
	 * @param idSource Notre identifiant
	 * @param idDestination L'identifiant de notre interlocuteur
	 * @return Une ligne "nom: texte" par message
	 */
	public String recuperer(String idSource, String idDestination) {
		String query = "SELECT id_expediteur, texte FROM historique WHERE (id_source = ? AND id_destination = ?)"
				+ " OR (id_source = ? AND id_destination = ?) ORDER BY num";
		String historique = "";

		try (Connection con = Liaison.getConnection(); PreparedStatement st = con.prepareStatement(query)) {
			st.setString(1, idSource);
			st.setString(2, idDestination);
			st.setString(3, idDestination);
			st.setString(4, idSource);
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				historique += GestionnaireNom.instance().nomFromId(rs.getString(1)) + ": " + rs.getString(2)
						+ System.lineSeparator();
			}
			rs.close();
		} catch (SQLException e) {
			System.out.println("Erreur : BDD historique");
			e.printStackTrace();
		}
		return historique;
	}

}
