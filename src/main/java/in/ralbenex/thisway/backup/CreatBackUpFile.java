package in.ralbenex.thisway.backup;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Builds a backup XML file. Set xmlDataStr, call EncryptingData, then writeToFile.
 */
public class CreatBackUpFile {
	
	private String path, fileName;
	/**
	 * EncryptxmlStr holds whatever xmlDataStr held when EncryptingData last ran. writeToFile
	 * writes EncryptxmlStr, not xmlDataStr.
	 */
	public String xmlDataStr,EncryptxmlStr;
	
	final public static String MAIN_NODE = "DATA";
	
	
	//Define String XML node
	
	//Node - Saved Location 
	public static String A_xmlNodeMyList = "RECORDS",
			A_xmlNodeValues = "values",
			A_xmlNodeid = "id",
			A_xmlNodeName = "name",
			A_xmlNodeNearby = "nearby",
			A_xmlNodeTime = "time",
			A_xmlNodeLati = "latitude",
			A_xmlNodeLong = "longitude";
	
	//Node - Journey Location 
	public static String B_xmlNodeMyList = "JOURNEY_DETAILS",
			B_xmlNodeValues = "values",
			B_xmlNodeid = "id",
			B_xmlNodeName = "name",
			B_xmlNodeNearby = "nearby",
			B_xmlNodeTime = "time",
			B_xmlNodeLati = "latitude",
			B_xmlNodeLong = "longitude",
			B_xmlNodeJID = "jid";
	
	//Node - Journeys 
	public static String C_xmlNodeMyList = "JOURNEYS",
			C_xmlNodeValues = "values",
			C_xmlNodeJid = "id",
			C_xmlNodeName = "name",
			C_xmlNodeTime = "time";
	
	
	
	
	public CreatBackUpFile(String path, String Filename)
	{
		this.path = path;
		this.fileName = Filename;
	}
	
	// No encryption is applied; the XML is written as it is
	public boolean EncryptingData(){
		
		boolean retval = true;
		
		try{
			EncryptxmlStr = xmlDataStr;
			
		}catch(Exception e){
			e.printStackTrace();
			retval = false;
		}
		
		return retval;
		
	}
	
	public boolean writeToFile()
	{
		boolean retval = true;
		FileWriter writer = null;
		
		try {
	        File root = new File(path);
	        // The mkdirs result is ignored. If the folder cannot be made, the writer fails and the
	        // method returns false.
	        root.mkdirs();
	        File backupFile = new File(root, fileName);
	        // FileWriter replaces any existing file of this name.
	        writer = new FileWriter(backupFile);
	        writer.append(EncryptxmlStr);
	        writer.flush();
	        writer.close();
	        Log.d("File Write: ","Done..!");
	        
		}catch (IOException e) {
			e.printStackTrace();
			Log.d("File Write: ","Failed..!");
			retval = false;
			// A writer that failed while appending or flushing is closed here.
			try {
				if (writer != null)
					writer.close();
			} catch (IOException c) {
			}
		}
		return retval;
	}
	
}
