/*
 * Runs one HTTP request off the main thread and reports the outcome to a ConnectionDelegate on the
 * UI thread. A caller builds it with a URL, a verb, an optional JSON body and a token flag, then
 * calls execute(). doInBackground turns every outcome into a map that always carries StatusCode.
 * onPostExecute picks the callback from that string: "000" means no network, "408" a timeout,
 * "200" and "400" a response, and anything else a failure.
 */
package user.khedmat.online.Network;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import user.khedmat.online.Activitys.UserApp;
import user.khedmat.online.Utilities.Utils;

public class Connection extends AsyncTask<Void, Void, Map<String, String>> {
    private String urlStr;
    private HTTPMethod httpMethod;
    private ConnectionDelegate delegate;
    /**
     * Sent via toString() for POST only; the constructor without a body leaves it null, which
     * suits GET requests.
     */
    private Object json;
    private Context context;
    private boolean urlToken;

    public Connection(Context context, ConnectionDelegate delegate, String urlStr, HTTPMethod httpMethod, Boolean urlToken) {
        this.context = context;
        this.delegate = delegate;
        this.urlStr = urlStr;
        this.httpMethod = httpMethod;
        this.urlToken = urlToken;
    }

    public Connection(Context context, ConnectionDelegate delegate, String urlStr, HTTPMethod httpMethod, Object json , Boolean urlToken) {
        this.context = context;
        this.delegate = delegate;
        this.urlStr = urlStr;
        this.httpMethod = httpMethod;
        this.json = json;
        this.urlToken = urlToken;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Map<String, String> doInBackground(Void... voids) {
        InputStream inputStream = null;
        BufferedReader in = null;
        // Checked before any socket is opened, so a missing network gives the "000" code at once
        // instead of waiting for a timeout.
        boolean checkNetwork = Utils.isNetworkAvailable(context);
        if (!checkNetwork) {
            Map<String,String> noNetwork = new HashMap<>();
            noNetwork.put("State","NetworkIsNotAvailable");
            noNetwork.put("StatusCode", "000");
            return noNetwork;
        } else {
            try {
                URL url = new URL(urlStr);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // A connect or a read stalling for 15 seconds throws SocketTimeoutException, which
                // becomes the "408" code below.
                urlConnection.setConnectTimeout(15 * 1000);
                urlConnection.setReadTimeout(15 * 1000);
                urlConnection.setRequestMethod(httpMethod.name());
                if(urlToken){
                    // UserApp.token is read when the request runs, not when the Connection is
                    // built.
                    urlConnection.setRequestProperty("Authorization", "Bearer " + UserApp.token);
                }
                urlConnection.setRequestProperty("Content-Type", "application/json");
                if (httpMethod == HTTPMethod.POST) {
                    urlConnection.setDoOutput(true);
                    // Writing the body opens the output stream, so setDoOutput must come first;
                    // the JSON text is encoded as UTF-8.
                    byte[] body = json.toString().getBytes("UTF-8");
                    urlConnection.getOutputStream().write(body);
                }
                Integer httpCode = urlConnection.getResponseCode();
                switch (httpCode) {
                    case 200:
                        inputStream = urlConnection.getInputStream();
                        break;
                    // A 400 body is read from the error stream and handed to onResponse like a 200
                    // body, so callers tell them apart by statusCode.
                    case 400:
                        inputStream = urlConnection.getErrorStream();
                        break;
                    // Any other code, for example 500, returns without a body. A server 408 also
                    // lands here and then goes to onTimeOut, because onPostExecute only sees the
                    // string "408".
                    default:
                        Map<String,String> Failed = new HashMap<>();
                        Failed.put("Error","Failed");
                        Failed.put("StatusCode", httpCode.toString());
                        return Failed;
                }
                in = new BufferedReader(
                        new InputStreamReader(inputStream));
                String Output = "";
                String line;
                while ((line = in.readLine()) != null) {
                    // Lines are joined without separators, so newlines in the body are dropped;
                    // for JSON this does not change the parsed value.
                    Output += line;
                }
                Map<String,String> Response = new HashMap<>();
                Response.put("StatusCode", httpCode.toString());
                Response.put("Response", Output);
                inputStream.close();
                return Response;
            } catch (SocketTimeoutException socketTimeoutException) {
                Map<String,String> timedOut = new HashMap<>();
                timedOut.put("Error", socketTimeoutException.getMessage());
                timedOut.put("StatusCode", "408");
                return timedOut;
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any other exception, such as a malformed URL, maps to "0" and ends in onFailure.
                Map<String,String> unExpected = new HashMap<>();
                unExpected.put("Error", ex.getMessage());
                unExpected.put("StatusCode", "0");
                return unExpected;
            }
        }
    }

    @Override
    protected void onPostExecute(Map<String, String> stringStringMap) {
        super.onPostExecute(stringStringMap);
        String statusCode = stringStringMap.get("StatusCode");
        // Null for every outcome except 200 and 400, because only those maps carry a Response
        // entry.
        String output = stringStringMap.get("Response");
        switch (stringStringMap.get("StatusCode")) {
            case "000":
                this.delegate.onNetworkNotAvailable();
                break;
            case "408":
                this.delegate.onTimeOut("", statusCode);
                break;
            case "200":
                this.delegate.onResponse(output, statusCode);
                break;
            case "400":
                this.delegate.onResponse(output, statusCode);
                break;
            default:
                this.delegate.onFailure("", statusCode);
        }
    }
}
