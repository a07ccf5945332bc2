/*
 * Lists every driver signature from the signature service and offers add, edit, delete and close
 * actions. Add and Edit run tasks through RunTaskListener, using task contexts built once in the
 * constructor. The edit context carries editState, whose signature follows the list selection.
 * perform() reloads the list: start() creates an empty model and clears editState, then
 * shouldRun() fills the model from the service and installs it. A confirmed delete calls the
 * service and then perform(), so the list reflects the change.
 */
package jalritor.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jalritor.task.ComparisonRunner;
import jalritor.task.ModelBase;
import jalritor.task.RunTaskListener;
import jalritor.task.SignatureModel;
import jalritor.task.Startable;
import jalritor.task.TaskContext;
import jalritor.context.ServiceManager;
import jalritor.loader.MenuAction;
import jalritor.data.model.DriverSignature;
import jalritor.data.model.SignatureNode;
import jalritor.ui.components.EscapeCloseDialog;
import jalritor.ui.components.SignatureListModel;

import org.apache.log4j.Logger;

/**
 * ComparisonRunner is used raw here, so shouldRun takes a plain ModelBase.
 */
public class ManageSignaturesDialog extends EscapeCloseDialog implements ComparisonRunner, Startable {
    /**
     * The same instance is handed to the edit task context once in the constructor. Selection
     * changes mutate it, so the edit task sees whatever is selected when it runs.
     */
    private SignatureModel editState;
    private static final Logger logger = Logger
            .getLogger(ManageSignaturesDialog.class);
    /**
     * Null until start() first runs, and replaced with a new model on every start().
     */
    private SignatureListModel signatureListModel = null;

    /**
     * Creates the manage signatures dialog
     * @param parent parent frame
     * @param modal is modal
     * @param beanLocator locator
     */
    public ManageSignaturesDialog(java.awt.Frame parent, boolean modal, ServiceManager beanLocator) {
        super(parent, modal, beanLocator);
        // The add context receives this dialog and no model, with the parent frame as owner.
        // addButton already exists here, so the components were built by the superclass
        // constructor.
        TaskContext addTaskContext = locator.getContextBuilder().create(null, MenuAction.ADD_NEW_SIGNATURE, this, beanLocator, null);
        addTaskContext.setOwnerFrame(parent);
        addButton.addActionListener(new RunTaskListener(addTaskContext));
        this.addButton.setMnemonic('A');
        // Enabled before being placed in the edit context below. Its signature is left to the
        // selection handler.
        editState = new SignatureModel();
        editState.setEnabled(true);
        TaskContext editTaskContext = locator.getContextBuilder().create(null, MenuAction.EDIT_SIGNATURE, this, beanLocator, editState);
        editTaskContext.setOwnerFrame(parent);
        editButton.addActionListener(new RunTaskListener(editTaskContext));
        this.editButton.setMnemonic('E');
        this.deleteButton.setMnemonic('D');
        this.closeButton.setMnemonic('L');
    }

