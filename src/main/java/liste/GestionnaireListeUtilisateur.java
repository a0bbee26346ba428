/*
 * Keeps the single shared list of known users and drives the UDP traffic around it. majListe and
 * majListe2 ask peers for their entries over UDP when the local user is in the network, and always
 * post the same request with the local user's fields through Post.sendPOST. ecoute and ecoute2
 * start a UdpBroadcastServer thread whose received commands update the list. envoie broadcasts to
 * the fixed UDP port, while envoie2 unicasts to ten consecutive ports on the local host. Each send
 * runs on a new thread, so calls return before delivery.
 */
package liste;

import java.io.IOException;
import java.util.ArrayList;

import defaut.Constante;

import nom.GestionnaireNom;

import servlet.Post;

public class GestionnaireListeUtilisateur {
	
	private ArrayList<TypeListeUtilisateur> listeUtilisateur = new ArrayList<TypeListeUtilisateur>();
	/**
	 * Created on the first instance() call and returned to every caller after that.
	 */
	private static GestionnaireListeUtilisateur uniqueInstance = null;

	public static GestionnaireListeUtilisateur instance() {
		if(uniqueInstance == null)
		{
			uniqueInstance = new GestionnaireListeUtilisateur();
		}

		return uniqueInstance;
	}

	public ArrayList<TypeListeUtilisateur> getListeUtilisateur() {
		return listeUtilisateur;
	}

	public void setListeUtilisateur(ArrayList<TypeListeUtilisateur> liste1) {
		listeUtilisateur = liste1;
	}

	public void majListe()
	{
		if(GestionnaireNom.instance().getDansReseau())
			envoie("listRequest$$$ $$$ $$$ $$$ $$$ ");
		// An IOException from the POST is swallowed; the UDP request already sent is unaffected.
		try {
			Post.sendPOST("listRequest" + "$$$" + GestionnaireNom.instance().getId() +
					"$$$" + GestionnaireNom.instance().getNom() +
					"$$$" + GestionnaireNom.instance().getIp() +
					"$$$" + GestionnaireNom.instance().getDansReseau() +
					"$$$" + GestionnaireNom.instance().getStatut() );
		} catch (IOException e) {
		}
	}

	public void majListe2()
	{
		if(GestionnaireNom.instance().getDansReseau())
			envoie2("listRequest$$$ $$$ $$$ $$$ $$$ ");
		try {
			Post.sendPOST("listRequest" + "$$$" + GestionnaireNom.instance().getId() +
					"$$$" + GestionnaireNom.instance().getNom() +
					"$$$" + GestionnaireNom.instance().getIp() +
					"$$$" + GestionnaireNom.instance().getDansReseau() +
					"$$$" + GestionnaireNom.instance().getStatut() );
		} catch (IOException e) {
		}
	}
	
	public void ecoute()
	{
		Thread ecouteThread = new Thread(new UdpBroadcastServer(Constante.NUM_PORT_SERVER_UDP));
		ecouteThread.start();
	}

	public void ecoute2(int port)
	{
		Thread ecouteThread = new Thread(new UdpBroadcastServer(port));
		ecouteThread.start();
	}
	
	public void envoie(String message)
	{
		Thread envoieThread = new Thread(new UdpBroadcastClient(Constante.NUM_PORT_SERVER_UDP, message));
		envoieThread.start();
	}

	public void envoie2(String message)
	{
		// Ports run from NUM_PORT_SERVER_UDP to NUM_PORT_SERVER_UDP+9, for example 2000 to 2009,
		// with one sending thread per port.
		for(int i=0;i<10;i++)
		{
			Thread envoieThread = new Thread(new UdpUnicastClient(Constante.NUM_PORT_SERVER_UDP + i, "LocalHost", message));
			envoieThread.start();
		}
	}
}
