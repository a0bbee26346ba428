/*
 * Sends one Message to the messages servlet as a Java-serialized object in the body of an HTTP
 * POST and wraps the HTTP status in a ServletResponse. Only a "command" whose body is
 * "getMessages" reads the reply, deserialized as a list of Message objects; every other request
 * returns a null list. main runs five sample sequences against the servlet and prints each
 * response.
 */
package lordavik;

import data.Message;
import data.ServletResponse;

import defaut.Constante;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class EnvoiMessageDistance {
	
	public static ServletResponse envoiMessage(String Type, String Sender, String Recipient, String Body) throws IOException {
		Message msg = new Message();
		msg.setType(Type);
		msg.setSender(Sender);
		msg.setRecipient(Recipient);
		msg.setBody(Body);
		
		ByteArrayOutputStream baostream = new ByteArrayOutputStream();
		ObjectOutputStream oostream = new ObjectOutputStream(baostream);
		oostream.writeObject(msg);
		oostream.flush();
		// The stream is flushed first so the byte array, and thus Content-Length, holds the whole
		// serialized object.
		byte [] postDataBytes = baostream.toByteArray();
		
		URL url = new URL (Constante.URL_SERVLET_MESSAGES);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data");
		conn.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));
		conn.setDoOutput(true);
		conn.getOutputStream().write(postDataBytes);
		
		// Checks the local msg, not the reply; a null type throws here, while a null body only
		// throws for "command".
		if ((msg.getType().equals("command"))&&(msg.getBody().equals("getMessages"))) {
			@SuppressWarnings("unchecked")
			ArrayList<Message> msgList = null;
			
			try {
				ObjectInputStream oistream = new ObjectInputStream(conn.getInputStream());
				// The filter accepts only classes from the java.base module and the data package
				// and rejects any other class in the stream.
				oistream.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.base/*;data.*;!*"));
				// If reading or deserializing fails, msgList stays null and the status code is
				// still returned.
				msgList = (ArrayList<Message>) oistream.readObject();
			} catch (ClassNotFoundException | IOException e) {
				e.printStackTrace();
			}
			
			return new ServletResponse(conn.getResponseCode(), msgList);
		}
		else {
			return new ServletResponse(conn.getResponseCode(), null);
		}
	}

	public static void main(String[] args) throws IOException {
		System.out.println("Test 1");
		System.out.println(envoiMessage("command", "World", "", "initialize"));
		System.out.println(envoiMessage("message", "Me", "World", "Hello World !"));
		System.out.println(envoiMessage("message", "Me", "World", "Hello again !"));
		System.out.println(envoiMessage("command", "World", "", "getMessages"));
		System.out.println("");
		
		System.out.println("Test 2");
		System.out.println(envoiMessage("command", "Destinataire", "", "initialize"));
		for (int i=0; i<100; i++) {
			System.out.println(envoiMessage("message", "Personne " + i, "Destinataire", "Message numéro " + i));
		}
		System.out.println(envoiMessage("command", "Destinataire", "", "getMessages"));
		System.out.println("");
		
		System.out.println("Test 3");
		System.out.println(envoiMessage("command", "Me", "", "initialize"));
		System.out.println(envoiMessage("command", "Me", "", "getMessages"));
		System.out.println("");
		
		System.out.println("Test 4");
		// "getMessage" differs from "getMessages", so this reply is not read and the list is null.
		System.out.println(envoiMessage("command", "World", "", "getMessage"));
		System.out.println("");
		
		System.out.println("Test 5");
		System.out.println(envoiMessage("autre", "User1", "User2", "Le type de ce message est invalide"));
		
	}
	
}
