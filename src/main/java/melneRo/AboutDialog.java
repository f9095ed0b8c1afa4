/*
 * Builds a modal About dialog over the given frame, with a heading, a description and an OK button
 * stacked in one grid-bag column; OK, or Enter through the default button, disposes it.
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

public class AboutDialog extends JDialog {
	private static final long serialVersionUID = 8533230102056440393L;
	private JLabel titleLabel;
	private JLabel descriptionLabel;
	private JButton OKButton;

	

	public AboutDialog(JFrame frame) {
		// True makes the dialog modal, so showing it blocks input to the owner frame until it
		// closes.
		super(frame, true);
		initGUI();
	}

	private void initGUI() {
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			getContentPane().setLayout(thisLayout);
			setTitle("About");
			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			{
				titleLabel = new JLabel();
				// Grid rows 0, 1 and 2 stack the three components in a single column.
				getContentPane().add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
				titleLabel.setText("<html><h1>Chess Training Wheels 0.5</h1></html>");
				titleLabel.setIconTextGap(10);
			}
			{
				descriptionLabel = new JLabel();
				getContentPane().add(descriptionLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
				descriptionLabel.setText("<html>A graphical chess user interface with visualizations of the game status. <br>Copyright (C) 2007  Sam Example<br><a href=\"http://www.chesswheels.example\">http://www.chesswheels.example</a></html>");
			}
			{
				OKButton = new JButton();
				getContentPane().add(OKButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
				OKButton.setText("OK");
				OKButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						AboutDialog.this.dispose();
						
					}
				});
			}

			// Making OK the default button lets Enter close the dialog.
			getRootPane().setDefaultButton(OKButton);
			// Packing after all components are added sizes the dialog to them, and centring on the
			// owner then uses that size.
			pack();
			setLocationRelativeTo(getOwner());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

}
