/*
 * Loads two comma-separated text files into nested maps and round-trips them through a JSON file.
 * Each line of the first file is corpusID,docID,topic,probability and goes into corpora, creating
 * the corpus and doc the first time they appear. Each line of the second is
 * topic,wordID,probability and goes into worddistributions. run creates a fresh Dataset, which
 * both Init methods need, before reading, saving and reloading.
 */
package welbeTec;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UserInformation {
	public class Doc{
		public Map<Integer, Double> topics = new HashMap();
	}
	
	public class Corpus{
		public Set<String> dictionary = new HashSet();	
		public Map<String, Doc> docs = new HashMap();
	}
	
	public class UserInfo{//<corpusID, Corpus>
		public Map<String, Corpus> corpora = new HashMap();
	}
	
	public class WordDistribution{
		public Map<String, Double> wordprobabilities = new HashMap();
	}
	
	public class TopicInfo{//<z, WordDistribution>
		public Map<Integer, WordDistribution> worddistributions = new HashMap();		
	}
	
	public class Dataset{
		public UserInfo userinfo = new UserInfo();
		public TopicInfo topicinfo = new TopicInfo();
	}
	public Dataset dataset;
	
	/**
	 * A repeated (corpus, doc, topic) key overwrites the earlier probability. A line with fewer
	 * than four fields or a non-numeric topic or probability ends the loop with an exception that
	 * is only printed, so lines read before it stay loaded and later ones are skipped.
	 */
	public void InitUserInfo(String filename){
		try(FileReader fr = new FileReader(filename)){
			BufferedReader br = new BufferedReader(fr);
			String s;
			while((s = br.readLine())!=null){
				String[] ss = s.split(",");
				String corpusID = ss[0];
				String docID = ss[1];
				int z = Integer.valueOf(ss[2]);
				double p = Double.valueOf(ss[3]);
				if(!dataset.userinfo.corpora.containsKey(corpusID)) dataset.userinfo.corpora.put(corpusID,  new Corpus());
				if(!dataset.userinfo.corpora.get(corpusID).docs.containsKey(docID)) dataset.userinfo.corpora.get(corpusID).docs.put(docID, new Doc());
				dataset.userinfo.corpora.get(corpusID).docs.get(docID).topics.put(z, p);
			}
		}catch(Exception e){
			System.out.println(e);
		}
	}

	/**
	 * Fails the same way as InitUserInfo; a repeated (topic, word) pair keeps the last
	 * probability.
	 */
	public void InitTopicInfo(String filename){
		try(FileReader fr = new FileReader(filename)){
			BufferedReader br = new BufferedReader(fr);
			String s;
			while((s = br.readLine())!=null){
				String[] ss = s.split(",");
				int z = Integer.valueOf(ss[0]);
				String wordID = ss[1];
				double p = Double.valueOf(ss[2]);
				if(!dataset.topicinfo.worddistributions.containsKey(z)) dataset.topicinfo.worddistributions.put(z, new WordDistribution());
				dataset.topicinfo.worddistributions.get(z).wordprobabilities.put(wordID, p);
			}
		}catch(Exception e){
			System.out.println(e);
		}
	}

	public void SaveDataset(String filenameJson){
		exportJson(dataset, filenameJson);
	}

	public void LoadDataset(String filenameJson){
		dataset = importJson(filenameJson);
	}

	/**
	 * Returns null on any failure, and LoadDataset then stores that null in dataset.
	 */
	public Dataset importJson(String filenameJson){
		try(InputStreamReader isr = new InputStreamReader(new FileInputStream(filenameJson))){
			JsonReader jsr = new JsonReader(isr);
			Gson gson = new Gson();
			return gson.fromJson(jsr, Dataset.class);
		}catch(Exception e){
			System.out.println(e);
			return null;
		}
	}
	
	/**
	 * Any write failure is printed and otherwise ignored, so callers get no signal.
	 */
	public void exportJson(Dataset data, String filenameJson){	
		File file = new File(filenameJson);
		try(final JsonWriter writer = new JsonWriter(new FileWriter(file))){
			writer.setIndent(" ");
			Gson gson = new Gson();
			gson.toJson(data, Dataset.class, writer);
		}catch(Exception e){
			System.out.println(e);
		}
	}
	
	/**
	 * Reads user info from filename and topic info from filenameTopic; reloading
	 * replaces dataset with the JSON copy, or with null if reading fails.
	 */
	public void run(String filename, String filenameTopic, String filenameJson){
		dataset = new Dataset();
		System.out.println("Reading data...");
		InitUserInfo(filename);
		InitTopicInfo(filenameTopic);		
		System.out.println("Save to json...");
		SaveDataset(filenameJson);
		System.out.println("Load from json...");
		LoadDataset(filenameJson);
	}

	public static void main(String[] args) {
		UserInformation u = new UserInformation();
		// Expects the user CSV, topic CSV and JSON output paths as the first three arguments;
		// fewer throw ArrayIndexOutOfBoundsException.
		u.run(args[0], args[1], args[2]);
	}
}
