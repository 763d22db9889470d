/*
 * Normalizes per-run mono-peak intensities in a tab-separated alignment table and writes each row
 * with one label to AnalysisTable.txt. Header cells ending in "features" or "mapID" name per-run
 * files. getTotalInten sums part of each file into top10Inten, getExpoBit turns the first sum into
 * a power of ten, and readAlignTable scales each row's intensities by both. The label is the most
 * frequent usable value from the "Peptide 0" column onward, or else the row's first field.
 */
package org.jalberex.msbid.norm;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NormMonoInten{

	 /**
	  * One sum per run file, in header order; readAlignTable indexes it by intensity column
	  * position.
	  */
	 ArrayList<Float> top10Inten=new ArrayList (10);
	 String alignTable=null;
	   
	 public NormMonoInten(String bundleTable){
        alignTable=bundleTable;
	  }


	 
	 public void readAlignTable() {

		   
		try (BufferedReader in=new BufferedReader (new FileReader (alignTable));
            BufferedWriter out=new BufferedWriter (new FileWriter ("AnalysisTable.txt"))) {
            String val[]=null;
            String headName[]=null;
            int idMonoIntenS=-1;
            int idPep0S=-1;
            int idTotalIntenS=-1;
           
            ArrayList<String>  mapIDList= new ArrayList (10);      
            // Consumes the header so the loop below sees only data rows.
            headName=in.readLine().split("\\t");
            
            for (int i=0;i<headName.length;i++) {
                if (headName[i].endsWith("features") || headName[i].endsWith("mapID")) {
                   mapIDList.add(headName[i].trim());
                }
                if (headName[i].equals("MonoPeakInten 0")) idMonoIntenS=i;
                if (headName[i].equals("TotalInten 0")) idTotalIntenS=i;
                if (headName[i].equals("Peptide 0")) idPep0S=i;
               
            }

            int totalCol=headName.length;
             
            float perFac=1;
          
           
          
            // get total intensity for the top 10 peak values of each run
            getTotalInten(mapIDList);
           
                
            // scale factor 10^numBits, from the first run's total
            int numBits=getExpoBit();
              for(int j=0;j<numBits;j++){
              	perFac=perFac*10;
              }
              

             String line="";
             HashMap<String,Integer>rankMap=new HashMap(10);
             while( (line=in.readLine() )!=null)
            {
               String valStr="";
               int countMapID=0;
               // clear in each round
                if(!rankMap.isEmpty()){
                             rankMap.clear();
                }  
               val=line.split("\\t");
               
               // The i-th intensity column uses the i-th run sum, so these columns must match the
               // run files in count and order.
               for(int i=idMonoIntenS;i<idTotalIntenS;i++){
            	  
                  // For example, 500 with a run sum of 12345 and perFac 10000 gives about 405.0.
                  float val_i=Float.parseFloat(val[i])/top10Inten.get(countMapID)*perFac;
              
                  valStr+=val_i+" ";
                  countMapID++;
               
               }
               // get the most frequent annotation
                for(int i=idPep0S;i<totalCol;i++){
                  // Placeholder markers are skipped so they can never win the vote.
                  if( 
                 		   val[i].trim().equals("NULL") || val[i].trim().equals("NaN")|| val[i].trim().equals("NotMapped")
                     ) 

                     continue;

                  if(rankMap.containsKey(val[i].trim())){
                  	    int freq=rankMap.get(val[i].trim());
							freq+=1;
						 rankMap.put(val[i].trim(),freq);
                  }

                  else
                  	rankMap.put(val[i].trim(),1);


               }
               
               if(rankMap.isEmpty())
               {
                   out.write(val[0]+" "+valStr.trim());
               }
               else{
                   String best=getAnnotation( rankMap);
                   out.write(best+" "+valStr.trim());
               }
               out.newLine();
            } 
        } //end try

        catch (Exception e) {
            e.printStackTrace();
           
        }



   }


   
	
  


	
  /**
   * Returns the key with the highest count, or null for an empty map; ties go to whichever key
   * HashMap iteration meets first.
   */
  public String getAnnotation(HashMap < String,Integer>rankMap ){

         Set<Map.Entry< String,Integer>> set = rankMap.entrySet();
          
         int maxfreq=0;
         String annotation=null;
        
         for(Map.Entry< String,Integer> entry:set){
            if(entry.getValue()>maxfreq)
              {
                    maxfreq=entry.getValue();
                    annotation=entry.getKey();
                    
              }
         }

         

         return annotation;
  }

  /**
   * Drops each file's first line as a header, then sums column index 2 of at most ten following
   * rows. An exception ends the loop, leaving sums only for the files already read.
   */
  public void getTotalInten(ArrayList<String> mapList) {

  	try {
  		BufferedReader in=null;
        for(int m=0;m<mapList.size();m++){
        	  String fileName=mapList.get(m);
  			 in=new BufferedReader (new FileReader (fileName ));
  			 String line=in.readLine();

  			 String val[]=null;

			    float sum1=0;
			    int rankIdx=0;
        while( (line=in.readLine() )!=null){
            val=line.split("\\t");

        	    sum1=sum1+Float.parseFloat(val[2]);
            

                rankIdx++;
                if(rankIdx==10) break;
           

           }
           top10Inten.add(sum1);
           in.close();
       }

  	} //end try
  	 catch (Exception e) {
	 	e.printStackTrace();
	}


  }
  
  
  /**
   * Counts divisions by ten until the first run's sum is at most 10: 12345 passes through 1234.5,
   * 123.45, 12.345 and 1.2345, giving 4.
   */
  public int getExpoBit(){
  	int numBits=0;
  	float minV=0;

  	minV=top10Inten.get(0);

  	 while(minV>10){
  	   minV=minV/10;
  	   numBits++;

  	 }
  	 System.out.println("numBits "+numBits);

  	 return numBits;
  }
	
  

  
  
  	

 public static void main(String[] args){
  // args[0] is the path of the alignment table.
  new NormMonoInten (args[0]).readAlignTable();
}

} //end class
