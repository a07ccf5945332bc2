/*
 * Checked exception that carries a file and a date supplied by the thrower; it sets no message.
 */
package jalritor.exception;

import java.io.File;
import java.util.Date;

public class OutdatedFileException extends Exception {
	private File file;
	private Date date;
	
	public OutdatedFileException(File file, Date date){
		this.date = date;
		this.file = file;
	}
	
	public File getFile(){
		return file;
	}
	
	public Date getDate(){
		return date;
	}
	
}
