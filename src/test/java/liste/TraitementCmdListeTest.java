package liste;

import static defaut.Attente.datagramme;
import static defaut.Attente.jusqua;
import static defaut.Attente.utilisateur;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.DatagramSocket;

import org.junit.jupiter.api.Test;

import nom.GestionnaireNom;

/** Les commandes de liste reçues en UDP (UdpBroadcastServer, TraitementCmdListe). */
class TraitementCmdListeTest {

	private static void envoyer(String commande) {
		new Thread(new UdpUnicastClient(2005, "localhost", commande)).start();
	}

	@Test
	void commandesUdp() throws Exception {
		GestionnaireNom.instance().setId("5");
		GestionnaireNom.instance().setNom("eve");
		GestionnaireListeUtilisateur.instance().ecoute2(2005);
		Thread.sleep(300);

		envoyer("add$$$6$$$bob$$$localhost$$$true$$$online");
		jusqua("bob ajouté", () -> utilisateur("6"));
		envoyer("statut$$$6$$$bob$$$localhost$$$true$$$occupied");
		jusqua("bob occupé", () -> "occupied".equals(utilisateur("6").statut));
		// un même id renomme l'entrée au lieu d'en ajouter une
		envoyer("add$$$6$$$robert$$$localhost$$$true$$$occupied");
		jusqua("bob renommé", () -> "robert".equals(utilisateur("6").nom));
		// une commande mal formée, ou un nom "null", ne change pas la liste
		envoyer("add$$$7$$$carl");
		envoyer("add$$$8$$$null$$$localhost$$$true$$$online");
		envoyer("delete$$$6$$$robert$$$localhost$$$true$$$occupied");
		jusqua("robert retiré", () -> utilisateur("6") == null);
		assertEquals(0, GestionnaireListeUtilisateur.instance().getListeUtilisateur().size());

		// une demande de liste reçoit le nom de ce client sur les ports locaux
		try (DatagramSocket autre = new DatagramSocket(2008)) {
			envoyer("listRequest$$$ $$$ $$$ $$$ $$$ ");
			String reponse = datagramme(autre, "add");
			assertEquals("add$$$5$$$eve$$$" + GestionnaireNom.instance().getIp() + "$$$true$$$online", reponse);
		}
	}
}
