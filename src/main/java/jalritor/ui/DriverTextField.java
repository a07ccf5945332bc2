/*
 * A text field that selects its whole text on focus, passes the code of every pressed key to a
 * ProgressListener, and returns its text trimmed.
 */
package jalritor.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

import jalritor.task.ProgressListener;

public class DriverTextField extends JTextField implements FocusListener, KeyListener {
	private ProgressListener keyCodeListener;

	public DriverTextField(ProgressListener keyCodeListener) {
		this.addFocusListener(this);
		this.addKeyListener(this);
		this.keyCodeListener = keyCodeListener;
	}

	@Override
	public void focusGained(FocusEvent e) {
		if (getText() != null && getText().length() > 0) {
			this.setSelectionStart(0);
			this.setSelectionEnd(super.getText().length());
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		// getText is trimmed, so text made only of blanks is cleared when focus leaves.
		if (getText() != null && getText().trim().equals("")) {
			this.setText("");
		}
	}

	@Override
	public String getText() {
		// Never returns null; leading and trailing blanks are dropped.
		if (super.getText() != null) {
			return super.getText().trim();
		} else {
			return "";
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
		keyCodeListener.onKeyCode(e.getKeyCode());
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}
}
