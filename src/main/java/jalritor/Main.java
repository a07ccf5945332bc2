/*
 * Starts the desktop application. It turns on look-and-feel window decorations, then on the Swing
 * event thread sets the tree expand and collapse icons, animates the splash screen, builds the
 * Spring context from mightyContext.xml, hands that context to BeanFactoryHolder and closes the
 * splash. The context starts loading only after the splash animation has finished.
 */
package jalritor;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.SplashScreen;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;

import jalritor.context.BeanFactoryHolder;

import org.apache.log4j.Logger;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Startup 
 * 
 */
public class Main {
	/**
	 * Messages come from the "mighty" resource bundle, which is loaded once when the class
	 * initializes.
	 */
	private static ResourceBundle bundle = ResourceBundle.getBundle("mighty"); 
	
	private static final Logger log = Logger.getLogger(Main.class);
	
	public Main() {
		UIManager.put("Tree.expandedIcon",  new ImageIcon(getClass().getResource("/images/-_small.png")));
		UIManager.put("Tree.collapsedIcon", new ImageIcon(getClass().getResource("/images/+_small.png")));
	}
	
	/**
	 * Draws the progress on the splash and updates it 25 times, 100 ms apart, so startup is held
	 * for roughly 2.5 seconds.
	 */
	private void animateSplash(SplashScreen splashScreen) {
		if(splashScreen == null) {
			log.debug("SplashScreen.getSplashScreen() returned null");
			return;
		}
		
		Graphics2D g = splashScreen.createGraphics();
		if (g == null) {
			log.debug("Graphic is null");
			return;
		}
		
		for (int i = 0; i < 25; i++) {
			drawSplashProgress(g, i);
			splashScreen.update();
			try {
				Thread.sleep(100);
			} catch(InterruptedException e) {
			}
		}
	}
	
	void drawSplashProgress(Graphics2D g, int step) {
        // splash_messages is a comma-separated list, and it is read and split again on each of the
        // 25 steps.
        String[] texts = bundle.getString("splash_messages").split(",");
		
		// Clear area behind the progress bar
		g.setComposite(AlphaComposite.Clear);
		g.fillRect(0, 0, 425, 283);
		g.setPaintMode();
		// Overlay the next progress line
		g.setColor(Color.RED);
		g.setFont(new Font("Verdana", Font.BOLD, 14));
		// The message changes every five steps, so steps 0-24 use entries 0 to 4 (for example 24/5
		// = 4), and the list needs at least five entries.
		g.drawString(texts[(step/5)%10] +"...", 50, 250);
		// The bar grows 6 pixels per step, so step 24 draws 144 pixels; the %300 wrap would only
		// apply from step 50 on.
		g.fillRect(10, 260, (step*6)%300, 10);
	}
	
    public static void main(String args[]) {
    	JFrame.setDefaultLookAndFeelDecorated(true);
    	JDialog.setDefaultLookAndFeelDecorated(true);
    	
    	//set up the UI later
    	EventQueue.invokeLater(new Runnable(){
    		@Override
    		public void run(){
    			Main main = new Main();

    			SplashScreen s = SplashScreen.getSplashScreen();
    			main.animateSplash(s);
    			
    			// The context is published through BeanFactoryHolder before the splash is closed.
    			BeanFactoryHolder.setBeanFactory(new ClassPathXmlApplicationContext("mightyContext.xml"));
    			if(s != null) {
    				try {
    					s.close();
    				} catch(Exception e) {
    					// ignored
    				}
    			}
    		}
    	});
    }
}
