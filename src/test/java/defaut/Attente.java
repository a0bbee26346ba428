package defaut;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import liste.GestionnaireListeUtilisateur;
import liste.TypeListeUtilisateur;
import stubs.ServletStandIn;

/**
 * Outils des tests : attentes bornées, fenêtres et composants, doublure des servlets.
 */
public class Attente {

	private static boolean servlets = false;

	/** Démarre la doublure des servlets sur le port de servlet.url (pom.xml), une fois par JVM. */
	public static synchronized void demarrerServlets() throws IOException {
		if (!servlets)
			ServletStandIn.main(new String[] { String.valueOf(java.net.URI.create(Constante.URL_SERVLET).getPort()) });
		servlets = true;
	}

	/** Attend jusqu'à 10 s que la valeur soit non nulle, et la rend. */
	public static <T> T jusqua(String quoi, Supplier<T> valeur) {
		for (int i = 0; i < 200; i++) {
			T v = valeur.get();
			if (v != null && !Boolean.FALSE.equals(v))
				return v;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return fail("Attendu en vain : " + quoi);
	}

	/** La fenêtre visible dont le titre est donné. */
	public static Window fenetre(String titre) {
		return jusqua("fenêtre " + titre, () -> {
			for (Window w : Window.getWindows()) {
				String t = w instanceof Frame ? ((Frame) w).getTitle() : ((java.awt.Dialog) w).getTitle();
				if (w.isShowing() && titre.equals(t))
					return w;
			}
			return null;
		});
	}

	/** Les composants d'un type donné, dans l'ordre de l'arbre. */
	public static <T> List<T> composants(Container c, Class<T> type) {
		List<T> liste = new ArrayList<T>();
		for (Component enfant : c.getComponents()) {
			if (type.isInstance(enfant))
				liste.add(type.cast(enfant));
			if (enfant instanceof Container)
				liste.addAll(composants((Container) enfant, type));
		}
		return liste;
	}

	/** L'entrée de la liste des utilisateurs qui porte cet id. */
	public static TypeListeUtilisateur utilisateur(String id) {
		for (TypeListeUtilisateur u : GestionnaireListeUtilisateur.instance().getListeUtilisateur())
			if (u.id.equals(id))
				return u;
		return null;
	}

	/** Le bouton qui porte ce texte. */
	public static JButton bouton(Container c, String texte) {
		for (JButton b : composants(c, JButton.class))
			if (texte.equals(b.getText()))
				return b;
		return fail("Pas de bouton " + texte);
	}

	/** Exécute sur le thread de Swing et attend la fin. */
	public static void swing(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	/** Le prochain datagramme reçu qui commence par le début donné. */
	public static String datagramme(DatagramSocket socket, String debut) throws IOException {
		socket.setSoTimeout(10000);
		while (true) {
			DatagramPacket paquet = new DatagramPacket(new byte[Constante.SIZE_ORDRE], Constante.SIZE_ORDRE);
			socket.receive(paquet);
			String recu = new String(paquet.getData(), 0, paquet.getLength());
			if (recu.startsWith(debut))
				return recu;
		}
	}
}
