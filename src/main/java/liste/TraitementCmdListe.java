/*
 * Parses one $$$-separated command received over UDP and applies it to the shared user list. The
 * constructor splits and checks the text. run first answers a listRequest by advertising the local
 * user. It then takes the semaphore shared with its server and handles delete, add or statut,
 * refreshing ListUI after each list change.
 */
package liste;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

import defaut.Constante;

import nom.GestionnaireNom;

import ui.ListUI;

public class TraitementCmdListe implements Runnable {

	private String[] cmd;
	private Semaphore semaphore;

	public TraitementCmdListe(String message, Semaphore semaphore)
	{
		// A limit of 0 drops trailing empty strings, so "add$$$1$$$bob$$$ip$$$true$$$" yields five
		// parts and is rejected.
		cmd = message.split("\\$\\$\\$", 0); // commande reçue séparée par "$$$"
		this.semaphore = semaphore;

		if(cmd.length !=6 ) { //ordre, id, nom, ip, local, statut
			System.out.println("Erreur nombre d'arguments");
			// Empty fields match none of the orders tested in run, so a malformed command changes
			// nothing.
			cmd = new String[] {"", "", "", "", "", ""};
		}
	}

	@Override
	public void run() {
		try {
			String  ordre , id, nom, ip, local, statut;

			ordre = cmd[0]; // listRequest, delete, add ou statut
			id = cmd[1];
			nom = cmd[2];
			ip = cmd[3];
			local = cmd[4];
			statut = cmd[5];

			// This reply is sent before the semaphore is taken and is skipped until a local name
			// is set; each of the ten loop passes calls envoyerNom2, which itself sends to ten
			// ports, so one request leads to 100 unicast sends.
			if(ordre.equals("listRequest") && GestionnaireNom.instance().getNom()!=null) { 
				//Si je reçois une demande de liste, je me renomme dans chaque canal
				for(int i=Constante.NUM_PORT_SERVER_UDP;i<Constante.NUM_PORT_SERVER_UDP+10; i++)
					envoyerNom2(i);
			}		

			// One permit, shared by every command from the same server, lets only one thread edit
			// the list at a time; the release in finally frees the permit even when an update
			// throws.
			semaphore.acquireUninterruptibly(); 
			try {
				// les commandes sont traitées une par une
				if(ordre.equals("delete"))
					supprimeUtilisateur(id);

				if(ordre.equals("add"))
				{
					// A name equal to the text "null", which is what concatenating a null name
					// produces, is not added.
					if(!(nom.equals("null")))
					{
						// The local field arrives as text; parseBoolean yields true only for
						// "true" in any letter case, and false otherwise.
						ajouteUtilisateur(id,nom,ip, statut, Boolean.parseBoolean(local));
						for(int i=0;i<GestionnaireListeUtilisateur.instance().getListeUtilisateur().size();i++)
							System.out.println("dans ListeUtilisateur :         "+GestionnaireListeUtilisateur.instance().getListeUtilisateur().get(i).nom+"   "+GestionnaireListeUtilisateur.instance().getListeUtilisateur().get(i).id);
					}
				}

				if(ordre.equals("statut"))
					changeStatut(id, statut);
			} finally {
				semaphore.release(); //on débloque le sémaphore
			}

		} catch (Exception e) {
			System.out.println("Erreur : run TraitementCmdListe");
			e.printStackTrace();
		}
	}

	private void envoyerNom()
	{
		GestionnaireListeUtilisateur.instance().envoie("add"+"$$$"+ GestionnaireNom.instance().getId() + "$$$"+ GestionnaireNom.instance().getNom() + "$$$"+GestionnaireNom.instance().getIp() + "$$$" + GestionnaireNom.instance().getDansReseau() + "$$$" + GestionnaireNom.instance().getStatut());
	}

	private void envoyerNom2(int port)
	{
		// Builds an add command with the six fields the parser expects: order, id, name, ip,
		// network flag and status.
		GestionnaireListeUtilisateur.instance().envoie2("add"+"$$$"+ GestionnaireNom.instance().getId() + "$$$"+ GestionnaireNom.instance().getNom() + "$$$"+GestionnaireNom.instance().getIp() + "$$$" + GestionnaireNom.instance().getDansReseau() + "$$$" + GestionnaireNom.instance().getStatut());
	}

	/**
	 * For an id already in the list, only the name is replaced and ip, status and local keep their
	 * old values; a new id is appended at the end.
	 */
	private void ajouteUtilisateur(String id, String nom, String ip, String statut, boolean local)
	{
		boolean isInListe = false;
		ArrayList<TypeListeUtilisateur> listeUtilisateur = GestionnaireListeUtilisateur.instance().getListeUtilisateur();
		for(int i=0;i<listeUtilisateur.size();i++) { //changement du nom si l'utilisateur est déjà dans la liste
			if(listeUtilisateur.get(i).id.equals(id))
			{
				isInListe = true;
				TypeListeUtilisateur utilisateur = listeUtilisateur.get(i);
				utilisateur.nom = nom;
				break; 
			}
		}
		if(!isInListe) {
			//ajout du nouvel utilisateur en fin de liste
			listeUtilisateur.add(new TypeListeUtilisateur(id,nom,ip, statut, local));
		}

		ListUI.update();
		
	}

	/**
	 * Removes only the first entry with this id; for an unknown id the list is unchanged, but
	 * ListUI is still refreshed.
	 */
	private void supprimeUtilisateur(String id)
	{
		ArrayList<TypeListeUtilisateur> listeUtilisateur = GestionnaireListeUtilisateur.instance().getListeUtilisateur();
		for(int i=0;i<listeUtilisateur.size();i++) {
			if(listeUtilisateur.get(i).id.equals(id))
			{
				listeUtilisateur.remove(i);
				break; 
			}
		}

		ListUI.update();
		
	}

	/**
	 * Updates the first user with a matching id and ignores unknown ids; ListUI is refreshed
	 * either way.
	 */
	private void changeStatut(String id, String statut)
	{
		for(TypeListeUtilisateur user : GestionnaireListeUtilisateur.instance().getListeUtilisateur())
		{
			if(user.id.equals(id))
			{
				user.statut = statut;
				break;
			}
		}

		ListUI.update();
	}
}
