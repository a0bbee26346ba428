/*
 * Keeps the local user's identity (id, name, host, network flag and status) in one shared
 * instance, and resolves other users through the list held by GestionnaireListeUtilisateur.
 * Lookups scan that list linearly and return null when nothing matches. nommer, nommer2, supprimer
 * and supprimer2 each build one "$$$"-joined record of the six identity fields. If the user is in
 * the network, they broadcast it through the list manager, then always POST it. The broadcast uses
 * envoie or envoie2, and the record starts with "add" or "delete"; the POST record starts with
 * "name" or "delete".
 */
package nom;

import java.io.IOException;
import java.net.InetAddress;

import liste.GestionnaireListeUtilisateur;

import servlet.Post;

public class GestionnaireNom {
	private String idUtilisateur;
	private String nomUtilisateur;
	/**
	 * Static, so it is filled once when the first instance is built and is shared by every caller
	 * of getIp and setIp.
	 */
	private static String ipUtilisateur;
	private boolean dansReseau = true;
	private String statut = "online";

	private static GestionnaireNom uniqueInstance = null;

	/**
	 * Lazily creates the single instance with no locking; the local host name is resolved only on
	 * that first call, and if it fails the IP stays null until setIp.
	 */
	public static GestionnaireNom instance() {
		if (uniqueInstance == null) {
			uniqueInstance = new GestionnaireNom();

			try {
				// Stores the host name, not a numeric address, so getIp returns a name such as the
				// machine's hostname unless setIp replaces it.
				ipUtilisateur = InetAddress.getLocalHost().getHostName();
			} catch (Exception e) {
				System.out.println("Erreur : inetAddres LocalHost (UserIp)");
				e.printStackTrace();
			}
		}

		return uniqueInstance;
	}

	public String getNom() {
		return nomUtilisateur;
	}

	public String getId() {
		return idUtilisateur;
	}

	public String getIp() {
		return ipUtilisateur;
	}

	public boolean getDansReseau() {
		return dansReseau;
	}

	public String getStatut() {
		return statut;
	}

	public void setNom(String nom) {
		nomUtilisateur = nom;
	}

	public void setId(String id) {
		idUtilisateur = id;
	}

	public void setIp(String ip) {
		ipUtilisateur = ip;
	}

	public void setDansReseau(boolean dans) {
		dansReseau = dans;
	}

	public void setStatut(String statut) {
		this.statut = statut;
	}

	/**
	 * Name matching ignores case, so "Ana" finds an entry stored as "ana"; the first match in list
	 * order wins.
	 */
	public String idFromNom(String nom) {
		for (int i = 0; i < GestionnaireListeUtilisateur.instance().getListeUtilisateur().size(); i++) {
			if (GestionnaireListeUtilisateur.instance().getListeUtilisateur().get(i).nom
					.toLowerCase().equals(nom.toLowerCase())) {
				return GestionnaireListeUtilisateur.instance().getListeUtilisateur().get(i).id;
			}
		}

		return null;
	}

	public String ipFromNom(String nom) {
		for (int i = 0; i < GestionnaireListeUtilisateur.instance().getListeUtilisateur().size(); i++) {
			if (GestionnaireListeUtilisateur.instance().getListeUtilisateur().get(i).nom
					.toLowerCase().equals(nom.toLowerCase())) {
				return GestionnaireListeUtilisateur.instance().getListeUtilisateur().get(i).ip;
			}
		}

		return null;
	}

	/**
	 * Unlike the name lookups, the id comparison is exact and case-sensitive.
	 */
	public String nomFromId(String id) {
		for (int i = 0; i < GestionnaireListeUtilisateur.instance().getListeUtilisateur().size(); i++) {
			if (GestionnaireListeUtilisateur.instance().getListeUtilisateur().get(i).id
					.equals(id)) {
				return GestionnaireListeUtilisateur.instance().getListeUtilisateur().get(i).nom;
			}
		}
		return null;
	}