    private void initComponents() {
        listScrollPane = new JScrollPane();
        signatureList = new JList();
        addButton = new JButton();
        editButton = new JButton();
        deleteButton = new JButton();
        closeButton = new JButton();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Listens for double-clicks, which onListMouseClicked turns into an Edit click.
        signatureList.addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                onListMouseClicked(evt);
            }
        });
        // Keeps editState in step with the selected entry.
        signatureList.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                onSelectionChanged(e);
            }


        });
        listScrollPane.setViewportView(signatureList);
        addButton.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 12));
        addButton.setIcon(new ImageIcon(getClass().getResource("/images/bCreate.gif")));
        addButton.setText("Add new Signature");
        addButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                onAddClicked(evt);
            }
        });
        editButton.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 12));
        editButton.setIcon(new ImageIcon(getClass().getResource("/images/deleteFrom.gif")));
        editButton.setText("Edit Signature");
        editButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onEditClicked(evt);
            }
        });
        deleteButton.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 12));
        deleteButton.setIcon(new ImageIcon(getClass().getResource("/images/Record_1.png")));
        deleteButton.setText("Delete Signature");
        deleteButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onDeleteClicked(evt);
            }
        });
        closeButton.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 12));
        closeButton.setIcon(new ImageIcon(getClass().getResource("/images/no.gif")));
        closeButton.setText("Close");
        closeButton.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCloseClicked(evt);
            }
        });
        // Horizontally, the list has a fixed width of 245. The button column starts at 175 and can
        // stretch.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(listScrollPane, GroupLayout.PREFERRED_SIZE, 245, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                .addComponent(addButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 175, Short.MAX_VALUE)
                                                .addComponent(editButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 175, Short.MAX_VALUE)
                                                .addComponent(deleteButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 175, Short.MAX_VALUE)
                                                .addComponent(closeButton, GroupLayout.DEFAULT_SIZE, 175, Short.MAX_VALUE))
                                .addContainerGap())
        );
        // Vertically, there is an 11-pixel margin at the top and bottom. Add, Edit and Delete
        // stack at 38 pixels each. A stretchable gap with a preferred size of 146 pushes Close to
        // the bottom, while the list fills the height from a preferred 310.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(11, 11, 11)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addGroup(layout.createSequentialGroup()
                                                                .addComponent(addButton, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(editButton, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(deleteButton, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 146, Short.MAX_VALUE)
                                                                .addComponent(closeButton, GroupLayout.PREFERRED_SIZE, 38, GroupLayout.PREFERRED_SIZE)
                                                )
                                                .addComponent(listScrollPane, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 310, Short.MAX_VALUE)
                                )
                                .addGap(11, 11, 11))
        );
        addButton.getAccessibleContext().setAccessibleName("jbutton1");
        pack();
    }

    private void onAddClicked(java.awt.event.ActionEvent evt) {
        editButton.removeActionListener(null);
    }

    private void onEditClicked(java.awt.event.ActionEvent evt) {
    }

    /**
     * When the selection is cleared, the old signature stays in editState until start() resets it.
     * The list's values are SignatureNode objects whose getSignature() yields the DriverSignature.
     */
    private void onSelectionChanged(ListSelectionEvent evt) {
        if (signatureList.getSelectedValue() != null)
        editState.setSignature(((SignatureNode)signatureList.getSelectedValue()).getSignature());
    }

    private void onDeleteClicked(java.awt.event.ActionEvent evt) {
        SignatureNode deleteItem = (SignatureNode) signatureList.getSelectedValue();
        // With no selection the user gets a message and nothing is deleted.
        if (deleteItem == null) {
            JOptionPane.showMessageDialog(null, locator.getGuiUtil().getMessage("no_item_selected"));
            return;
        } else {
            try {
                // Only YES deletes. Choosing NO or closing the confirmation box leaves everything
                // unchanged.
                int result = JOptionPane.showConfirmDialog(null, locator.getGuiUtil().getMessage("confirm_delete"), "Confirm", JOptionPane.YES_NO_OPTION);
                if (result == JOptionPane.YES_OPTION) {
                    locator.getDriverSignatureService().deleteSignature(deleteItem.getSignature());
                    // Reloads the list before the confirmation message, so the removed entry is
                    // gone when the message appears. If deleteSignature throws, this reload is
                    // skipped and only the error is shown.
                    perform();
                    JOptionPane.showMessageDialog(null, locator.getGuiUtil().getMessage("item_removed"));
                }
            } catch (IOException e) {
                locator.getGuiUtil().showThrowable(e);
            }
        }
    }

    private void onCloseClicked(java.awt.event.ActionEvent evt) {
        dispose();
    }

    private void onListMouseClicked(java.awt.event.MouseEvent evt) {
        // Only an exact count of 2 counts. The first click of the pair has already updated the
        // selection, so Edit acts on the item clicked.
        if (evt.getClickCount() == 2) {
            editButton.doClick();
        }
    }

    @Override
    public void start() {
        // A fresh list model is needed because shouldRun only appends. Reusing the old model would
        // repeat every entry on each reload.
        signatureListModel = new SignatureListModel();
        // Prevents the edit task from acting on a signature chosen before the reload.
        editState.setSignature(null);
        logger.debug("cleanup() called");
    }

    @Override
    public void finish() {
        // When the dialog was built as modal, this blocks until the dialog is disposed.
        setVisible(true);
    }

    @Override
    public void perform() {
        // start() must come before shouldRun, because shouldRun appends into the model that start()
        // creates. Swapping them would add the rows to the old model and then discard them.
        start();
        shouldRun(null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void buildUI()
    {
        // Components must exist before the title is set, and the title comes from the message
        // lookup.
        initComponents();
        setTitle(locator.getGuiUtil().getMessage("manage_signatures_title"));
    }

    private JButton addButton;

    private JButton closeButton;
    private JButton deleteButton;
    private JList signatureList;
    private JScrollPane listScrollPane;
    private JButton editButton;
    private static final long serialVersionUID = 116142507122849309L;

    @Override
    public boolean shouldRun(ModelBase data) {
        // The data argument is ignored; the list always comes from the service. Requires start()
        // to have run first, because signatureListModel starts out null and is only created there.
        List<DriverSignature> names = null;
        try {
            names = locator.getDriverSignatureService().findAllSignatures();
            logger.debug("Signature list: "  + names);
        } catch (IOException e) {
            // On failure names stays null, so the list is given the empty model from start() and
            // true is still returned.
            locator.getGuiUtil().showThrowable(e);
        }
        if (names != null) {
            for (DriverSignature name : names) {
                this.signatureListModel.addElement(name);
            }
        }
        // The filled model is installed only after every entry has been added, so the list
        // switches to the full set in a single step.
        this.signatureList.setModel(signatureListModel);
        return true;
    }

}
