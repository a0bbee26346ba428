/*
 * Sends an "initialize" command under the local user's id, printing any IOException.
 */
package servlet;

import lordavik.EnvoiMessageDistance;

import java.io.IOException;

import nom.GestionnaireNom;

public class Notif {

	public static void notifier() {
		try {
			EnvoiMessageDistance.envoiMessage("command",
					GestionnaireNom.instance().getId(),
					"",
					"initialize");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
