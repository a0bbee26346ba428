/*
 * Doublure (stand-in) des deux servlets que le client appelle en HTTP : la servlet des messages et la
 * servlet de présence. Le vrai serveur est un autre programme, absent d'ici ; celle-ci garde les files
 * d'attente des utilisateurs en mémoire.
 * Démarrage (après mvn compile) : java -cp target/classes stubs/ServletStandIn.java [port, 8080 par défaut]
 * puis le client avec -Dservlet.url=http://localhost:PORT/Servlet_MBP
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import data.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ServletStandIn {

	// File d'attente de chaque utilisateur, par id
	private static final HashMap<String, ArrayList<Message>> files = new HashMap<String, ArrayList<Message>>();
	// Utilisateurs nommés : id -> id$$$nom$$$ip$$$local$$$statut
	private static final LinkedHashMap<String, String> utilisateurs = new LinkedHashMap<String, String>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		HttpServer serveur = HttpServer.create(new InetSocketAddress(port), 0);
		serveur.createContext("/", ServletStandIn::traiter);
		serveur.start();
		System.out.println("Servlets sur le port " + port);
	}

	private static synchronized void traiter(HttpExchange echange) throws IOException {
		String chemin = echange.getRequestURI().getPath();
		byte[] reponse = new byte[0];
		int code = 404;
		try {
			if (chemin.endsWith("/messageServlet")) {
				ObjectInputStream entree = new ObjectInputStream(echange.getRequestBody());
				Message msg = (Message) entree.readObject();
				ArrayList<Message> file = files.get(msg.getSender());
				if (msg.getType().equals("command") && msg.getBody().equals("initialize")) {
					files.put(msg.getSender(), new ArrayList<Message>());
					code = 200;
				} else if (msg.getType().equals("command") && msg.getBody().equals("getMessages")) {
					if (file != null) {
						ByteArrayOutputStream sortie = new ByteArrayOutputStream();
						new ObjectOutputStream(sortie).writeObject(new ArrayList<Message>(file));
						file.clear();
						reponse = sortie.toByteArray();
						code = 200;
					}
				} else if (msg.getType().equals("message") || msg.getType().equals("command")) {
					code = mettreEnFile(msg.getRecipient(), msg) ? 200 : 404;
				} else {
					code = 400;
				}
			} else if (chemin.endsWith("/Servlet")) {
				code = presence(new String(echange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (ClassNotFoundException | RuntimeException e) {
			code = 400;
		}
		echange.sendResponseHeaders(code, reponse.length == 0 ? -1 : reponse.length);
		echange.getResponseBody().write(reponse);
		echange.close();
	}

	// ordre$$$id$$$nom$$$ip$$$local$$$statut
	private static int presence(String ligne) {
		String[] cmd = ligne.split("\\$\\$\\$", 2);
		String ordre = cmd[0];
		String utilisateur = cmd.length > 1 ? cmd[1] : "";
		String id = utilisateur.split("\\$\\$\\$")[0];
		switch (ordre) {
			case "name":
			case "statut":
				utilisateurs.put(id, utilisateur);
				diffuser((ordre.equals("name") ? "add" : "statut") + "$$$" + utilisateur);
				return 200;
			case "delete":
				utilisateurs.remove(id);
				diffuser("delete$$$" + utilisateur);
				return 200;
			case "listRequest":
				for (String connu : utilisateurs.values())
					mettreEnFile(id, commandeListe("add$$$" + connu));
				return 200;
			default:
				return 400;
		}
	}

	private static void diffuser(String ligne) {
		for (String id : files.keySet())
			mettreEnFile(id, commandeListe(ligne));
	}

	private static Message commandeListe(String ligne) {
		Message msg = new Message();
		msg.setType("listCommand");
		msg.setSender(ligne.split("\\$\\$\\$")[1]);
		msg.setBody(ligne);
		return msg;
	}

	private static boolean mettreEnFile(String id, Message msg) {
		ArrayList<Message> file = files.get(id);
		if (file == null)
			return false;
		file.add(msg);
		return true;
	}
}
