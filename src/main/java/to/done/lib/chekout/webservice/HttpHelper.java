/*
 * Runs blocking HTTP POST and GET requests and reports the outcome through a DownloadListener
 * instead of a return value. onDownloadStart is called first. Then either onDownloadSuccess gets
 * the body and status code, or onDownloadFail gets the exception and one of three fixed messages.
 * Each call builds a new DefaultHttpClient. The shorter overloads pass null headers, which makes
 * the request carry a JSON Content-Type header. Any status code, including 4xx and 5xx, counts as
 * success, because only transport errors and body-reading errors go to onDownloadFail.
 */
package to.done.lib.chekout.webservice;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import to.done.lib.chekout.sync.DownloadListener;

public class HttpHelper 
{
	/**
	 * These three messages tell the listener where a failure happened: sending the request,
	 * reading the body, or receiving a null response.
	 */
	private static String ERR_HTTP_EXEC = "Error contacting server";
	private static String ERR_RESP_CONVERSION = "Error while communicating with server";
	private static String ERR_RESP_NULL = "No response from server";
	
	public static void doHttpPost(String url, String postData, DownloadListener downloadListener)
	{
		HttpHelper.doHttpPost(url, null, postData, downloadListener);
	}
	
	public static void doHttpGet(String url, DownloadListener downloadListener)
	{
		HttpHelper.doHttpGet(url, null, downloadListener);
	}
	
	/**
	 * All HTTP POST calls from the application should go through this method.
	 */
	public static void doHttpPost(String url, Header[] headers, String postData,
			DownloadListener downloadListener) 
	{
		// Start is reported before any setup, so a listener sees a start even when converting
		// postData fails.
		downloadListener.onDownloadStart(url);
		HttpParams httpParams = new BasicHttpParams();
		// Both values are in milliseconds: 60 s to wait for data on the socket, 30 s to establish
		// the connection.
		HttpConnectionParams.setSoTimeout(httpParams, 60000);
		HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
		HttpClient httpclient = new DefaultHttpClient(httpParams);

		HttpPost httppost = new HttpPost(url);
		// Caller headers replace the default entirely, so a caller passing headers must include
		// its own Content-Type.
		if (headers != null)
			httppost.setHeaders(headers);
		else 
			httppost.setHeader("Content-Type", "application/json");
		
		// A null postData sends the POST with no body.
		if (postData != null)
		{
			try 
			{
				httppost.setEntity(new StringEntity(postData));
			} 
			catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
				downloadListener.onDownloadFail(url, e, "Error while converting postData to StringEntity");
				return;
			}
		}
		HttpResponse response = null;
		try 
		{
			// Execute HTTP Post Request			
			response = httpclient.execute(httppost);
		} 
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
			downloadListener.onDownloadFail(url, e, ERR_HTTP_EXEC);
			return;
		}
		catch (ConnectException e) 
		{
			e.printStackTrace();
			downloadListener.onDownloadFail(url, e, ERR_HTTP_EXEC);
			return;
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			downloadListener.onDownloadFail(url, e, ERR_HTTP_EXEC);
			return;
		}
		
		// A null response is reported with a null exception.
		if (response == null)
			downloadListener.onDownloadFail(url, null, ERR_RESP_NULL);
		else
		{
			// Get response as JSON
			String strResult = "";
			try 
			{
				// The whole body is read into a string, and the status code is passed along
				// without being checked.
				strResult = EntityUtils.toString(response.getEntity());
				// Return value as the server response
				downloadListener.onDownloadSuccess(url, strResult, response.getStatusLine().getStatusCode());
			} 
			catch (ParseException e) 
			{
				e.printStackTrace();
				downloadListener.onDownloadFail(url, e, ERR_RESP_CONVERSION);
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				downloadListener.onDownloadFail(url, e, ERR_RESP_CONVERSION);
			}
		}
		
	}


	/**
	 * All HTTP GET calls from the application should go through this method.
	 */
	public static void doHttpGet(String url, Header[] headers,
			DownloadListener downloadListener) 
	{
		downloadListener.onDownloadStart(url);

		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(httpParams, 60000);
		HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
		HttpClient httpclient = new DefaultHttpClient(httpParams);
		
		HttpGet httpget = new HttpGet(url);
		// Same header rule as POST: passing any headers drops the default JSON Content-Type.
		if (headers != null)
			httpget.setHeaders(headers);
		else 
			httpget.setHeader("Content-Type", "application/json");
		
		HttpResponse response = null;
		try 
		{
			// Execute HTTP GET
			response = httpclient.execute(httpget);
		} 
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
			downloadListener.onDownloadFail(url, e, ERR_HTTP_EXEC);
			return;
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			downloadListener.onDownloadFail(url, e, ERR_HTTP_EXEC);
			return;
		}
		
		if (response == null)
			downloadListener.onDownloadFail(url, null, ERR_RESP_NULL);
		else
		{
			// Get response as JSON
			String strResult = "";
			try 
			{
				// As with POST, every status code is passed to onDownloadSuccess together with the
				// body.
				strResult = EntityUtils.toString(response.getEntity());
				// Return value as the server response
				downloadListener.onDownloadSuccess(url, strResult, response.getStatusLine().getStatusCode());
			} 
			catch (ParseException e) 
			{
				e.printStackTrace();
				downloadListener.onDownloadFail(url, e, ERR_RESP_CONVERSION);
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				downloadListener.onDownloadFail(url, e, ERR_RESP_CONVERSION);
			}
		}
	}
	
}
