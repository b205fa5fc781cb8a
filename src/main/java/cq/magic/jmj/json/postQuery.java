/*
 * Sends a UTF-8 form POST on the calling thread, with a new DefaultHttpClient for each call, and
 * returns the body only for HTTP 200. Connection errors propagate to the caller, which is what
 * PostTask expects. postDatawu posts an empty form.
 */
package cq.magic.jmj.json;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Posts form fields in UTF-8 and returns the body of an HTTP 200 answer, else null.
 */
public class postQuery {

	public static String postData(List<NameValuePair> params, String url) throws Exception {
		HttpPost httpRequest = new HttpPost(url);
		httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		HttpClient httpclient = new DefaultHttpClient();
		HttpResponse httpResponse = httpclient.execute(httpRequest);
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			return EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		}
		// Any other status, such as 404 or 500, gives null, which PostTask treats like a failed
		// connection.
		return null;
	}

	public static String postDatawu(String url) throws Exception {
		return postData(new ArrayList<NameValuePair>(), url);
	}
}
