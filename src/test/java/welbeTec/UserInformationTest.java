package welbeTec;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Test;

/**
 * Each line is read by both readers: as corpusID,docID,z,p and as z,wordID,p.
 */
public class UserInformationTest {

	@Test
	public void mainReadsTheLinesAndSavesThemAsJson() throws Exception{
		Files.writeString(Paths.get("users.csv"), "0,d1,2,0.5\n0,d2,1,0.25\n1,d1,2,0.75\n");
		UserInformation.main(new String[]{"users.csv", "users.json"});
		UserInformation u = new UserInformation();
		u.LoadDataset("users.json");
		Map<String, UserInformation.Corpus> corpora = u.dataset.userinfo.corpora;
		assertEquals(2, corpora.size());
		assertEquals(Map.of(2, 0.5), corpora.get("0").docs.get("d1").topics);
		assertEquals(Map.of(1, 0.25), corpora.get("0").docs.get("d2").topics);
		assertEquals(Map.of(2, 0.75), corpora.get("1").docs.get("d1").topics);
		Map<Integer, UserInformation.WordDistribution> topics = u.dataset.topicinfo.worddistributions;
		assertEquals(Map.of("d1", 2.0, "d2", 1.0), topics.get(0).wordprobabilities);
		assertEquals(Map.of("d1", 2.0), topics.get(1).wordprobabilities);
	}

	@Test
	public void aLineThatDoesNotParseStopsTheReadingButKeepsTheLinesBefore() throws Exception{
		Files.writeString(Paths.get("bad.csv"), "0,d1,2,0.5\nbad\n0,d2,1,0.25\n");
		UserInformation u = new UserInformation();
		u.run("bad.csv", "bad.json");
		assertEquals(Map.of("d1", 2.0), u.dataset.topicinfo.worddistributions.get(0).wordprobabilities);
		assertEquals(1, u.dataset.topicinfo.worddistributions.size());
		assertEquals(1, u.dataset.userinfo.corpora.get("0").docs.size());
		assertEquals(Map.of(2, 0.5), u.dataset.userinfo.corpora.get("0").docs.get("d1").topics);
	}
}
