package welbeTec;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Holds the simulation parameters, read from a JSON file.
 */
public class Parameter {
	public class ParameterList{
		public int CLUSTER_NUM;
		public double ALPHA;
	}
	/**
	 * Stays null until importJson reads it.
	 */
	public ParameterList parameterlist;

	public void importJson(String filenameJson){
		try(InputStreamReader isr = new InputStreamReader(new FileInputStream(filenameJson))){
			JsonReader jsr = new JsonReader(isr);
			Gson gson = new Gson();
			// Gson maps keys to field names exactly, so the file must say CLUSTER_NUM and ALPHA;
			// missing keys leave 0.
			parameterlist = gson.fromJson(jsr, ParameterList.class);
		}catch(Exception e){
			// A missing file or bad JSON is only printed; parameterlist keeps its earlier value.
			System.out.println(e);
		}
	}
}
