/*
 * Writes small CSV inputs, then converts them to JSON through main or run and checks the resulting
 * maps. The first test reloads the saved JSON; the second inspects the in-memory dataset after a
 * malformed line.
 */
package welbeTec;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Test;

/**
 * User info lines are corpusID,docID,z,p; topic info lines are z,wordID,p.
 */
public class UserInformationTest {

	@Test
	public void mainReadsTheLinesAndSavesThemAsJson() throws Exception{
		// Three lines across corpora u1 and u2; u1 gets docs d1 and d2, and u2 gets d1.
		Files.writeString(Paths.get("users.csv"), "u1,d1,2,0.5\nu1,d2,1,0.25\nu2,d1,2,0.75\n");
		Files.writeString(Paths.get("topics.csv"), "2,w1,0.4\n2,w2,0.6\n1,w1,1.0\n");
		UserInformation.main(new String[]{"users.csv", "topics.csv", "users.json"});
		UserInformation u = new UserInformation();
		u.LoadDataset("users.json");
		Map<String, UserInformation.Corpus> corpora = u.dataset.userinfo.corpora;
		assertEquals(2, corpora.size());
		// Each user line becomes a one-entry topics map from z to p, so u1,d1,2,0.5 gives {2:
		// 0.5}.
		assertEquals(Map.of(2, 0.5), corpora.get("u1").docs.get("d1").topics);
		assertEquals(Map.of(1, 0.25), corpora.get("u1").docs.get("d2").topics);
		assertEquals(Map.of(2, 0.75), corpora.get("u2").docs.get("d1").topics);
		Map<Integer, UserInformation.WordDistribution> topics = u.dataset.topicinfo.worddistributions;
		assertEquals(2, topics.size());
		// Topic lines group by z, so both lines with z 2 fill one word distribution.
		assertEquals(Map.of("w1", 0.4, "w2", 0.6), topics.get(2).wordprobabilities);
		assertEquals(Map.of("w1", 1.0), topics.get(1).wordprobabilities);
	}

	@Test
	public void aLineThatDoesNotParseStopsTheReadingButKeepsTheLinesBefore() throws Exception{
		// Reading stops at the bad line, so only d1 and topic 2's w1 survive, and topic 1 never
		// appears.
		Files.writeString(Paths.get("bad.csv"), "u1,d1,2,0.5\nbad\nu1,d2,1,0.25\n");
		Files.writeString(Paths.get("badtopics.csv"), "2,w1,0.4\nbad\n1,w1,1.0\n");
		UserInformation u = new UserInformation();
		u.run("bad.csv", "badtopics.csv", "bad.json");
		assertEquals(Map.of("w1", 0.4), u.dataset.topicinfo.worddistributions.get(2).wordprobabilities);
		assertEquals(1, u.dataset.topicinfo.worddistributions.size());
		assertEquals(1, u.dataset.userinfo.corpora.get("u1").docs.size());
		assertEquals(Map.of(2, 0.5), u.dataset.userinfo.corpora.get("u1").docs.get("d1").topics);
	}
}
