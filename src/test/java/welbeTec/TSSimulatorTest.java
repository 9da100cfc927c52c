/*
 * Writes a parameter file with two clusters, then runs one shared TSSimulator before every test
 * and checks both the JSON files it writes and its in-memory lists. All tests read the static
 * simulator s, so none of them re-runs it. The expected sizes assume two topics, 50 docs and 30
 * words.
 */
package welbeTec;

import static org.junit.Assert.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs in target/, where run()'s fixed Windows paths are plain file names.
 */
public class TSSimulatorTest {
	static TSSimulator s;

	@BeforeClass
	public static void runSimulator() throws Exception{
		// Written before run() so the simulator's parameters come from this file; CLUSTER_NUM 2 is
		// why later checks expect two topics and loop c<2.
		Files.writeString(Paths.get("C:\\ProjectData\\mixture\\run\\20180612\\parameterMCMC.json"), "{\"CLUSTER_NUM\": 2, \"ALPHA\": 0.5}");
		s = new TSSimulator();
		s.run();
	}

	/**
	 * Parses the file's top-level JSON object, and throws if the file is missing or its top level
	 * is not an object.
	 */
	static JsonObject read(String filenameJson) throws Exception{
		return JsonParser.parseReader(new FileReader(filenameJson)).getAsJsonObject();
	}

	@Test
	public void runWritesTheFourFiles() throws Exception{
		// Expects topics "0" and "1", each holding one ratio per word, so topic "1" has 30
		// entries; d7 below is one sampled doc with 30 word ratios.
		JsonObject topics = read("C:\\temp\\TopicRatioList.json").getAsJsonObject("data");
		assertEquals(2, topics.size());
		assertEquals(30, topics.getAsJsonObject("1").size());
		assertEquals(50, read("C:\\temp\\DocTopicList.json").getAsJsonObject("data").size());
		assertEquals(30, read("C:\\temp\\DocRatioList.json").getAsJsonObject("data").getAsJsonObject("d7").size());
		// The browsing output nests corpora, then c0, then docs; every doc must list all 30 words
		// and hold at least one value summed over them.
		JsonObject docs = read("C:\\temp\\BrowsingData.json").getAsJsonObject("corpora").getAsJsonObject("c0").getAsJsonObject("docs");
		assertEquals(50, docs.size());
		for(Map.Entry<String, JsonElement> doc : docs.entrySet()){
			JsonObject words = doc.getValue().getAsJsonObject().getAsJsonObject("words");
			assertEquals(30, words.size());
			int count = 0;
			for(Map.Entry<String, JsonElement> word : words.entrySet()) count += word.getValue().getAsJsonObject().getAsJsonArray("values").size();
			assertTrue(doc.getKey(), count > 0);
		}
	}

	@Test
	public void loadMethodsReadBackTheSavedLists(){
		TSSimulator t = new TSSimulator();
		t.LoadTopicRatioList("C:\\temp\\TopicRatioList.json");
		t.LoadDocTopicList("C:\\temp\\DocTopicList.json");
		t.LoadDocRatioList("C:\\temp\\DocRatioList.json");
		// Compares the loaded maps with the run's maps, so each save and load pair round-trips the
		// data unchanged.
		assertEquals(s.topicRatioList.data, t.topicRatioList.data);
		assertEquals(s.docTopicList.data, t.docTopicList.data);
		assertEquals(s.docRatioList.data, t.docRatioList.data);
	}

	@Test
	public void loadOfAMissingFileLeavesTheFieldNull(){
		TSSimulator t = new TSSimulator();
		// The load method handles the missing file itself, so no exception reaches the test and
		// docRatioList stays unset.
		t.LoadDocRatioList("missing.json");
		assertNull(t.docRatioList);
	}

	@Test
	public void docTopicRatiosSumToOne(){
		for(Map<Integer, Double> ratios : s.docTopicList.data.values()){
			assertEquals(2, ratios.size());
			// With two topics, ratios such as 0.3 and 0.7 must add to 1 within 1e-9.
			assertEquals(1.0, ratios.get(0) + ratios.get(1), 1e-9);
		}
	}

	@Test
	public void docWordProbabilityIsTheTopicWeightedSum(){
		for(String doc : s.docList){
			for(String word : s.wordList){
				double sum = 0;
				// The doc's word ratio is the topic-weighted sum; for example, 0.3*0.1 + 0.7*0.2 =
				// 0.17.
				for(int c=0; c<2; c++) sum += s.docTopicList.data.get(doc).get(c) * s.topicRatioList.data.get(c).get(word);
				assertEquals(sum, s.docRatioList.data.get(doc).get(word), 1e-12);
			}
		}
	}

	@Test
	public void browsingValuesAreUnassignedHitsOrMisses(){
		for(BrowsingData.Doc doc : s.browsing.dataset.corpora.get("c0").docs.values()){
			for(BrowsingData.Word word : doc.words.values()){
				for(BrowsingData.Value value : word.values){
					// Every value must keep z at -1, and x must be the string "0" or "1".
					assertEquals(-1, value.z);
					assertTrue(value.x, value.x.equals("0") || value.x.equals("1"));
				}
			}
		}
	}
}
