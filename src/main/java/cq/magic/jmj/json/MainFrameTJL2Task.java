/*
 * Posts a project click-count record in the background. doInBackground sends proId and type as
 * form pairs to AppConstants.addImfor2 through postQuery.postData and returns its String result,
 * or null if anything throws. onPostExecute does nothing with that result, so callers get no
 * answer or error back. The execute() arguments are not read; the values come from the
 * constructor.
 */
package cq.magic.jmj.json;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MainFrameTJL2Task extends AsyncTask<String, String, String> {
	
	Context mconn;
	String proId;
	String type;
	
	public MainFrameTJL2Task(Context conn, String proId, String type){
		mconn = conn;
		this.proId = proId;
		this.type = type;
	}
	
	@Override
	protected void onPostExecute(String result) {
		
	}
	
	@Override
    protected String doInBackground(String... params) {
		
		String getMessageData = null;
		
		try {
			
			List<NameValuePair> paramsValue = new ArrayList<NameValuePair>();
			
			paramsValue.add(new BasicNameValuePair("proId", proId));
			paramsValue.add(new BasicNameValuePair("type", type));
			// The endpoint is read when the task runs, so a reassignment of AppConstants.addImfor2
			// made before then takes effect.
			getMessageData = postQuery.postData(paramsValue, AppConstants.addImfor2);

		} catch (Exception e) {
			// The failure is only printed, and null goes to the empty onPostExecute.
			e.printStackTrace();
		}
		return getMessageData;
	}
	
	@Override
    protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
    }
	
}
