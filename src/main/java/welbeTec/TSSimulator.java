/*
 * Builds a synthetic topic-mixture dataset and simulates word-by-word browsing over it. run fixes
 * the call order: parameters, then the word and doc id sets, then per-cluster word ratios and
 * per-doc topic weights, which generateDocRatio mixes into one hit probability per doc and word.
 * generateUserSimulation gives each doc a visit rate and a shuffled word order and prepares empty
 * entries in browsing. generateBrowsingData then draws visits, records a 0 or 1 outcome per word
 * tried, and saves the result as JSON.
 */
package welbeTec;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.math3.distribution.BetaDistribution;
import org.apache.commons.math3.distribution.BinomialDistribution;
import org.apache.commons.math3.distribution.GammaDistribution;
import org.apache.commons.math3.distribution.PoissonDistribution;

public class TSSimulator {
	/**
	 * Both id sets are HashSets, so every loop over them follows hash order, not numeric order.
	 */
	HashSet<String> wordList;
	HashSet<String> docList;
	
	public class TopicRatioList{
		HashMap<Integer, HashMap<String, Double>> data = new HashMap();
	}
	TopicRatioList topicRatioList = new TopicRatioList();
	
	public class DocTopicList{
		/**
		 * Doc id to cluster index to weight; each doc's weights sum to 1.
		 */
		HashMap<String, HashMap<Integer, Double>> data = new HashMap();
	}
	DocTopicList docTopicList = new DocTopicList();
	
	public class DocRatioList{
		HashMap<String, HashMap<String, Double>> data = new HashMap();
	}
	DocRatioList docRatioList = new DocRatioList();
	
	SimulationData simulation = new SimulationData();
	BrowsingData browsing = new BrowsingData();
	
	/**
	 * Must be loaded by readParameter before any generate method, since they read CLUSTER_NUM and
	 * ALPHA from it.
	 */
	Parameter parameter;
	
	public void readParameter(String filenameParameter){
		parameter = new Parameter();
		parameter.importJson(filenameParameter);
	}
	
	public void readWordList(){
		wordList = new HashSet();
		for(int i=0; i<30; i++){
			String word = "w" + i;
			wordList.add(word);
		}
	}
	
	public void readUserList(){
		docList = new HashSet();
		for(int i=0; i<50; i++){
			String doc = "d" + i;
			docList.add(doc);
		}
	}
	
	public void generateTopicRatio(){
		// Beta(6, 60) has mean 6/66, about 0.091; each cluster's word values are drawn
		// independently and are not normalised, but each lies strictly between 0 and 1.
		BetaDistribution beta = new BetaDistribution(6, 60);
		for(int c=0; c<parameter.parameterlist.CLUSTER_NUM; c++){
			topicRatioList.data.put(c, new HashMap());
			Iterator<String> it = wordList.iterator();
			while(it.hasNext()){
				String item = it.next();
				double ratio = beta.sample(); 
				topicRatioList.data.get(c).put(item, ratio);
			}
		}
	}
	
	public void generateDocTopic(){
		// Normalising independent Gamma(ALPHA, 1) draws gives a Dirichlet(ALPHA) weight vector:
		// draws 2, 1, 1 become 0.5, 0.25, 0.25.
		GammaDistribution gamma = new GammaDistribution(parameter.parameterlist.ALPHA, 1);
		Iterator<String> it = docList.iterator();
		while(it.hasNext()){
			String doc = it.next();
			docTopicList.data.put(doc, new HashMap());	
			double sum = 0;
			double[] prob = new double[parameter.parameterlist.CLUSTER_NUM];
			for(int c=0; c<parameter.parameterlist.CLUSTER_NUM; c++){
				prob[c] = gamma.sample();
				sum += prob[c];
			}
			for(int c=0; c<parameter.parameterlist.CLUSTER_NUM; c++){
				double ratio = prob[c]/sum;
				docTopicList.data.get(doc).put(c, ratio);
				System.out.println(doc + "," + c + "," + ratio);
			}
		}		
	}

	/**
	 * Needs generateTopicRatio and generateDocTopic to have run with the same CLUSTER_NUM,
	 * otherwise a lookup returns null and unboxing it throws NullPointerException.
	 */
	public void generateDocRatio(){
		Iterator<String> it = docList.iterator();
		while(it.hasNext()){
			String doc = it.next();
			docRatioList.data.put(doc, new HashMap());
			Iterator<String> it_word = wordList.iterator();
			while(it_word.hasNext()){
				String word = it_word.next();
				double ratio = 0.0;
				for(int c=0; c<parameter.parameterlist.CLUSTER_NUM; c++){
					double p = docTopicList.data.get(doc).get(c);
					double r = topicRatioList.data.get(c).get(word);
					ratio += (p*r);
					// The entry is rewritten on each cluster pass, so after the loop it holds the
					// full sum of weight times ratio; as a weighted mix of values in (0,1) with
					// weights summing to 1, it stays in (0,1), the range the Bernoulli draw in
					// generateBrowsingData accepts.
					docRatioList.data.get(doc).put(word, ratio);									
				}
			}
		}
	}
	
	public void SaveTopicRatioList(String filenameJson){
		exportJson(topicRatioList, filenameJson, TopicRatioList.class);
	}

	public void LoadTopicRatioList(String filenameJson){
		topicRatioList = (TopicRatioList)importJson(filenameJson, TopicRatioList.class);
	}

	public void SaveDocTopicList(String filenameJson){
		exportJson(docTopicList, filenameJson, DocTopicList.class);
	}

	public void LoadDocTopicList(String filenameJson){
		docTopicList = (DocTopicList)importJson(filenameJson, DocTopicList.class);
	}

