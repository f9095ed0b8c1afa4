/*
 * A modal dialog, owned by a frame, that tells the user the opponent rejected their move and that
 * the move will be undone. The constructor builds three stacked rows (a heading, an explanation
 * and an OK button) in a one-column grid. Pressing OK, pressing Enter or closing the window
 * disposes the dialog.
 */
package melneRo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class IllegalMoveDialog extends javax.swing.JDialog {

	private static final long serialVersionUID = 810495362777521642L;
	private JLabel titleLabel;
	private JLabel descriptionLabel;
	private JButton OKButton;

	public IllegalMoveDialog(JFrame frame) {
		// Passing true makes the dialog modal, so showing it blocks the caller until the dialog is
		// disposed.
		super(frame, true);
		initGUI();
	}

	private void initGUI() {
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			getContentPane().setLayout(thisLayout);
			this.setTitle("About");
			// DISPOSE_ON_CLOSE makes closing the window act the same as pressing OK.
			this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
			{
				titleLabel = new JLabel();
				// Grid rows 0, 1 and 2 stack the heading, the text and the button in a single
				// column.
				getContentPane().add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
				titleLabel.setText("<html><h2>Illegal Move</h2></html>");
				titleLabel.setIconTextGap(10);
			}
			{
				descriptionLabel = new JLabel();
				getContentPane().add(descriptionLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
				descriptionLabel.setText("<html>Sorry, the computer opponent says that move is illegal.<br>The programmer of this interface did a bad job of checking <br>for illegal moves and you should blame him.<br><br><br>You're last move will be undone and you can try again.</html>");
			}
			{
				OKButton = new JButton();
				getContentPane().add(OKButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
				OKButton.setText("OK");
				OKButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						IllegalMoveDialog.this.dispose();
					}
				});
			}
			// The default button lets Enter dismiss the dialog without a mouse click.
			this.getRootPane().setDefaultButton(OKButton);
			// pack must run before centring, so that the final size is known when the dialog is
			// placed over the owner frame.
			pack();
			this.setLocationRelativeTo(this.getOwner());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
