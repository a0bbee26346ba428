/*
 * Tests two standalone TCP programs. The first runs TCPServer.main on a daemon thread and captures
 * what it prints. It sends one Message through a TCPClient on port 1999 and waits for the server
 * to print it. The second runs TCPClient.main in a child JVM that resolves host names from a
 * temporary hosts file. The test plays the server on loopback port 19999: it reads the client's
 * line, answers it, and checks the client's output and its exit code 0.
 */
package tcp;

import static defaut.Attente.jusqua;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import data.Message;

/** Les programmes TCP autonomes : le serveur de messages et le client texte. */
class TCPServerTest {

	@Test
	void serveurAfficheLesMessages() throws Exception {
		ByteArrayOutputStream sortie = new ByteArrayOutputStream();
		PrintStream console = System.out;
		System.setOut(new PrintStream(sortie, true, "UTF-8"));
		try {
			// Daemon, so the server's blocking loop does not keep the JVM alive after the test.
			Thread serveur = new Thread(() -> TCPServer.main(new String[0]));
			serveur.setDaemon(true);
			serveur.start();
			// Waits for the startup line that names the port before connecting.
			jusqua("serveur à l'écoute", () -> sortie.toString().contains("port 1999"));
			TCPClient client = new TCPClient("localhost", 1999);
			Message message = new Message();
			message.setType("message");
			message.setSender("Me");
			message.setRecipient("World");
			message.setBody("Hello World !");
			client.sendObject(message);
			jusqua("message affiché", () -> sortie.toString().contains("message reçu : Message from Me to World: Hello World !"));
			client.stop();
		} finally {
			System.setOut(console);
		}
	}

	@Test
	void clientTexte() throws Exception {
		// chat-server.example désigne ce poste, par un fichier hosts propre au processus du client
		Path hosts = Files.createTempFile("hosts", "");
		Files.writeString(hosts, "127.0.0.1 chat-server.example" + System.lineSeparator());
		try (ServerSocket serveur = new ServerSocket(19999, 1, InetAddress.getLoopbackAddress())) {
			// Same java binary and classpath as the test; the JDK property jdk.net.hosts.file
			// makes that JVM resolve names from the given file instead of the system resolver.
			Process client = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
					"-Djdk.net.hosts.file=" + hosts, "-cp", System.getProperty("java.class.path"), "tcp.TCPClient")
					.redirectErrorStream(true).start();
			try (Socket s = serveur.accept()) {
				s.setSoTimeout(10000);
				// le message est une ligne, lisible par readLine
				assertEquals("Bonjour.", new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
				s.getOutputStream().write("Salut.\n".getBytes());
				// readAllBytes returns only when the child closes its output, normally when it
				// exits, so this also waits for the program to finish; errors are merged in by
				// redirectErrorStream.
				String affiche = new String(client.getInputStream().readAllBytes());
				assertTrue(affiche.contains("Message reçu: Salut."), affiche);
			}
			assertEquals(0, client.waitFor());
		}
	}
}
