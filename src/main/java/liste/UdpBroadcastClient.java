/*
 * Sends one text message as a single UDP datagram to the global broadcast address on a given port,
 * then closes its socket. It is a Runnable, so callers start it on its own thread, and errors are
 * only printed.
 */
package liste;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import defaut.Constante;

public class UdpBroadcastClient implements Runnable {

private final int serverPort;
	
	private final String message;
	
	private DatagramSocket  clientSocket ; 
	
	public UdpBroadcastClient (int serverPort, String message) {
		this.serverPort = serverPort;
		this.message = message;
	}
		
	@Override
	public void run ()  {	
        try  {
        	
        	//socket d'envoi autorisée en broadcast
            clientSocket = new DatagramSocket ();
            // Broadcast must be enabled on the socket before a datagram can be sent to the
            // broadcast address.
            clientSocket.setBroadcast(true); 

            // envoie message
            DatagramPacket datagramPacket;
            // The bytes use the platform default charset, and the receiving server decodes with
            // the default charset too.
            byte[] donnees = message.getBytes();
            
            datagramPacket = 
            	new DatagramPacket(donnees, donnees.length, 
            		InetAddress.getByName(Constante.IP_BROADCAST), serverPort);
            
            clientSocket.send( datagramPacket);
            
            clientSocket.close(); 
      
        } catch (SocketException ex)  {      
            ex.printStackTrace();
            
        } catch (UnknownHostException ex)    { 
            ex.printStackTrace(); 
            
        } catch (IOException ex)	{
            ex.printStackTrace();
       
        } finally {
            try {
               // If the socket was never created, clientSocket is null here, and the resulting
               // exception is caught and logged instead of escaping run.
               clientSocket.close();
            } catch (Exception e) { 
            	System.out.println("Erreur : pas de Client Socket à fermer (UDP)"); 
            	e.printStackTrace(); 
            }
        }
        
    }
    	
}
