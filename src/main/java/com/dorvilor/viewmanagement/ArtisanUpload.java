/*
 * Uploads one image file over HTTP and reports whether the server answered with a 2xx status. A
 * factory method prepares an instance: apiIconUpload builds a PUT with the raw PNG as the body,
 * reflectorUpload a multipart POST with device and view-hierarchy fields, and s3Upload a multipart
 * POST with S3 form fields. Callers may add headers or parameters before runTransfer builds the
 * request and executes it. After the transfer the client's connection manager is shut down and the
 * image file is deleted, so each instance serves a single transfer.
 */
package com.dorvilor.viewmanagement;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpRequest;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.methods.HttpEntityEnclosingRequestBase;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.client.methods.HttpPut;
import ch.boye.httpclientandroidlib.client.methods.HttpRequestBase;
import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;
import ch.boye.httpclientandroidlib.entity.FileEntity;
import ch.boye.httpclientandroidlib.entity.mime.MultipartEntity;
import ch.boye.httpclientandroidlib.entity.mime.content.FileBody;
import ch.boye.httpclientandroidlib.entity.mime.content.StringBody;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;

import com.dorvilor.error.ArtisanException;
import com.dorvilor.utils.ArtisanDebug;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is responsible for uploading screenshots to the cloud.
 *
 */
