-- Base servlet_db du client (bdd.Liaison)

-- Comptes : l'id est une chaîne, lue comme un nombre pour les ports (0 à 9 sur le réseau local)
CREATE TABLE IF NOT EXISTS user (
	id VARCHAR(64) PRIMARY KEY,
	pwd VARCHAR(255) NOT NULL
);

-- Messages envoyés (bdd.GestionnaireHistorique), dans l'ordre de num
CREATE TABLE IF NOT EXISTS historique (
	num INT AUTO_INCREMENT PRIMARY KEY,
	id_source VARCHAR(64) NOT NULL,
	id_destination VARCHAR(64) NOT NULL,
	id_expediteur VARCHAR(64) NOT NULL,
	texte TEXT NOT NULL
);
