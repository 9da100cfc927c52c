/*
 * Models a JSON tree in which dataset maps corpus IDs to corpora, each corpus maps doc IDs to
 * docs, each doc maps word IDs to words, and each word lists values carrying a string x and an int
 * z; SaveDataset writes the whole tree with Gson.
 */
package welbeTec;

import com.google.gson.Gson;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the simulated browsing values per corpus, doc and word, saved as JSON.
 */
public class BrowsingData {
	public class Value{
		public String x;
		public int z;
	}
	
	public class Word{
		public List<Value> values = new ArrayList();
	}
	
	public class Doc{//<wordID, Word>
		public Map<String, Word> words = new HashMap();
	}
	
	public class Corpus{//<docID, Doc>
		public Map<String, Doc> docs = new HashMap();
	}
	
	public class Dataset{//<corpusID, Corpus>
		public Map<String, Corpus> corpora = new HashMap();
	}
	public Dataset dataset = new Dataset();

	public void SaveDataset(String filenameJson){
		File file = new File(filenameJson);
		try(final JsonWriter writer = new JsonWriter(new FileWriter(file))){
			// Pretty-prints the output, indenting each nesting level by one space.
			writer.setIndent(" ");
			Gson gson = new Gson();
			gson.toJson(dataset, Dataset.class, writer);
		}catch(Exception e){
			// Any failure, such as an unwritable path, is only printed, and the method returns
			// normally.
			System.out.println(e);
		}
	}
}
