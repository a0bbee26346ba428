package lordavik;

import defaut.Constante;

import java.awt.EventQueue;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ConcurrentHashMap;

import nom.GestionnaireNom;

import tcp.TCPClient;
import tcp.TCPServer;
import tcp.TCPServerThread;

import ui.DiscussionUI;

/**
 * Gère le contexte de session pour les sessions locales
 * Sert à configurer les sockets du client et du serveur
 */
public class GestionnaireSessionsLocales implements Runnable {

	private static GestionnaireSessionsLocales uniqueInstance = null;
	private ConcurrentHashMap<String, SessionLordavikLocale> sessions;
	private TCPServer requestServer;
	private Thread thread;

	/**
	 * Permet d'obtenir l'instance de l'objet
	 * @return L'instance unique du gestionnaire de session locales
	 */
	public static GestionnaireSessionsLocales instance() {
		if(uniqueInstance == null) {
			uniqueInstance = new GestionnaireSessionsLocales(Constante.BACKLOG);
		}
		return uniqueInstance;
	}

	/**
	 * Constructeur qui lance un thread de lecture et rend possible les sessions
	 * @param backlog Le nombre de clients pouvant attendre en parallèle que le serveur accepte leur requête
	 */
	private GestionnaireSessionsLocales(int backlog) {
		this.requestServer = null;
		this.sessions = new ConcurrentHashMap<String, SessionLordavikLocale>();
		this.thread = null;
		if(GestionnaireNom.instance().getDansReseau()) {
			GestionnaireNom gn = GestionnaireNom.instance();
			System.out.print(gn.getIp());
			requestServer = new TCPServer(gn.getIp(),backlog, Constante.PORT_REQUETE_NOUVELLE_SESSION+Integer.parseInt(gn.getId()));
			thread = new Thread(this);
			thread.start();
		}
	}

	/**
	 * Crée une session locale à partir du nom du client avec qui on souhaite discuter
	 * @param name Le nom du client avec qui on discute
	 */
	public void createSession(String name) throws IOException {
		GestionnaireNom gn = GestionnaireNom.instance();
		TCPClient client = new TCPClient(gn.ipFromNom(name), Constante.PORT_REQUETE_NOUVELLE_SESSION+Integer.parseInt(gn.idFromNom(name)));
		SessionLordavikLocale session = new SessionLordavikLocale(gn.getId(), gn.idFromNom(name), client, null);
		sessions.put(gn.idFromNom(name), session);
		client.send(gn.getId() + System.lineSeparator());
		System.out.print("Paramètres de session envoyée à " + gn.idFromNom(name) + "\n");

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
	 * Supprimer une session
	 * @param session La session à fermer
	 */
	public void deleteSession(SessionLordavik session) {
		session.stop();
		this.sessions.remove(session.getIdDestination());
	}

	/**
	 * Permet d'accéder à toutes les sessions
	 * @return Les sessions
	 */
	public ConcurrentHashMap<String, SessionLordavikLocale> getSessions() {
		return this.sessions;
	}

	@Override
	public void run() {
		GestionnaireNom gn = GestionnaireNom.instance();
		while(gn.getDansReseau()) {
			Socket ssocket = requestServer.accept();
			System.out.print("Données reçues sur le serveur de " + gn.getId() + "\n");
			for (SessionLordavikLocale s : sessions.values()) {
				System.out.print(s);
			}
			TCPServerThread client = new TCPServerThread(ssocket, false);
			String idClient = null;

			try {
				idClient = client.receive();

			} catch (IOException e) {
				client.stop();
			}


			Thread t = new Thread(client);
			t.start();
			if (idClient != null) {
				if (sessions.get(idClient) == null) {
					System.out.print("Nouvelle session sur le serveur de " + gn.getId() + "\n");
						TCPClient clientEnvoi = null;
						try {
							clientEnvoi = new TCPClient(client.getAdresseCible(), Constante.PORT_REQUETE_NOUVELLE_SESSION+Integer.parseInt(idClient));
						} catch (IOException e) {
							client.stop();
							continue;
						}
						/*
						 * Création de la session ici (toujours après la création du client)
						 * Un client qui a obtenu un serveur a toutes les informations nécessaires
						 * Si on a pas encore les infos via un serveur, c'est qu'il manque encore un client
						 */
						SessionLordavikLocale session = new SessionLordavikLocale(gn.getId(), idClient, clientEnvoi,client);
						sessions.put(idClient, session);
						clientEnvoi.send(gn.getId() + System.lineSeparator());
						System.out.print("Fin de la configuration de " + gn.getId() + "\n");
						System.out.println("Il y a actuellement " + sessions.size() + " session(s) ouverte(s).");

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


				} else {
					if (sessions.get(idClient).getClientReception() == null) {
						System.out.print("Suite de la configuration sur le serveur de " + gn.getId() + "\n");
						sessions.get(idClient).setClientReception(client);
						System.out.print("Fin de la configuration de " + gn.getId() + "\n");
						System.out.println("Il y a actuellement " + sessions.size() + " session(s) ouverte(s).");
					} else {
						System.out.print("Tentative de session multiple sur le serveur de " + gn.getId() + "\n");
						client.stop();
					}
				}
			}
		}
	}
}
