/*
 * The main window lists the other users and colours each one by status. It lets the user connect
 * to the selected user, rename, or publish their own status. The JList is static and shared, so
 * the static update() can replace its model from GestionnaireListeUtilisateur without a reference
 * to any frame. Entries whose name equals the current user's name are left out. Connecting opens a
 * local session when the user is marked as inside the network and the target is local, and a
 * remote session otherwise. Status changes from the combo box are stored in GestionnaireNom and
 * sent as a POST string joined by "$$$".
 */
package ui;

import lordavik.GestionnaireSessionsDistantes;
import lordavik.GestionnaireSessionsLocales;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

import liste.GestionnaireListeUtilisateur;
import liste.TypeListeUtilisateur;

import nom.GestionnaireNom;

import servlet.Post;

public class ListUI extends JFrame implements Runnable {

	private static final long serialVersionUID = 42L;
	private JPanel contentPane;
	private JComboBox<String> comboBox = new JComboBox<String>();
	/**
	 * Static, so every ListUI instance and the static update() work on the same list, and the
	 * renderer installed in run applies to it.
	 */
	private static JList<TypeListeUtilisateur> list = new JList<TypeListeUtilisateur>();

	/**
	 * Started on a new thread by NomUI: builds and shows a new frame, then installs the cell
	 * renderer on the shared list.
	 */
	@Override
	public void run() {
		try {
			ListUI frame = new ListUI();
			frame.setVisible(true);
			list.setCellRenderer(new DefaultListCellRenderer() {
				private static final long serialVersionUID = 1;

				@Override
				public Component getListCellRendererComponent(@SuppressWarnings("rawtypes") JList list, Object value,
						int index, boolean isSelected, boolean cellHasFocus) {
					Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					// The entry's nom is used as its text. Status "online" gives a green
					// background, "occupied" red, and any other non-null status gray. A null
					// status keeps the default colours, and a value of any other type shows
					// "ERROR".
					if (value instanceof TypeListeUtilisateur) {
						TypeListeUtilisateur nextUser = (TypeListeUtilisateur) value;
						setText(nextUser.nom);
						if (nextUser.statut != null) {
							if (nextUser.statut.equals("online"))
								setBackground(Color.GREEN);
							else if (nextUser.statut.equals("occupied"))
								setBackground(Color.RED);
							else
								setBackground(Color.GRAY);
							// Darkening after the status colour is picked keeps the hue visible
							// while still marking the selection.
							if (isSelected) {
								setBackground(getBackground().darker());
							}
						}
					} else {
						setText("ERROR");
					}
					return c;
				}
			});
		} catch (Exception e) {
			System.out.println("Erreur : run ListUI");
			e.printStackTrace();
			dispose();
		}
	}

	public ListUI() {
		setTitle("List : " + GestionnaireNom.instance().getId());
		// Closing this window ends the application; the window listener below runs supprimer2
		// first.
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);

		contentPane.setLayout(null);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(67, 23, 303, 158);
		contentPane.add(scrollPane);

		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		scrollPane.setViewportView(list);

