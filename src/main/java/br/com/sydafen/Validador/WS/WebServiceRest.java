/*
 * Performs the blocking HTTP calls of the app. It obtains an access token, reads, checks and saves
 * validator data through a REST API, and lists changed tables through a form endpoint. getToken
 * posts the credentials and keeps the raw reply and a computed expiry time in static fields.
 * getDados, getQrCodeStatus and postDados take a bearer token as a parameter and each stores its
 * reply body in the shared static sDadosResult. The OkHttp methods catch IOException, print it and
 * return null, while getTokenJson and getChanges let exceptions reach the caller. Every call waits
 * for the response, so on Android these calls must run off the main thread.
 */
package br.com.sydafen.Validador.WS;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.ConnectionSpec;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.net.util.Base64;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Esta classe é usada para controlar todos os acessos aos WebServices
 */
public class WebServiceRest {

   /**
    * Base of the REST endpoints. The paths token, validador/get, validador/status and
    * validador/save are appended directly, so the base must end with a slash.
    */
   public static String Url = "https://www.service.example/api/";

    private static String URL_WEBSERVICE_JSON = "https://www.service.example/centralws/integradorjson.asmx";
    /**
     * Holds no scheme. getChanges adds one in front and the handler name after a slash.
     */
    private static String URL_WEBSERVICE_MSG_JSON = "www.service.example/centralws";


    /**
     * Este método é responsável por obter um token
     * a partir de um usuário e uma senha existentes
     * @param Auth_password
     * @param Auth_username
     * @param Body_password
     * @param Body_grant_type
     * @param Body_username
     * @return String
     */
    public static String getTokenJson( String Auth_password, String Auth_username, String Body_password, String Body_grant_type, String Body_username ) throws ClientProtocolException, IOException {

        // Returns the body read into userAuth only on status 200, and an empty string otherwise.
        String sJson = "" ;
        // Unlike getToken, this method throws failures to the caller and updates no static field.
        HttpParams httpParameters = new BasicHttpParams();

        HttpPost request = new HttpPost(Url+"token");
        Base64 base64 = new Base64();

        // Basic credentials are username:password in Base64, with bytes taken in the platform
        // default charset, without the line breaks the encoder inserts.
        String encodedValue = base64.encodeToString((Auth_username+":"+Auth_password).getBytes()).replaceAll("[\\r\\n]", "");
        request.addHeader("Authorization","Basic "+encodedValue);

        // These values go into the POST body as form fields.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
        nameValuePairs.add(new BasicNameValuePair("password", Body_password));
        nameValuePairs.add(new BasicNameValuePair("grant_type", Body_grant_type));
        nameValuePairs.add(new BasicNameValuePair("username", Body_username));
        request.setEntity(new UrlEncodedFormEntity(nameValuePairs));


        DefaultHttpClient client = new DefaultHttpClient(httpParameters);
        HttpResponse response = client.execute(request);

        // The body is read once, before the status check, so its length can be logged whatever the
        // status is.
        String userAuth = EntityUtils.toString(response.getEntity());

        if (response.getStatusLine().getStatusCode() == 200) {

            sJson = userAuth;
        }

        Log.e("userAuth", "user auth length= " + userAuth.length());


        return sJson;
    }

    /**
     * Results of the most recent calls, shared by all callers. sTokenResult holds the raw token
     * reply. sDadosResult holds the body from whichever of getDados, getQrCodeStatus or postDados
     * ran last. sTokenDateExpires holds the expiry as a yyyyMMddHHmmss string in local time.
     */
    public static String sTokenResult = "";
    public static String sDadosResult = "";
    public static String sTokenDateExpires = "";

    /**
     * Este método é responsável por obter um token
     * a partir de um usuário e uma senha existentes
     * @param Auth_username
     * @param Auth_password
     * @param Body_password
     * @param Body_grant_type
     * @param Body_username
     * @return Response
     */
    public static Response getToken( String Auth_username, String Auth_password, String Body_password, String Body_grant_type, String Body_username ) {

        String encodedValue = "";
        Response response = null;

        Base64 base64 = new Base64();

        // Produces the same Basic credential as getTokenJson, but here the username is the first
        // parameter and the password the second, the reverse of getTokenJson.
        encodedValue = base64.encodeToString((Auth_username+":"+Auth_password).getBytes());

        encodedValue = encodedValue.replaceAll("[\\r\\n]", "");

        try {
            // A new client is built on every call and limited to TLS with OkHttp's restricted
            // cipher set. If the server supports none of those ciphers, the handshake fails as an
            // IOException and the method returns null.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectionSpecs(Arrays.asList(ConnectionSpec.RESTRICTED_TLS))
                    .build();
            RequestBody body = new FormBody.Builder().add("password", Body_password).add("grant_type", Body_grant_type).add("username", Body_username).build();
            Request request = new Request.Builder()
                    .url(Url+"token")
                    .post(body)
                    .addHeader("authorization", "Basic "+encodedValue)
                    .addHeader("content-type", "application/x-www-form-urlencoded")
                    .addHeader("cache-control", "no-cache")
                    .build();

            response = client.newCall(request).execute();

            // string() reads the body and closes it, so the returned Response cannot be read
            // again. Callers can still use its status code and headers, and must take the text
            // from sTokenResult.
            sTokenResult = response.body().string();

            // If the reply is not JSON or has no integer expires_in, the exception is ignored and
            // sTokenDateExpires keeps its previous value.
            try {
                JSONObject jsonToken = new JSONObject(sTokenResult);
                SimpleDateFormat datetimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                Date currentDateTime = new Date();
                Calendar c = Calendar.getInstance();
                c.setTime(currentDateTime);
                // The server's lifetime in seconds is added to the current time. For example,
                // expires_in 3600 gives now plus one hour, written as year, month, day, 24-hour
                // hour, minute and second with no separators.
                c.add(Calendar.SECOND, jsonToken.getInt("expires_in"));
                sTokenDateExpires  = datetimeFormat.format(c.getTime());
            } catch (Exception ignore) {
             }

            Log.d("ResponseToken", "token response length= " + sTokenResult.length());

        } catch (IOException e) {
            e.printStackTrace();
            // On a network failure the caller gets null, and the static results keep whatever
            // earlier calls stored.
            response = null;
        }

        return response;

    }