	/**
	 * Compares names exactly, so "Ana" is reported available even when "ana" exists, although
	 * idFromNom would treat them as the same user.
	 */
	public boolean verifierDisponibiliteNom(String nom) {
		for (int i = 0; i < GestionnaireListeUtilisateur.instance().getListeUtilisateur().size(); i++) {
			if (GestionnaireListeUtilisateur.instance().getListeUtilisateur().get(i).nom
					.equals(nom)) {
				// existe déjà
				return false;
			}
		}
		return true;
	}

	/**
	 * The name is set first so both messages carry it; with id "7", name "Ana", host "pc1", in
	 * network and "online", the broadcast is "add$$$7$$$Ana$$$pc1$$$true$$$online".
	 */
	public void nommer(String nom) {
		setNom(nom);

		if (GestionnaireNom.instance().getDansReseau()) {
			GestionnaireListeUtilisateur.instance()
					.envoie("add$$$" + getId() + "$$$" + getNom() + "$$$" + getIp() + "$$$" + getDansReseau() + "$$$"
							+ getStatut());

		}
		try {
			// The POST is sent whether or not the user is in the network, and an IOException from
			// it is silently dropped.
			Post.sendPOST("name$$$" + GestionnaireNom.instance().getId() + "$$$"
					+ GestionnaireNom.instance().getNom() + "$$$" + GestionnaireNom.instance().getIp() + "$$$"
					+ GestionnaireNom.instance().getDansReseau() + "$$$" + GestionnaireNom.instance().getStatut());
		} catch (IOException e) {
		}
	}

	/**
	 * Same as nommer, but the broadcast goes through envoie2 instead of envoie.
	 */
	public void nommer2(String nom) {

		setNom(nom);
		if (GestionnaireNom.instance().getDansReseau()) {
			GestionnaireListeUtilisateur.instance()
					.envoie2("add$$$" + getId() + "$$$" + getNom() + "$$$" + getIp() + "$$$" + getDansReseau() + "$$$"
							+ getStatut());

		}
		try {
			Post.sendPOST("name$$$" + GestionnaireNom.instance().getId() + "$$$"
					+ GestionnaireNom.instance().getNom() + "$$$" + GestionnaireNom.instance().getIp() + "$$$"
					+ GestionnaireNom.instance().getDansReseau() + "$$$" + GestionnaireNom.instance().getStatut());
		} catch (IOException e) {
		}

	}

	/**
	 * Announces the user's removal with the same six-field layout; nothing is cleared locally.
	 */
	public void supprimer() {
		if (GestionnaireNom.instance().getDansReseau()) {
			GestionnaireListeUtilisateur.instance()
					.envoie("delete$$$" + getId() + "$$$" + getNom() + "$$$" + getIp() + "$$$" + getDansReseau()
							+ "$$$" + getStatut());

		}
		try {
			Post.sendPOST("delete$$$" + GestionnaireNom.instance().getId() + "$$$"
					+ GestionnaireNom.instance().getNom() + "$$$" + GestionnaireNom.instance().getIp() + "$$$"
					+ GestionnaireNom.instance().getDansReseau() + "$$$" + GestionnaireNom.instance().getStatut());
		} catch (IOException e) {
		}

	}

	/**
	 * Same as supprimer, but the broadcast goes through envoie2.
	 */
	public void supprimer2() {
		if (GestionnaireNom.instance().getDansReseau()) {
			GestionnaireListeUtilisateur.instance()
					.envoie2("delete$$$" + getId() + "$$$" + getNom() + "$$$" + getIp() + "$$$" + getDansReseau()
							+ "$$$" + getStatut());

		}
		try {
			Post.sendPOST("delete$$$" + GestionnaireNom.instance().getId() + "$$$"
					+ GestionnaireNom.instance().getNom() + "$$$" + GestionnaireNom.instance().getIp() + "$$$"
					+ GestionnaireNom.instance().getDansReseau() + "$$$" + GestionnaireNom.instance().getStatut());
		} catch (IOException e) {
		}

	}

}
