/*
 * Holds a driver file, stored as an absolute path, with its bytes and a date that defaults to
 * construction time; a null file is rejected.
 */
package jalritor.loader;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.zip.ZipFile;

public class DriverArchive
{
    private File file;
    private byte[] bytes;
    private Date date;
    
    public DriverArchive(File file, byte[] bytes)
    {
        this(file, bytes, new Date());
    }
    
    public DriverArchive(File file, byte[] bytes, Date date)
    {
        if(file == null)
            throw new IllegalArgumentException("File must be supplied");
        this.file = file.getAbsoluteFile();
        this.bytes = bytes;
        this.date = date;
    }
    
    public Date getDate()
    {
        return date;
    }
    
    public File getFile()
    {
        return file;
    }
    
    public byte[] getBytes()
    {
        return bytes;
    }
    
    /**
     * True only if java.util.zip can open the file; any IOException, including one for a missing
     * file, gives false.
     */
    public static boolean isZipFile(File file)
    {
        try
        {
            new ZipFile(file).close();
            return true;
        }
        catch(IOException ex)
        {
            return false;
        }
    }
}
