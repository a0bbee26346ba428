/*
 * A login window whose id and password fields show their labels as placeholders. The placeholders
 * are cleared on focus and restored when a field is left empty, and the password echo stays off
 * while the placeholder shows. Enter in either field, Enter on the button or a click calls
 * enter(), which checks the pair against the user table with a parameterised query. On a match it
 * records the id and, when inside the network, starts UDP listening on a port derived from the id.
 * It then notifies, calls instance() on the session and message managers, refreshes the user list,
 * closes and starts NomUI on a new thread. On a mismatch it warns and clears the password. The
 * checkbox keeps GestionnaireNom's in-network flag in step with its state.
 */
package ui;

import bdd.Liaison;

import defaut.Constante;

import lordavik.GestionnaireMessagesDistants;
import lordavik.GestionnaireSessionsDistantes;
import lordavik.GestionnaireSessionsLocales;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import liste.GestionnaireListeUtilisateur;

import nom.GestionnaireNom;

import servlet.Notif;

public class Login_RegisterUI extends JFrame implements Runnable {

	private static final long serialVersionUID = 42L;
	private JPanel contentPane;
	private JTextField idField;
	private JPasswordField passwordField;

	@Override
	public void run() {
		// Shows a new centred frame; on failure the exception is printed and this instance is
		// disposed.
		try {
			Login_RegisterUI frame = new Login_RegisterUI();
			frame.setVisible(true);
			frame.setLocationRelativeTo(null);
		} catch (Exception e) {
			System.out.println("Erreur : run Login_RegisterUI");
			e.printStackTrace();
			dispose();
		}
	}

	@SuppressWarnings("serial")
	public Login_RegisterUI() {
		setTitle("Login");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);

		contentPane.setLayout(null);

		JLabel idLabel = new JLabel("Id");
		idLabel.setHorizontalAlignment(SwingConstants.CENTER);
		idLabel.setBounds(39, 47, 79, 32);
		contentPane.add(idLabel);

		JLabel passwordLabel = new JLabel("Password");
		passwordLabel.setHorizontalAlignment(SwingConstants.CENTER);
		passwordLabel.setBounds(39, 93, 79, 25);
		contentPane.add(passwordLabel);

