/*
 * Lists the configured drivers in a tree grouped by DBMS and lets the user add, edit and delete
 * them. Selecting a tree leaf stores its mapping in a MappingModel shared with the edit task and
 * read by the delete handler. perform rebuilds the tree: start installs an empty root and clears
 * the stored mapping, then shouldRun reads the signatures and mappings and fills the tree. The
 * constructor body wires task listeners onto buttons that only initComponents creates, so buildUI
 * must have run before it.
 */
package jalritor.ui;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import jalritor.context.ServiceManager;
import jalritor.data.model.DbmsNode;
import jalritor.data.model.DriverMapping;
import jalritor.data.model.DriverMappingNode;
import jalritor.data.model.DriverSignature;
import jalritor.loader.MenuAction;
import jalritor.task.ComparisonRunner;
import jalritor.task.MappingModel;
import jalritor.task.ModelBase;
import jalritor.task.RunTaskListener;
import jalritor.task.Startable;
import jalritor.task.TaskContext;
import jalritor.ui.components.DriverTreeCellRenderer;
import jalritor.ui.components.EscapeCloseDialog;

import org.apache.log4j.Logger;

public class ManageDriversDialog extends EscapeCloseDialog 
    implements ComparisonRunner, Startable{
  /**
   * Holds the mapping of the selected driver leaf, or null when the root, a DBMS group or "Others"
   * is selected.
   */
  private MappingModel mappingModel;
  private static final Logger logger = Logger.getLogger(ManageDriversDialog.class);
  private JButton addButton;
  private JButton closeButton;
  private JButton deleteButton;
  private JTree driverTree;
  private JScrollPane treeScrollPane;
  private JButton editButton;

  private static final long serialVersionUID = 116142507122849309L;
  
  public ManageDriversDialog(Frame parent, boolean modal, ServiceManager context) {
    super(parent, modal, context);
    
    /* Setup add button */
    TaskContext tc = locator.getContextBuilder().create(
        null, MenuAction.ADD_NEW_DRIVER, this, context, null);
    tc.setOwnerFrame(parent);
    // addButton thus has two action listeners: this task runner and the handler set in
    // initComponents.
    addButton.addActionListener(new RunTaskListener(tc));
    addButton.setMnemonic('A');
    
    /* Setup edit button */
    this.mappingModel = new MappingModel();
    // The edit task receives this same instance, so it sees every later selection made in the
    // tree.
    this.mappingModel.setValid(true);
    tc = locator.getContextBuilder().create(
        null, MenuAction.EDIT_DRIVER, this, context, mappingModel);
    tc.setOwnerFrame(parent);
    editButton.addActionListener(new RunTaskListener(tc));
    
    /* Other things */
    editButton.setMnemonic('E');
    deleteButton.setMnemonic('D');
    closeButton.setMnemonic('L');
    // Enter runs the tree's "toggle" action instead of its default binding.
    driverTree.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "toggle");
  }

  /**
   * The tree starts with only its root; driver entries are added later by shouldRun.
   */
  private void initComponents() {

    treeScrollPane = new JScrollPane();
    driverTree = new JTree();
    addButton = new JButton();
    editButton = new JButton();
    deleteButton = new JButton();
    closeButton = new JButton();

    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

    DefaultMutableTreeNode rnode = new DefaultMutableTreeNode("Available Drivers");
    driverTree.setModel(new DefaultTreeModel(rnode));
    
    driverTree.setCellRenderer(new DriverTreeCellRenderer());
    // A double click is handled by onTreeMouseClicked, and each selection change updates the
    // mapping model.
    driverTree.addMouseListener(new java.awt.event.MouseAdapter() {
      public void mouseClicked(java.awt.event.MouseEvent evt) {
        onTreeMouseClicked(evt);
      }
    });
    driverTree.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
      public void valueChanged(javax.swing.event.TreeSelectionEvent evt) {
        onTreeSelectionChanged(evt);
      }
    });
    treeScrollPane.setViewportView(driverTree);

    addButton.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 12));
    // Icons load from the classpath under /images; getResource returns null for a missing file.
    addButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/bCreate.gif")));
    addButton.setText("Add new Driver");
    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        onAddDriver(evt);
      }
    });

    editButton.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 12));
    editButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/deleteFrom.gif")));
    editButton.setText("Edit Driver");
    editButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        onEditDriver(evt);
      }
    });

    deleteButton.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 12));
    deleteButton.setIcon(new ImageIcon(getClass().getResource("/images/Record_1.png")));
    deleteButton.setText("Delete Driver");
    deleteButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        onDeleteDriver(evt);
      }
    });

    closeButton.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 12));
    closeButton.setIcon(new ImageIcon(getClass().getResource("/images/no.gif")));
    closeButton.setText("Close");
    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        onCloseClicked(evt);
      }
    });

    // Horizontally the tree prefers a width of 245 beside a column of buttons that prefer 153 and
    // may grow. Vertically add, edit and delete are stacked 38 pixels high at the top, a
    // stretchable gap with preferred size 146 pushes Close to the bottom, and the tree takes the
    // full height with a preferred 310.
    GroupLayout layout = new GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
        layout.createSequentialGroup().addContainerGap().addComponent(treeScrollPane, GroupLayout.PREFERRED_SIZE, 245, GroupLayout.PREFERRED_SIZE).addPreferredGap(
            LayoutStyle.ComponentPlacement.RELATED).addGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(addButton,
                                                                                          GroupLayout.DEFAULT_SIZE,
                                                                                          153, Short.MAX_VALUE).addComponent(editButton,
                                                                                                                             GroupLayout.Alignment.TRAILING,
                                                                                                                             GroupLayout.DEFAULT_SIZE,
                                                                                                                             153, Short.MAX_VALUE).addComponent(closeButton,
                                                                                                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                153, Short.MAX_VALUE).addComponent(deleteButton,
                                                                                                                                                                                                   GroupLayout.DEFAULT_SIZE,
                                                                                                                                                                                                   153, Short.MAX_VALUE)).addContainerGap()));
    layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
        layout.createSequentialGroup().addGap(11, 11, 11).addGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                layout.createSequentialGroup().addComponent(addButton, GroupLayout.PREFERRED_SIZE, 38,
                                                                   GroupLayout.PREFERRED_SIZE).addPreferredGap(
                    LayoutStyle.ComponentPlacement.RELATED).addComponent(editButton, GroupLayout.PREFERRED_SIZE,
                                                                         38, GroupLayout.PREFERRED_SIZE).addPreferredGap(
                    LayoutStyle.ComponentPlacement.RELATED).addComponent(deleteButton, GroupLayout.PREFERRED_SIZE,
                                                                         38, GroupLayout.PREFERRED_SIZE).addPreferredGap(
                    LayoutStyle.ComponentPlacement.RELATED, 146, Short.MAX_VALUE).addComponent(closeButton,
                                                                                               GroupLayout.PREFERRED_SIZE,
                                                                                               38, GroupLayout.PREFERRED_SIZE)).addComponent(treeScrollPane,
                                                                                                                                             GroupLayout.Alignment.TRAILING,
                                                                                                                                             GroupLayout.DEFAULT_SIZE,
                                                                                                                                             310, Short.MAX_VALUE)).addGap(11, 11, 11)));

    addButton.getAccessibleContext().setAccessibleName("jbutton1");
    this.pack();
  }

  private void onAddDriver(ActionEvent evt) {
    this.editButton.removeActionListener(null);
  }

  private void onEditDriver(ActionEvent evt) {
  }
  private void onDeleteDriver(ActionEvent evt) {
    // The mapping saved by onTreeSelectionChanged decides what is removed; with no driver leaf
    // selected only a notice is shown.
    DriverMapping driverMapping = mappingModel.getMapping();
    if (driverMapping == null) {
      JOptionPane.showMessageDialog(null,
          locator.getGuiUtil().getMessage("no_item_selected"));
    } else {
      System.gc();
      try {
        // Only a YES answer removes the mapping; NO or closing the prompt leaves it.
        if (JOptionPane.showConfirmDialog(null, locator.getGuiUtil()
            .getMessage("confirm_delete"), "Confirm",
            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
          locator.getDriverManagerService().removeMapping(driverMapping);
          logger.debug("Trebuie sa sterg: "
              + driverMapping.getPathLocation());
          // Rebuilds the tree from the stored mappings, and through start clears the saved
          // mapping, so another delete needs a new selection.
          this.perform();
          JOptionPane.showMessageDialog(null, locator.getGuiUtil()
              .getMessage("item_removed"));
        }
      } catch (IOException e1) {
        // If removeMapping fails the error is shown and the tree is not rebuilt.
        locator.getGuiUtil().showThrowable(e1);
      }
    }
  }
  private void onTreeSelectionChanged(TreeSelectionEvent evt) {
    TreePath tp = evt.getNewLeadSelectionPath();
    // The new lead path is null when the selection is cleared, and then the saved mapping is
    // cleared as well.
    if (tp != null
        && ((DefaultMutableTreeNode)tp.getLastPathComponent()).getUserObject() instanceof DriverMappingNode) {
      DriverMapping shownMapping = ((DriverMappingNode)((DefaultMutableTreeNode)tp.getLastPathComponent())
          .getUserObject()).getMapping();
      this.mappingModel.setMapping(shownMapping);
    } else {
      this.mappingModel.setMapping(null);
    }
  }
  private void onCloseClicked(ActionEvent evt) {
    // Disposes the dialog, as the window's close button does through DISPOSE_ON_CLOSE.
    this.dispose();
  }
  private void onTreeMouseClicked(MouseEvent evt) {
    // A double click on a driver leaf triggers the edit button. getSelectionPath() is null when
    // nothing is selected, and then the click does nothing.
    if (evt.getClickCount() == 2 && driverTree.getSelectionPath() != null
        && ((DefaultMutableTreeNode)driverTree.getSelectionPath().getLastPathComponent()).getUserObject() instanceof DriverMappingNode)
      editButton.doClick();
  }
 
  @Override
  public void start() {
    /* Initializes a blank tree when it is shown. */
    driverTree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode("Available Drivers")));
    // Single selection keeps the mapping model tied to at most one leaf.
    driverTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    // The new root holds no driver leaves yet, so no mapping stays selected.
    this.mappingModel.setMapping(null);
    logger.debug("cleanup() called");
  }
  
  @Override
  public void finish() {
    // Only makes the dialog visible; it loads nothing itself.
    this.setVisible(true);
  }
  
  /**
   * Clears the tree and loads the drivers again.
   */
  @Override
  public void perform() {
    // start must come first: shouldRun adds to whatever root is present, and its lookup of DBMS
    // nodes by index assumes the root has no children from an earlier fill.
    this.start();
    shouldRun(null);
  }
  
  @Override
  public void buildUI() {
    /* Init form. */
    this.initComponents();
    // Set the title
    this.setTitle(locator.getGuiUtil().getMessage("manage_driver_title"));
  }

  /**
   * Fills the tree with the known drivers, grouped by DBMS; drivers without a
   * matching signature go under "Others".
   */
  @Override
  public boolean shouldRun(ModelBase o) {
    // Both lists are read before any node is added.
    List<DriverSignature> signatures = null;
    List<DriverMapping> mappings = null;
    try {
      // If either read fails, the error is shown and the tree is left empty.
      signatures = locator.getDriverSignatureService().findAllSignatures();
      mappings = locator.getDriverManagerService().listDriverMappings();
    } catch (IOException e1) {
      locator.getGuiUtil().showThrowable(e1);
      return false;
    }
    // A DBMS's position in this list equals the index of its node under the root, since both grow
    // in the same order; "Others" is appended only after the loop, so it never shifts those
    // indexes.
    List<String> visitedSignatures = new ArrayList<String>();
    DefaultMutableTreeNode currentDbms = null;
    // A new DBMS node is created only for an unseen DBMS; later signatures of the same DBMS add
    // to that DBMS's node, which stands at the DBMS's index in visitedSignatures.
    for (DriverSignature s : signatures) {
      // Worked example: signatures A (DBMS P), B (DBMS Q) and C (DBMS P) create P at index 0 and Q
      // at index 1; C finds P at indexOf 0 and adds its drivers under it.
      if (!visitedSignatures.contains(s.getDbms())) {
        currentDbms = new DefaultMutableTreeNode(new DbmsNode(s));
        ((DefaultMutableTreeNode)driverTree.getModel().getRoot()).add(currentDbms);
        visitedSignatures.add(s.getDbms());
      } else {
        currentDbms = (DefaultMutableTreeNode) ((DefaultMutableTreeNode)driverTree.getModel().getRoot())
            .getChildAt(visitedSignatures.indexOf(s.getDbms()));
      }
      for (DriverMapping m : mappings) {
        // Driver and signature names are compared ignoring case, and a mapping is added under each
        // signature whose name matches it.
        if (m.getDriverName().equalsIgnoreCase(s.getSignatureName())) {
          // These driver leaves are created with allowsChildren set to false.
          currentDbms.add(new DefaultMutableTreeNode(new DriverMappingNode(m), false));
        }
      }
    }
    // "Others" is added even when every mapping matched a signature, and then stays empty.
    DefaultMutableTreeNode others = new DefaultMutableTreeNode("Others");
    ((DefaultMutableTreeNode)driverTree.getModel().getRoot()).add(others);
    for (DriverMapping m : mappings) {
      boolean matched = false;
      for (DriverSignature s : signatures) {
        // Only the mappings that match no signature are put under "Others".
        if (s.getSignatureName().equalsIgnoreCase(m.getDriverName())) {
          matched = true;
          break;
        }
      }
      if (!matched) {
        // Leaves under "Others" keep the default allowsChildren of true.
        others.add(new DefaultMutableTreeNode(new DriverMappingNode(m)));
      }
    }
    // Row 0 is the root, so this shows the DBMS groups and "Others" while their drivers stay
    // collapsed.
    driverTree.expandRow(0);
    // false is returned only when reading the signatures or mappings fails.
    return true;
  }
}
