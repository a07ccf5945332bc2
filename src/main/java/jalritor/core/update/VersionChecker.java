/*
 * Checks in the background for a newer release. It reads a key=value text file from the URL given
 * by the version_url message and compares its current-version entry with the running project
 * version. If the remote version is newer, it fills in and shows a NewVersionDialog. A dialog
 * passed in shows a checking state during the run and is reset to a no-update status when nothing
 * newer is found. Failures are logged, and the user sees a generic error only when showErrors is
 * set.
 */
package jalritor.core.update;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import jalritor.context.ServiceManager;
import jalritor.ui.NewVersionDialog;
import jalritor.util.Version;

import org.apache.log4j.Logger;

public class VersionChecker extends SwingWorker<Void, Void>{
	//location of the remote version file
	private String versionUrl;
	private ServiceManager appContext;
	private NewVersionDialog dialog;
	private static final Logger log = Logger.getLogger(VersionChecker.class);
	private boolean showErrors = false;
	
	public VersionChecker(ServiceManager appContext, NewVersionDialog dialog, boolean showErrors){
		this.versionUrl = appContext.getGuiUtil().getMessage("version_url");
		this.appContext = appContext;
		this.dialog = dialog;
		this.showErrors = showErrors;
	}
	@Override
	public Void doInBackground(){
		try{
			if(dialog != null){
				dialog.setChecking(true);
			}

			Version currentVersion = Version.parse(appContext.getProjectInfo().getVersionNumber());

			URL url = new URL(versionUrl);

			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));

			String inputLine;
			String currentVersionKey = appContext.getGuiUtil().getMessage("current_version_key");
			String releaseNotesKey = appContext.getGuiUtil().getMessage("release_notes_key");
			String downloadUrlKey = appContext.getGuiUtil().getMessage("download_url_key");
			Map<String, String> fileData = new HashMap<String, String>();

			try {
				while ((inputLine = in.readLine()) != null){
					log.debug(inputLine);
					// Each line is split on every '=', so the stored value ends at a second '=':
					// url=a?b=c stores a?b. Lines without '=' are skipped, and a repeated key
					// keeps its last value.
					String[] split = inputLine.split("=");
					if(split.length > 1){
						fileData.put(split[0], split[1]);
					}
				}
			} finally {
				in.close();
			}
			
			Version newestVersion = Version.parse(fileData.get(currentVersionKey));

			// Only a strictly newer remote version opens the dialog; an equal version counts as up
			// to date. The dialog is built and shown on the event thread.
			if(newestVersion.compareTo(currentVersion)>0){
				// Blocks this worker thread until the Runnable has run on the event thread.
				SwingUtilities.invokeAndWait(() -> {
					if(dialog == null){
						dialog = new NewVersionDialog(appContext);
						dialog.pack();
					}
					dialog.setStatus(appContext.getGuiUtil().getMessage("new_version_available_txt"));
					dialog.setReleaseNotes(fileData.get(releaseNotesKey));
					dialog.setDownloadLink(fileData.get(downloadUrlKey));
					dialog.setVisible(true);
				});
			} else if(dialog != null){
				dialog.setStatus(appContext.getGuiUtil().getMessage("no_new_version_available_txt"));
				dialog.setReleaseNotes("");
				dialog.setDownloadLink("");
			}
		} catch(Throwable e){
			if(showErrors){
				if(dialog != null){
					dialog.setStatus(appContext.getGuiUtil().getMessage("no_new_version_available_txt"));
					dialog.setReleaseNotes("");
					dialog.setDownloadLink("");
				}
				appContext.getGuiUtil().showThrowable(new Exception("Unexpected error while checking for a new version."));
			}
			log.debug("Error while checking for new version. "+e.getMessage());
		} finally {
			if(dialog != null){
				dialog.setChecking(false);
			}
		}
		
		return null;
	}
}
