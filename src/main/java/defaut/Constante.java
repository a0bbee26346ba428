package defaut;

import java.time.ZoneOffset;

public class Constante {
	
	// Classe regroupant les constantes du programme.

	public static final String IP_BROADCAST = "255.255.255.255"; // diffusion globale.
	
	public static final int SIZE_ORDRE = 100; // Taille des paquets utilisés pour les tranferts.
	
	public static final int NUM_PORT_SERVER_UDP = 2000; // Port utilisé en UDP
	
	public static final String URL_SERVLET = System.getProperty("servlet.url", "https://servlet-host.example/Servlet_MBP");
	
	// URL de la servlet des messages
	public static final String URL_SERVLET_MESSAGES = URL_SERVLET + "/messageServlet";
	
	// URL de la servlet de présence
	public static final String URL_SERVLET_PRESENCE = URL_SERVLET + "/Servlet";
	
	public static final boolean debug = true; // debug (true) ou release (false).
	
	// Ecouteurs
	public final static int PORT_REQUETE_NOUVELLE_SESSION = 19999;

	// Backlog est le nombre de connexions simultanée.
	public final static int BACKLOG = 10;
	
	// Fuseau horaire utilisé pour les dates
	public static final ZoneOffset TIME_ZONE_OFFSET = ZoneOffset.UTC;

}
