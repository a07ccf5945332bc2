/*
 * Shows the update-check window: a spinner and status line, two link labels for release notes and
 * download, a check-on-startup box, and OK, Cancel and Check Now buttons. Check Now starts a
 * VersionChecker that receives this window, and the public setters are how outside code updates
 * the spinner, status text and links. The startup box starts from the stored user preference and
 * is written back only on OK; Cancel or closing the window drops a change. Although the window is
 * a JFrame, closing it disposes only this window.
 */
package jalritor.ui;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import jalritor.core.update.VersionChecker;
import jalritor.context.ServiceManager;
import jalritor.data.model.UserPreferences;

public class NewVersionDialog extends JFrame {
    private JButton cancelButton;

    private JButton checkNowButton;

    private JCheckBox checkOnStartupBox;

    /**
     * Each LinkLabel holds visible text and a URL; its text is blank while no link is offered.
     */
    private LinkLabel downloadLabel;

    private JPanel contentPanel;

    /**
     * Written by both setStatus and setChecking, so the later call wins.
     */
    private JLabel statusLabel;

    private JLabel spinnerLabel;

    private JButton okButton;

    private LinkLabel releaseNotesLabel;

    private ServiceManager context;

    /**
     * initComponents must run first: it creates every component field and packs the window, so
     * getHeight and getWidth below already return the packed size used to centre it.
     */
    public NewVersionDialog(ServiceManager c) {

        this.context = c;
        initComponents();
        this.setLocation(c.getGuiUtil().centerPoint(getHeight(), getWidth()));
        setTitle(c.getGuiUtil().getMessage("new_version_form_title"));

        // The box reflects the saved preference; nothing writes it back until OK.
        checkOnStartupBox.setSelected(context.getUserPreferencesService().getPreferences().getAutoCheckForNewVersion());
        // Clears the placeholder texts that initComponents set, so the window opens with no status
        // and no links.
        releaseNotesLabel.setText("");
        downloadLabel.setText("");
        spinnerLabel.setText("");
        this.setResizable(false);

    }

    /**
     * Replaces the status text as given; a later setChecking(true) overwrites it with
     * "Checking...".
     */
    public void setStatus(String status) {
        statusLabel.setText(status);
    }

    /**
     * An empty string hides the link by blanking its text; any other value, null included, shows
     * the localized caption and stores the URL. In the empty case the previously stored URL stays
     * on the label.
     */
    public void setReleaseNotes(String url) {
        if (!"".equals(url)) {
            releaseNotesLabel.setText(context.getGuiUtil().getMessage("view_release_notes_txt"));
            releaseNotesLabel.setUrl(url);
        } else
            releaseNotesLabel.setText("");

    }

    /**
     * Same rule as setReleaseNotes: an empty string blanks the download text, anything else shows
     * the localized download caption and stores the URL.
     */
    public void setDownloadLink(String url) {

        if (!"".equals(url)) {
            downloadLabel.setText(context.getGuiUtil().getMessage("download_now_text"));
            downloadLabel.setUrl(url);
        } else
            downloadLabel.setText("");
    }

    /**
     * true shows the spinning GIF and sets the status to "Checking..."; false only removes the
     * icon and leaves that text, so a result status has to come from setStatus.
     */
    public void setChecking(boolean busy) {
        if (busy) {
            spinnerLabel.setIcon(new ImageIcon(getClass().getResource("/images/spinning_wheel.gif")));
            statusLabel.setText("Checking...");
        } else {
            spinnerLabel.setIcon(null);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        contentPanel = new javax.swing.JPanel();
        spinnerLabel = new javax.swing.JLabel();
        releaseNotesLabel = new LinkLabel();
        downloadLabel = new LinkLabel();
        checkOnStartupBox = new javax.swing.JCheckBox();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        checkNowButton = new javax.swing.JButton();
        statusLabel = new javax.swing.JLabel();

        // DISPOSE_ON_CLOSE releases only this window, unlike the main frame's EXIT_ON_CLOSE, so
        // closing it leaves the application running.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        spinnerLabel.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 12));
        // This placeholder, like the other placeholder texts here, is present when pack measures
        // the components and is cleared by the constructor afterwards.
        spinnerLabel.setText("eee");

        releaseNotesLabel.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 12));
        releaseNotesLabel.setText("  ");

