package lordavik;

import data.Message;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;

import tcp.TCPClient;
import tcp.TCPServerThread;

/**
 * Session locale à deux adresses
 */
public class SessionLordavikLocale extends SessionLordavik{

    private String idSource = null;
    private String idDestination = null;
    private TCPClient clientEmission = null;
    private volatile TCPClient clientReception = null;

    /**
     * Constructeur
     * @param idSource Notre identifiant
     * @param idDestination L'identifiant de notre interlocuteur
     * @param clientEmission Le canal d'émission
     * @param clientReception Le canal de réception
     */
    public SessionLordavikLocale(String idSource, String idDestination, TCPClient clientEmission, TCPClient clientReception) {
        super(idSource, idDestination);
        this.clientEmission = clientEmission;
        this.clientReception = clientReception;
    }

    /**
     * Constructeur sans canal d'émission
     * @param idSource Notre identifiant
     * @param idDestination L'identifiant de notre interlocuteur
     * @param clientReception Le canal de réception
     */
    public SessionLordavikLocale(String idSource, String idDestination, TCPClient clientReception) {
        super(idSource, idDestination);
        this.clientReception = clientReception;
    }

    /**
     * Envoi d'un message
     * @param message Le message à envoyer
     */
    public void send(String message){
        // Utiliser TCPClient pour envoyer des messages
		clientEmission.send(message);
    }

    /**
     * Arrêt de la session
     */
    @Override
    public void stop(){
        if(clientEmission != null) {
            clientEmission.stop();
        }
        if(clientReception != null) {
            clientReception.stop();
        }
    }

    /**
     * Permet d'afficher la session dans la console
     * @return Chaîne contenant des informations sur la session
     */
    @Override
    public String toString() {
        TCPClient client = this.clientEmission != null ? this.clientEmission : this.clientReception;
        return "Session locale entre " + this.getIdSource() + " à l'adresse " + client.getAdresseSource() + ", et " + this.getIdDestination() + " à l'adresse " + client.getAdresseCible() + System.lineSeparator();
    }

    /**
     * Obtient le client de réception
     * @return Le client de réception
     */
    public TCPClient getClientReception() {
        return this.clientReception;
    }

    @Override
    public ArrayList<Message> getNewMessages() {
        return ((TCPServerThread) clientReception).getNewMessages();
    }

    /**
     * Mise à jour du canal réception
     * @param client Le nouveau canal de réception
     */
    public void setClientReception(TCPClient client) {
        this.clientReception = client;
    }

    /**
     * Envoi de l'objet
     * @param message
     */
    public void sendObject(Message message) throws IOException {
        System.out.println("L'envoi de l'objet se fait en local");
        clientEmission.sendObject(message);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener p) {
        // Attente active jusqu'à ce que le canal de réception soit configuré
        while(this.getClientReception() == null){}
        this.getClientReception().addPropertyChangeListener(p);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener p) {
        if(this.getClientReception() != null){
            this.getClientReception().removePropertyChangeListener(p);
        }
    }
}