public class ArtisanUpload
    {

        /**
         * Sent as the upload body or file part, then deleted once execute() finishes, whatever the
         * outcome.
         */
        private final File image;

        /**
         * Created per instance. It can be replaced with setClient before runTransfer, and
         * whichever client is held gets shut down after the transfer.
         */
        private HttpClient client;

        /**
         * Keyed by name, so adding the same header twice keeps only the last value.
         */
        private Map<String, String> headers = new HashMap<String, String>();

        /**
         * Applied through request.getParams(), which holds client-side HttpParams settings rather
         * than URL query or form fields.
         */
        private Map<String, String> parameters = new HashMap<String, String>();

        private String url = null;

        /**
         * Set only by the factory methods. An instance built with the bare constructor sends a
         * request with no body.
         */
        private HttpEntity entity = null;

        /**
         * Only apiIconUpload clears this, which switches the request from POST to PUT.
         */
        private boolean isPost = true;

        /**
         * Set only by reflectorUpload, so getData returns null for the other kinds of upload.
         */
        private String data;


        public ArtisanUpload(File image, String url)
            {
                this.image = image;
                this.url = url;
                this.client = new DefaultHttpClient();
            }

        public static ArtisanUpload apiIconUpload(File image, String url)
            {
                ArtisanUpload upload = new ArtisanUpload(image, url);
                upload.isPost = false;
                upload.addParameter( "_method", "PUT" );
                upload.addHeader( "Content-Type", "image/png" );
                upload.addHeader( "Accept", "image/png" );
                // FileEntity is built without a content type. The Content-Type header added above
                // is what declares the body as PNG.
                upload.entity = new FileEntity( image );
                return upload;
            }

        /**
         * Sets up multipart request for upload to artisan cloud
         */
        public static ArtisanUpload reflectorUpload(File image,String url, String hierarchy, String deviceId,
                                                    String activityName)
            {
                ArtisanUpload upload = new ArtisanUpload(image, url);
                MultipartEntity multi = new MultipartEntity();
                try
                    {
                        multi.addPart( "deviceId", new StringBody( deviceId ) );
                        // The hierarchy is inserted verbatim, so it must already be JSON text. For
                        // example, "[]" yields {"views":[]}.
                        upload.data = "{\"views\":"+hierarchy+"}";
                        multi.addPart( "data", new StringBody( upload.data ) );
                        multi.addPart( "screenName", new StringBody( activityName ) );
                    }
                catch (UnsupportedEncodingException e)
                    {
                        // Turns the checked encoding error into ArtisanException so the factory
                        // signature stays unchecked.
                        throw new ArtisanException("bad encoding for multipart upload", e);
                    }
                // The file part is declared image/jpg and named "File", whereas s3Upload names its
                // part "file".
                FileBody fileBody = new FileBody( image, "image/jpg" );
                multi.addPart( "File", fileBody );
                upload.entity = multi;
                return upload;
            }

        /**
         * Sets up multipart request for a public-read upload to S3
         */
        public static ArtisanUpload s3Upload(File image, String url, String key)
            {
                ArtisanUpload upload = new ArtisanUpload(image, url);
                MultipartEntity multi = new MultipartEntity();
                try
                    {
                        multi.addPart( "key", new StringBody( key ) );
                        // Uploaded objects are marked public-read, and Content-Type sets the
                        // stored object's type.
                        multi.addPart( "acl", new StringBody( "public-read" ) );
                        multi.addPart( "Content-Type", new StringBody( "image/jpg" ) );
                    }
                catch (UnsupportedEncodingException e)
                    {
                        throw new ArtisanException("bad encoding for multipart upload", e);
                    }
                FileBody fileBody = new FileBody( image, "image/jpg" );
                // The file part is added after all the other fields, because S3 form POST uploads
                // ignore fields that come after the file.
                multi.addPart( "file", fileBody );
                upload.entity = multi;
                return upload;
            }

        public void addHeader(String name, String value)
            {
                this.headers.put( name, value );
            }

        public void addParameter(String name, String value)
            {
                this.parameters.put( name, value );
            }

        public boolean runTransfer()
            {
                HttpRequestBase request;
                if (this.isPost)
                    {
                        request = new HttpPost( this.url );
                    }
                else
                    {
                        request = new HttpPut( this.url );
                    }
                // Headers and parameters go on before the entity is set. HttpPost and HttpPut both
                // extend HttpEntityEnclosingRequestBase, so the cast on the next line holds for
                // either branch.
                addParmsAndHeaders( request );
                ((HttpEntityEnclosingRequestBase)request).setEntity( entity );
                return execute( request );
            }

        private void addParmsAndHeaders(HttpRequest request)
            {
                for (String headerName : headers.keySet())
                    {
                        // The map iteration order is unspecified, so headers reach the request in
                        // no fixed order.
                        request.addHeader( headerName, headers.get( headerName ) );
                    }
                for (String pname : parameters.keySet())
                    {
                        request.getParams().setParameter( pname, parameters.get( pname ) );
                    }

            }

        /**
         * Network and protocol errors are logged and reported as false. Any other exception
         * propagates, but in every case the client's connections are released and the file is
         * deleted, and the delete result is ignored.
         */
        private boolean execute(HttpUriRequest req)
            {
                try
                    {
                        HttpResponse response = getClient().execute( req );
                        // The status code is compared through its text form. 201 becomes "201" and
                        // counts as success, while 304 or 404 do not.
                        Integer r = response.getStatusLine().getStatusCode();
                        return r.toString().startsWith( "2" ); // return true for 200,201,etc
                    }
                catch (ClientProtocolException e)
                    {
                        ArtisanDebug.e("problem with upload:" + e.getMessage());
                        return false;
                    }
                catch (IOException e)
                    {
                        ArtisanDebug.e("problem with upload:" + e.getMessage());
                        return false;
                    }
                finally
                    {
                        // This goes through getClient(), so a client supplied by setClient, even
                        // one shared elsewhere, is shut down here too.
                        getClient().getConnectionManager().shutdown();
                        // delete the file afterwards;
                        image.delete();
                    }
            }

        public HttpClient getClient()
            {
                return client;
            }

        /**
         * Must be called before runTransfer to take effect, and the client passed in is shut down
         * after the transfer.
         */
        public void setClient(HttpClient client)
            {
                this.client = client;
            }

        public File getImage()
            {
                return this.image;
            }

        /**
         * Returns the {"views":...} JSON that reflectorUpload sent in the "data" part.
         */
        public String getData()
            {
                return this.data;
            }

    }