        downloadLabel.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 12));
        downloadLabel.setText("   ");

        checkOnStartupBox.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 12));
        checkOnStartupBox.setText(context.getGuiUtil().getMessage("check_on_startup_checkbox"));
        // The box's state is read only when OK is pressed, so toggling it does not save anything.
        checkOnStartupBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCheckOnStartupToggled(evt);
            }
        });

        okButton.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 12));
        okButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/yes.gif")));
        okButton.setText("Ok");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onOkClicked(evt);
            }
        });

        cancelButton.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 12));
        cancelButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/no.gif")));
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancelClicked(evt);
            }
        });

        checkNowButton.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 12));
        checkNowButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/images/Reload _16.png")));
        checkNowButton.setText("Check Now");
        checkNowButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCheckNowClicked(evt);
            }
        });

        statusLabel.setFont(new java.awt.Font("Verdana", java.awt.Font.PLAIN, 12));
        statusLabel.setText("eee");

        // Horizontally there are two stacked blocks inside container gaps: OK at 97 px, an
        // unrelated gap, Cancel at 100 px, a fixed 158 px gap and Check Now, preferred 131 px and
        // stretching to fill; below that, a column of the check box over the spinner and a 183 px
        // status label, a 6 px gap, then a column of the download and release-notes links at 213
        // px each.
        GroupLayout contentPanelLayout = new GroupLayout(contentPanel);
        contentPanel.setLayout(contentPanelLayout);
        contentPanelLayout.setHorizontalGroup(contentPanelLayout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(contentPanelLayout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .addGroup(contentPanelLayout
                                                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(contentPanelLayout
                                                                        .createSequentialGroup()
                                                                        .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 97,
                                                                                        GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                                        .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 100,
                                                                                        GroupLayout.PREFERRED_SIZE)
                                                                        .addGap(158, 158, 158)
                                                                        .addComponent(checkNowButton, GroupLayout.DEFAULT_SIZE, 131,
                                                                                        Short.MAX_VALUE))
                                                        .addGroup(contentPanelLayout
                                                                        .createSequentialGroup()
                                                                        .addGroup(contentPanelLayout
                                                                                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                                        .addComponent(checkOnStartupBox)
                                                                                        .addGroup(contentPanelLayout
                                                                                                        .createSequentialGroup()
                                                                                                        .addComponent(spinnerLabel)
                                                                                                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                                                                        .addComponent(statusLabel,
                                                                                                                        GroupLayout.PREFERRED_SIZE, 183,
                                                                                                                        GroupLayout.PREFERRED_SIZE)))
                                                                        .addGap(6, 6, 6)
                                                                        .addGroup(contentPanelLayout
                                                                                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                                        .addComponent(downloadLabel, GroupLayout.PREFERRED_SIZE, 213,
                                                                                                        GroupLayout.PREFERRED_SIZE)
                                                                                        .addComponent(releaseNotesLabel, GroupLayout.PREFERRED_SIZE, 213,
                                                                                                        GroupLayout.PREFERRED_SIZE)))).addContainerGap()));
        // Vertically there are three rows: spinner and status (28 px each) with the release-notes
        // link on one baseline; an 18 px gap; the download link beside the check box; a gap of
        // preferred 29 px that takes up any extra height; then the three buttons on one baseline
        // at 30 and 31 px.
        contentPanelLayout.setVerticalGroup(contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                        contentPanelLayout.createSequentialGroup().addContainerGap().addGroup(
                                        contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(spinnerLabel,
                                                        GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE).addComponent(
                                                        releaseNotesLabel).addComponent(statusLabel, GroupLayout.PREFERRED_SIZE, 28,
                                                        GroupLayout.PREFERRED_SIZE)).addGap(18, 18, 18).addGroup(
                                        contentPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(downloadLabel).addComponent(
                                                        checkOnStartupBox)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 29, Short.MAX_VALUE).addGroup(
                                        contentPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(okButton,
                                                        GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE).addComponent(
                                                        checkNowButton, GroupLayout.PREFERRED_SIZE, 31,
                                                        GroupLayout.PREFERRED_SIZE).addComponent(cancelButton,
                                                        GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)).addContainerGap()));

        // The content panel fills the frame in both directions, so the frame's size follows the
        // panel's layout.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(contentPanel,
                        GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                        Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(contentPanel,
                        GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
                        Short.MAX_VALUE));

        // pack sizes the frame from the preferred sizes above while the placeholder texts are
        // still set; the constructor reads this size to centre the window.
        pack();
    }

    private void onCheckOnStartupToggled(java.awt.event.ActionEvent evt) {

    }

    private void onCheckNowClicked(java.awt.event.ActionEvent evt) {
        // Each click starts a new checker on this same window, which reports into it the same way
        // as the checker started from the main menu.
        VersionChecker checker = new VersionChecker(context, this, true);
        checker.execute();
    }

    /**
     * Cancel closes without writing the check box back, so a changed setting is dropped.
     */
    private void onCancelClicked(java.awt.event.ActionEvent evt) {
        this.dispose();
    }

    /**
     * Copies the check box into the stored preferences and saves them; any failure is only printed
     * to standard error and the window still closes, so the setting can be lost without the user
     * seeing a message.
     */
    private void onOkClicked(java.awt.event.ActionEvent evt) {
        try {
            UserPreferences prefs = context.getUserPreferencesService().getPreferences();
            prefs.setAutoCheckForNewVersion(checkOnStartupBox.isSelected());
            context.getUserPreferencesService().setPreferences(prefs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.dispose();
    }

}
