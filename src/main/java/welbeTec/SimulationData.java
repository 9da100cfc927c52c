package welbeTec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds each simulated doc's visit rate and the candidate word orders that its visits go through.
 */
public class SimulationData {
	public class Candidate{
		public List<String> words = new ArrayList();
	}
	
	public class Doc{
		public double visitRate;
		public List<Candidate> candidates = new ArrayList();
	}
	
	public class Dataset{//<docID, Doc>
		public Map<String, Doc> docs = new HashMap();
		
		public void addDoc(String docID){
			// An existing docID is replaced by an empty Doc, losing its visit rate and candidates.
			docs.put(docID, new Doc());
		}
	}
	public Dataset dataset = new Dataset();
}
