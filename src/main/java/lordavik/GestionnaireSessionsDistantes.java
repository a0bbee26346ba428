package lordavik;

import java.awt.EventQueue;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import nom.GestionnaireNom;

import ui.DiscussionUI;

/**
 * Gère le contexte de session pour les sessions à distance
 *
 */
public class GestionnaireSessionsDistantes {

	private static GestionnaireSessionsDistantes uniqueInstance = null;
	private ConcurrentHashMap<String, SessionLordavikDistante> sessions;

	/**
	 * Permet d'obtenir l'instance de l'objet
	 * @return L'instance unique du gestionnaire de sessions distantes
	 */
	public static GestionnaireSessionsDistantes instance() {
		if(uniqueInstance == null) {
			uniqueInstance = new GestionnaireSessionsDistantes();
		}
		return uniqueInstance;
	}

	private GestionnaireSessionsDistantes() {
		sessions = new ConcurrentHashMap<String, SessionLordavikDistante>();
	}

	/**
	 * Création d'une session à distance
	 * @param name Le nom de l'interlocuteur
	 * @param notifyRemoteClient Indique si l'interlocuteur doit être prévenu de l'ouverture de la session
	 */
	public void createSession(String name, boolean notifyRemoteClient) throws IOException {
		GestionnaireNom gn = GestionnaireNom.instance();
		SessionLordavikDistante session = new SessionLordavikDistante(gn.getId(), gn.idFromNom(name));
		sessions.put(gn.idFromNom(name), session);
		if(notifyRemoteClient) {
            EnvoiMessageDistance.envoiMessage("command", gn.getId(), gn.idFromNom(name), "startSession");
        }
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					DiscussionUI frame = new DiscussionUI(session);
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Destruction d'une session
	 * @param session La session à fermer
	 */
	public void deleteSession(SessionLordavikDistante session) {
		session.stop();
		sessions.remove(session.getIdDestination());
	}

	/**
	 * Permet d'accéder à toutes les sessions
	 * @return Les sessions
	 */
	public ConcurrentHashMap<String, SessionLordavikDistante> getSessions() {
		return this.sessions;
	}

}
