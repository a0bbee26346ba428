/*
 * Mutable record for one known user, whose public fields the list command handlers edit in place.
 */
package liste;

public class TypeListeUtilisateur {
	public String nom;
	public String id;
	public String ip;
	public String statut;
	public boolean local;

	public TypeListeUtilisateur(String id, String nom, String ip, String statut, boolean local)
	{
		this.id = id;
		this.nom = nom;
		this.ip = ip;
		this.statut = statut;
		this.local = local;
	}
}
