/*
 * Builds a MySQL data source from fixed class settings on each call and opens a new connection
 * with it; only the server host can be overridden, through the bdd.serveur system property.
 */
package bdd;

import com.mysql.cj.jdbc.MysqlDataSource;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Fournit une connexion à la base de données MySQL
 *
 */
public class Liaison {

	private static String username = "servlet_db";
	private static String password = "CHANGE_ME";
	private static String serverName = System.getProperty("bdd.serveur", "db.example");
	private static Integer portNumber = 3306;
	private static String bddNom = "servlet_db";

	public static Connection getConnection() {
		Connection con = null;
		MysqlDataSource data;
		data = new MysqlDataSource();
		data.setServerName(serverName);
		data.setUser(username);
		data.setPassword(password);
		data.setDatabaseName(bddNom);
		data.setPortNumber(portNumber);

		try {
			con = data.getConnection();
		} catch (SQLException e) {
			System.out.println("Erreur : Liaison BDD");
			e.printStackTrace();
		}
		// Null when the connection fails, after the error is printed, so callers must check it.
		return con;
	}

}
