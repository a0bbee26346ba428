/*
 * Listens on one UDP port in an endless loop and hands each received datagram, decoded as text, to
 * a new TraitementCmdListe thread. All those threads share one fair semaphore, so their list
 * updates run one at a time in the order the threads ask for it.
 */
package liste;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.concurrent.Semaphore;

import defaut.Constante;

public class UdpBroadcastServer implements Runnable{
	
	private final int serverPort; 
	
	private DatagramSocket serverSocket; 
	
	public UdpBroadcastServer(int serverPort)  { 
		
		this.serverPort = serverPort; 
	}
	
	@Override
	public void run() {
	
		 try { 
		 
			// Ouvre Server Socket
	        serverSocket = new DatagramSocket(serverPort); 
	        
	        //Semaphore partagé pour traiter les commandes reçues une par une
	        Semaphore semaphore = new Semaphore(1, true);
	           
	        while (true)  { 
		        // Réceptionne message
		        byte[] buffer = new byte[Constante.SIZE_ORDRE];		         
		        DatagramPacket datagramPacket = new DatagramPacket(buffer, 0, buffer.length); 
		        serverSocket.receive(datagramPacket);    
		         
		        String receivedMessage = 
		        	new String(datagramPacket.getData(), 0, 
		        		datagramPacket.getLength()); 
		        
		        System.out.println("Broadcast from udp server: " + receivedMessage);
		                        
		        // Traitement commande reçue
				Thread t = new Thread(new TraitementCmdListe(receivedMessage, semaphore));
				// Receiving resumes at once; commands run concurrently except for their
				// semaphore-guarded part.
				t.start();
	        }			
	        
		} catch (SocketException e) {
			System.out.println("Erreur : Socket UDP Server");
			e.printStackTrace();
			
		} catch (IOException e) {
			System.out.println("Erreur : IO UDP Sever");
			e.printStackTrace();
			
		} finally {
			// The loop ends only through an exception, after which the socket is closed; if
			// binding failed, the socket is null and the error is logged.
			try { serverSocket.close(); 
			} catch (Exception e) { 
				System.out.println("Erreur : pas de Server Socket à fermer (UDP)"); 
				e.printStackTrace(); 
			}
		}
	}
}
