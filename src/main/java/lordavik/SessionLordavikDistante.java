package lordavik;

import data.Message;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Session distante en lien avec une Servlet
 *
 */
public class SessionLordavikDistante extends SessionLordavik {

    private Message lastMessage = null;
    private ConcurrentLinkedQueue<Message> messageQueue;
    protected PropertyChangeSupport support;


    /**
     * Constructeur
     *
     * @param idSource      Notre identifiant
     * @param idDestination L'identifiant de notre interlocuteur
     */
    public SessionLordavikDistante(String idSource, String idDestination) {
        super(idSource, idDestination);
        remote = true;
        messageQueue = new ConcurrentLinkedQueue<Message>();
        support = new PropertyChangeSupport(this);

    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        support.addPropertyChangeListener(pcl);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        support.removePropertyChangeListener(pcl);
    }

    /**
     * Envoi de message à distance
     *
     * @param message
     */
    public void send(String message) throws IOException {
        EnvoiMessageDistance.envoiMessage("message", this.getIdSource(), this.getIdDestination(), message);
    }

    /**
     * Envoi de l'objet
     *
     * @param message
     */
    public void sendObject(Message message) throws IOException {
        EnvoiMessageDistance.envoiMessage(message.getType(), message.getSender(), message.getRecipient(), message.getBody());
    }

    /**
     * Arrêt de la session
     */
    public void stop() {
        try {
            EnvoiMessageDistance.envoiMessage("command", this.getIdSource(), this.getIdDestination(), "stopSession");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void addMessage(Message msg) {
        messageQueue.add(msg);
        support.firePropertyChange("lastMessage", lastMessage, msg);
        lastMessage = msg;
    }

    /**
     * Permet de récupérer les nouveaux messages sous forme Arraylist et de vider la file d'attente
     *
     * @return La liste des messages à récupérer
     */
    public synchronized ArrayList<Message> getNewMessages() {
        ArrayList<Message> msgList = new ArrayList<>();
        while (!messageQueue.isEmpty()) {
            msgList.add(messageQueue.poll());
        }
        return msgList;
    }

    /**
     * Permet d'afficher la session dans la console
     *
     * @return Chaîne contenant des informations sur la session
     */
    public String toString() {
        return "Session à distance entre " + this.getIdSource() + " et " + this.getIdDestination() + System.lineSeparator();
    }

}