		idField = new JTextField();
		idField.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				if (e.getExtendedKeyCode() == KeyEvent.VK_ENTER) {
					enter();
				}
			}
		});
		idField.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				// Clears only the exact placeholder text, so real input is kept when focus
				// returns.
				String s = idField.getText();
				if (s.equals("Id")) {
					idField.setText("");
				}
			}

			public void focusLost(FocusEvent e) {
				String s = idField.getText();
				if (s.equals("")) {
					idField.setText("Id");
				}
			}
		});
		idField.setText("Id");
		idField.setBounds(167, 53, 195, 20);
		contentPane.add(idField);
		idField.setColumns(10);

		passwordField = new JPasswordField();
		// Echo char 0 shows plain text, so the "Password" placeholder is readable.
		passwordField.setEchoChar((char) 0);
		passwordField.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				if (e.getExtendedKeyCode() == KeyEvent.VK_ENTER) {
					enter();
				}
			}
		});
		passwordField.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				String s = String.valueOf(passwordField.getPassword());
				if (s.equals("Password")) {
					passwordField.setText("");
					// Masking with bullets starts only once the placeholder is removed and real
					// input begins.
					passwordField.setEchoChar('\u2022');
				}
			}

			public void focusLost(FocusEvent e) {
				String s = String.valueOf(passwordField.getPassword());
				if (s.equals("")) {
					passwordField.setText("Password");
					// Back to plain text so the restored placeholder is not shown as bullets.
					passwordField.setEchoChar((char) 0);
				}
			}
		});
		passwordField.setText("Password");
		passwordField.setColumns(10);
		passwordField.setBounds(167, 95, 195, 20);
		contentPane.add(passwordField);

		JButton loginButton = new JButton("Login");
		loginButton.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent e) {
				if (e.getExtendedKeyCode() == KeyEvent.VK_ENTER) {
					enter();
				}
			}
		});
		// The border drops on hover and rises on exit, starting from the raised bevel set below.
		loginButton.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseEntered(java.awt.event.MouseEvent evt) {
				loginButton.setBorder(javax.swing.BorderFactory.createLoweredSoftBevelBorder());
			}

			public void mouseExited(java.awt.event.MouseEvent evt) {
				loginButton.setBorder(javax.swing.BorderFactory.createRaisedSoftBevelBorder());
			}
		});
		loginButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				enter();
			}
		});
		loginButton.setBounds(167, 192, 89, 23);
		contentPane.add(loginButton);
		loginButton.setBorder(javax.swing.BorderFactory.createLineBorder(Color.black));
		loginButton.setBorder(javax.swing.BorderFactory.createRaisedSoftBevelBorder());

		JCheckBox inCheckBox = new JCheckBox("I am inside the network");
		inCheckBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {
				// Updates the flag on each click; enter() reads it to decide on UDP listening and
				// local sessions.
				GestionnaireNom.instance().setDansReseau(inCheckBox.isSelected());

				System.out.println(GestionnaireNom.instance().getDansReseau());
			}
		});

		inCheckBox.setSelected(true);
		inCheckBox.setBounds(141, 162, 157, 23);
		contentPane.add(inCheckBox);

		// The action listener fires only on user clicks, so the default checked state is copied
		// into GestionnaireNom here once.
		GestionnaireNom.instance().setDansReseau(inCheckBox.isSelected());
	}

	@SuppressWarnings("deprecation")
	private void enter2() {
		String id = idField.getText();
		String pwd = String.valueOf(passwordField.getPassword());
		if (pwd.equals("admin") || id.equals("0")) {
			GestionnaireSessionsLocales.instance();
			GestionnaireSessionsDistantes.instance();
			GestionnaireMessagesDistants.instance();
			this.dispose();

			Thread t = new Thread(new NomUI());
			t.start();
		} else {
			JOptionPane.showMessageDialog(null, "Invalid Id / Password", "Login error",
					javax.swing.JOptionPane.WARNING_MESSAGE);
		}
	}

	@SuppressWarnings("deprecation")
	private void enter() {
		String id = idField.getText();
		String pwd = String.valueOf(passwordField.getPassword());
		String query = "SELECT * FROM user WHERE id = ? AND pwd = ?";

		// Try-with-resources closes the statement and the connection even when the query throws.
		try (Connection con = Liaison.getConnection(); PreparedStatement st = con.prepareStatement(query)) {
			st.setString(1, id);
			st.setString(2, pwd);

			ResultSet rs = st.executeQuery();

			// A single matching row is enough to accept the login.
			if (rs.next()) {
				System.out.println("BDD SUCCESS");
				GestionnaireNom.instance().setId(id);
				if (GestionnaireNom.instance().getDansReseau())
					GestionnaireListeUtilisateur.instance().ecoute2(Constante.NUM_PORT_SERVER_UDP + Integer.parseInt(GestionnaireNom.instance().getId()));
				Notif.notifier();
				// The local session manager is set up only inside the network, while the remote
				// session and message managers are set up in both cases.
				if (GestionnaireNom.instance().getDansReseau())
					GestionnaireSessionsLocales.instance();
				GestionnaireSessionsDistantes.instance();
				GestionnaireMessagesDistants.instance();
				GestionnaireListeUtilisateur.instance().majListe2();
				this.dispose();

				Thread t = new Thread(new NomUI());
				t.start();
			} else {
				System.out.println("BDD FAIL");
				JOptionPane.showMessageDialog(null, "Invalid Id / Password", "Login error",
				javax.swing.JOptionPane.WARNING_MESSAGE);
				// Only the password is cleared, so the id can be corrected without retyping it.
				passwordField.setText("");
			}
			rs.close();
		} catch (SQLException e) {
			System.out.println("Erreur : BDD");
			e.printStackTrace();
		}
	}
}
