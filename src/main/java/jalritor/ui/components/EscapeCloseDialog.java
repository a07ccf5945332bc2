/*
 * Base dialog that closes when Escape is pressed in any of its components. Construction runs the
 * subclass's buildUI, centers the dialog by its built size and fixes whether it can be resized. It
 * then walks the component tree, attaching itself as key listener and container listener, so that
 * components added later are covered as well. Subclasses can also get a ready-made Close button
 * that disposes the dialog.
 */
package jalritor.ui.components;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;

import jalritor.context.ServiceManager;

/**
 * 
 * Dialog window functionality which registers all key 
 * listeners for components and closes on ESC hit.
 *
 */
abstract public class EscapeCloseDialog extends JDialog implements KeyListener, ContainerListener {

	private static final long serialVersionUID = 1L;
	protected ServiceManager locator;
	
	public EscapeCloseDialog(Frame parent, boolean modal, ServiceManager locator) {
		super(parent, modal);
        // buildUI runs from this constructor, so the subclass's own field initializers have not
        // run yet when it is called.
        initialize(locator);
        // Registration must follow initialize so that the components buildUI created are already
        // in the tree.
        registerKeyListeners(this);
	}

	public EscapeCloseDialog(JDialog parent, boolean modal, ServiceManager locator) {
		super(parent, modal);
		initialize(locator);
        registerKeyListeners(this);
	}

	abstract protected void buildUI();
	
	public boolean canStart() {
		return true;
	}
	
	private void initialize(ServiceManager locator) {
		this.locator = locator;
		buildUI();
        // center the dialog
		setLocation(locator.getGuiUtil().centerPoint(getHeight(), getWidth()));
		setResizable(allowResize());
	}

	protected boolean allowResize() {
		return false;
	}

	/**
	 * The Close button of the dialogs built in code: it disposes the dialog, like Escape.
	 */
	protected JButton createCloseButton() {
		JButton closeButton = locator.getGuiUtil().getFactory().createButton("Close");
		closeButton.setIcon(new ImageIcon(getClass().getResource("/images/no.gif")));
		closeButton.setMnemonic('L');
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		return closeButton;
	}
	

	@Override
	public void keyPressed(KeyEvent ke) {
		int keyCode = ke.getKeyCode();
		switch ( keyCode ) {
		case KeyEvent.VK_ESCAPE:
			this.setVisible(false);
			this.dispose();
			break;
		}
	}

	@Override
	public void keyReleased(KeyEvent arg0) {		
	}

	@Override
	public void keyTyped(KeyEvent arg0) {
	}
	
	@Override
	public void componentAdded(ContainerEvent event) {
		registerKeyListeners(event.getChild()); 
	}
	
	@Override
	public void componentRemoved(ContainerEvent event) {
		registerKeyListeners(event.getChild());
	}
	
	private void registerKeyListeners(Component component) {
		// The dialog is not added as a key listener to itself. Removing before adding keeps a
		// single registration per component when a subtree is walked again.
		if ( ! (component instanceof EscapeCloseDialog)) {	
			component.removeKeyListener(this);
			component.addKeyListener(this);
		}
		if (component instanceof Container) {
			Container container = (Container) component;
			container.removeContainerListener(this);
			container.addContainerListener(this);
			Component[] components = container.getComponents();
			for (int i = 0; i < components.length; i++) {
				registerKeyListeners(components[i]);
			}
		}
	}
	
	
	
}
