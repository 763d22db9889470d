/*
 * Reads every ".features" table in the working directory and parses a pepXML file for
 * identifications with probability of at least 0.7. Each identification is matched to features of
 * the same run by m/z, retention-time window and charge, and each table is written back with a
 * Peptide column as ".features.mapID". main calls readFeatures, parsePepXML, filterPepUnit and
 * outputFeatures in that order. match writes peptide text straight into the FeatureRow objects
 * held in file2features, which outputFeatures later writes out. Features that no identification
 * matches keep "NULL".
 */
package org.jalberex.msbid.scan;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

//map peptide identifications onto feature file
//input: pepXML file
//output: .features.mapID file for each .features file
public class MapID2Features {
	/**
	 * Holds one map per features file, each with a single entry from run name to its rows;
	 * readFeatures must fill it before findFeatures or outputFeatures use it.
	 */
	Map<String,ArrayList<FeatureRow>>[] file2features;
	/**
	 * Identifications accepted by parsePepXML; filterPepUnit removes them group by group until the
	 * list is empty.
	 */
	ArrayList<PeptideUnit> ids=new ArrayList<PeptideUnit>(1000);
	String pepXMLFile;
	
	MapID2Features(String fileName)
	{
		this.pepXMLFile=fileName;
		try
		{
			File pepXML=new File(fileName);
			// A missing pepXML path ends the whole process with status 1.
			if(!pepXML.exists())
			{
				System.out.println("Couldn't find pepXML file "+fileName+" exiting....");
				System.exit(1);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
	}
	
	public void readFeatures()
	{
		try
		{
			String[] fileNames = new File(".").list(new FeatureNameFilter());
			int featureSize=fileNames.length;
			file2features=new HashMap[featureSize];
			for(int i=0;i<featureSize;i++)
			{
				file2features[i]=new HashMap<String,ArrayList<FeatureRow>>(5);
			}
			BufferedReader inF_features=null;
			for(int i=0;i<featureSize;i++)
			{
				inF_features=new BufferedReader(new FileReader(fileNames[i]));
				// The run name is the text before the first ".features", so "run1.features" gives
				// "run1"; it must equal the run prefix of the pepXML spectrum to match.
				int index=fileNames[i].indexOf(".features");
				String fileName=fileNames[i].substring(0, index);
				String string=null; float MZ=0f; float RT=0f; float monoInten=0f; int charge=0; float totalInten=0f;
				String[] stringStore=null;
				// Skips the header line.
				inF_features.readLine();
				ArrayList<FeatureRow> unitArr=new ArrayList<FeatureRow>(1000);
				while((string=inF_features.readLine())!=null)
				{
					// Each line needs at least nine tab-separated fields: mono m/z, RT, mono
					// intensity, charge, total intensity, RT low, RT high, m/z low and m/z high. A
					// short or non-numeric line throws, and the outer catch then ends reading for
					// all remaining files.
					stringStore=string.split("\\t");
					MZ=Float.parseFloat(stringStore[0]);
					RT=Float.parseFloat(stringStore[1]);
					monoInten=Float.parseFloat(stringStore[2]);
					charge=Integer.parseInt(stringStore[3]);
					totalInten=Float.parseFloat(stringStore[4]);
					float timeRLow = Float.parseFloat(stringStore[5]);
					float timeRHigh = Float.parseFloat(stringStore[6]);
					float mzRLow = Float.parseFloat(stringStore[7]);
					float mzRHigh = Float.parseFloat(stringStore[8]);
					// "NULL" stays in the row until match assigns a peptide.
					String peptide="NULL";
					unitArr.add(new FeatureRow(MZ,RT,monoInten,charge,totalInten,timeRLow,timeRHigh,mzRLow,mzRHigh,peptide));
				}
				inF_features.close();
				file2features[i].put(fileName, unitArr);
			}
		}
		catch(Exception e)
		{
			System.out.println("Error happened in MapID2Features-readFeatures!");
			e.printStackTrace();
		}		
	}
	
	public void parsePepXML()
	{
		try (FileInputStream pepXMLStream=new FileInputStream(pepXMLFile))
		{
			XMLInputFactory factory=XMLInputFactory.newInstance();
			// Stops the StAX reader from processing DTDs and external entities in the pepXML.
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			XMLStreamReader parser=factory.createXMLStreamReader(pepXMLStream);
			// This per-query state is reset when each spectrum_query closes.
			String spectrum=null;
			String fileName=null;
			String pepInfo=null;
			float rt=0f, pepMass=0f,prob=0f;int charge=0;float mz=0f;
			while(parser.hasNext())
			{
				int event=parser.next();
				if(event==XMLStreamConstants.START_ELEMENT)
				{
					String tag=parser.getLocalName();
					if(tag.equals("spectrum_query"))
					{
						// Each spectrum_query starts with empty text, so the search_hit and
						// probability values that follow append to fresh text.
						pepInfo="";
						for(int i=0;i<parser.getAttributeCount();i++)
						{
							String attribute=parser.getAttributeLocalName(i);
							if(attribute.equals("spectrum"))
							{
								spectrum=parser.getAttributeValue(i);
							}
							if(attribute.equals("retention_time_sec"))
							{
								rt=Float.parseFloat(parser.getAttributeValue(i));
							}
							if(attribute.equals("precursor_neutral_mass"))
							{
								pepMass=Float.parseFloat(parser.getAttributeValue(i));
							}
							if(attribute.equals("assumed_charge"))
							{
								charge=Integer.parseInt(parser.getAttributeValue(i));
							}
						}
					}
					// Each search_hit appends "value|" for peptide and for protein in the order
					// its attributes appear, so several hits in one query concatenate.
					if(tag.equals("search_hit"))
					{
						for(int i=0;i<parser.getAttributeCount();i++)
						{
							String attribute=parser.getAttributeLocalName(i);
							if(attribute.equals("peptide"))
							{
								pepInfo=pepInfo+parser.getAttributeValue(i)+"|";
							}
							
							if(attribute.equals("protein"))
							{
								pepInfo=pepInfo+parser.getAttributeValue(i)+"|";
							}
						}
					}
					// The probability is appended and also kept as a number; with several results,
					// every value is appended and the last one decides the filter. A typical
					// result is "PEPTIDEK|PROT1|0.95".
					if(tag.equals("peptideprophet_result"))
					{
						for(int i=0;i<parser.getAttributeCount();i++)
						{
							String attribute=parser.getAttributeLocalName(i);
							if(attribute.equals("probability"))
							{
								pepInfo=pepInfo+parser.getAttributeValue(i);
								prob=Float.parseFloat(parser.getAttributeValue(i));
							}
						}		
					}
				}//end of START_ELEMENT
				
				if(event==XMLStreamConstants.END_ELEMENT)
				{
					if(parser.getLocalName().equals("spectrum_query"))
					{
						String[] store=null;
						try
						{
							// A spectrum such as "run1.01234.01234.2" splits on dots, so the run
							// name is "run1".
							store=spectrum.split("\\.");
							fileName=store[0];
						}
						catch(Exception ee)
						{
							ee.printStackTrace();
						}
						// m/z comes from the neutral mass: (M + z·1.008)/z. For example, M=1000
						// and z=2 give (1000+2.016)/2 = 501.008.
						mz=(float)((pepMass+charge*1.008)/charge);
						// prob stays 0 when there is no peptideprophet_result, so such queries are
						// dropped.
						if(prob>=0.7f)
						{
							ids.add(new PeptideUnit(fileName,pepInfo,mz,rt,charge));
						}
						// Clearing here keeps the next query from inheriting these values.
						pepInfo=null;
						spectrum=null;
						fileName=null;
						rt=0f;
						pepMass=0f;
						charge=0;
						mz=0f;
						prob=0f;
						store=null;
					}
				}
				
			}
		}
		catch(Exception e)
		{
			System.out.println("Error happened in MapID2Features-parsePepXML");
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Groups identifications by run name. Each round takes the first remaining run and moves all
	 * identifications of that run into sub_ids through the iterator, then matches that group,
	 * until ids is empty.
	 */
	public void filterPepUnit()
	{
		String gpmID=null;
		Iterator itr=null;
		ArrayList<PeptideUnit> sub_ids=new ArrayList<PeptideUnit>(500);
		while(!ids.isEmpty())
		{
			if(!sub_ids.isEmpty())
				sub_ids.clear();
			gpmID=ids.get(0).fileName;
			itr=ids.iterator();
			PeptideUnit temp=null;
			while(itr.hasNext())
			{
				temp=(PeptideUnit)itr.next();
				if(gpmID.equals(temp.fileName))
				{
					sub_ids.add(temp);
					itr.remove();
				}			
			}
			// findFeatures uses the first map that has this run; a run with no features file is
			// skipped without output.
			findFeatures(gpmID,sub_ids);
		}		
	}
	
	public void findFeatures(String ID, ArrayList<PeptideUnit> sub_ids)
	{
		ArrayList<FeatureRow> features=null;
		for(int i=0;i<file2features.length;i++)
		{
			if(file2features[i].containsKey(ID))
			{
				features=file2features[i].get(ID);
				System.out.println("matching "+ID+".features..........");
				match(features, sub_ids);
				break;
			}
		}
	}
	
	/**
	 * A pair matches when the peptide m/z is within ±0.02 of monoMz, the RT is within [rtLow,
	 * rtHigh] inclusive, and the charges are equal. For example, featureMZ 501.00 gives the window
	 * 500.98–501.02, so 501.008 matches. A feature matched by several identifications keeps the
	 * last one's text, and match counts pairs, not features.
	 */
	public void match(ArrayList<FeatureRow> features, ArrayList<PeptideUnit> sub_ids)
	{
		float pepRT=0f,pepMZ=0f,featureMZ=0f,pepRT_RangeLeft=0f, pepRT_RangeRight=0f;
		double pepMZ_RangeLeft=0, pepMZ_RangeRight=0;
		int featureCharge=0, pepCharge=0;
		int match=0;
		for(int i=0;i<sub_ids.size();i++)
		{
			PeptideUnit temp_id=sub_ids.get(i);
			pepMZ=temp_id.mz;
			pepRT=temp_id.rt;
			pepCharge=temp_id.charge;
			for(int j=0;j<features.size();j++)
			{
				FeatureRow f_unit=features.get(j);
				featureMZ=f_unit.monoMz;
				featureCharge=f_unit.charge;
				pepMZ_RangeLeft=featureMZ-0.02;
				pepMZ_RangeRight=featureMZ+0.02;
				pepRT_RangeLeft=f_unit.rtLow;
				pepRT_RangeRight=f_unit.rtHigh;
				if((pepMZ>=(pepMZ_RangeLeft)&&pepMZ<=(pepMZ_RangeRight))&&(pepRT>=pepRT_RangeLeft&&pepRT<=pepRT_RangeRight)&&(pepCharge==featureCharge))
				{
					f_unit.peptide=temp_id.pepSeq;
					match++;
				}				
			}			
		}	
		System.out.println("featureSize "+features.size()+" ID size "+sub_ids.size()+" Match ID numbers "+match);	
	}
	// output file according to fileNames
	public void outputFeatures()
	{
		// Writes every stored run, including runs whose rows all still read "NULL".
		ArrayList<FeatureRow> features=null; String fileName=null;
		for(int i=0;i<file2features.length;i++)
		{
			Set set=file2features[i].entrySet();
			Iterator itr=set.iterator();
			Map.Entry entry=null;
			while(itr.hasNext())
			{
				entry=(Map.Entry)itr.next();
				fileName=(String)entry.getKey();
				features=(ArrayList<FeatureRow>)entry.getValue();
				output(fileName,features);
			}
		}
	}
	
	public void output(String fileName, ArrayList<FeatureRow> features)
	{
		try
		{
			// The output name is the run name + ".features.mapID", and any existing file of that
			// name is replaced.
			BufferedWriter outF_features=new BufferedWriter(new FileWriter(fileName+".features"+".mapID"));
			// The header has the nine input columns in input order, plus Peptide.
			outF_features.write("MonoMZ"+"\t"+"RT"+"\t"+"MonoInten"+"\t"+"Charge"+"\t"+"TotalInten"+"\t"+"RTLow"+"\t"+"RTHigh"+"\t"+"MZLow"+"\t"+"MZhigh"+"\t"+"Peptide");
			outF_features.newLine();
			FeatureRow temp;
			for(int i=0;i<features.size();i++)
			{
				temp=features.get(i);
				outF_features.write(temp.monoMz+"\t"+temp.rt+"\t"+temp.monoInten+"\t"+temp.charge);
				outF_features.write("\t"+temp.totalInten+"\t"+temp.rtLow+"\t"+temp.rtHigh+"\t");
				outF_features.write(temp.mzLow+"\t"+temp.mzHigh+"\t"+temp.peptide);
				outF_features.newLine();
			}
			outF_features.close();
		}
		catch(Exception e)
		{
			System.out.println("Error happened in MapID2Features--output");
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * args[0] is the pepXML path; with no argument, the array access throws before any work.
	 */
	public static void main(String[] args)
	{
		MapID2Features mapID=new MapID2Features(args[0]);
		mapID.readFeatures();
		mapID.parsePepXML();
		mapID.filterPepUnit();
		mapID.outputFeatures();
	}
}
