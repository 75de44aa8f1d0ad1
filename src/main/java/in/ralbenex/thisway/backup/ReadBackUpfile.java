/*
 * Restores a backup from a fixed file on external storage into the app database. Callers run
 * ReadFile, then DecryptFile, then ParseAndStore. Each step fills a field the next one reads:
 * first EncryptedStr, then DecryptedString. ParseAndStore ends by setting ParseStatus to a count
 * report. The XML is read by position into three sections whose child tags are named by the
 * constants in CreatBackUpFile, so the reader and the writer use one set of names. Entries already
 * in the database are skipped, so running a restore again adds nothing twice.
 */
package in.ralbenex.thisway.backup;

import android.os.Environment;
import android.util.Log;

import in.ralbenex.thisway.THIS_WAY;
import in.ralbenex.thisway.database.AppDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReadBackUpfile {
	
	/**
	 * EncryptedStr holds the raw file text from ReadFile, and DecryptedString holds the text that
	 * ParseAndStore parses.
	 */
	String EncryptedStr,DecryptedString;
	private Document doc = null;
	private ParseXmlData xmlParser = new ParseXmlData(); 
	/**
	 * Reused for the current record element in each of the three section loops.
	 */
	private Element e = null;
	private AppDatabase databaseObj;
	
	/**
	 * Set only when ParseAndStore gets through all three sections; a failed parse leaves the
	 * previous value in place.
	 */
	public String ParseStatus;
	
	File myFile;
	public ReadBackUpfile(AppDatabase databaseObj)
	{
		this.databaseObj = databaseObj;
		try{
			File sdCard = Environment.getExternalStorageDirectory();  
	        // The path is only resolved here; the file is opened later, in getEncryptedString.
	        myFile = new File(sdCard, "Share GPS Location/BackUp.xsm"); 
	        
			
		}catch(Exception ex){
			Log.e("No File:\t","111No File Found");
	        Log.e("Exception:",ex.toString());
		}
		
	}
	
	public boolean ReadFile(){
		boolean retval=true;
		
		try {    
			// getEncryptedString catches its own errors, so a missing file gives an empty string
			// here rather than an exception.
			EncryptedStr = getEncryptedString();
			Log.e("EncryptedStr",EncryptedStr);
			
			
		} catch(Exception ex) {
			ex.printStackTrace();
			retval = false;
        }
		
		return retval;
	}
	
	// No decryption is applied; the file content is used as it is
	public boolean DecryptFile(){
		
		boolean retval = true;
		try {
			DecryptedString = EncryptedStr;
			Log.e("DecryptedString", DecryptedString);
			
		} catch(Exception ex) {
			ex.printStackTrace();
			retval = false;
        }
		return retval;
		
	}
	
	public boolean ParseAndStore(){
		
		boolean retval = true;
		int normalLoc = 0, journeyCount = 0;
		// Cleared first, then set true as soon as any record in any section is read, so it ends
		// true only when the backup held at least one record.
		THIS_WAY.RESTORE_DONE = false;
		try {
			int i, j;
			doc = xmlParser.getDomElement(DecryptedString); //Parse xml           
	        // Sections are taken by index, not by tag name: index 0 must be the saved locations, 1
	        // the journey locations and 2 the journeys, in that order.
	        NodeList nodeList = doc.getDocumentElement().getChildNodes();
	        NodeList innerChildNode;
	        
	        String[] values;
	        
	        // First child node: saved locations
	        	i =0;
	        	Node node = nodeList.item(i);
	        	innerChildNode = node.getChildNodes();
	        	
	        	//Loop to iterate the inner child of Node[i]
	        	for(j =0; j < innerChildNode.getLength(); j++)
	            {
	        		
	                    e = (Element) innerChildNode.item(j);
	                    Log.e("found", e.toString() );
	                    
	                    values = new String[6];
	                    THIS_WAY.RESTORE_DONE = true;
	                    
	                    values[0] = xmlParser.getValue(e, CreatBackUpFile.A_xmlNodeid); 
	                    values[1] = xmlParser.getValue(e, CreatBackUpFile.A_xmlNodeName);
	                    values[2] = xmlParser.getValue(e, CreatBackUpFile.A_xmlNodeNearby);
	                    values[3] = xmlParser.getValue(e, CreatBackUpFile.A_xmlNodeTime);
	                    values[4] = xmlParser.getValue(e, CreatBackUpFile.A_xmlNodeLati);
	                    values[5] = xmlParser.getValue(e, CreatBackUpFile.A_xmlNodeLong); 
	                    
	                    // A saved location matches on latitude and longitude only, so a stored
	                    // point with the same coordinates but a different name is skipped; only
	                    // inserted entries are counted.
	                    if(databaseObj.IsPresent(values[4],values[5])==false){
	                    	normalLoc++;
	                    	databaseObj.RestoreThisEntry(values, false);
	                    }	
	                    
	              
	          }
	        // Second child node: journey locations
	        	i = 1;
	        	node = nodeList.item(i);
	        	innerChildNode = node.getChildNodes();
	        //Loop to iterate the inner child of Node[i]
	        	for(j =0; j < innerChildNode.getLength(); j++)
	            {
	        		
	                    e = (Element) innerChildNode.item(j);
	                    Log.d("found", e.toString() );
	                    
	                    values = new String[7];
	                    
	                    THIS_WAY.RESTORE_DONE = true;
	                    values[0] = xmlParser.getValue(e, CreatBackUpFile.B_xmlNodeid); // id
	                    values[1] = xmlParser.getValue(e, CreatBackUpFile.B_xmlNodeName);
	                    values[2] = xmlParser.getValue(e, CreatBackUpFile.B_xmlNodeNearby);
	                    values[3] = xmlParser.getValue(e, CreatBackUpFile.B_xmlNodeTime);
	                    values[4] = xmlParser.getValue(e, CreatBackUpFile.B_xmlNodeLati);
	                    values[5] = xmlParser.getValue(e, CreatBackUpFile.B_xmlNodeLong); 
	                    values[6] = xmlParser.getValue(e, CreatBackUpFile.B_xmlNodeJID);
	                    
	                    // Journey locations match on coordinates plus journey id and, unlike the
	                    // other two sections, are not counted in the report.
	                    if(databaseObj.IsPresentJourneyLoc(values[4],values[5],values[6])==false)
	                    	databaseObj.RestoreThisEntry(values,true);
	              
	          }
	        	
	        // Third child node: journeys
        	i = 2;
	        	node = nodeList.item(i);
	        	innerChildNode = node.getChildNodes();
	        //Loop to iterate the inner child of Node[i]
        	for(j =0; j < innerChildNode.getLength(); j++)
            {
        		
                    e = (Element) innerChildNode.item(j);
                    Log.i("found", e.toString() );
                    
                    
                    values = new String[3];
                    
                    THIS_WAY.RESTORE_DONE = true;
                    
                    
                    values[0] = xmlParser.getValue(e, CreatBackUpFile.C_xmlNodeJid); 
                    
                    values[1] = xmlParser.getValue(e, CreatBackUpFile.C_xmlNodeTime);
                    values[2] = xmlParser.getValue(e, CreatBackUpFile.C_xmlNodeName);
                    
                    // A journey counts as present when both id and time match. AddThisJourney
                    // takes id, name, time, while the array holds id, time, name, which is why the
                    // indexes are swapped.
                    if(databaseObj.IsPresentJourney(values[0], values[1])==false){
                    	journeyCount++;
                    	databaseObj.AddThisJourney(values[0], values[2],values[1]);
                    }
                    
              
          }
		
		ParseStatus = "Restore Report:\n"+
		"\nSaved Locations: "+normalLoc+
		"\nJourneys : " + journeyCount;
		
		} catch(Exception ex) {
			// Any failure, such as a missing section, ends the restore here; records stored before
			// it stay stored, and ParseStatus is not updated.
			ex.printStackTrace();
			retval = false;
        }
		return retval;
	}
	
	private String getEncryptedString() {
	    //Get the text file
	     StringBuilder data = new StringBuilder();
	     BufferedReader br = null;
	     try {
	         br = new BufferedReader(new FileReader(myFile));
	         String line;

	         // readLine drops the line breaks, so the lines are joined with nothing between them.
	         while ((line = br.readLine()) != null) {
	        	 data.append(line);
	         }
	     br.close();
	     }catch (Exception e) {
	         Log.e("No File:\t","No File Found");
	         Log.e("Exception:",e.toString());
	         // A reader that failed while reading a line is closed here.
	         try {
	             if (br != null)
	                 br.close();
	         } catch (Exception c) {
	         }
	        }
	    
	    // On a read failure this returns whatever was read before it, which may be an empty
	    // string.
	    return data.toString();
	}
	
}
