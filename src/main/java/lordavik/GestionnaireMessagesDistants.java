/*
 * Polls the servlet once a second, on its own thread, for messages sent to our id and routes each
 * by type: "message" entries and "stopSession" commands go to the remote session keyed by the
 * sender id, "startSession" opens a remote session without notifying the peer, and "listCommand"
 * bodies each run in a TraitementCmdListe thread sharing one fair single-permit semaphore. Other
 * types and commands are ignored.
 */
package lordavik;

import data.Message;
import data.ServletResponse;

import java.io.IOException;
import java.util.concurrent.Semaphore;

import liste.TraitementCmdListe;

import nom.GestionnaireNom;

/**
 * Thread qui reçoit les messages distants
 *
 */

public class GestionnaireMessagesDistants implements Runnable {

	private static GestionnaireMessagesDistants uniqueInstance = null;
	private Thread thread = new Thread(this);
	// Sémaphore partagé pour traiter les commandes de liste reçues une par une
	private Semaphore semaphore = new Semaphore(1, true);


	public static GestionnaireMessagesDistants instance() {
		if (uniqueInstance == null) {
			uniqueInstance = new GestionnaireMessagesDistants();
		}
		return uniqueInstance;
	}


	/**
	 * The thread starts here, so polling begins as soon as an instance exists; each construction
	 * starts another polling thread.
	 */
	public GestionnaireMessagesDistants() {
		thread.start();
	}

	@Override
	public void run() {
		while (true) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			// Holds a null list if the request throws, so this round dispatches nothing.
			ServletResponse res = new ServletResponse(0, null);
			try {
				res = EnvoiMessageDistance.envoiMessage("command", GestionnaireNom.instance().getId(), "", "getMessages");
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			if (res.getMessageList() != null) {
				for (Message msg : res.getMessageList()) {

					// Si le message est de type message, on l'envoie à la session concernée
					if (msg.getType().equals("message")) {
						String sender = msg.getSender();
						// A message whose sender has no open session is dropped.
						SessionLordavikDistante session = GestionnaireSessionsDistantes.instance().getSessions().get(sender);
						if (session != null) {
							session.addMessage(msg);
						}
					}

					// Si le message est de type command, on exécute la commande concernée
					else if (msg.getType().equals("command")) {
						switch (msg.getBody()) {
							case "startSession" :
								try {
                                    // The sender id is turned into a name because createSession
                                    // takes a name and maps it back to an id.
                                    GestionnaireSessionsDistantes.instance().createSession(
                                            GestionnaireNom.instance().nomFromId(msg.getSender()),
                                            false
                                    );
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
								break;

							case "stopSession" :
								String sender = msg.getSender();
								SessionLordavikDistante session = GestionnaireSessionsDistantes.instance().getSessions().get(sender);
								if (session != null) {
									session.addMessage(msg);
								}
								break;
						}
						
					} else if (msg.getType().equals("listCommand")) {
						System.out.print(msg);
						Thread t = new Thread(new TraitementCmdListe(msg.getBody(), semaphore));
						t.start();
					}
				}
			}

		}

	}

}