    /**
     * Este método é responsável por obter os dados do validador
     * usando um token de acesso
     * @param Body_client_empresa_id
     * @param Body_client_secret_senha
     * @param Body_password
     * @param Body_username
     * @param Body_Bearer_Token
     * @param Url_token
     * @return Response
     */

    public static Response getDados( String Body_client_empresa_id, String Body_client_secret_senha, String Body_password, String Body_username, String Body_Bearer_Token, String Url_token ) {

        Response response = null;

        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectionSpecs(Arrays.asList(ConnectionSpec.RESTRICTED_TLS))
                    .build();

            MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");

            RequestBody body = RequestBody.create(mediaType, "username="+Body_username+"&password="+Body_password+"&client_id="+Body_client_empresa_id+"&client_secret="+Body_client_secret_senha );

            // Url_token is appended as a path segment without encoding, so it must already be
            // valid inside a URL.
            Request request = new Request.Builder()
                    .url(Url+"validador/get/"+Url_token)
                    .get()
                    .addHeader("authorization", "Bearer "+Body_Bearer_Token)
                    .addHeader("cache-control", "no-cache")
                    .build();

            response = client.newCall(request).execute();

            // Stored in the shared sDadosResult, which getQrCodeStatus and postDados also
            // overwrite, so it must be read before the next of those calls.
            sDadosResult = response.body().string();

            Log.d("ResponseData", "ResponseData "+ sDadosResult);

        } catch (IOException e) {
            e.printStackTrace();
            response = null;
        }

        return response;

    }

    public static Response getQrCodeStatus(int lojaId, String qrCode, String bearerToken) {

        Response response = null;

        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectionSpecs(Arrays.asList(ConnectionSpec.RESTRICTED_TLS))
                    .build();

            // Builds the path validador/status/qrCode/lojaId. qrCode is inserted without encoding,
            // so a slash or a space in it changes the request path.
            Request request = new Request.Builder()
                    .url(Url+"validador/status/"+qrCode+"/"+lojaId)
                    .get()
                    .addHeader("authorization", "Bearer "+bearerToken)
                    .addHeader("cache-control", "no-cache")
                    .build();

            response = client.newCall(request).execute();

            sDadosResult = response.body().string();

            Log.d("ResponseData", "ResponseData "+ sDadosResult);

        } catch (IOException e) {
            e.printStackTrace();
            response = null;
        }

        return response;
    }

    /**
     * Este método é responsável por enviar os dados do validador
     * usando um token de acesso
     * @param Body_Bearer_Token
     * @param sDadosJson
     * @return Response
     */

    public static Response postDados( String Body_Bearer_Token, String sDadosJson ) {

        Response response = null;

        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectionSpecs(Arrays.asList(ConnectionSpec.RESTRICTED_TLS))
                    .build();

            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

            // The JSON text is sent exactly as given, with a UTF-8 JSON media type, and is not
            // parsed or checked here.
            RequestBody body = RequestBody.create(mediaType, sDadosJson);

            Request request = new Request.Builder()
                    .url(Url+"validador/save")
                    .post(body)
                    .addHeader("authorization", "Bearer "+Body_Bearer_Token)
                    .addHeader("content-type", "application/json")
                    .addHeader("cache-control", "no-cache")
                    .build();

            response = client.newCall(request).execute();

            sDadosResult = response.body().string();

            Log.d("ResponseData", sDadosResult );

        } catch (IOException e) {
            e.printStackTrace();
            response = null;
        }

        return response;

    }

    /**
     * Posts company, store, password and timestamp as form fields and maps the reply, a JSON
     * array, to ChangesJ objects.
     */
    public static ChangesJ[] getChanges(int icodempresa , int icodloja , String ssenha , String sDataHora , boolean isHttps) throws ClientProtocolException, IOException{

        String metodo = "GetChanges.ashx";
        ChangesJ[] changes;

        String sprotocolo = isHttps? "https://" : "https://";

        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(sprotocolo + URL_WEBSERVICE_MSG_JSON + "/" + metodo);

        final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
        // The int codes are sent as decimal text, so 12 becomes "12".
        nameValuePairs.add(new BasicNameValuePair("codempresa", ""+icodempresa));
        nameValuePairs.add(new BasicNameValuePair("codloja", ""+icodloja));
        nameValuePairs.add(new BasicNameValuePair("senha", ssenha));
        nameValuePairs.add(new BasicNameValuePair("data", sDataHora));
        post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        // BasicResponseHandler returns the body text only for a 2xx status. For any other status
        // it throws HttpResponseException, a ClientProtocolException, which reaches the caller.
        ResponseHandler<String> responseHandler = new BasicResponseHandler();
        String json = client.execute(post, responseHandler);

        Gson gson = new GsonBuilder().create();
        // A reply such as [{"table_nome":"x"}] becomes one ChangesJ whose table name is x, and
        // unknown keys are ignored. An empty body yields null, and a reply that is not a JSON
        // array throws JsonSyntaxException.
        changes = gson.fromJson(json, ChangesJ[].class);

        return changes;
		  
	  }
	 
}