		JButton renameButton = new JButton("Rename");
		renameButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Opens the username prompt and disposes this frame; NomUI starts a new ListUI
				// once a name is accepted.
				Thread t = new Thread(new NomUI());
				t.start();
				dispose();
			}
		});
		renameButton.setBounds(335, 227, 89, 23);
		contentPane.add(renameButton);

		JButton connectButton = new JButton("Connect");
		connectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				connect();
			}
		});
		connectButton.setBounds(156, 192, 89, 23);
		contentPane.add(connectButton);

		JLabel idLabel = new JLabel("ID : " + GestionnaireNom.instance().getId());
		idLabel.setBounds(10, 202, 78, 23);
		contentPane.add(idLabel);

		JLabel nameLabel = new JLabel("Username : " + GestionnaireNom.instance().getNom());
		nameLabel.setBounds(10, 227, 119, 23);
		contentPane.add(nameLabel);

		comboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					actionComboBox();
				}
			}
		});

		comboBox.setMaximumRowCount(3);
		// Only these three choices exist. The string that is selected is exactly what
		// actionComboBox stores and posts.
		comboBox.setModel(new DefaultComboBoxModel<String>(new String[] { "online", "occupied", "invisible" }));
		comboBox.setSelectedIndex(0);
		comboBox.setBounds(335, 194, 89, 22);
		contentPane.add(comboBox);

		addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent windowEvent) {
				// Runs before EXIT_ON_CLOSE ends the process, so the current user is removed
				// through supprimer2 on exit.
				GestionnaireNom.instance().supprimer2();
			}
		});
	}

	@SuppressWarnings("unused")
	private void ajouterNomListe(DefaultTableModel dtm, ArrayList<String> liste) {
		// Adds one table row per name, skipping the current user's own name.
		for (String t : liste) {
			if (!t.equals(GestionnaireNom.instance().getNom()))
				dtm.addRow(new Object[] { t });
		}
	}

	private void connect() {
		try {
			// Nothing happens with no selection or when the selected user's status is "invisible".
			// Exceptions from session creation are only printed.
			if (list.getSelectedValue() != null && !list.getSelectedValue().statut.equals("invisible")) {
				String nom1 = list.getSelectedValue().nom;
				boolean local = false;
				ArrayList<TypeListeUtilisateur> listeUtilisateur = GestionnaireListeUtilisateur.instance()
						.getListeUtilisateur();
				Iterator<TypeListeUtilisateur> iterator = listeUtilisateur.iterator();
				// Scans the whole list; if several entries share the name, the last one decides
				// the local flag, and no match leaves it false, which leads to a remote session.
				while (iterator.hasNext()) {
					TypeListeUtilisateur user = iterator.next();
					if (user.nom.equals(nom1)) {
						local = user.local;
					}
				}

				System.out.println("GetDansReseau: " + GestionnaireNom.instance().getDansReseau());
				System.out.println("Local: " + local);

				// Both conditions are needed for a local session. For example, in-network true and
				// target local false still takes the remote branch, with true passed as the second
				// argument.
				if (GestionnaireNom.instance().getDansReseau() && local) {
					GestionnaireSessionsLocales gc = GestionnaireSessionsLocales.instance();
					gc.createSession(nom1);
				} else {
					GestionnaireSessionsDistantes gc = GestionnaireSessionsDistantes.instance();
					gc.createSession(nom1, true);
				}
			}
		} catch (Exception e) {
			System.out.println("Erreur : connect ListUI");
			e.printStackTrace();
		}
	}

	@SuppressWarnings({ "static-access" })
	private void listeInitiale() {
		ArrayList<TypeListeUtilisateur> listeUtilisateur = GestionnaireListeUtilisateur.instance()
				.getListeUtilisateur();
		DefaultListModel<TypeListeUtilisateur> defaultListModel = new DefaultListModel<TypeListeUtilisateur>();
		for (int i = 0; i < listeUtilisateur.size(); i++) {
			if (!listeUtilisateur.get(i).nom.equals(GestionnaireNom.instance().getNom()))
				defaultListModel.addElement(listeUtilisateur.get(i));
		}
		list.setModel(defaultListModel);
	}

	/**
	 * A fresh model is built on each call, so setModel replaces the whole list and clears the
	 * current selection.
	 */
	public static void update() {
		ArrayList<TypeListeUtilisateur> listeUtilisateur = GestionnaireListeUtilisateur.instance()
				.getListeUtilisateur();
		DefaultListModel<TypeListeUtilisateur> defaultListModel = new DefaultListModel<TypeListeUtilisateur>();
		for (int i = 0; i < listeUtilisateur.size(); i++) {
			if (!listeUtilisateur.get(i).nom.equals(GestionnaireNom.instance().getNom()))
				defaultListModel.addElement(listeUtilisateur.get(i));
		}
		list.setModel(defaultListModel);
	}

	@SuppressWarnings("unchecked")
	private void actionComboBox() {
		String item = (String) comboBox.getSelectedItem();
		System.out.println(item);
		GestionnaireNom.instance().setStatut(item);
		try {
			Post.sendPOST("statut" + "$$$" + GestionnaireNom.instance().getId() + "$$$"
					+ GestionnaireNom.instance().getNom() + "$$$" + GestionnaireNom.instance().getIp() + "$$$"
					+ GestionnaireNom.instance().getDansReseau() + "$$$" + GestionnaireNom.instance().getStatut());
		} catch (IOException ex) {
			// The status is already set locally, so a failed POST leaves the local and remote
			// status out of step.
			ex.printStackTrace();
		}
	}

}