	public void SaveDocRatioList(String filenameJson){
		exportJson(docRatioList, filenameJson, DocRatioList.class);
	}

	public void LoadDocRatioList(String filenameJson){
		docRatioList = (DocRatioList)importJson(filenameJson, DocRatioList.class);
	}

	/**
	 * Returns null after printing the exception on any read or parse failure, so a Load method
	 * then sets its field to null.
	 */
	public Object importJson(String filenameJson, Type type){
		try(InputStreamReader isr = new InputStreamReader(new FileInputStream(filenameJson))){
			JsonReader jsr = new JsonReader(isr);
			Gson gson = new Gson();
			return gson.fromJson(jsr, type);
		}catch(Exception e){
			System.out.println(e);
			return null;
		}
	}
	
	public void exportJson(Object data, String filenameJson, Type type){
		File file = new File(filenameJson);
		try(final JsonWriter writer = new JsonWriter(new FileWriter(file))){
			writer.setIndent(" ");
			Gson gson = new Gson();
			gson.toJson(data, type, writer);
		}catch(Exception e){
			System.out.println(e);
		}
	}

	public void generateUserSimulation(){
		// With docCount n the rate is 0.5*exp(exp(1.6*0.996^n)): n = 0 gives exp(exp(1.6)) ≈
		// exp(4.95) ≈ 141.6, so about 70.8; as n grows the power tends to 0 and the rate falls
		// toward 0.5*e ≈ 1.36.
		double exponent = 1.6;
		double decay = 0.996;
		double scale = 0.5;
		int docCount = 0;
		String corpusID = "c0";
		// Only the corpus c0 is created; generateBrowsingData takes whichever corpus comes first.
		browsing.dataset.corpora.put(corpusID, browsing.new Corpus());
		Iterator<String> it = docList.iterator();
		while(it.hasNext()){
			String doc = it.next();
			simulation.dataset.addDoc(doc);
			// visit rate shrinks with the document's position in iteration order
			double visitRate = scale*(Math.exp(Math.exp(exponent*Math.pow(decay, docCount))));
			simulation.dataset.docs.get(doc).visitRate = visitRate;
			// one candidate per doc: every word, in an order shuffled for this doc
			SimulationData.Candidate candidate = simulation.new Candidate();
			candidate.words.addAll(wordList);
			Collections.shuffle(candidate.words);
			simulation.dataset.docs.get(doc).candidates.add(candidate);
			// Every word gets an empty Word entry here, so the appends in generateBrowsingData
			// always find their key.
			browsing.dataset.corpora.get(corpusID).docs.put(doc, browsing.new Doc());
			Iterator<String> it_word = wordList.iterator();
			while(it_word.hasNext()){
				browsing.dataset.corpora.get(corpusID).docs.get(doc).words.put(it_word.next(), browsing.new Word());
			}
			docCount++;
		}
	}
	
	public void generateBrowsingData(){
		// Throws NoSuchElementException if generateUserSimulation has not added a corpus.
		Iterator<Map.Entry<String, BrowsingData.Corpus>> it = browsing.dataset.corpora.entrySet().iterator();
		Map.Entry<String, BrowsingData.Corpus> entry = it.next();
		String corpusID = entry.getKey();
		
		Iterator<Map.Entry<String, SimulationData.Doc>> it_doc = simulation.dataset.docs.entrySet().iterator(); 
		while(it_doc.hasNext()){
			Map.Entry<String, SimulationData.Doc> entry_doc = it_doc.next();
			String docID = entry_doc.getKey();
			SimulationData.Doc doc = entry_doc.getValue();
			// The visit count is Poisson with mean visitRate; a zero draw records nothing for that
			// doc.
			PoissonDistribution poisson = new PoissonDistribution(doc.visitRate);
			int number = poisson.sample();
			for(int i=0; i<number; i++){
				// Visits cycle through the candidates; generateUserSimulation adds one per doc, so
				// every visit uses the same shuffled order.
				int ii = i%doc.candidates.size();
				SimulationData.Candidate candidate = doc.candidates.get(ii);
				// words are checked in order until the first one that is hit
				Iterator<String> it_word = candidate.words.iterator();
				while(it_word.hasNext()){
					String wordID = it_word.next();
					double p = docRatioList.data.get(docID).get(wordID);
					// A miss appends x "0" and moves on to the next word, while a hit appends x
					// "1" and ends the visit, so a visit records misses followed by at most one
					// hit; z is -1 in both cases.
					BinomialDistribution bin = new BinomialDistribution(1, p);
					int b = bin.sample();
					if(b == 0){
						BrowsingData.Value value = browsing.new Value();
						value.x = "0";
						value.z = -1;
						browsing.dataset.corpora.get(corpusID).docs.get(docID).words.get(wordID).values.add(value);
					}else{
						BrowsingData.Value value = browsing.new Value();
						value.x = "1";
						value.z = -1;
						browsing.dataset.corpora.get(corpusID).docs.get(docID).words.get(wordID).values.add(value);
						break;
					}
				}
			}
		}
		
		// FileWriter replaces any existing file at this path.
		browsing.SaveDataset("C:\\temp\\BrowsingData.json");
	}
	
	public void run(){
		readParameter("C:\\ProjectData\\mixture\\run\\20180612\\parameterMCMC.json");
		readWordList();
		readUserList();
		generateTopicRatio();
		generateDocTopic();
		generateDocRatio();
		SaveTopicRatioList("C:\\temp\\TopicRatioList.json");
		SaveDocTopicList("C:\\temp\\DocTopicList.json");
		SaveDocRatioList("C:\\temp\\DocRatioList.json");
		
		generateUserSimulation();
		generateBrowsingData();
	}
	
	public static void main(String[] args){
		TSSimulator s = new TSSimulator();
		s.run();
	}
}
