package lordavik;

import data.Message;

import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Représente une session distante ou locale de lordavik
 */
public abstract class SessionLordavik {

    private String idSource = null;
    private String idDestination = null;
    protected boolean remote = false;

    /**
     * Constructeur
     * @param idSource Notre identifiant
     * @param idDestination L'identifiant de notre interlocuteur
     */
    public SessionLordavik(String idSource, String idDestination) {
        this.idSource = idSource;
        this.idDestination = idDestination;
    }

    public abstract ArrayList<Message> getNewMessages();
    /**
     * Envoi de message
     * @param message
     */
    public abstract void sendObject(Message message) throws IOException;
    /**
     * Arrêt de la session
     */
    public abstract void stop();

    /**
     * Abonne l'objet en paramètre aux changements dans la session
     * @param listener l'objet à abonner
     */
    public abstract void addPropertyChangeListener(PropertyChangeListener listener);

    /**
     * Désabonne l'objet en paramètre de la session
     * @param listener l'objet à désabonner
     */
    public abstract void removePropertyChangeListener(PropertyChangeListener listener);

    /**
     * Permet d'afficher la session dans la console
     * @return Chaîne contenant des informations sur la session
     */
    public String toString() {
        return "Session entre " + this.idSource + " et " + this.idDestination + System.lineSeparator();
    }

    /**
     * Permet d'obtenir notre identifiant
     * @return Notre identifiant
     */
    public String getIdSource() {
        return this.idSource;
    }

    /**
     * Permet d'obtenir l'identifiant du destinataire
     * @return L'identifiant de destination
     */
    public String getIdDestination() {
        return this.idDestination;
    }

    /**
     * Permet de vérifier si cette session est distante.
     * @return La valeur de "remote" pour cette session.
     */
    public boolean isRemote() {
        return this.remote;
    }
}
