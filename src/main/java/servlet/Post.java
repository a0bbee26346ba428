package servlet;

import defaut.Constante;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Post {

	// Envoie une commande de liste (ordre$$$id$$$nom$$$ip$$$local$$$statut) à la servlet de présence.
	public static void sendPOST(String commande) throws IOException {
		byte[] postDataBytes = commande.getBytes(StandardCharsets.UTF_8);

		URL url = new URL(Constante.URL_SERVLET_PRESENCE);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
		conn.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));
		conn.setDoOutput(true);
		conn.getOutputStream().write(postDataBytes);

		// la lecture du code de réponse envoie la requête
		conn.getResponseCode();
	}

}
